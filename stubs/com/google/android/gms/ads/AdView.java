/* Stand-in for the Google Mobile Ads SDK (not served): a banner view that serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** No ad is served: later, on the main thread, the listener hears "no fill" (error code 3). */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adListener != null) adListener.onAdFailedToLoad(3);
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
