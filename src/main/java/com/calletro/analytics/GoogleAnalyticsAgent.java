package com.calletro.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calletro.model.APVodItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * Sends screen views and events to Google Analytics. Session starts, timed events, user ids,
 * player and tracking calls do nothing here.
 */
public class GoogleAnalyticsAgent extends BaseAnalyticsAgent implements
        AnalyticsAgentI {
    private String analyticsAccount;
    private Context context;

    /**
     * Tracker instance that will be used to send event message
     */
    private Tracker mTracker = null;

    /**
     * GoogleAnalytics instance
     */
    private GoogleAnalytics googleAnalytics;
    String tag = GoogleAnalyticsAgent.class.getSimpleName();

    /**
     * Set analytics account id
     *
     * @param inAnalyticsAccount the analytics account id
     */
    public GoogleAnalyticsAgent(String inAnalyticsAccount, Context context) {
        this.analyticsAccount = inAnalyticsAccount;
        this.context = context;
    }

    @Override
    public void initializeAnalyticsAgent() {
        // Nothing is sent until this runs. Before then mTracker is null and every logEvent
        // overload returns early.
        googleAnalytics = GoogleAnalytics.getInstance(context);
        mTracker = googleAnalytics.newTracker(analyticsAccount);
    }

    /**
     * Send a screen view with the given name to GoogleAnalytics
     */
    @Override
    public void logEvent(String eventID) {
        if (mTracker == null) {
            return;
        }
        mTracker.setScreenName(eventID);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        // Pushes queued hits out immediately instead of waiting for the library's periodic
        // dispatch.
        googleAnalytics.dispatchLocalHits();
    }

    /**
     * Send analytics event message
     *
     * @param category analytics event message category
     * @param action   analytics event message action
     * @param label    analytics event message label
     */
    public void logEvent(String category, String action, String label) {
        // An empty screen name means the event is sent with no screen name, since the overload
        // clears it.
        logEvent("", category, action, label);
    }

    /**
     * Send analytics event message under designate screen name
     *
     * @param screenName show log message in the designate screen
     * @param category   analytics event message category
     * @param action     analytics event message action
     * @param label      analytics event message label
     */
    public void logEvent(String screenName, String category, String action, String label) {
        if (mTracker == null) {
            return;
        }
        // The tracker keeps its screen name between hits. Clearing it here keeps a name from an
        // earlier hit off this event. Clearing it again after sending keeps this one off later
        // hits.
        mTracker.setScreenName(null);
        if (!TextUtils.isEmpty(screenName)) {
            mTracker.setScreenName(screenName);
        }
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(category);
        // An empty action or label is left unset instead of being sent as an empty value.
        if (!TextUtils.isEmpty(action)) {
            eventBuilder.setAction(action);
        }
        if (!TextUtils.isEmpty(label)) {
            eventBuilder.setLabel(label);
        }
        mTracker.send(eventBuilder.build());
        mTracker.setScreenName(null);
        googleAnalytics.dispatchLocalHits();
    }

    /**
     * Enable or disable dry run
     *
     * @param enabled whether dry run is enabled
     */
    public void setDryRun(boolean enabled) {
        // Requires initializeAnalyticsAgent() first, otherwise this only logs and returns.
        if (googleAnalytics == null) {
            Log.d(tag, "Please initialize GoogleAnalytics");
            return;
        }
        googleAnalytics.setDryRun(enabled);

        googleAnalytics.getLogger().setLogLevel(0);
    }

    @Override
    public void startTrackingSession() {
    }

    @Override
    public void startTrackingSession(Context context) {

    }

    @Override
    public void stopTrackingSession() {
        // After this, every logEvent call returns without sending. The stored context is dropped
        // as well.
        if (googleAnalytics != null) {
            googleAnalytics = null;
            mTracker = null;
            context = null;
        }
    }

    @Override
    public void stopTrackingSession(Context context) {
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
    public void logEvent(String eventID, Map<String, String> params) {
    }

    @Override
    public void setUserID(String inUserID) {
    }

    @Override
    public void logError(String errorID, String message, String errorClass) {
        // Errors are sent as a screen view named errorID/errorClass/message. For example, ("E1",
        // "timeout", "IOException") gives "E1/IOException/timeout".
        logEvent(errorID + "/" + errorClass + "/" + message);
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
