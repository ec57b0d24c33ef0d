/*
 * Callbacks for filling a banner container on each screen; DefaultBannerConfiguration implements
 * all four without adding any banner.
 */
package com.calletro.app;

import android.content.Context;
import android.view.ViewGroup;

public interface BannersConfigurationI {
    public void populateFeedBanners(Context context, ViewGroup bannerContainer, String feedName);
    public void populateCrossmatesBanners(Context context, ViewGroup bannerContainer);
    public void populateGenericAppMainActivityBanners(Context context, ViewGroup bannerContainer);
    public void populateGenericAppShowActivityBanners(Context context, ViewGroup bannerContainer, String showName);
}
