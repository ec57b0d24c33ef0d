/*
 * Sends analytics events to the Adobe ADMS measurement library, driven by an omniture.properties
 * asset that holds both the library's configuration and the event mapping.
 * initializeAnalyticsAgent loads the asset and configures the shared measurement instance, and
 * must run before either logEvent, because both read the loaded properties. A normalized event
 * name is looked up to get the tracked event string. The two-argument logEvent looks that string
 * up again to get a JSON list of variables, fills placeholders from params, sets the variables,
 * tracks and clears them. Session start and stop map to the library's activity start and stop, and
 * the remaining interface methods do nothing.
 */
package com.calletro.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.calletro.analytics.omniture.OmnitureProperty;
import com.calletro.app.CustomApplication;
import com.calletro.model.APVodItem;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class OmnitureAgent implements AnalyticsAgentI {
    /**
     * Property key for the first argument to configureMeasurement; initialization stops early if
     * its value is missing or empty.
     */
    public static final String OMNITURE_TRACKING_RSID = "omniture_tracking_rsid";
    public static final String OMNITURE_TRACKING_SERVER = "omniture_tracking_server";
    public static final String PROPERTIES_FILE = "omniture.properties";

    /**
     * Null until initializeAnalyticsAgent runs; afterwards it holds the asset's configuration keys
     * and event mappings together in one map.
     */
    protected Properties omnitureProperties;


    @Override
    public void initializeAnalyticsAgent() {
        // Created before loading so that a failed or absent asset still leaves an empty, non-null
        // map whose lookups return null.
        omnitureProperties = new Properties();
        try (InputStream in = CustomApplication.getAppContext().getAssets().open(PROPERTIES_FILE)) {
            omnitureProperties.load(in);
        } catch (IOException e) {
            // A read failure is only logged; the lookups below then find nothing in the empty
            // properties.
            Log.d(OmnitureAgent.class.getSimpleName(), "Failed to load " + PROPERTIES_FILE);
        }
        String omnitur_rsid = omnitureProperties.getProperty(OMNITURE_TRACKING_RSID);
        String omnitur_server = omnitureProperties.getProperty(OMNITURE_TRACKING_SERVER);

        // If either value is missing, measurement stays unconfigured, but any event mappings that
        // did load remain available to logEvent.
        if (StringUtil.isEmpty(omnitur_rsid) || StringUtil.isEmpty(omnitur_server)) {
            return;
        }

        ADMS_Measurement omnitur = ADMS_Measurement.sharedInstance();
        omnitur.configureMeasurement(omnitur_rsid, omnitur_server);

        Log.d("OmnitureAgent", "initializeAnalyticsAgent: omnitur_rsid- " + omnitur_rsid + ", omnitur_server- " + omnitur_server);

    }

    /**
     * createTracking, the no-argument startTrackingSession, pauseTracking and resumeTracking send
     * nothing for this agent.
     */
    @Override
    public void createTracking(Context context) {
    }

    @Override
    public void startTrackingSession() {

    }

    @Override
    public void stopTrackingSession() {
        ADMS_Measurement omnitur = ADMS_Measurement.sharedInstance();
        omnitur.stopActivity();
        Log.d("OmnitureAgent", "stopTrackingSession ");
    }

    @Override
    public void startTrackingSession(Context context) {
        // The context is cast to Activity, so passing an application or service context throws
        // ClassCastException.
        ADMS_Measurement omnitur = ADMS_Measurement.sharedInstance(context);
        omnitur.startActivity((Activity) context);
        Log.d("OmnitureAgent", "startTrackingSession: " + context);
    }

    @Override
    public void stopTrackingSession(Context context) {
        // Both stop overloads call stopActivity on the shared instance; the context is used only
        // in the log line.
        ADMS_Measurement omnitur = ADMS_Measurement.sharedInstance();
        omnitur.stopActivity();
        Log.d("OmnitureAgent", "stopTrackingSession " + context);
    }


    @Override
    public void pauseTracking(Context context) {

    }

    @Override
    public void resumeTracking(Context context) {

    }

    @Override
    public void logEvent(String eventName) {
        // Only spaces become underscores before lowercasing, so "Video Play" becomes key
        // "video_play"; an unmapped or empty value means nothing is tracked.
        eventName = eventName.replaceAll(" ", "_").toLowerCase();
        String localMapEvent = omnitureProperties.getProperty(eventName);
        if (StringUtil.isEmpty(localMapEvent)) {
            return;
        }
        ADMS_Measurement omnitur = ADMS_Measurement.sharedInstance();
        omnitur.trackEvents(localMapEvent);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> params) {
        eventName = eventName.replaceAll(" ", "_").toLowerCase();
        String localMapEvent = omnitureProperties.getProperty(eventName);

        // The mapped event name is itself a key to a JSON list of properties
        String omnitureMappedString = StringUtil.isEmpty(localMapEvent) ? null : omnitureProperties.getProperty(localMapEvent);

        ADMS_Measurement omnitur = ADMS_Measurement.sharedInstance();
        // Two lookups must both succeed, for example video_play=ev1 and ev1=[...JSON...]; if
        // either is empty the event is dropped without tracking.
        if (StringUtil.isEmpty(omnitureMappedString)) {
            return;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<OmnitureProperty> type, so Gson
        // builds OmnitureProperty elements rather than maps.
        Type listType = new TypeToken<List<OmnitureProperty>>() {
        }.getType();
        List<OmnitureProperty> omniturePropertiesList = gson.fromJson(omnitureProperties.getProperty(localMapEvent), listType);

        for (OmnitureProperty property : omniturePropertiesList) {

            // Replace "<key>" placeholders in the value with the matching param
            for (Map.Entry<String, String> entry : params.entrySet()) {
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("<").append(entry.getKey()).append(">");
                // Each call parses fresh objects, so these replacements never alter the stored
                // JSON. For example, the value "<title> page" with params {title=Home} becomes
                // "Home page"; placeholders with no matching param stay as written.
                if (property.getValue().contains(strBuilder)) {
                    property.setValue(property.getValue().replace(strBuilder, entry.getValue()));
                }
            }

            // For evar, hier and prop the id is parsed with Integer.valueOf, so a non-numeric id
            // throws NumberFormatException; appstate uses only the value.
            switch (property.getType()) {
                case evar:
                    omnitur.setEvar(Integer.valueOf(property.getId()), property.getValue());
                    break;
                case appstate:
                    omnitur.setAppState(property.getValue());
                    break;
                case hier:
                    omnitur.setHier(Integer.valueOf(property.getId()), property.getValue());
                    break;
                case prop:
                    omnitur.setProp(Integer.valueOf(property.getId()), property.getValue());
                    break;
            }
        }
        // Tracks the mapped event string with the variables set above, then clears them so they
        // are not sent with a later call.
        omnitur.trackEvents(localMapEvent);
        omnitur.clearVars();
    }

    /**
     * From here on, identify, page view, timed event, user id, error and player callbacks are all
     * no-ops, and nothing reaches the measurement library.
     */
    @Override
    public void identify(String identifier, Map<String, String> params) {

    }

    @Override
    public void identify(String identifier, Map<String, String> params, Map<String, Boolean> providers) {

    }

    @Override
    public void pageView(String screen, Map<String, String> params) {

    }

    @Override
    public void startTimedEvent(String event) {

    }

    @Override
    public void startTimedEvent(String event, Map<String, String> params) {

    }

    @Override
    public void endTimedEvent(String event) {

    }

    @Override
    public void setUserID(String userID) {

    }

    @Override
    public void logError(String message, String error, String errorClass) {

    }

    @Override
    public void initPlayerSesssion(APVodItem vodItem, int intervalInSeconds) {

    }

    @Override
    public void logPlayEvent(long playerPosition) {

    }

    @Override
    public void logPauseEvent(long playerPosition) {

    }

    @Override
    public void logStopEvent(long playerPosition) {

    }

    @Override
    public void logSeekEvent(long playerPosition) {

    }
}
