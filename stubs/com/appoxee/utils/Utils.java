/* Stand-in for the Appoxee push SDK (not served): keeps its setup on the device and talks to no server. */
package com.appoxee.utils;

public final class Utils {
	private static final String TAG = "Appoxee";

	private Utils() {
	}

	public static void Log(String message) {
		android.util.Log.i(TAG, message);
	}

	public static void Debug(String message) {
		android.util.Log.d(TAG, message);
	}

	public static void DebugException(Exception e) {
		android.util.Log.d(TAG, "exception", e);
	}
}
