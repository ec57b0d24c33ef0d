/*
 * Supplies fixed Google ad banner sizes for each orientation and device class through the
 * DoubleClick configuration interface, and each getter returns a size and keeps no state.
 */
package com.calletro.util.ui.banner.config;

import com.google.android.gms.ads.AdSize;

public class DefaultDoubleClickConfiguration implements DoubleClickConfiguraionI {

    @Override
    public AdSize getPortraitAdSize() {
        // AdSize.BANNER is 320 by 50, so plain and wide portrait phones get the same size.
        return AdSize.BANNER;
    }

    @Override
    public AdSize getPortraitWideAdSize() {
        return AdSize.BANNER;
    }

    @Override
    public AdSize getPortraitTabletAdSize() {
        return new AdSize(800, 90);
    }

    @Override
    public AdSize getLandscapeAdSize() {
        return new AdSize(480, 32);
    }

    @Override
    public AdSize getLandscapeTabletAdSize() {
        return new AdSize(1280, 90);
    }

    @Override
    public AdSize getPortraitMiniTabletAdSize() {
        return new AdSize(600, 90);
    }

    @Override
    public AdSize getLandscapeMiniTabletAdSize() {
        return new AdSize(960,66);
    }
}
