/*
 * Shows a FreeWheel-only provider list requesting a banner, getting no ad, and reporting exactly
 * one adFailed. It then pauses and stops the banners. The container is a RelativeLayout that is
 * never attached to the activity. The listener only records events, so the single "failed" entry
 * is all that is expected. The test passes on pause and stop as long as neither throws.
 */
package com.calletro.util.ui.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.ui.banner.listener.APBannerListenerI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class APFreeWheelBannerViewTest {

	@Test
	public void freeWheelBannerRequestsPausesAndStops() throws Exception {
		StandIn.connect();
		Activity activity = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(activity);
		APAdProvider freeWheel = new APAdProvider();
		freeWheel.setType(APAdProviderType.Freewheel);
		freeWheel.setFreewheelServerUrl("http://ads.example/freewheel");
		freeWheel.setFreewheelNetworkId("42");
		freeWheel.setFreewheelPlayerProfile("profile");
		freeWheel.setFreewheelSiteSectionId("section");
		// FreeWheel is the only provider, and so also the last one.
		AppData.getAPAccount().setAdProviders(new ArrayList<APAdProvider>(Arrays.asList(freeWheel)));

		final List<String> events = new ArrayList<String>();
		APBannerViewController controller = new APBannerViewController(activity, new RelativeLayout(activity));
		controller.setBannerListener(new APBannerListenerI() {
			public void adLoaded() {
				events.add("loaded");
			}

			public void adFailed() {
				events.add("failed");
			}
		});
		// displayBanners here, where the other banner test uses displayBanner.
		controller.displayBanners();
		// FreeWheel serves no ad here: the last provider reports the failure
		Idle.until("request completed", () -> !events.isEmpty());
		// Exactly one event, and no adLoaded.
		assertEquals("[failed]", events.toString());

		// Called after the failure, in pause-then-stop order.
		controller.pauseBanners();
		controller.stopBanners();
	}
}
