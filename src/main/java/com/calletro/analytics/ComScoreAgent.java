/*
 * Writes sessions and events to the Android log at verbose level under the ComScoreAgent tag, and
 * does nothing else with any call. The Context overloads of start and stop tracking session pass
 * through to the no-argument versions, so both paths log the same foreground line. Timed events,
 * the user id and errors are dropped too, so endTimedEvent never has a started event to close.
 */
package com.calletro.analytics;

import android.content.Context;
import android.util.Log;

import com.calletro.model.APVodItem;
import com.calletro.util.AppData;

import java.util.Map;

/**
 * comScore agent, made when the properties Comscore_CustomerC2 and Comscore_PublisherSecret are
 * set. No comScore library is part of the build, so nothing leaves the device: sessions and events
 * are only written to the log. Player, tracking-lifecycle, pageView and identify calls are ignored.
 */
public class ComScoreAgent extends BaseAnalyticsAgent implements AnalyticsAgentI {

	private static final String TAG = "ComScoreAgent";

	@Override
	public void initializeAnalyticsAgent() {
		// Only the customer C2 property is read; the publisher secret is not used here.
		Log.v(TAG, "initializeAnalyticsAgent: c2 " + AppData.getProperty("Comscore_CustomerC2"));
	}

	@Override
	public void startTrackingSession() {
		Log.v(TAG, "enter foreground");
	}

	@Override
	public void stopTrackingSession() {
		Log.v(TAG, "exit foreground");
	}

	@Override
	public void startTrackingSession(Context activity) {
		startTrackingSession();
	}

	@Override
	public void stopTrackingSession(Context activity) {
		stopTrackingSession();
	}

	@Override
	public void logEvent(String message) {
		// The message is logged as given.
		Log.v(TAG, "logEvent: " + message);
	}

	@Override
	public void logEvent(String message, Map<String, String> params) {
		// The map is printed with its own toString, and string concatenation turns a null map into
		// the text null.
		Log.v(TAG, "logEvent: " + message + " " + params);
	}

	@Override
	public void startTimedEvent(String message) {
	}

	@Override
	public void startTimedEvent(String message, Map<String, String> parameters) {
	}

	@Override
	public void endTimedEvent(String message) {
	}

	@Override
	public void setUserID(String userId) {
	}

	/**
	 * The message, the exception text and its class are all discarded, so errors leave no log
	 * line.
	 */
	@Override
	public void logError(String massage, String exceptionMessage, String exceptionClass) {
	}

	@Override
	public void initPlayerSesssion(APVodItem vodItem, int duration) {
	}

	@Override
	public void logPlayEvent(long currentPosition) {
	}

	@Override
	public void logPauseEvent(long currentPosition) {
	}

	@Override
	public void logStopEvent(long currentPosition) {
	}

	@Override
	public void logSeekEvent(long currentPosition) {
	}

	@Override
	public void createTracking(Context context) {
	}

	@Override
	public void pauseTracking(Context context) {
	}

	@Override
	public void resumeTracking(Context context) {
	}

	@Override
	public void identify(String sessionIdentifier, Map<String, String> variables) {
	}

	@Override
	public void identify(String userId, Map<String, String> variables, Map<String, Boolean> options) {
	}

	@Override
	public void pageView(String analyticsId, Map<String, String> screenLessEventData) {
	}
}
