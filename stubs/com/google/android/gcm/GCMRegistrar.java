/*
 * Stand-in for the GCM client library (not served): registration sends the sender ids to the GCM service
 * as the real library does (no such service here), makes an id on the device (a random UUID kept in the
 * app's SharedPreferences) and hands it to the app's GCM receiver as the real service would; nothing is
 * ever pushed.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String REGISTRATION_ID = "regId";
	private static final String REGISTERED_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** The stand-in needs nothing from the device, so every device is supported. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the app declares no receiver for the registration broadcast. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for " + ACTION_REGISTRATION + " in the manifest");
		}
	}

	/** The stored id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REGISTRATION_ID, "");
	}

	/** Asks the GCM service for an id for the senders; keeps the stored id, or makes one, and broadcasts it to the app's GCM receiver. */
	public static void register(Context context, String... senderIds) {
		context.startService(new Intent(ACTION_REGISTER).setPackage("com.google.android.gsf").putExtra("sender", String.join(",", senderIds)));
		String id = getRegistrationId(context);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			prefs(context).edit().putString(REGISTRATION_ID, id).apply();
		}
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", id));
	}

	/** Forgets the id and tells the app's GCM receiver which id was dropped. */
	public static void unregister(Context context) {
		String id = getRegistrationId(context);
		prefs(context).edit().remove(REGISTRATION_ID).putBoolean(REGISTERED_ON_SERVER, false).apply();
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("unregistered", id));
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(REGISTERED_ON_SERVER, flag).apply();
	}

	private static void deliver(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()).addCategory(context.getPackageName()));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
