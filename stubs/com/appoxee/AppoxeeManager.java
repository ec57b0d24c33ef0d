/* Stand-in for the Appoxee push SDK (not served): keeps its setup on the device and talks to no server. */
package com.appoxee;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AppoxeeManager {
	static Context context;
	static Configuration configuration;
	private static final Map<String, Object> settings = new HashMap<String, Object>();
	private static final Client client = new Client();

	private AppoxeeManager() {
	}

	/** The app's label, or null before Appoxee.Setup. */
	public static String getAppName() {
		return context == null ? null : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static Client getClient() {
		return client;
	}

	public static synchronized void setConfiguration(String key, boolean value) {
		settings.put(key, value);
	}

	public static final class Client {
		/** There is no Appoxee server to register with, so the device is never registered. */
		public boolean registerDevice(String registrationId) {
			return false;
		}
	}
}
