/* Stand-in for the Google Mobile Ads SDK, DoubleClick part (not served): a banner view that serves no ad. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
	private String adUnitId;
	private AdSize[] adSizes;
	private AdListener adListener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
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
}
