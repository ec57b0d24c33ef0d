package com.calletro.util.ui.banner;

import android.content.Context;

import com.calletro.model.APAdProvider;

/**
 * Factory for banner views of a custom banner provider.
 */
public interface APCustomBannerViewFactoryI
{
    /**
     * Implementations build a banner view for a custom provider, with or without a controller.
     */
    public IAPBannerView CreateCustomBannerView(Context context, APAdProvider provider);
    public IAPBannerView CreateCustomBannerView(Context context, APBannerViewController bannerViewController, APAdProvider provider);
}
