/*
 * Gives the Freewheel banner a fixed size for each orientation and device class, using the same
 * number pairs as the DoubleClick defaults. Every getter builds a new BannerSize on each call, and
 * nothing is shared between calls.
 */
package com.calletro.util.ui.banner.config;

public class DefaultFreewheelBannerConfiguration implements FreewheelBannerConfiguraionI {
    @Override
    public FreewheelBannerConfiguraionI.BannerSize getPortraitAdSize() {
        return new FreewheelBannerConfiguraionI.BannerSize(320, 50);
    }

    @Override
    public FreewheelBannerConfiguraionI.BannerSize getPortraitWideAdSize() {
        // Returns the same pair as plain portrait, so wide phones get no larger banner.
        return new FreewheelBannerConfiguraionI.BannerSize(320, 50);
    }


    @Override
    public FreewheelBannerConfiguraionI.BannerSize getPortraitTabletAdSize() {
        return new FreewheelBannerConfiguraionI.BannerSize(800, 90);
    }

    @Override
    public FreewheelBannerConfiguraionI.BannerSize getLandscapeAdSize() {
        return new FreewheelBannerConfiguraionI.BannerSize(480, 32);
    }

    @Override
    public FreewheelBannerConfiguraionI.BannerSize getLandscapeTabletAdSize() {
        return new FreewheelBannerConfiguraionI.BannerSize(1280, 90);
    }

    @Override
    public FreewheelBannerConfiguraionI.BannerSize getPortraitMiniTabletAdSize() {
        return new FreewheelBannerConfiguraionI.BannerSize(600, 90);
    }

    @Override
    public FreewheelBannerConfiguraionI.BannerSize getLandscapeMiniTabletAdSize() {
        return new FreewheelBannerConfiguraionI.BannerSize(960,66);
    }
}
