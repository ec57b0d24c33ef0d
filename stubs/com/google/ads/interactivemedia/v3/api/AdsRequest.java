/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

public final class AdsRequest {
	String adTagUrl;
	private AdDisplayContainer adDisplayContainer;

	public void setAdTagUrl(String adTagUrl) {
		this.adTagUrl = adTagUrl;
	}

	public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
		this.adDisplayContainer = adDisplayContainer;
	}
}
