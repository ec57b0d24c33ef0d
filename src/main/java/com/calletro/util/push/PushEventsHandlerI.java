/*
 * Callback contract for push events. APGCMIntentService calls the unregister and message methods
 * on the instance from APDynamicConfiguration.
 */
package com.calletro.util.push;

import android.content.Context;
import android.content.Intent;

public interface PushEventsHandlerI
{
	public void onRegistered(Context context, String registrationId);
	public void onUnregistered(Context context, String registrationId);
	public void onMessage(Context context, Intent intent);
}
