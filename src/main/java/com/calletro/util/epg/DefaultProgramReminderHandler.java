/*
 * Default reminder behaviour: the notification opens the app's launch intent, and a received alarm
 * is passed to AlarmManagerUtil to build the notification.
 */
package com.calletro.util.epg;

import android.content.Context;
import android.content.Intent;

import com.calletro.util.AlarmManagerUtil;

public class DefaultProgramReminderHandler implements
		ProgramReminderHandlerI {

	@Override
	public Intent getReminderNotificationTargetIntent(Context context) {
		
		// getLaunchIntentForPackage returns null when the package has no launcher activity.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		
	}

	@Override
	public void onAlarmReceived(Context context, Intent intent) {
		
		AlarmManagerUtil.createNewNotification(context, intent);
	}

}
