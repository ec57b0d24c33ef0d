/* Stand-in for the Google Mobile Ads SDK (not served): the ad callbacks, all empty until overridden. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
