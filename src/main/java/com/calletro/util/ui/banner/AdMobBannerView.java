/*
 * Wraps a Google Mobile Ads AdView behind IAPBannerView. The constructor sets the ad size and unit
 * id and attaches an AdMobBannerViewListener bound to the controller. The lifecycle methods map to
 * loadAd, destroy, pause and resume.
 */
package com.calletro.util.ui.banner;

import android.content.Context;
import android.view.View;

import com.calletro.util.ui.banner.listener.AdMobBannerViewListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerView implements IAPBannerView {
	
	protected AdView mBannerAdView;
	
	public AdMobBannerView(Context context, String addId, APBannerViewController apBannerViewController) {
		mBannerAdView = new AdView(context);

		AdSize correctAdSize = getCorrectAdSize(context);
		mBannerAdView.setAdSize(correctAdSize);
		mBannerAdView.setAdUnitId(addId);
		// Register for asynchronous response callbacks
		
		AdMobBannerViewListener listener = new AdMobBannerViewListener(apBannerViewController);
		setListener(listener);
	}
	
	/**
	 * A hook for subclasses; it is called from the constructor, so an override runs before the
	 * subclass's own field initializers.
	 */
	protected AdSize getCorrectAdSize(Context context) {
		return AdSize.BANNER;
	}

	@Override
	public void startAd() {
		// A default request with no extra targeting.
		AdRequest adRequest = new AdRequest.Builder().build();

		mBannerAdView.loadAd(adRequest);
	}

	@Override
	public void stopAd() {
		// destroy releases the AdView, so it cannot load ads afterward.
		mBannerAdView.destroy();
		
	}

	@Override
	public void pauseAd() {
		mBannerAdView.pause();
	}

	@Override
	public void resumeAd() {
		mBannerAdView.resume();
		
	}
	
	public void setListener(AdMobBannerViewListener listener) {
		mBannerAdView.setAdListener(listener);
	}

	@Override
	public View getBannerView() {
		return mBannerAdView;
	}

	@Override
	public void refresh() {
		// A new request on the same view replaces the shown ad; a destroyed view would load none.
		startAd();
		
	}

}
