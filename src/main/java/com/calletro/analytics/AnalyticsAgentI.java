/*
 * Defines the contract every analytics backend implements, so AnalyticsAgentUtil can forward one
 * call to each configured agent. The calls cover session start and stop, plain, parameterised and
 * timed events, errors, user identity, player position events, lifecycle tracking and page views.
 * Implementations receive calls in the order the dispatcher walks its list.
 */
package com.calletro.analytics;

import android.content.Context;

import com.calletro.model.APVodItem;

import java.util.Map;

public interface AnalyticsAgentI {
    public void initializeAnalyticsAgent();
    public void startTrackingSession();
    public void stopTrackingSession();
    public void startTrackingSession(Context activity);
    public void stopTrackingSession(Context activity);
    public void logEvent(String message);
    public void logEvent(String message, Map<String,String> params);
    public void startTimedEvent(String message);
    public void startTimedEvent(String message, Map<String,String> parameters);
    public void endTimedEvent(String message);
    public void setUserID(String userId);
    public void logError(String massage, String exceptionMessage, String exceptionClass);

    /**
     * Called once per playback with the VOD item and an int duration; the position callbacks below
     * then take longs, which the dispatcher passes through unchanged.
     */
    void initPlayerSesssion(APVodItem vodItem, int duration);

    void logPlayEvent(long currentPosition);

    void logPauseEvent(long currentPosition);

    void logStopEvent(long currentPosition);
    void logSeekEvent(long currentPosition);

    void createTracking(Context context);

    void pauseTracking(Context context);
    void resumeTracking(Context context);

    void identify(String sessionIdentifier, Map<String,String> variables);
    void identify(String userId, Map<String, String> variables, Map<String, Boolean> options);

    void pageView(String analyticsId, Map<String,String> screenLessEventData);
}
