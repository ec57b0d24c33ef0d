package com.calletro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.calletro.util.exception.APException;

/**
 * Default handling of an error that reached the UI: it is logged and the user is told with a
 * toast, which any context (the application's too) can show. The toast is posted to the main
 * thread.
 */
public class GeneralExceptionHandler {

	private static final String TAG = GeneralExceptionHandler.class.getSimpleName();
	private static final String CONNECTION_ERROR_MESSAGE = "Connection error, please check your network and try again.";
	private static final String GENERAL_ERROR_MESSAGE = "An error occurred, please try again.";

	public static void handleException(final Context context, Exception e) {
		Log.e(TAG, "handled exception", e);
		final String message = (e instanceof APException.APConnectionException) ? CONNECTION_ERROR_MESSAGE : GENERAL_ERROR_MESSAGE;
		if (context != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
