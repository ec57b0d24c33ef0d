/*
 * Fetches an account's timelines and delivers them to the listener as APTimeline objects. The
 * constructor fills the URL template, and getQueryUrl gives that URL to APJsonLoader.
 * handleResponse logs the raw body and deserialises the JSON array with Gson. handleError forwards
 * the exception unchanged. The ProGuard annotations keep the class and its public member names.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class TimelinesLoader extends APJsonLoader {
	
	private final static String URL = "{{prefix_url}}/accounts/{{accountId}}/timelines.json";
    
    private String queryUrl;
    private AsyncTaskListener<List<APTimeline>> mListener;
	
	public TimelinesLoader(String accountId, AsyncTaskListener<List<APTimeline>> listener) {
		mListener = listener;
		queryUrl = URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
        queryUrl = queryUrl.replace("{{accountId}}", accountId);
	}

	@Override
	protected String getQueryUrl() {
		return queryUrl;
	}

	@Override
	protected void handleResponse(String result) {
		APLogger.info(TAG, "result is: " + result);
		
		List<APTimeline> timelines = null;
		
	    Gson gson = new Gson();

	    // The anonymous TypeToken subclass keeps the generic List<APTimeline> type past erasure,
	    // so Gson builds APTimeline elements rather than maps.
	    Type listType = new TypeToken<List<APTimeline>>() {}.getType();
	    // There is no catch here, so a malformed body throws out of handleResponse instead of
	    // reaching handleError.
	    timelines = gson.fromJson(result, listType);

        // Whatever Gson returns is passed on as-is, including null for an empty body.
        mListener.onTaskComplete(timelines);
	}

	@Override
	protected void handleError(Exception e) {
		mListener.handleException(e);
	}

}
