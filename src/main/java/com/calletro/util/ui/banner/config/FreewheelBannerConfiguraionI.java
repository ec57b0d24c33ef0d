package com.calletro.util.ui.banner.config;

/**
 * Supplies one FreeWheel banner size per orientation and screen class, as DoubleClickConfiguraionI
 * does for DoubleClick. Landscape has no wide variant.
 */
public interface FreewheelBannerConfiguraionI {

    BannerSize getPortraitAdSize();

    BannerSize getPortraitWideAdSize();

    BannerSize getPortraitTabletAdSize();

    BannerSize getLandscapeAdSize();

    BannerSize getLandscapeTabletAdSize();

    BannerSize getPortraitMiniTabletAdSize();

    BannerSize getLandscapeMiniTabletAdSize();

    /**
     * A banner size in pixels, the slot size a FreeWheel non-temporal slot is requested with.
     */
    public static class BannerSize {
        private int width;
        private int height;

        public BannerSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidht() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
