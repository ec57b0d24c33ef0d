/*
 * Moves a banner controller on to its next ad provider when an AdMob banner fails to load.
 */
package com.calletro.util.ui.banner.listener;

import com.calletro.util.ui.banner.APBannerViewController;
import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;

public class AdMobBannerViewListener extends AdListener {

    /**
     * Weakly held, so the listener does not keep the controller alive, and once the controller is
     * collected, failures are ignored.
     */
    private WeakReference<APBannerViewController> controller;

    public AdMobBannerViewListener(APBannerViewController controller) {
        this.controller = new WeakReference<APBannerViewController>(controller);
    }

    public void onAdFailedToLoad(int errorCode) {
        if (controller.get() != null) {
            controller.get().switchToNextProvider();
        }
    }
}
