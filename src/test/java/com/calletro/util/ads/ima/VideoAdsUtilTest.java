/*
 * Loads the account, then for each row of a table replaces the account's ad-provider list and
 * calls playPreRollVideo. The started intent is read back from the host's shadow each time. The
 * rows cover no provider, Google only, and Google plus FreeWheel, where FreeWheel wins even though
 * it is listed second.
 */
package com.calletro.util.ads.ima;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.activities.FreewheelPlayerActivity;
import com.calletro.activities.IMAPlayerActivity;
import com.calletro.activities.Player;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AccountLoad;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The pre-roll route: FreeWheel if the account has it, else IMA for Google, else the content straight away. */
@RunWith(CalletroTestRunner.class)
public class VideoAdsUtilTest {

	/**
	 * Sets only the type, the one field the routing is tested on.
	 */
	static APAdProvider provider(APAdProviderType type) {
		APAdProvider provider = new APAdProvider();
		provider.setType(type);
		return provider;
	}

	@Test
	public void theAccountsAdProvidersPickTheScreen() throws Exception {
		StandIn.connect();
		Activity host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
		PlayerParameters episode = PlayerParameters.getSimpleVodParams("4001", "Episode 1", "The Stand-in Show");
		// Each row pairs a provider array with the activity class expected to start.
		Object[][] routes = {
				{new APAdProvider[0], Player.class},
				{new APAdProvider[] {provider(APAdProviderType.Google)}, IMAPlayerActivity.class},
				{new APAdProvider[] {provider(APAdProviderType.Google), provider(APAdProviderType.Freewheel)}, FreewheelPlayerActivity.class},
		};
		for (Object[] route : routes) {
			// The array is copied into a new ArrayList, so the account holds a modifiable list and
			// not the fixed-size Arrays.asList view.
			AppData.getAPAccount().setAdProviders(new ArrayList<>(Arrays.asList((APAdProvider[]) route[0])));
			VideoAdsUtil.playPreRollVideo(host, episode, "http://ads.example/preroll", true, "ext-4001");
			Intent started = shadowOf(host).getNextStartedActivity();
			assertEquals(((Class<?>) route[1]).getName(), started.getComponent().getClassName());
			// Whichever screen starts, the episode's id travels in the vodItemId extra.
			assertEquals("4001", started.getStringExtra("vodItemId"));
		}
	}
}
