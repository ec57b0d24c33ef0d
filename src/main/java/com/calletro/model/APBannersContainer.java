/*
 * Wraps a list of APBanner objects. The constructor and the setter store the given list reference
 * as it is, so a null list stays null.
 */
package com.calletro.model;

import java.util.List;

public class APBannersContainer extends APModel {

    protected List<APBanner> banners;

    public APBannersContainer(List<APBanner> banners) {
        this.banners = banners;
    }

    public List<APBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<APBanner> banners) {
        this.banners = banners;
    }
}
