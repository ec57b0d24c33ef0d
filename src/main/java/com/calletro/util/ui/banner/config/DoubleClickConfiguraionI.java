/*
 * Declares the banner size a DoubleClick setup gives for each orientation and for phone, wide
 * phone, mini-tablet or tablet.
 */
package com.calletro.util.ui.banner.config;

import com.google.android.gms.ads.AdSize;

public interface DoubleClickConfiguraionI {

    AdSize getPortraitAdSize();

    AdSize getPortraitWideAdSize();

    AdSize getPortraitTabletAdSize();

    AdSize getLandscapeAdSize();

    AdSize getLandscapeTabletAdSize();
    
    AdSize getPortraitMiniTabletAdSize();

    AdSize getLandscapeMiniTabletAdSize();
}
