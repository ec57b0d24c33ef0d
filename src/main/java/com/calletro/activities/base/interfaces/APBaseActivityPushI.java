/*
 * Declares how an activity creates, and later returns, its in-app push broadcast receiver.
 */
package com.calletro.activities.base.interfaces;

import android.content.BroadcastReceiver;

public interface APBaseActivityPushI {

	public BroadcastReceiver initInAppPushReceiver();
	
	public BroadcastReceiver getInAppPushReceiver();
}
