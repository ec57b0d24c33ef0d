/*
 * Tracks a JustAd rich-media ad on a controller: start marks rich media active, stop marks it
 * inactive, and an error logs the message and hides the rich media. Each step does nothing if no
 * controller was given or it has been collected.
 */
package com.calletro.util.ui.banner.listener;

import android.util.Log;

import com.calletro.util.ui.banner.APBannerViewController;

import java.lang.ref.WeakReference;

import tv.justad.sdk.view.JustAdView;
import tv.justad.sdk.view.JustAdViewDelegate;

public class JustAdRichMediaViewListener extends JustAdViewDelegate {

	/**
	 * Weakly held, so this delegate does not keep the controller alive.
	 */
	private WeakReference<APBannerViewController> controller;

	public JustAdRichMediaViewListener() {
	}

	public JustAdRichMediaViewListener(APBannerViewController controller) {
		this.controller = new WeakReference<APBannerViewController>(controller);
	}

	@Override
	public void AdStopped(JustAdView justAdView) {
		super.AdStopped(justAdView);
		if (controller != null && controller.get() != null) {
			controller.get().setRichMediaActive(false);
		}
	}

	public void AdError(JustAdView justAdView, String message) {
		Log.d(getClass().getSimpleName(), message);
		if (controller != null && controller.get() != null) {
			controller.get().hideRichMedia();
		}
	}

	@Override
	public void AdStarted(JustAdView justAdView) {
		super.AdStarted(justAdView);
		if (controller != null && controller.get() != null) {
			controller.get().setRichMediaActive(true);
		}
	}
}
