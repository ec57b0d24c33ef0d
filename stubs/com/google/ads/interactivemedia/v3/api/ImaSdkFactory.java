/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public final class ImaSdkFactory {
	private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

	public static ImaSdkFactory getInstance() {
		return INSTANCE;
	}

	public ImaSdkSettings createImaSdkSettings() {
		return new ImaSdkSettings();
	}

	public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
		return new AdsLoader();
	}

	public AdDisplayContainer createAdDisplayContainer() {
		return new AdDisplayContainer();
	}

	public AdsRequest createAdsRequest() {
		return new AdsRequest();
	}
}
