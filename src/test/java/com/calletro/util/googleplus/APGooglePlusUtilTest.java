package com.calletro.util.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calletro.CalletroTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CalletroTestRunner.class)
public class APGooglePlusUtilTest {

	@Test
	public void withoutPlayServicesTheShareScreenShowsAnErrorAndStartsNoShare() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		APGooglePlusUtil.postOnGooglePlus(activity, "Watching #standintv", "http://example.com/show");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(APGooglePlusActionActivity.class.getName(), started.getComponent().getClassName());

		APGooglePlusActionActivity share = Robolectric.buildActivity(APGooglePlusActionActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(share).getNextStartedActivity());
	}
}
