/*
 * Declares how an activity creates, and later returns, its EPG reminder broadcast receiver.
 */
package com.calletro.activities.base.interfaces;

import android.content.BroadcastReceiver;

public interface APBaseActivityEPGI {

	public BroadcastReceiver initInAppEPGRemiderReceiver();
	
	public BroadcastReceiver getInAppEPGReceiver();
}
