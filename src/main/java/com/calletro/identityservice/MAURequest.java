/*
 * Sends a PUT to the identity service's device endpoint recording when the device last used a
 * feature, as a seconds timestamp in one form field. The constructor builds the URL and the single
 * parameter. runRequest starts an HttpTask whose callbacks report true on any response and wrap
 * failures in APConnectionException for the caller's listener.
 */
package com.calletro.identityservice;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

public class MAURequest {

	/**
	 * Built once at class load, so the server type in effect then fixes the host for every later
	 * request.
	 */
	public static final String URL = AISUtil.getHostUrl() + "devices/{{device_id}}.json";
	public static final String CM_PARAM = "device[cm_last_used_at]";
	public static final String FEED_PARAM = "device[feed_last_used_at]";

	private HashMap<String, String> params;
	private long timestamp;
	private AsyncTaskListener<Boolean> listener;
	private String queryUrl;
	private int retryCount = 4;
	public static final String TAG = MAURequest.class.getSimpleName();

	public MAURequest(String deviceId, long unixTimeStampInSeconds, AsyncTaskListener<Boolean> listener) {

		this(deviceId, unixTimeStampInSeconds, false, listener);
	}

	public MAURequest(String deviceId, long unixTimeStampInSeconds, Boolean isFeed, AsyncTaskListener<Boolean> listener) {

		params = new HashMap<String, String>();

		// For device id abc the path part becomes devices/abc.json.
		queryUrl = URL.replace("{{device_id}}", deviceId);

		timestamp = unixTimeStampInSeconds;

		APLogger.debug(TAG, "queryUrl:: " + queryUrl);

		// Only one of the two fields is sent: the feed field when isFeed is true, otherwise the cm
		// field.
		if(isFeed){
			params.put(FEED_PARAM, "" + timestamp);
		} else{
			params.put(CM_PARAM, "" + timestamp);
		}

		this.listener = listener;
	}

	public void runRequest(){

		runTask();
	}


	private void runTask(){
		HttpTask requestTask = new HttpTask(queryUrl, HttpTask.ActionType.PUT, ServerUtil.EncodingFormat.Default, params, new AsyncTaskListener<String>() {

			@Override
			public void onTaskStart() {

			}

			@Override
			public void onTaskComplete(String result) {

				APLogger.debug(TAG, "result:: " + result);

				listener.onTaskComplete(true);
			}

			@Override
			public void handleException(Exception e) {

				APException.APConnectionException exception = new APException.APConnectionException(e);
				listener.handleException(exception);
			}
		});
		requestTask.execute();
	}
}
