package com.calletro.util;

import android.util.Log;

import com.calletro.app.APProperties;

/**
 * Static logging over android.util.Log, switched by APProperties.IS_LOGGER. A null message is
 * logged as "null".
 */
public class APLogger {

	public static void debug(String tag, String message) {
		if (APProperties.IS_LOGGER)
			Log.d(tag, String.valueOf(message));
	}

	public static void info(String tag, String message) {
		if (APProperties.IS_LOGGER)
			Log.i(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		if (APProperties.IS_LOGGER)
			Log.e(tag, String.valueOf(message));
	}
}
