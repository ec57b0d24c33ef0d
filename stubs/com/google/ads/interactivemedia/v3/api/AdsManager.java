/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

/** Plays loaded ads. No AdsLoader here ever hands one out, since no ad loads. */
public interface AdsManager {
	void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

	void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

	void addAdEventListener(AdEvent.AdEventListener listener);

	void removeAdEventListener(AdEvent.AdEventListener listener);

	void init();

	void start();

	void destroy();
}
