/*
 * Fetches a timeline's status.json and answers one of two listeners, chosen when the object is
 * built. With queryRunningTimeline true, Gson parses the response into an APTimeline for
 * timelineListener. Otherwise the same argument is stored as a Boolean listener, which receives
 * whether the body contains the text true.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

@Deprecated
public class TimelineStatus extends APJsonLoader {

	private final static String URL = "{{prefix_url}}/timelines/{{timelineId}}/status.json";
    
    private String queryUrl;
    private AsyncTaskListener<Boolean> listener;
    
    private AsyncTaskListener<APTimeline> timelineListener;
    
    /**
     * 
     * @param queryRunningTimeline if true - the response is parsed into an APTimeline object
     */
    public TimelineStatus(String timelineId, AsyncTaskListener<APTimeline> listener, boolean queryRunningTimeline) {
    	
    	if (queryRunningTimeline) {
    		timelineListener = listener;
    	} else {
    		// The raw-type cast lets one constructor parameter act as the Boolean listener, and at
    		// runtime it receives a Boolean.
    		this.listener = (AsyncTaskListener) listener;
    	}
    	
    	queryUrl = URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
        queryUrl = queryUrl.replace("{{timelineId}}", timelineId);
    }


	@Override
	protected String getQueryUrl() {
		return queryUrl;
	}

	@Override
	protected void handleResponse(String result) {
		
		// timelineListener is set only in parsing mode, so its presence picks the branch.
		if (timelineListener != null) {
			timelineListener.onTaskComplete(new Gson().fromJson(result, APTimeline.class));
		} else {
	        // As long as the result contains the word 'true', we'll interpret it as true
			listener.onTaskComplete(!StringUtil.isEmpty(result) && result.contains("true"));
		}
	}

	@Override
	protected void handleError(Exception e) {
		// An error goes to whichever listener was set, and is dropped if neither is set.
		if (timelineListener != null) {
			timelineListener.handleException(e);
		} else if (listener != null) {
			listener.handleException(e);
		}
	}

}
