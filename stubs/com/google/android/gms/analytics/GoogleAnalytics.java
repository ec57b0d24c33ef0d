/* Stand-in for Google Analytics for Android (not served): records each hit in memory and sends nothing. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	/** Every hit any tracker has sent, oldest first. */
	public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Logger logger = new Logger();
	private boolean dryRun;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	/** The hits stay in {@link #hits}: there is no server to dispatch them to. */
	public void dispatchLocalHits() {
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Logger getLogger() {
		return logger;
	}
}
