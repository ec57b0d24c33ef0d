/*
 * Forwards analytics events to Mixpanel through the AnalyticsAgentI interface; only
 * initializeAnalyticsAgent and the two logEvent overloads do anything, and every other method is
 * empty. Each of those calls fetches the Mixpanel client through getInstance using the stored
 * token and the application context, so no client reference is kept in a field. Calling
 * initializeAnalyticsAgent first ties later tracked events to the device's UUID.
 */
package com.calletro.analytics;

import android.content.Context;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.model.APVodItem;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Map;

import org.json.JSONObject;

public class MixPanelAgent implements AnalyticsAgentI {

    /**
     * Project token given to every MixpanelAPI lookup; it chooses which Mixpanel project receives
     * the data.
     */
    private String mToken;

    public MixPanelAgent(String token) {
        mToken = token;
    }

    /**
     * Looked up on each call instead of cached; the application context is used so no Activity is
     * retained.
     */
    private MixpanelAPI getInstance() {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(CustomApplication.getAppContext(), mToken);
        return mixpanel;
    }

    @Override
    public void initializeAnalyticsAgent() {
        MixpanelAPI mixpanel = getInstance();

        // Identify the current mobile device with a distinct id:
        mixpanel.identify(AISUtil.getUUID());
    }

    @Override
    public void startTrackingSession() {

    }

    @Override
    public void stopTrackingSession() {

    }

    @Override
    public void startTrackingSession(Context context) {

    }

    @Override
    public void stopTrackingSession(Context context) {

    }

    @Override
    public void logEvent(String eventID) {
        // Passes null, which the two-argument overload turns into an empty property object.
        logEvent(eventID, null);
    }

    @Override
    public void logEvent(String eventID, Map<String, String> params) {
        MixpanelAPI mixpanel = getInstance();
        // Each map entry becomes a string property; for example {screen=home} is tracked as
        // {"screen":"home"}.
        JSONObject eventProperties = params != null ? new JSONObject(params) : new JSONObject();
        mixpanel.track(eventID, eventProperties);
    }

    @Override
    public void startTimedEvent(String eventID) {

    }

    @Override
    public void startTimedEvent(String eventID, Map<String, String> params) {

    }

    @Override
    public void endTimedEvent(String eventID) {

    }

    @Override
    public void setUserID(String inUserID) {

    }

    /**
     * Errors are not sent to Mixpanel.
     */
    @Override
    public void logError(String errorID, String message, String errorClass) {
    }

    @Override
    public void initPlayerSesssion(APVodItem vodItem, int duration) {
    }

    @Override
    public void logPlayEvent(long playbackPosition) {
    }

    @Override
    public void logPauseEvent(long playbackPosition) {
    }

    @Override
    public void logStopEvent(long playbackPosition) {
    }

    @Override
    public void logSeekEvent(long playbackPosition) {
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
    public void identify(String userID, Map<String, String> traits) {
    }

    @Override
    public void pageView(String orgUri, Map<String, String> params) {

    }

    @Override
    public void identify(String userID, Map<String, String> traits, Map<String, Boolean> providers) {

    }
}
