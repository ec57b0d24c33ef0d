/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

/** An ad playback event. None is ever sent, since no ad loads. */
public interface AdEvent {
	enum AdEventType {
		LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, CLICKED, ALL_ADS_COMPLETED
	}

	interface AdEventListener {
		void onAdEvent(AdEvent event);
	}

	AdEventType getType();
}
