package com.calletro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.ui.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The full-screen image: the picture at the URL ends up in the zoomable view and the spinner goes. */
@RunWith(CalletroTestRunner.class)
public class FullScreenImageActivityTest {

	@Test
	public void theImageFromTheUrlIsShownInTheTouchImageView() throws Exception {
		StandIn.connect();
		Activity host = Robolectric.setupActivity(Activity.class);
		// The account is loaded before the screen is opened, as in the other screen tests.
		AccountLoad.load(host);
		FullScreenImageActivity.showImage(host, StandIn.base() + "/files/images/placeholder.png");
		FullScreenImageActivity screen = Robolectric.buildActivity(FullScreenImageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

		TouchImageView image = screen.findViewById(OSUtil.getResourceId("image"));
		View spinner = screen.findViewById(OSUtil.getResourceId("progressBar"));
		// The spinner turning GONE marks the load as done, so the drawable is read only after it.
		Idle.until("image shown", () -> spinner.getVisibility() == View.GONE);
		// the stand-in's placeholder is 16 x 16
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
