package com.calletro.util.ui.banner;

import android.content.Context;

/**
 * Callbacks given for Calletro banners must also implement APLocalBannerView.OnClickCallback,
 * because the factory casts them to it.
 */
public abstract class APLocalBannerOnClickCallback
{
    protected Context context;

    public APLocalBannerOnClickCallback(Context context)
    {
        this.context = context;
    }
}
