/*
 * Supplies the default reactions to parsed app URL schemes. Player links start the player activity
 * for a VOD item or a channel. Feed and CrossMates links call a static launcher that is found by
 * class name at run time. Confetti and ultimate-question links are forwarded as message broker
 * notifications, and push links send a tag registration request. The category, prize-category and
 * special-scheme hooks do nothing or report false, so a subclass overrides whichever it needs.
 */
package com.calletro.util.UrlScheme;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calletro.activities.OrientedWebView;
import com.calletro.activities.Player;
import com.calletro.identityservice.push.PushTagRegisterRequest;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DefaultUrlSchemePolicy implements UrlSchemePolicyI {

    /**
     * launchPlayer checks this before starting a channel, so a subclass returning false here makes
     * channel links unhandled.
     */
    @Override
    public boolean shouldPlayChannel() {
        return true;
    }

    @Override
    public boolean launchCategory(Context context, UrlSchemeUtil.UrlScheme schemeData) {
        return false;
    }

    @Override
    public boolean launchPlayer(Context context, UrlSchemeUtil.UrlScheme schemeData, boolean forResult) {
        // Stays false unless a start call returns without throwing; a context that is not an
        // Activity fails its cast inside the try and also yields false.
        boolean result = false;
        if (UrlSchemeUtil.UrlScheme.ItemType.Vod.equals(schemeData.itemType)) {
            try {
                // Snippet mode plays only the range from startPosition to endPosition and always
                // passes the player request code, whatever forResult says.
                if(schemeData.isSnippestMode)
                    Player.startPlayerSegment((Activity)context, schemeData.itemId, UrlSchemeUtil.PLAYER_REQUEST_CODE, schemeData.startPosition, schemeData.endPosition);
                else {
                    if (forResult)
                        Player.startPlayerActivity((Activity) context, PlayerParameters.getVodParamsForResult(schemeData.itemId, UrlSchemeUtil.PLAYER_REQUEST_CODE, null, null));
                    else
                        Player.startPlayerActivity((Activity) context, PlayerParameters.getSimpleVodParams(schemeData.itemId, null, null));
                }

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (UrlSchemeUtil.UrlScheme.ItemType.Channel.equals(schemeData.itemType) && shouldPlayChannel() &&
                AppData.getAPAccount().isChannelValidInAccount(schemeData.itemId)) {
            try {
                // The for-result variant carries PLAYER_REQUEST_CODE so the calling activity can
                // match the player's result.
                if (forResult)
                    Player.startPlayerActivity((Activity) context, PlayerParameters.getChannelParamsForResult(schemeData.itemId, UrlSchemeUtil.PLAYER_REQUEST_CODE, null, null));
                else
                    Player.startPlayerActivity((Activity) context, PlayerParameters.getSimpleChannelParams(schemeData.itemId, null, null));

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void launchFeed(Context context, String timelineId, boolean isPreview) {
        try {
            // Invoked as a static method found by name, so this compiles without that class; if it
            // is absent or its signature differs, the Throwable is printed and the link is
            // ignored.
            Class<?> clazz = Class.forName("com.calletro.feed.util.CombinedFeedUrlSchemeUtil");
            Method m = clazz.getMethod("launchFeed", Context.class, String.class, boolean.class);
            m.invoke(null, context, timelineId, isPreview);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSpecialUrlScheme(String url) {
        return false;
    }

    @Override
    public boolean handleSpecialScheme(Context context, String url) {
        return false;
    }

    @Override
    public void launchPrizeCategory(Context context, String id) {
    }

    @Override
    public void registerToPushTag(String tagId, boolean unRegister) {
        // unRegister goes straight to the request; the listener only logs, so callers learn
        // nothing of the outcome.
        new PushTagRegisterRequest(tagId, unRegister, new AsyncTaskListener<Boolean>() {
            @Override
            public void onTaskStart() {}

            @Override
            public void onTaskComplete(Boolean result) {
                Log.d("registerToPushTag", "registerToPushTag succeed");
            }

            @Override
            public void handleException(Exception e) {
                Log.d("registerToPushTag", "registerToPushTag failed");
            }
        }).runRequest();
    }

    @Override
    public void launchCrossMates(Context context, String timelineid, String eventid, String feedid, boolean totalPointsOnly) {
        try {
            // Same reflective pattern as launchFeed: a missing class or changed parameter list is
            // printed, not thrown.
            Class<?> clazz = Class.forName("com.calletro.crossmates.utils.CrossmatesUrlSchemeUtil");
            Method m = clazz.getMethod("launchCrossMates", Context.class, String.class, String.class, String.class, boolean.class);
            m.invoke(null, context, timelineid, eventid, feedid, totalPointsOnly);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Function responsible to handle the event of confetti url scheme call.
     * create APMessageBroker event.
     *
     * @param context     Current context
     * @param schemeData  UrlScheme Entity
     */
    @Override
    public void launchConfetti(android.content.Context context, com.calletro.util.UrlSchemeUtil.UrlScheme schemeData) {

        HashMap<String,String> data = schemeData.data;
        String item = schemeData.itemId;

        // Only an item id of "winner", in any letter case, fires the notification; any other id
        // does nothing.
        if ("winner".equalsIgnoreCase(item)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("confettiContext", context);
            params.put("confettiData", data);

            // Subscribers to this notification type get the context under "confettiContext" and
            // the scheme's data map under "confettiData".
            APMessageBroker.getInstance().fireNotificationsByType(536870932, params);
        }
    }

    /**
     * Function responsible to handle the event of ultimate question url scheme call.
     * create APMessageBroker event.
     *
     * @param context     Current context
     * @param schemeData  UrlScheme Entity
     */
    @Override
    public void launchUltimateQuestion(android.content.Context context, com.calletro.util.UrlSchemeUtil.UrlScheme schemeData) {

        HashMap<String,String> data = schemeData.data;

        // Unlike confetti, this fires for every item id, with the context under "questionContext"
        // and the data map under "questionData".
        HashMap<String, Object> params = new HashMap<>();
        params.put("questionContext", context);
        params.put("questionData", data);

        APMessageBroker.getInstance().fireNotificationsByType(536870933, params);
    }

    @Override
    public void launchInternalWebViewActivity(Context context, String urlToOpenInWebActicivity) {
        Log.d("GenericURLSchemePolicy","urlToOpenInWebActicivity");
        OrientedWebView.launchOrientedWebView(context, urlToOpenInWebActicivity, false);
    }
}
