package com.calletro.util.ui.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.ui.banner.listener.APBannerListenerI;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class APFreeWheelBannerViewTest {

	@Test
	public void freeWheelBannerShowsPausesAndStops() throws Exception {
		APAccount before = AppData.getInstance().getAccount();
		AppData.getInstance().setAccount(new Gson().fromJson("{\"id\": \"1001\", \"ad_providers\": [{\"type\": \"Freewheel\","
				+ " \"server_url\": \"http://ads.invalid\", \"network_id\": \"42\", \"player_profile_id\": \"p\","
				+ " \"default_site_section_id_smartphone\": \"s\", \"default_site_section_id_tablet\": \"s\"}]}", APAccount.class));
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			final List<String> events = new ArrayList<String>();
			APBannerViewController controller = new APBannerViewController(activity, new RelativeLayout(activity));
			controller.setBannerListener(new APBannerListenerI() {
				@Override
				public void adLoaded() {
					events.add("loaded");
				}

				@Override
				public void adFailed() {
					events.add("failed");
				}
			});
			controller.displayBanners();
			// FreeWheel serves no ad here: the last provider reports the failure
			Idle.until("request completed", () -> !events.isEmpty());
			assertEquals("[failed]", events.toString());

			controller.pauseBanners();
			controller.stopBanners();
		} finally {
			if (before != null) {
				AppData.getInstance().setAccount(before);
			}
		}
	}
}
