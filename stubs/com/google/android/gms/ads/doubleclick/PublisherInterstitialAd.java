/* Stand-in for the Google Mobile Ads SDK, DoubleClick part (not served): an interstitial that never loads. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** No ad is served: later, on the main thread, the listener hears "no fill" (error code 3). */
	public void loadAd(PublisherAdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adListener != null) adListener.onAdFailedToLoad(3);
		});
	}

	/** Nothing was loaded, so there is nothing to show. */
	public void show() {
	}
}
