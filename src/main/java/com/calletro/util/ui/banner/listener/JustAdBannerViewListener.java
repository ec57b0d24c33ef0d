/*
 * Passes JustAd banner errors to a controller, which then switches to its next provider, and logs
 * the error message under the class name. Start and stop events go only to the base delegate.
 */
package com.calletro.util.ui.banner.listener;

import android.util.Log;

import com.calletro.util.ui.banner.APBannerViewController;

import java.lang.ref.WeakReference;

import tv.justad.sdk.view.JustAdView;
import tv.justad.sdk.view.JustAdViewDelegate;

public class JustAdBannerViewListener extends JustAdViewDelegate {

    /**
     * Weak, so this delegate does not keep the controller alive, and it is null when the delegate
     * is built with no arguments.
     */
    private WeakReference<APBannerViewController> controller;

    public JustAdBannerViewListener() {
    }

    public JustAdBannerViewListener(APBannerViewController controller) {
        this.controller = new WeakReference<APBannerViewController>(controller);
    }

    @Override
    public void AdStopped(JustAdView justAdView) {
        super.AdStopped(justAdView);
    }

    public void AdError(JustAdView justAdView, String message) {
        Log.d(getClass().getSimpleName(), message);
        // The no-arg constructor leaves no controller set
        if (controller != null && controller.get() != null) {
            controller.get().switchToNextProvider();
        }
    }

    @Override
    public void AdStarted(JustAdView justAdView) {
        super.AdStarted(justAdView);
    }

}
