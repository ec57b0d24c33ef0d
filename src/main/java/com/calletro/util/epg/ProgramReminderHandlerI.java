package com.calletro.util.epg;

import android.content.Context;
import android.content.Intent;

/**
 * Defines a service for handling program remainder event 
 * and for configuring the target activity.
 */
public interface ProgramReminderHandlerI {

	/**
	 * Handler for the reminder event.
	 * @param con the context
	 * @param data the reminder data
	 */
	void onAlarmReceived(Context con, Intent data);

	/**
	 * Target intent to launch as response to the alarm event.
	 * A good value for this method could be a completed
	 * intent to launch the application and views relevant
	 * the currently played program.
	 * @param context the application/activity context
	 * @return the {@link Intent} to launch 
	 */
	Intent getReminderNotificationTargetIntent(Context context);
}
