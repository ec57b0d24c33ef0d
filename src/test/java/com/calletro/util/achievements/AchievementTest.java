/*
 * Checks that clicking a VIP prize passes a link made from the url_scheme_prefix property to the
 * configured UrlSchemePolicy, and that the policy then opens the prize category. A recording
 * policy is swapped in, and the stock one is restored in finally so that later tests get the
 * default again.
 */
package com.calletro.util.achievements;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calletro.CalletroTestRunner;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.util.AppData;
import com.calletro.util.UrlScheme.DefaultUrlSchemePolicy;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CalletroTestRunner.class)
public class AchievementTest {

	@Test
	public void vipPrizeLinkReachesThePrizeHandler() {
		final List<String> seen = new ArrayList<String>();
		UrlSchemePolicyI stock = APDynamicConfiguration.getUrlSchemePolicy();
		// the host app's policy is what opens a prize: record the link it is given and what it opens
		APDynamicConfiguration.setUrlSchemePolicy(new DefaultUrlSchemePolicy() {
			@Override
			public boolean isSpecialUrlScheme(String url) {
				seen.add(url);
				// Returning false declares the link not special; the expected record then shows
				// launchPrizeCategory being called after it.
				return false;
			}

			@Override
			public void launchPrizeCategory(Context context, String id) {
				seen.add("prize " + id);
			}
		});
		// The prize id 3005 appears both in the link's prizeid parameter and in the
		// launchPrizeCategory call.
		Achievement vip = new Gson().fromJson("{\"id\": \"4\", \"type\": \"achievements\", \"prize\": {\"id\": \"3005\", \"type\": \"vip\"}}", Achievement.class);
		try {
			vip.handlePrizeClick(RuntimeEnvironment.getApplication());
		} finally {
			APDynamicConfiguration.setUrlSchemePolicy(stock);
		}
		assertEquals("[" + AppData.getProperty("url_scheme_prefix") + "://Present?prizeid=3005, prize 3005]", seen.toString());
	}
}
