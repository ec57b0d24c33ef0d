/*
 * Callbacks a banner owner gets when an ad loads or fails.
 */
package com.calletro.util.ui.banner.listener;

public interface APBannerListenerI {

    void adLoaded();

    void adFailed();
}
