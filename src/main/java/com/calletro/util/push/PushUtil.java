/*
 * Static helpers for the push stack: checking GCM support and manifest setup, registering with
 * GCM, keeping registration and consent flags in preferences, starting Appoxee from account keys,
 * and showing notifications built from received push extras. createAppoxeeNotification reads the
 * extras into an id, title, text, sound and target intent. sendAppoxeeCustomNotification then
 * builds a notification with Dismiss and Snooze actions, and sheduleNotification posts it on the
 * main looper after a delay. NotificationIntentService handles those two actions; a snooze records
 * its time in the static snooze_delay_start_time, which later notifications read so they are held
 * back until five minutes have passed since that time.
 */
package com.calletro.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.appoxee.Appoxee;
import com.appoxee.AppoxeeManager;
import com.appoxee.utils.Utils;
import com.google.android.gcm.GCMRegistrar;

import java.util.Random;

public class PushUtil
{
	private static final String TAG = PushUtil.class.getSimpleName();
	
	/**
	 * Preference key recording whether the registration id has already been sent to the push
	 * server; setRegisterOnServer writes it and isRegisterOnServer reads it with false as default.
	 */
	public static final String REGISTERED_TO_PUSH_SERVER = "registered_to_push_server";

	private static final String ACTION_NOTIFICATION_ACTION_DISMISS = "notification_action_dismiss";
	private static final String ACTION_NOTIFICATION_ACTION_SNOOZE = "notification_action_snooze";
	private static final String EXTRA_NOTIFICATION_ID = "notification_id";

	/**
	 * Five minutes in milliseconds; a notification built within this span after a snooze is
	 * delayed until the span ends.
	 */
	private static final int SNOOZE_DELAY_TIME = 5 * 60 * 1000; // 5 minutes
	/**
	 * Time in milliseconds of the latest snooze tap, written by NotificationIntentService. Zero
	 * means no snooze since the process started, so notifications show at once.
	 */
	private static long snooze_delay_start_time = 0;

	/**
	 * Returns false when GCMRegistrar.checkDevice throws for any reason, and true otherwise.
	 */
	public static boolean isDeviceSupported(Context context)
	{
		boolean result = true;

		try
		{
			GCMRegistrar.checkDevice(context);
		}
		catch (Exception e)
		{
			result = false;;
		}

		return result;
	}

	/**
	 * Same pattern as isDeviceSupported: any exception from GCMRegistrar.checkManifest becomes
	 * false.
	 */
	public static boolean isManifestConfigured(Context context)
	{
		boolean result = true;

		try
		{
			GCMRegistrar.checkManifest(context);
		}
		catch (Exception e)
		{
			result = false;;
		}

		return result;
	}

	public static void register(Context context)
    {
        String senderId = AppData.getProperty("googleApiProjectNumber");
        String regId = GCMRegistrar.getRegistrationId(context);

		// Asks GCM for a new registration only when no id is stored yet. The id itself arrives
		// later in APGCMIntentService.onRegistered.
		if (StringUtil.isEmpty(regId))
		{
	        GCMRegistrar.register(context, senderId);
		}
    }

	public static void unregister(Context context)
	{
		GCMRegistrar.unregister(context);
	}

	public static void setRegisterOnServer()
	{
		PreferenceUtil.getInstance().setBooleanPref(REGISTERED_TO_PUSH_SERVER, true);
	}

	public static boolean isRegisterOnServer()
	{
		return PreferenceUtil.getInstance().getBooleanPref(REGISTERED_TO_PUSH_SERVER, false);
	}

	/**
	 * When the user has never chosen, the policy flag is returned: true under an opt-out policy,
	 * so push is allowed by default, and false under opt-in.
	 */
	public static boolean isUserAllowedPush(boolean isOptOutPolicy)
	{
		return PreferenceUtil.getInstance().getBooleanPref("userAllowedPush", isOptOutPolicy);
	}

	public static void setUserAllowedPush(boolean allow)
	{
		PreferenceUtil.getInstance().setBooleanPref("userAllowedPush", allow);
	}
	
	public static void registerOnServer() {
		
	}

    /**
     * Turns a push intent's extras into a shown notification; an intent with no extras is ignored.
     */
    public static void createAppoxeeNotification(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();

        if(extras!=null)
        {
            boolean hasMessage = false;
            String alert = extras.getString("alert");
            String sound = extras.getString("sound");
            long messageId = 0;
            String _messageId = null;
            
            // The message id comes from "apbcd" or, when that key is absent, from "p". Only
            // "apbcd" marks the push as carrying a message, and it does so even when its value
            // fails to parse. A parse failure is logged and leaves the id at zero.
            if(extras.containsKey("apbcd")){
                try {
                    _messageId = extras.getString("apbcd");
                    messageId = Long.parseLong(_messageId);
                } catch (NumberFormatException e) {
                    Utils.Log("onMessage error: cannot parse message id=" + _messageId);
                    Utils.DebugException(e);
                } catch (Exception e) {
                    Utils.DebugException(e);
                } 
                hasMessage = true;
            }else if(extras.containsKey("p")){
                try {
                    _messageId = extras.getString("p");
                    messageId = Long.parseLong(_messageId);
                } catch (NumberFormatException e) {
                    Utils.Log("onMessage error: cannot parse message p= " + _messageId);
                    Utils.DebugException(e);
                } catch (Exception e) {
                    Utils.DebugException(e);
                }
            }

            // A zero id, from a missing or unparsable key, is replaced by a random int so the
            // notification and its action intents get an id of their own. The random value may
            // itself be negative or zero.
            if(messageId == 0) {
                Random generator = new Random();
                messageId = generator.nextInt();
            }

            String push_description = null;
            if(extras.containsKey("push_description")){
                push_description = extras.getString("push_description");
            }

            // The app name from AppoxeeManager is the default title, and push_title overrides it.
            String title = AppoxeeManager.getAppName();
            if(extras.containsKey("push_title")){
                title = extras.getString("push_title");
            }

			String urlScheme = "";
			
			Intent notificationIntent = new Intent();
			// The tap target is the activity class named by the appoxeeDefaultActivity property.
			// It carries the id, the hasMessage flag and the whole extras bundle, and a url extra
			// becomes the intent's data.
			String notificationIntentClass = AppData.getProperty("appoxeeDefaultActivity");
			notificationIntent.setClassName(context, notificationIntentClass);
			notificationIntent.putExtra("messageId", messageId);
	        notificationIntent.putExtra("hasMessage", hasMessage);
			notificationIntent.putExtra("extraFields", extras);
            if(extras.containsKey("url")){
                urlScheme = extras.getString("url");
                notificationIntent.setData(Uri.parse(urlScheme));
            }
			
			Utils.Log("GCM: got new message:" + messageId + ", message="+ alert);
			Utils.Debug("GCM: notification class name:" + notificationIntentClass);
			Utils.Debug("GCM: has message ? " + hasMessage);
			
			// The long id is narrowed to int for the notification id, so an id beyond int range
			// keeps only its low 32 bits.
			sendAppoxeeCustomNotification((int) messageId, title, push_description, alert, sound, notificationIntent, context);
        }
    }
    
    @SuppressWarnings("deprecation")
	private static void sendAppoxeeCustomNotification(int id, String title, String tickerText, String description, String soundResource, Intent intent, Context context)
	{
        // The ticker falls back to the alert text when no push_description was sent.
        if(tickerText==null){
            tickerText = description;
        }

		/**
		 * We use intent.setAction(String.valueOf(System.currentTimeMillis()));
		 * This is the way we make sure the PendingIntent can start an intent with same properties more than once,
		 * in case it's unique ...
		 */		
		intent.setAction(Long.toString(System.currentTimeMillis()));
		intent.putExtra("OPENED_FROM_NOTIFICATION", true);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent ,PendingIntent.FLAG_UPDATE_CURRENT);

		Intent dismissIntent = new Intent(context, NotificationIntentService.class);
		dismissIntent.setAction(ACTION_NOTIFICATION_ACTION_DISMISS);
		dismissIntent.putExtra(EXTRA_NOTIFICATION_ID, id);
		// Each action intent carries the notification id so the service knows which notification
		// to cancel, and it uses that id as its request code. The two actions differ, so dismiss
		// and snooze never resolve to the same pending intent.
		PendingIntent piDismiss = PendingIntent.getService(context, id, dismissIntent, 0);

		Intent snoozeIntent = new Intent(context, NotificationIntentService.class);
		snoozeIntent.setAction(ACTION_NOTIFICATION_ACTION_SNOOZE);
		snoozeIntent.putExtra(EXTRA_NOTIFICATION_ID, id);
		PendingIntent piSnooze = PendingIntent.getService(context, id, snoozeIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(OSUtil.getDrawableResourceIdentifier("ic_launcher"))
				.setTicker(tickerText)
				.setContentTitle(title)
				.setContentText(description)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(description))
				.addAction(OSUtil.getDrawableResourceIdentifier("ic_stat_dismiss"),
				context.getString(OSUtil.getStringResourceIdentifier("notification_dismiss_button")),
				piDismiss)
				.addAction(OSUtil.getDrawableResourceIdentifier("ic_stat_snooze"),
				context.getString(OSUtil.getStringResourceIdentifier("notification_snooze_button")),
				piSnooze);

        Notification notification = builder.build();
		// Auto-cancel removes the notification when it is tapped, and show-lights asks for the
		// LED.
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        // A sound name such as "Chime.MP3" is lowercased and cut at its last dot to "chime", then
        // resolved as a raw resource of this package.
        if(soundResource!=null){

			soundResource = soundResource.toLowerCase();

			if(soundResource.contains(".")){
				soundResource = soundResource.substring(0, soundResource.lastIndexOf('.')).toLowerCase();
			}

			Uri path = Uri.parse("android.resource://"+ context.getPackageName() +"/raw/"+ soundResource);
			notification.sound = path;
        }

		// The delay is five minutes minus the time since the last snooze, floored at zero. A
		// snooze 2 minutes ago gives 3 minutes, and a snooze 7 minutes ago gives 0. With no
		// snooze, elapsed is set to the full span, so the delay is 0.
		long when = snooze_delay_start_time != 0
						? System.currentTimeMillis() - snooze_delay_start_time
						: SNOOZE_DELAY_TIME;

		when = Math.max(SNOOZE_DELAY_TIME - when, 0);

	    sheduleNotification(context, id, notification, when);
	}

	/**
	 * Posting through a Handler on the context's main looper lets callers on any thread use this.
	 * The NotificationManager is looked up only once the delay has passed.
	 */
	public static void sheduleNotification(final Context context, final int id, final Notification notification, long when)
	{
		Handler mainHandler = new Handler(context.getMainLooper());

		mainHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(id, notification);
			}
		}, when);

	}

	/**
	 * Only accounts whose push engine is exactly "Appoxee" are handled. Their keys are saved to
	 * preferences and read back by launchAppoxee, so launchAppoxee can also start Appoxee from
	 * keys stored earlier without an account.
	 */
	public static void initPushData(final APAccount account)
    {
        if ("Appoxee".equals(account.getPush_engine()))
        {
            String sdkKey = account.getAppoxee_sdk_key();
            String secretKey = account.getSecret_key();

            System.out.println("SDK KEY IS: " + sdkKey);

            PreferenceUtil prefUtil = PreferenceUtil.getInstance();
            prefUtil.setStringPref("appoxee_sdk_key", sdkKey);
            prefUtil.setStringPref("appoxee_secret_key", secretKey);

            Context context = CustomApplication.getAppContext();
            String defaultActivity = AppData.getProperty("appoxeeDefaultActivity");
            boolean isInboxEnable = AppData.getBooleanProperty("useAppoxeeInbox");

            launchAppoxee(context, defaultActivity, isInboxEnable);
        }

    }

    public static void launchAppoxee(final Context context, String defaultActivity, final boolean isInboxEnable)
    {
        PreferenceUtil prefUtil = PreferenceUtil.getInstance();
        String sdkKey = prefUtil.getStringPref("appoxee_sdk_key", null);
        String secretKey = prefUtil.getStringPref("appoxee_secret_key", null);

        // Setup runs when at least one key is stored, so a missing one is passed as null. Any
        // Throwable from setup is logged instead of propagated.
        if (sdkKey != null || secretKey != null)
        {
            try
            {
                Appoxee.Setup(context, new AppoxeeConfiguration(sdkKey, secretKey, isInboxEnable, defaultActivity));
            }
            catch (Throwable t)
            {
                Log.e(TAG, "Failed to setup appoxee: " + t.getMessage());
            }

        }
    }

	/**
	 * Started by the Dismiss and Snooze notification actions. Both cancel the notification whose
	 * id is in the extra, and snooze also stamps snooze_delay_start_time so notifications built in
	 * the next five minutes are held back.
	 */
	public static class NotificationIntentService extends Service {

		@Override
		public IBinder onBind(Intent intent)
		{
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId)
		{
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// A null intent goes straight to the base implementation without stopping the service.
			if (intent == null) {
				return super.onStartCommand(intent, flags, startId);
			}
			String action = intent.getAction();

			if (action.equals(ACTION_NOTIFICATION_ACTION_DISMISS))
			{
				int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
				nm.cancel(notificationId);
			}
			else if (action.equals(ACTION_NOTIFICATION_ACTION_SNOOZE))
			{
				int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);

				nm.cancel(notificationId);

				snooze_delay_start_time = System.currentTimeMillis();
			}

			// Stops only for this start id, so a start request that arrived later keeps the
			// service running.
			stopSelf(startId);

			return super.onStartCommand(intent, flags, startId);
		}
	}
}
