/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

/** Sent when ads are loaded, which never happens here. */
public interface AdsManagerLoadedEvent {
	AdsManager getAdsManager();
}
