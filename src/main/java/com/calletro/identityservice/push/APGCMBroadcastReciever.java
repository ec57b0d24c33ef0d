package com.calletro.identityservice.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class APGCMBroadcastReciever extends GCMBroadcastReceiver {

	/**
	 * Extend to provide your own implementation of GCM IntentService.
	 */
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// Fully qualified name of the service GCMBroadcastReceiver starts; it must match that
		// class's real name.
		return "com.calletro.services.GCMIntentService";
	}
	
}
