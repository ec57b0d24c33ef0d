/*
 * Banner setup that adds nothing: three of the four callbacks collapse the given container to zero
 * layout height.
 */
package com.calletro.app;

import android.content.Context;
import android.view.ViewGroup;

public class DefaultBannerConfiguration  implements BannersConfigurationI {
    @Override
    public void populateFeedBanners(Context context, ViewGroup bannerContainer, String feedName) {
        bannerContainer.getLayoutParams().height = 0;
    }

    /**
     * Leaves the container untouched, so its declared height still applies.
     */
    @Override
    public void populateCrossmatesBanners(Context context, ViewGroup bannerContainer) {

    }

    @Override
    public void populateGenericAppMainActivityBanners(Context context, ViewGroup bannerContainer) {
        bannerContainer.getLayoutParams().height = 0;
    }

    @Override
    public void populateGenericAppShowActivityBanners(Context context, ViewGroup bannerContainer, String adID) {
        bannerContainer.getLayoutParams().height = 0;
    }
}
