/*
 * Schedules one-shot reminder broadcasts with AlarmManager, receives them, and turns them into
 * user notifications. The add methods build a broadcast intent aimed at this receiver and use the
 * numeric notification id as the PendingIntent request code. They set an RTC_WAKEUP alarm, mark
 * the id true in PreferenceUtil and fire a reminder-added broker event. When an alarm fires,
 * onReceive holds a partial wake lock while it passes the intent to the configured program
 * reminder handler. createNewNotification reads the intent's extras, either from program JSON or
 * from separate fields, to build and post the notification. The lookup and remove methods find a
 * scheduled reminder by rebuilding the same intent with FLAG_NO_CREATE.
 */
package com.calletro.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.loader.image.ImageLoader;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.stream.StreamUtil;
import com.calletro.util.epg.ProgramReminderHandlerI;
import com.google.gson.Gson;

import java.util.Calendar;

public class AlarmManagerUtil extends BroadcastReceiver {

    /**
     * Returns true only if a matching pending broadcast existed and was cancelled. In both cases
     * the id's preference ends up false.
     */
    public static boolean removeIfExistsInReminder(Context context, String notificationId) {

        boolean isExists = false;

        Log.i("AlarmManagerUtil", "removeIfExistsInReminder Reminder: " + context.getClass().getName() +    ", program: " + notificationId);

        Intent alarmIntent = new Intent(context, AlarmManagerUtil.class);
        // FLAG_NO_CREATE returns null instead of creating. A match needs the same request code and
        // an intent equal in component, action, data and categories; extras are ignored. The action
        // and category are those that addProgramToReminder sets.
        alarmIntent.setAction("com.calletro.intent.EPG_REMAINDER").addCategory(OSUtil.getPackageName());
        // Integer.valueOf throws NumberFormatException if notificationId is not a decimal integer,
        // so ids must be numeric throughout this class.
        PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(notificationId), alarmIntent, PendingIntent.FLAG_NO_CREATE);
        if (pi == null) {
            Log.w("AlarmManagerUtil", "pennding intent, the program isn't exists, program id: " + notificationId );
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling the alarm stops the scheduled broadcast. Cancelling the PendingIntent as
            // well makes later FLAG_NO_CREATE lookups return null.
            am.cancel(pi);
            pi.cancel();
            PreferenceUtil.getInstance().removePref(String.valueOf(notificationId));
            isExists = true;
        }

        // invalidate the value to the app
        PreferenceUtil.getInstance().setBooleanPref(notificationId, false);

        return isExists;
    }

	/**
	 * Uses the same matching rules as removeIfExistsInReminder: finds what addProgramToReminder set.
	 */
	public static boolean notificationExists(Context context, String notificationId) {

        Intent intent = new Intent(context, AlarmManagerUtil.class).setAction("com.calletro.intent.EPG_REMAINDER").addCategory(OSUtil.getPackageName());
		// Only checks for the PendingIntent, not for the preference flag that the add methods set.
		int intNotificationId = Integer.valueOf(notificationId);
		PendingIntent pi = PendingIntent.getBroadcast(context, intNotificationId, intent, PendingIntent.FLAG_NO_CREATE);
		if (pi != null) {
			return true;
		}

		return false;
	}

	/**
	 * Schedules a reminder that carries plain id and text extras and sets no action or category on
	 * its intent.
	 */
	public static void addToReminder(Context context, String contentText, String notificationId, long timeToSend) {

		Log.i("AlarmManagerUtil", "Add Reminder: " + context.getClass().getName() + ", ContentText: " + contentText + "ID:" + notificationId + "Time:" + timeToSend);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent reminderIntent = new Intent(context, AlarmManagerUtil.class);

        reminderIntent.putExtra("alarmManegerNotificationID", notificationId);
        reminderIntent.putExtra("alarmManegerNotificationContentText", contentText);

		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and an
		// equal intent and replaces its extras. Because AlarmManager.set replaces an alarm for the
		// same PendingIntent, adding the same id twice keeps one alarm, with the newer text.
		PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(notificationId), reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device at that
		// time.
		am.set(AlarmManager.RTC_WAKEUP, timeToSend, pi);

        // validate the value to the app
        PreferenceUtil.getInstance().setBooleanPref(notificationId, true);

        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, null);
	}

    /**
     * Stores each field as its own extra. toPlay becomes the string "true" or "false", which
     * createNewNotification reads back with Boolean.parseBoolean.
     */
    public static void addProgramToReminder(Context context, String contentText, String notificationId, String channelID, boolean toPlay, long timeToSend) {

        Log.i("AlarmManagerUtil", "Function:addProgramToReminder - Add Reminder: " + context.getClass().getName() + ", ContentText: " + contentText + ", ID:" + notificationId + ", Time:" + timeToSend);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent reminderIntent = new Intent(context, AlarmManagerUtil.class);
        reminderIntent.setAction("com.calletro.intent.EPG_REMAINDER");
        reminderIntent.addCategory(OSUtil.getPackageName());
        reminderIntent.putExtra("alarmManegerNotificationID", notificationId);
        reminderIntent.putExtra("alarmManegerNotificationContentText", contentText);
        reminderIntent.putExtra("alarmManegerNotificationChannelID", channelID);
        reminderIntent.putExtra("alarmManegerNotificationToPlayChannel", toPlay+"");

        PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(notificationId), reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, timeToSend, pi);

        // validate the value to the app
        PreferenceUtil.getInstance().setBooleanPref(notificationId, true);

        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, null);
    }

    /**
     * Carries the whole program as a single JSON extra instead; createNewNotification uses this
     * extra whenever it is non-empty.
     */
    public static void addProgramToReminder(Context context, String notificationId, String programAsJson, long timeToSend) {

        Log.i("AlarmManagerUtil", "Function:addProgramToReminder - Add Reminder: " + context.getClass().getName() + ", json: " + programAsJson);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent reminderIntent = new Intent(context, AlarmManagerUtil.class);
        reminderIntent.setAction("com.calletro.intent.EPG_REMAINDER");
        reminderIntent.addCategory(OSUtil.getPackageName());
        reminderIntent.putExtra("alarmManegerProgramJson", programAsJson);

        PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(notificationId), reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        am.set(AlarmManager.RTC_WAKEUP, timeToSend, pi);

        // validate the value to the app
        PreferenceUtil.getInstance().setBooleanPref(notificationId, true);

        APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_REMINDER_ADDED, null);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AlarmManagerUtil", "onReceive: " + context.getClass().getName() + ", ContentText: ");

		// The partial wake lock keeps the CPU running while the handler runs. It is released as
		// soon as the handler returns, so the handler's work has to finish inside this call.
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wakeLock.acquire();
		// Every add method puts at least one extra, so getExtras() returns a bundle for the
		// intents they scheduled.
		Log.i("AlarmManagerUtil", "onReceive: " + intent.getExtras().toString() + ", id: "+intent.getStringExtra("alarmManegerNotificationID"));


        ProgramReminderHandlerI programReminderHandler = APDynamicConfiguration.getProgramRemainderHandler();
        programReminderHandler.onAlarmReceived(context, intent);

		wakeLock.release();
	}

	/**
	 * Reads a fired reminder intent and posts one notification whose id is the reminder id.
	 */
	public static void createNewNotification(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Bundle extras = intent.getExtras();
        String json = (String) extras.get("alarmManegerProgramJson");
        String id = null;
        String contentText = null;
        String channelID = null;
        boolean toPlay = false;;

        // JSON form, from the four-argument addProgramToReminder. The id, title, channel and play
        // flag come from the program's fields and extensions.
        if (!StringUtil.isEmpty(json)) {
            Gson gson = new Gson();
            ImageLoader.ImageHolder program = gson.fromJson(json, ImageLoader.ImageHolder.class);
            id = program.getImageId();
            contentText = program.getTitle();
            channelID = program.getExtension("program_item_channel_id");
            toPlay = Boolean.parseBoolean(program.getExtension("program_item_should_play"));
        } else {
            id = extras.getString("alarmManegerNotificationID");
            contentText = extras.getString("alarmManegerNotificationContentText");
            channelID = extras.getString("alarmManegerNotificationChannelID");
            // stored as a String by addProgramToReminder
            toPlay = Boolean.parseBoolean(extras.getString("alarmManegerNotificationToPlayChannel"));
        }
		// Removes the id's preference, which the add methods set to true while the reminder was
		// pending.
		PreferenceUtil.getInstance().removePref(id);

        ProgramReminderHandlerI programReminderHandler = APDynamicConfiguration.getProgramRemainderHandler();
        Intent targetIntent = programReminderHandler.getReminderNotificationTargetIntent(context);
        // The JSON is passed on to the screen that opens; it is null for reminders built from
        // separate extras.
        targetIntent.putExtra("alarmManegerProgramJson", json);

        // The play URI is added only when playback was requested and live streams are supported.
        // For channel 42 the data becomes the scheme prefix followed by ://play?channelid=42.
        if (toPlay && StreamUtil.isLiveSupported()){
            // add a play URI (scheme) as data to the target intent
            Uri uri = Uri.parse(context.getString(OSUtil.getStringResourceIdentifier("scheme_url_prefix")) + "://play?channelid=" + channelID);
            Log.i("AlarmManagerUtil", "createNewNotification: add scheme to data, URI =  " + uri.toString());

            targetIntent.setData(uri);
        }

		// The notification id is the request code, so each reminder keeps its own extras;
		// FLAG_UPDATE_CURRENT only replaces the extras of a reminder with the same id.
		PendingIntent pi = PendingIntent.getActivity(context, Integer.valueOf(id), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		CharSequence contentTitle = context.getString(OSUtil.getStringResourceIdentifier("app_name"));
		Notification notification = new Notification.Builder(context).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(pi).build();
		// The icon and flags are set on the notification object after build().
		notification.icon = OSUtil.getDrawableResourceIdentifier("ic_launcher");
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Uses the device's default notification sound.
        Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.sound = soundURI;

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Posting again with the same id replaces an earlier notification for that reminder.
		notificationManager.notify(Integer.valueOf(id), notification);

        android.util.Log.i("NotificationManager", "Created new notification notificationID: " + id + ", contentText: " + contentText);
	}
	
	/**
	 * Starts a repeating alarm from now. The interval is given in seconds and converted to
	 * milliseconds, so 900 gives 900,000 ms. Inexact repeating lets the system shift firing times
	 * so it can batch alarms.
	 */
	public static void setAlarm(Context context, PendingIntent pi, long timeIntervalInSeconds) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar cal = Calendar.getInstance();
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), timeIntervalInSeconds * 1000, pi);
	}

	/**
	 * The PendingIntent must match the one passed to setAlarm for the cancel to take effect.
	 */
	public static void cancelAlarm(Context context, PendingIntent pi) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
