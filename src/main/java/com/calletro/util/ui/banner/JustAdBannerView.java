/*
 * Wraps a JustAdView behind IAPBannerView. The constructor picks a delegate listener by
 * BannerViewType, and types other than BANNER and RICH_MEDIA get no delegate. start, pause and
 * resume catch any exception and log its message at debug level, while selectAd passes straight
 * through without a catch.
 */
package com.calletro.util.ui.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.calletro.util.ui.banner.listener.JustAdBannerViewListener;
import com.calletro.util.ui.banner.listener.JustAdRichMediaViewListener;

import tv.justad.sdk.view.JustAdView;

public class JustAdBannerView implements IAPBannerView {
	final String TAG = this.getClass().getSimpleName();
 
	private JustAdView mBannerView = null;

	public JustAdBannerView(Context context, APBannerViewController apBannerViewController, APBannerView.BannerViewType type) {
		mBannerView = new JustAdView(context);

		switch (type) {
		
		case BANNER:
			JustAdBannerViewListener listener = new JustAdBannerViewListener(apBannerViewController);
			setDelegate(listener);
			break;
		
		case RICH_MEDIA:
			JustAdRichMediaViewListener richMediaViewListener = new JustAdRichMediaViewListener(apBannerViewController);
			setDelegate(richMediaViewListener);
			break;

		default:
			break;
		}
	}

	@Override
	public void startAd() {
		try{
			mBannerView.startAd();
		}
		catch(Exception e){
			// String.valueOf turns a null message into "null" so the log call still gets text.
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void pauseAd() {
		try{
			mBannerView.pauseAd();
		}
		catch(Exception e){
			Log.d(TAG, String.valueOf(e.getMessage()));	
		}
	}

	@Override
	public void resumeAd() {
	    try{
			mBannerView.resumeAd();
	    }
	    catch(Exception e){
			Log.d(TAG, String.valueOf(e.getMessage()));	
		}
	}

	/**
	 * Stopping only pauses the view; nothing is released.
	 */
	@Override
	public void stopAd() {
		pauseAd();
	}

	public void selectAd(String url, String targetingParams) {
		mBannerView.selectAd(url, targetingParams);
	}
	
	/**
	 * Two overloads exist because the banner and rich media listeners are separate types.
	 */
	public void setDelegate(JustAdBannerViewListener delegate) {
		mBannerView.setDelegate(delegate);
	}
	
	public void setDelegate(JustAdRichMediaViewListener delegate) {
		mBannerView.setDelegate(delegate);
	}
	
	@Override
	public View getBannerView() {
		return mBannerView;
	}

	@Override
	public void refresh() {

	}
}
