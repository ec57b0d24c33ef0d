package com.calletro.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.LauncherActivity;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.UrlSchemeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(CalletroTestRunner.class)
public class AppIntroActivityTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void feedWithNoActiveEpisodeShowsTheDialogThenHandsOver() throws Exception {
		// started by a feed link: the intro waits for the feed's answer on the broker
		Intent link = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
				.setData(Uri.parse(AppData.getProperty("url_scheme_prefix") + "://View?type=feed&timelineid=t1"));
		final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
		Idle.until("preloader finished", () -> activity.preloaderFinished);

		UrlSchemeUtil.NotifyURLSchemeHandled(UrlSchemeUtil.UrlScheme.ItemType.Feed, null);
		Idle.until("dialog shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(OSUtil.getStringResourceIdentifier("combined_feed_no_active_episode")), shadowOf(dialog).getMessage().toString());

		final ViewGroup content = activity.findViewById(android.R.id.content);
		assertFalse(content.getChildAt(0) instanceof TextView);
		dialog.dismiss();
		Idle.until("handed over", () -> content.getChildAt(0) instanceof TextView);
	}
}
