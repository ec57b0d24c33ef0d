/*
 * Sends this device's GCM registration id to the identity server with a PUT and retries on server
 * errors. runRequest and every retry call runTask, which sends a new HttpTask to the same URL. On
 * success the device is marked as registered in both GCMRegistrar and PushUtil. If handleRetry
 * chooses not to retry, nothing else happens with the error.
 */
package com.calletro.identityservice.push;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.push.PushUtil;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;
import com.google.android.gcm.GCMRegistrar;

public class GCMRegisterationRequest {

	public static final String TAG = GCMRegisterationRequest.class.getSimpleName();

	/**
	 * Built once when the class loads, so the host URL is fixed at that moment.
	 */
	public static final String GCM_REGISTER_URI = AISUtil.getHostUrl() + "devices/{{UUID}}.json?device[gcm_registration_id]={{REG_ID}}";
	
	private String queryUrl;
	
    private int retryCount = 4;
	
	public GCMRegisterationRequest(String registrationId) {
		
		queryUrl = GCM_REGISTER_URI.replace("{{UUID}}", AISUtil.getUUID());
		// The registration id is inserted as given, with no URL encoding.
		queryUrl = queryUrl.replace("{{REG_ID}}", registrationId);
		
		APLogger.debug(TAG, "queryUrl:: " + queryUrl);
	}
	
	public void runRequest() {
		
		runTask();
	}
	
	protected boolean handleRetry(APException.APConnectionException exception) {
		
		boolean isRetry = false;
		
		// Post-decrement from 4 allows four retries, five attempts in all (4→3, 3→2, 2→1, 1→0,
		// then 0 fails). Each call uses up one count, even for errors below 500.
		if (retryCount-- > 0 && exception.getStatusCode() >= 500) {
			isRetry = true;
			APLogger.debug(TAG, "retry:: " + exception.getMessage());
			runTask();
		}
		
		return isRetry;
	}

	private void runTask() {
		
		HttpTask httpTask = new HttpTask(queryUrl, HttpTask.ActionType.PUT, ServerUtil.EncodingFormat.Default, new AsyncTaskListener<String>() {

            @Override
            public void onTaskStart() {
                // Intentionally Empty!
            }

            @Override
			public void onTaskComplete(String result) {
				
				APLogger.debug(TAG, "result:: " + result);
				GCMRegistrar.setRegisteredOnServer(CustomApplication.getAppContext(), true);
				// Update Registration Cache
                PushUtil.setRegisterOnServer();
			}
	
			@Override
			public void handleException(Exception e) {
				
				APException.APConnectionException exception = new APException.APConnectionException(e);
			
				handleRetry(exception);
			}
		});
		
		httpTask.execute();
	}
}
