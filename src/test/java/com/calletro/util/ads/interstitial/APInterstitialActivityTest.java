/*
 * Runs the launcher's intro to its end once. It then sets an interstitial ad unit on the account
 * and calls onPreloaderFinish again, to check that the ad screen is started for a result with that
 * unit while the intro's view stays in place. Both ad-screen modes are built from that intent and
 * must finish by themselves. A RESULT_CANCELED then lets the intro finish again, which replaces
 * the content view.
 */
package com.calletro.util.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.LauncherActivity;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The intro's interstitial (account extension interstitial_smartphone_ad): with no ad served it closes and the intro goes on. */
@RunWith(CalletroTestRunner.class)
public class APInterstitialActivityTest {

	@Test
	public void theIntroShowsTheAccountsInterstitialAndGoesOnWhenItCloses() throws Exception {
		StandIn.connect();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ViewGroup content = launcher.findViewById(android.R.id.content);
		// The intro counts as done once a content category is set and exactly one view fills the
		// content area.
		Idle.until("intro finished", () -> AppData.getContentCategory() != null && content.getChildCount() == 1);
		View shownBefore = content.getChildAt(0);

		// the preloader finishing again, now with an interstitial in the account
		AppData.getAPAccount().setExtension(APInterstitialActivity.IMTERSTITIAL_SMARTPHONE_AD, "/6499/interstitial");
		launcher.onPreloaderFinish();
		ShadowActivity shadow = shadowOf(launcher);
		ShadowActivity.IntentForResult ad = shadow.getNextStartedActivityForResult();
		assertEquals(APInterstitialActivity.INTERSTITIAL_REQUEST_CODE, ad.requestCode);
		assertEquals("/6499/interstitial", ad.intent.getStringExtra(APInterstitialActivity.INTERSTITIAL_AD_ID));
		// This compares identity: the intro has not replaced its view while the ad is pending.
		assertTrue(content.getChildAt(0) == shownBefore);

		// both kinds of ad screen close when no ad is served
		for (boolean isInterstitial : new boolean[] {false, true}) {
			// The same intent is reused for both screens, so they share the ad id and differ only
			// in IS_INTERSTITIAL.
			ad.intent.putExtra(APInterstitialActivity.IS_INTERSTITIAL, isInterstitial);
			APInterstitialActivity screen = Robolectric.buildActivity(APInterstitialActivity.class, ad.intent).setup().get();
			Idle.until("ad screen closed", screen::isFinishing);
		}
		// The intro is expected to go on even when the ad screen returns cancelled.
		shadow.receiveResult(ad.intent, Activity.RESULT_CANCELED, null);
		Idle.until("intro finished again", () -> content.getChildAt(0) != shownBefore);
	}
}
