/*
 * Static lifecycle hooks that activities forward their Android callbacks to, so the shared
 * behaviour lives in one place. Each hook checks which marker interfaces the activity implements
 * (common, Facebook, EPG, base) and runs only the matching steps: restore bookkeeping, Facebook
 * UiLifecycleHelper forwarding, EPG reminder receiver registration, custom lifecycle listener
 * callbacks and analytics tracking. A static stack is pushed in onStart when an account is loaded
 * and popped in onStop. When it is empty, onStop removes the takeover listener and fires a
 * moved-to-background notification. onSaveInstanceState stores a timestamp that onCreate reads
 * back to compute how long the activity was away. The class also shows achievement banners one at
 * a time on a timer and builds the receiver that shows the EPG reminder dialog.
 */
package com.calletro.activities.base.behaviours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.activities.APFacebookAuthoriziation;
import com.calletro.activities.Player;
import com.calletro.activities.base.interfaces.APBaseActivityAchievementI;
import com.calletro.activities.base.interfaces.APBaseActivityCommonI;
import com.calletro.activities.base.interfaces.APBaseActivityEPGI;
import com.calletro.activities.base.interfaces.APBaseActivityFacebookI;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.player.PlayerParameters;
import com.calletro.stream.StreamUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.achievements.AchievementCenter;
import com.calletro.util.takeover.TakeoverManager;
import com.facebook.UiLifecycleHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class APBaseActivityBehaviour {
    public static final String	TAG	 			= "APBaseActivityI";


    /**
     * Entries are the account's activities listener URL, but onStop pops without reading the
     * value, so only the size matters: one push per onStart with an account, one pop per onStop,
     * and an empty stack triggers the background handling.
     */
    private static Stack<String> activityStack = new Stack<String>();
    /**
     * Keyed by the activity's hashCode; onStop detaches the matching broker listener and drops the
     * entry so the map does not keep a reference to a stopped activity's context.
     */
    static HashMap<Integer, NoActiveFeedListener> NoActiveFeedListenerMap = new HashMap<Integer, NoActiveFeedListener>();

    /**
     * Restore handling runs only when AppData exists and Android passed a saved state, which
     * signals the activity is being recreated rather than started fresh.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        if (AppData.getInstance() != null) {
            AppData.recoverAppDataIfNeeded(activity);

            // Check if activity is recovering from background.
            if (savedInstanceState != null)
                if (activity instanceof APBaseActivityCommonI) {
                    APBaseActivityCommonI baseActivity = (APBaseActivityCommonI) activity;
                    baseActivity.setIsActivityRestored(true);

                    // The key must match the one written in onSaveInstanceState; a missing key
                    // yields 0.
                    long savedTimestamp = savedInstanceState.getLong("onSaveInstanceStateTimestamp", 0);
                    // Saved at 1,000,000 ms and recreated at 1,045,000 ms gives 45,000 ms, logged
                    // below as 45 seconds; with no saved timestamp the 0 is passed through
                    // unchanged instead of subtracting from now.
                    long backgroundDuration = savedTimestamp > 0 ? (System.currentTimeMillis() - savedTimestamp) : savedTimestamp;
                    baseActivity.setBackgroundDuration(backgroundDuration);

                    APLogger.debug(TAG, activity.getClass().getSimpleName() + "::BackFromBackground::" + (backgroundDuration / 1000));
                }
        }

        // Facebook SDK OnCreate
        if (activity instanceof APBaseActivityFacebookI) {
            // The helper is null for the Facebook authorization activity, so that activity gets no
            // forwarding here or in any other hook.
            UiLifecycleHelper facebookLifecycleHelper = getFacebookUiHelper((APBaseActivityFacebookI) activity);
            if (facebookLifecycleHelper != null) {
                facebookLifecycleHelper.onCreate(savedInstanceState);
            }
        }

        AnalyticsAgentUtil.createTracking(activity);

    }


    /**
     * The custom lifecycle listener is optional in configuration, so each of these callbacks is
     * guarded against it being null.
     */
    public static void onRestart(Activity activity) {
        if (activity instanceof APBaseActivityI) {
            if(APDynamicConfiguration.getCustomActivityLifeCycleListener() != null) {
                APDynamicConfiguration.getCustomActivityLifeCycleListener().onActivityRestarted((APBaseActivityI)activity);
            }
        }
    }

    public static void onStart(Activity activity) {

        // The achievement center is triggered on every start, before analytics and the
        // activity-specific steps.
        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ACTIVITY_STARTED, null);

        AnalyticsAgentUtil.startActivityTrackingSessions(activity);

        if (activity instanceof APBaseActivityI) {
            if(APDynamicConfiguration.getCustomActivityLifeCycleListener() != null) {
                APDynamicConfiguration.getCustomActivityLifeCycleListener().onActivityStarted((APBaseActivityI)activity);
            }
        }

        if(activity instanceof APBaseActivityEPGI) {
            APBaseActivityEPGI baseActivity = (APBaseActivityEPGI) activity;
            // The receiver comes from the activity itself, which lets onStop later unregister that
            // same instance through getInAppEPGReceiver.
            if (AppData.getBooleanProperty("isEPGHandlerEnabled")) {
                // Register to in app epg reminder receiver
                BroadcastReceiver epgReceiver = baseActivity.initInAppEPGRemiderReceiver();
                registerInAppEpgReminderReceiver((Activity) baseActivity, epgReceiver);
            }
        }

        // Both AppData and an account must be present, because the listener URL is read from the
        // account; without them no entry is pushed and no takeover listener is launched.
        if (AppData.getInstance() != null && AppData.getAPAccount() != null) {
            AppData.recoverAppDataIfNeeded(CustomApplication.getAppContext());
            activityStack.push(AppData.getAPAccount().getActivities_listener_url());
            TakeoverManager.launchTakeoverListener(activity, AppData.getAPAccount().getActivities_listener_url());
        }

    }

    public static void onResume(Activity activity)
    {
        AnalyticsAgentUtil.resumeTracking(activity);
        if (activity instanceof APBaseActivityFacebookI) {
            UiLifecycleHelper facebookLifecycleHelper = getFacebookUiHelper((APBaseActivityFacebookI) activity);
            if (facebookLifecycleHelper != null)
                facebookLifecycleHelper.onResume();
        }
    }

    public static void onPause(Activity activity)
    {
        // App data is persisted on every pause, before analytics and Facebook forwarding, so it is
        // saved even if the process is killed while in the background.
        AppData.persistAppData(activity);

        AnalyticsAgentUtil.pauseTracking(activity);
        if (activity instanceof APBaseActivityFacebookI) {
            UiLifecycleHelper facebookLifecycleHelper = getFacebookUiHelper((APBaseActivityFacebookI) activity);
            if (facebookLifecycleHelper != null)
                facebookLifecycleHelper.onPause();
        }
    }

    /**
     * Only gaining focus shows the queued achievement notifications; losing focus and wasFocused
     * lead to no action.
     */
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus, boolean wasFocused)
    {
        if (hasFocus && (activity instanceof APBaseActivityI)) {
            //display achievement notifications
            AchievementCenter.getInstance((APBaseActivityAchievementI)activity).showUnhandledAchievementNotifications();
        }
    }


    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity instanceof APBaseActivityFacebookI) {
            UiLifecycleHelper facebookLifecycleHelper = getFacebookUiHelper((APBaseActivityFacebookI) activity);
            if (facebookLifecycleHelper != null)
                facebookLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    public static void onSaveInstanceState(Activity activity, Bundle outState) {

        // Wall-clock time is stored so that a later onCreate can measure the time spent in the
        // background.
        long timestamp = System.currentTimeMillis();
        outState.putLong("onSaveInstanceStateTimestamp", timestamp);
        APLogger.debug(TAG,activity.getClass().getSimpleName() + "::onSaveInstanceState::" + timestamp);

        if (activity instanceof APBaseActivityFacebookI) {
            UiLifecycleHelper facebookLifecycleHelper = getFacebookUiHelper((APBaseActivityFacebookI) activity);
            if (facebookLifecycleHelper != null)
                facebookLifecycleHelper.onSaveInstanceState(outState);
        }

    }

    public static void onStop(Activity activity) {

        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ACTIVITY_STOPPED, null);


        // The listener must be removed from the broker before the map entry is dropped, since the
        // map holds the only reference needed to remove it.
        if (NoActiveFeedListenerMap.containsKey(activity.hashCode()))
        {
            APMessageBroker.getInstance().removeListener(APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED, NoActiveFeedListenerMap.get(activity.hashCode()));
            NoActiveFeedListenerMap.remove(activity.hashCode());
        }

        AnalyticsAgentUtil.stopActivityTrackingSessions(activity);

        if (activity instanceof APBaseActivityI) {
            if(APDynamicConfiguration.getCustomActivityLifeCycleListener() != null) {
                APDynamicConfiguration.getCustomActivityLifeCycleListener().onActivityStopped((APBaseActivityI)activity);
            }
        }

        // The guard prevents an EmptyStackException when more stops than counted starts arrive.
        // Two started activities push twice; the first stop leaves size 1, and the second leaves 0
        // and fires the background notification.
        if (!activityStack.isEmpty()) {
            activityStack.pop();
            Log.v("APBaseActivity",String.valueOf(activityStack.size()));
        }
        // This is a separate check rather than an else, so the background handling also runs when
        // the stack was already empty before this stop.
        if (activityStack.isEmpty()) {
            TakeoverManager.removeTakeOverListener(activity);

            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACTIVITY_MOVED_TO_BACKGROUND, null);
        }

        if(activity instanceof APBaseActivityEPGI) {
            // A null receiver is skipped by unregisterFromInAppReceiver, which covers activities
            // that never registered because the EPG property was off.
            unregisterFromInAppReceiver(activity, ((APBaseActivityEPGI) activity).getInAppEPGReceiver());
        }

        if (activity instanceof APBaseActivityFacebookI) {
            UiLifecycleHelper facebookLifecycleHelper = getFacebookUiHelper((APBaseActivityFacebookI) activity);
            if (facebookLifecycleHelper != null)
                facebookLifecycleHelper.onStop();
        }

    }

    public static void onDestroy(Activity activity) {

        if (activity instanceof APBaseActivityFacebookI) {
            UiLifecycleHelper facebookLifecycleHelper = getFacebookUiHelper((APBaseActivityFacebookI) activity);
            if (facebookLifecycleHelper != null)
                facebookLifecycleHelper.onDestroy();
        }

    }


    /**
     * Milliseconds each achievement banner stays up before the next one, or hiding, is processed.
     */
    static int timeToWait = 8000;
    /**
     * Static and shared across activities; non-null means a banner is currently on screen and its
     * countdown is running.
     */
    static Timer viewTimer;

    /**
     * Shows the first unhandled achievement, logs an analytics event, removes it from the list and
     * schedules a re-run after timeToWait; when the list is empty the container is hidden, so
     * repeated runs step through the queue one banner at a time.
     */
    public static void showAchievementNotifications(final Activity baseActivity) {
        baseActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                RelativeLayout notificationContainer = (RelativeLayout) baseActivity.findViewById(OSUtil.getResourceId("achievement_notification_container"));
                if (notificationContainer != null) {
                    // While a timer is pending, a call does nothing, so overlapping calls cannot
                    // replace a visible banner early; the pending timer's re-run picks up the next
                    // item.
                    if (viewTimer == null) {
                        Context context = (Context) baseActivity;
                        final ArrayList<Achievement> achievements = AchievementCenter.getInstance((APBaseActivityI) context).getUnhandledAchievedQueue();
                        if (achievements.size() > 0) {
                            notificationContainer.setVisibility(View.VISIBLE);
                            final Achievement achieve = achievements.get(0);

                            Map<String, String> params = new HashMap<String, String>(1);
                            params.put("Badge Name", achieve.getAchievementTitle());
                            AnalyticsAgentUtil.logEvent("Badge Received", params);

                            // The title and description views are optional in the layout, so each
                            // is null-checked before it is set.
                            TextView title = ((TextView) notificationContainer
                                    .findViewById(OSUtil.getResourceId("achievement_notification_title")));
                            if (title != null)
                                title.setText(achieve.getName());
                            TextView desc = ((TextView) notificationContainer
                                    .findViewById(OSUtil.getResourceId("achievement_notification_description")));
                            if (desc != null)
                                desc.setText(achieve.getOnAchiveMessage());
                            achievements.remove(0);
                            // TimerTask runs on a background thread, so the task hops back with
                            // runOnUiThread before touching views or viewTimer.
                            viewTimer = new Timer();
                            viewTimer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    baseActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The timer must be cleared before the recursive call,
                                            // otherwise the viewTimer == null guard would block
                                            // the next banner.
                                            if (viewTimer != null) {
                                                viewTimer.cancel();
                                                viewTimer = null;

                                            }

                                            showAchievementNotifications(baseActivity);
                                        }
                                    });
                                }
                            }, timeToWait);
                        } else {
                            // empty - hide the container.
                            notificationContainer.setVisibility(View.GONE);
                            // The timer is cleared on empty so that a later call can start showing
                            // new achievements.
                            if (viewTimer != null) {
                                viewTimer.cancel();
                                viewTimer = null;
                            }
                        }

                    }
                }
            }
        });


    }


    /***
     * Get the android BroadcastReceiver To handle in app reminder push notification
     * Default  Implementation : show Dialog with watch now button and close button
     * @return android BroadcastReceiver instance
     */
    public static BroadcastReceiver getInAppEPGReminderReciever(final Context context){
        // The intent carries the program as JSON under "alarmManegerProgramJson", parsed with Gson
        // into an ImageHolder whose title and extensions fill the dialog.
        BroadcastReceiver EPGReminder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                APLogger.debug("EPGReminder Receiver", "onReceive");

                String json = intent.getExtras().getString("alarmManegerProgramJson");
                Gson gson  = new Gson();
                final ImageLoader.ImageHolder program = gson.fromJson(json,ImageLoader.ImageHolder.class);

                final String programName = program.getTitle();
                final String channelID=program.getExtension("program_item_channel_id");
                // Boolean.parseBoolean yields false for null or any text other than "true" in any
                // case, so a missing extension means no watch button.
                final boolean toPlay = Boolean.parseBoolean(program.getExtension("program_item_should_play"));
                // The message is the program name followed by a localized suffix taken from string
                // resources.
                String description = programName + context.getString(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_content_text"));
                String title = context.getString(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_title_text"));

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setNegativeButton(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_close_text"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // The watch button is added only when the program asks to play and live streaming
                // is supported; otherwise the dialog offers only the close button.
                if (toPlay && StreamUtil.isLiveSupported()) {

                    final Context dialogContext = context;
                    builder.setPositiveButton(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_watch_text"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The play action opens the player for the channel with the
                                    // program name and the show name extension.
                                    Player.startPlayerActivity(dialogContext, PlayerParameters.getSimpleChannelParams(channelID, programName, program.getExtension("vodItemShowName")));
                                }
                            });
                }
                builder.setTitle(title);
                builder.setMessage(description);
                builder.show();
                // For an ordered broadcast this stops lower-priority receivers from also handling
                // the reminder, which is why registration uses a priority.
                abortBroadcast();
            }
        };
        return EPGReminder;
    }

    /**
     * Unregistering a receiver that is not registered makes Android throw
     * IllegalArgumentException, so callers must pass only a receiver that was registered on this
     * context.
     */
    public static void unregisterFromInAppReceiver(Context context ,BroadcastReceiver pushReceiver) {

        if (pushReceiver != null) {
            APLogger.debug("Receiver", "unregistered from receiver: " + pushReceiver);
            context.unregisterReceiver(pushReceiver);
        }
    }

    /**
     * Central point for the Facebook exclusion, so every lifecycle hook skips the authorization
     * activity in the same way.
     */
    private static UiLifecycleHelper getFacebookUiHelper(APBaseActivityFacebookI baseActivity) {
        //dont create the ui helper for the facebook authorization activity
        return baseActivity instanceof APFacebookAuthoriziation ? null : baseActivity.getFacebookSessionLifecycleHelper();
    }

    private static void registerInAppEpgReminderReceiver(Context context, BroadcastReceiver pushReceiver) {
        APLogger.debug("EPGReminder Receiver", "registered to reciever");

        IntentFilter filter = new IntentFilter();
        // Matching needs both the app's package name as category and the reminder action, so only
        // intents carrying both reach the receiver.
        filter.addCategory(OSUtil.getPackageName());
        filter.addAction("com.calletro.intent.EPG_REMAINDER");
        // Priority orders this receiver among others for ordered broadcasts; it works together
        // with abortBroadcast in the receiver.
        filter.setPriority(5);
        // the reminder comes from this app only, so other apps may not send it
        if (OSUtil.getAPIVersion() >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(pushReceiver,filter);
        }

    }
    /**
     * Broker listener that holds a context so that it can show the no-active-feed dialog when a
     * URL scheme finishes.
     */
    private static class NoActiveFeedListener implements IAPBrokerListener {

        Context context;

        public NoActiveFeedListener(Context context) {
            this.context = context;
        }

        @Override
        public void onBrokerEventOccurred(Integer eventType, Object eventParams) {

            // Only finished URL-scheme events for Feed items show the dialog; eventParams is cast
            // to EventParamsHolder, so the broker must send that type with this event.
            if (APBrokerNotificationTypes.AP_BROKER_URLSCHEME_FINISHED == eventType)  {
                if (UrlSchemeUtil.UrlScheme.ItemType.Feed.equals(((UrlSchemeUtil.EventParamsHolder) eventParams).itemType)) {
                    UrlSchemeUtil.showNoFeedActiveDialog(context, ((UrlSchemeUtil.EventParamsHolder) eventParams));
                }
            }
        }

    }

}
