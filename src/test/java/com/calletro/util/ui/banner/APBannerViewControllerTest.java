/*
 * Runs APBannerViewController over Google, JustAd and Calletro providers, none of which has an ad
 * except the local banners behind the last. It checks that failing over ends on a visible
 * APLocalBannerView without any adFailed, and that tapping it opens its link page. With the last
 * provider removed and ZeroSize set, the whole chain reports one failure and the container height
 * drops to 0. One listener and counter serve both controllers, so the second count starts from 0.
 */
package com.calletro.util.ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.OrientedWebView;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.ui.banner.listener.APBannerListenerI;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Banner failover: each ad service with no ad hands over to the next, down to the local banners. */
@RunWith(CalletroTestRunner.class)
public class APBannerViewControllerTest {

	/**
	 * Every provider gets the same settings, whatever its type: an admob Google ad unit, a JustAd
	 * banner URL and a refresh rate of 10.
	 */
	static APAdProvider provider(APAdProviderType type) {
		APAdProvider provider = new APAdProvider();
		provider.setType(type);
		provider.setGoogle_ad_type("admob");
		provider.setAndroid_smartphone_ad_unit_id("/6499/banner");
		provider.setBanner_url_iphone("http://ads.example/justad");
		provider.setRefreshRate(10);
		return provider;
	}

	@Test
	public void providersWithNoAdFailOverToTheLocalBannerAndWithNoneLeftTheBannerCollapses() throws Exception {
		StandIn.connect();
		Activity host = Robolectric.setupActivity(Activity.class);
		AccountLoad.load(host);
		// A static call made before any banner is shown, so the local banner view starts without
		// earlier state.
		APLocalBannerView.clear();
		AtomicInteger failed = new AtomicInteger();
		APBannerListenerI listener = new APBannerListenerI() {
			public void adLoaded() {
			}

			public void adFailed() {
				failed.incrementAndGet();
			}
		};

		ArrayList<APAdProvider> providers = new ArrayList<>();
		providers.add(provider(APAdProviderType.Google));
		providers.add(provider(APAdProviderType.JustAd));
		providers.add(provider(APAdProviderType.Calletro));
		AppData.getAPAccount().setAdProviders(providers);
		LinearLayout container = new LinearLayout(host);
		host.setContentView(container);
		APBannerViewController controller = new APBannerViewController(host, container);
		controller.setBannerListener(listener);
		// Providers are tried in list order, each with no ad handing over to the next.
		controller.displayBanner();
		// The local banner must be the container's first child, visible, and showing a loaded
		// image.
		Idle.until("local banner shown", () -> container.getChildAt(0) instanceof APLocalBannerView
				&& container.getChildAt(0).getVisibility() == View.VISIBLE
				&& ((ImageView) ((APLocalBannerView) container.getChildAt(0)).getCurrentView()).getDrawable() != null);
		APLocalBannerView local = (APLocalBannerView) container.getChildAt(0);
		// Handing over to a later provider is not a failure. The listener heard nothing while the
		// local banner could still be shown.
		assertEquals(0, failed.get());
		// a tap on a link banner opens its page
		local.performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(OrientedWebView.class.getName(), page.getComponent().getClassName());
		assertEquals(StandIn.base() + "/files/about.html", page.getStringExtra(OrientedWebView.URL));
		local.hideBanners();

		// Removes Calletro, the provider behind the local banner, leaving Google and JustAd, which
		// both have no ad.
		providers.remove(2);
		controller = new APBannerViewController(host, container);
		// Set before displayBanner so it applies when the chain runs out.
		controller.setNoAdBehaviour(APBannerViewController.NoAdBehaviour.ZeroSize);
		controller.setBannerListener(listener);
		controller.displayBanner();
		// One adFailed for the whole chain, not one per provider.
		Idle.until("every provider failed", () -> failed.get() == 1);
		// ZeroSize shows up as a container height of 0.
		assertEquals(0, container.getLayoutParams().height);
	}
}
