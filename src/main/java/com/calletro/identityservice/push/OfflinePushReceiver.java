/*
 * Turns an incoming broadcast into a status-bar notification. createPushNotification is static and
 * uses only the context and intent it is given. It reads the push extras, builds an ACTION_VIEW
 * intent from the "url" extra with a type parameter added, and posts the notification with
 * auto-cancel and the default sound. If a Flurry id is stored in preferences, it also logs one
 * analytics event inside a short tracking session.
 */
package com.calletro.identityservice.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.calletro.analytics.AnalyticsAgentI;
import com.calletro.analytics.FlurryAnalyticsAgent;
import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class OfflinePushReceiver extends BroadcastReceiver {


    public static final String TAG = "OfflinePushReceiver";

    public OfflinePushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        APLogger.debug(TAG,"onReceive");
        createPushNotification(context, intent);
    }


    public static void createPushNotification(Context context, Intent data) {

        // Notification manager
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Pull the push service notification data
        Bundle b = data.getExtras();
        // The intent must carry extras, or b is null and b.get throws. Each value is cast to
        // String, so an extra of another type throws ClassCastException.
        String messageID = (String) b.get("event_id");
        String feedId = (String) b.get("feed_id");
        String urlScheme = (String) b.get("url");
        // Added with '&', so the url should already have a query string. A missing url extra
        // becomes the text "null&type=crossmates".
        urlScheme += "&type=crossmates";
        String sound = (String) b.get("sound");
        String content = (String) b.get("alert");
        String title = CustomApplication.getAppContext()
                .getResources().getString(OSUtil.getStringResourceIdentifier("app_name"));
        String from = (String) b.get("from");
        String collapse_key = (String) b.get("collapse_key");
        // The code treats 0 as no such icon and falls back to ic_launcher below.
        int icon = OSUtil.getDrawableResourceIdentifier("notification_icon");

        // URL Scheme Intent
        Intent notifIntent = new Intent(Intent.ACTION_VIEW);
        notifIntent.setData(Uri.parse(urlScheme));
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras.
        PendingIntent pintent = PendingIntent.getActivity(context, 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(icon == 0 ? OSUtil.getDrawableResourceIdentifier("ic_launcher") : icon)
                .setTicker(CustomApplication.getAppContext().getResources()
                        .getString(OSUtil.getStringResourceIdentifier("crossmates_notification_data"))).setContentTitle(title)
                .setContentText(content).setWhen(System.currentTimeMillis())
                .setContentIntent(pintent).setLargeIcon(BitmapFactory.decodeResource(
						CustomApplication.getAppContext().getResources(), OSUtil.getDrawableResourceIdentifier("ic_launcher"))).build();

        // Automatically cancel when clicked
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Play Default Sound
        Uri sound_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.sound = sound_uri;

        // add Flurry Tracking
        String flurryKey = PreferenceUtil.getInstance().getStringPref("flurry_id", null);

        // Track only when a Flurry id is stored
        if(!StringUtil.isEmpty(flurryKey))
        {
            // A new agent is created for each notification, and its session is started and stopped
            // around this single event.
            AnalyticsAgentI analtyicsAgent = new FlurryAnalyticsAgent(flurryKey);
            analtyicsAgent.initializeAnalyticsAgent();
            analtyicsAgent.setUserID(AISUtil.getUUID(context));
            analtyicsAgent.startTrackingSession(context);

            // Capacity 3 matches the three entries put below.
            Map<String,String> data_parameters = new HashMap<String, String>(3);
            data_parameters.put("EventId",messageID);
            data_parameters.put("Character Name",from);
            data_parameters.put("UrlScheme",urlScheme);
            analtyicsAgent.logEvent("Crossmates - Triggerd from Push",data_parameters);

            analtyicsAgent.stopTrackingSession(context);
        }

        // The id is always 0, so each new push replaces the notification this code posted before.
        manager.notify(0, notification);
    }
}
