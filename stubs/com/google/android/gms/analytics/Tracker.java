/* Stand-in for Google Analytics for Android (not served): records each hit in memory and sends nothing. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Records the hit with this tracker's id and current screen name. */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("trackingId", trackingId);
		if (screenName != null) {
			hit.put("screenName", screenName);
		}
		analytics.hits.add(hit);
	}
}
