/*
 * Adds or removes a push tag for this device on the server. It sends a PUT to add the tag or a
 * DELETE to remove it, at a URL built from the UUID and the tag. Server errors are retried through
 * handleRetry with a counter shared by all attempts. The caller's listener gets true on success,
 * or the last error once no further retry is made.
 */
package com.calletro.identityservice.push;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

public class PushTagRegisterRequest {

	public static final String TAG = PushTagRegisterRequest.class.getSimpleName();

	/**
	 * Built once when the class loads, so the host URL is fixed at that moment.
	 */
	public static final String TAG_REGISTER_URI = AISUtil.getHostUrl() + "devices/{{UUID}}/tags/{{TAG}}.json";
	
	private String queryUrl;
	private AsyncTaskListener<Boolean> listener;
	
	/**
	 * Chooses DELETE in runTask when true and PUT when false.
	 */
	private boolean isRemove; //Am I Removing the tag or adding it
	
    private int retryCount = 4;
	
	public PushTagRegisterRequest(String tag, boolean removeTag, AsyncTaskListener<Boolean> listener) {
		
		queryUrl = TAG_REGISTER_URI.replace("{{UUID}}", AISUtil.getUUID(CustomApplication.getAppContext()));
		// The tag is inserted without URL encoding, so a tag should not contain characters that
		// are reserved in URLs.
		queryUrl = queryUrl.replace("{{TAG}}", tag);
		
		isRemove = removeTag;
		
		APLogger.debug(TAG, "queryUrl:: " + queryUrl);
		
		this.listener = listener;
	}
	
	public void runRequest() {
		
		runTask();
	}
	
	protected boolean handleRetry(APException.APConnectionException exception) {
		
		boolean isRetry = false;
		
		// With retryCount starting at 4 there are at most four retries. Each call uses up one
		// count, even for errors below 500.
		if (retryCount-- > 0 && exception.getStatusCode() >= 500) {
			isRetry = true;
			APLogger.debug(TAG, "retry:: " + exception.getMessage());
			runTask();
		}
		
		return isRetry;
	}

	private void runTask() {
		
		HttpTask httpTask = new HttpTask(queryUrl, isRemove ? HttpTask.ActionType.DELETE : HttpTask.ActionType.PUT, ServerUtil.EncodingFormat.Default, new AsyncTaskListener<String>() {

            @Override
            public void onTaskStart() {
                // Intentionally Empty
            }

            @Override
			public void onTaskComplete(String result) {
				
				APLogger.debug(TAG, "result:: " + result);
				
				// The server's reply is only logged; the listener always gets true.
				listener.onTaskComplete(true);
			}
	
			@Override
			public void handleException(Exception e) {
				
				APException.APConnectionException exception = new APException.APConnectionException(e);
			
				// While a retry is running the listener hears nothing. It gets the error once the
				// status is below 500 or the retries are used up.
				if (!handleRetry(exception)) {
					listener.handleException(exception);
				}
			}
		});
		
		httpTask.execute();
	}
}
