/*
 * Common lifecycle contract that lets callers drive every banner source in the same way.
 */
package com.calletro.util.ui.banner;

import android.view.View;

public interface IAPBannerView {
	public void startAd();
	public void stopAd();
	public void pauseAd();
	public void resumeAd();
	public View getBannerView();
	public void refresh();
}
