/*
 * Stand-in for the Flurry Analytics SDK (not served in a version with the calls made here: the served
 * com.flurry.android:analytics 12.1.0 and later have no onStartSession(Context, String)).
 * Records each call in memory and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	/** One line per call, oldest first, e.g. "logEvent Video Played {title=News}". */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		sent.add("onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		sent.add("onEndSession");
	}

	public static void logEvent(String eventId) {
		sent.add("logEvent " + eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		sent.add((timed ? "logTimedEvent " : "logEvent ") + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> params) {
		sent.add("logEvent " + eventId + " " + params);
	}

	public static void logEvent(String eventId, Map<String, String> params, boolean timed) {
		sent.add((timed ? "logTimedEvent " : "logEvent ") + eventId + " " + params);
	}

	public static void endTimedEvent(String eventId) {
		sent.add("endTimedEvent " + eventId);
	}

	public static void setUserId(String userId) {
		sent.add("setUserId " + userId);
	}

	public static void onError(String errorId, String message, String errorClass) {
		sent.add("onError " + errorId + " " + message + " " + errorClass);
	}
}
