/*
 * Builds the URL that lists the feeds of a player's zone, or a fixed preview URL, then parses the
 * JSON reply into a list of APFeed for the listener. The URL is filled in once in the constructor
 * and returned as the query URL, while the response and error hooks pass results or exceptions to
 * the same listener.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AvailableFeedsLoader extends APJsonLoader {

	
	/**
	 * The constructor replaces both placeholders, taking the zone from
	 * FeedUtil.getTimezoneId(playerId).
	 */
	private static final String URL = "{{prefix_url}}/zones/{{zoneId}}/feeds.json";
	/**
	 * The zone segment is fixed here, so only the server prefix is filled in and playerId goes
	 * unused.
	 */
	private static final String PREVIEW_URL= "{{prefix_url}}/zones/dummy/feeds/preview.json";
	private AsyncTaskListener<List<APFeed>> listener;
	private String queryUrl;

	public AvailableFeedsLoader(String playerId, AsyncTaskListener<List<APFeed>> listener) {
		// Uses the non-preview URL.
		this(playerId, listener, false);
	}

	public AvailableFeedsLoader(String playerId, AsyncTaskListener<List<APFeed>> listener, boolean isPreview) {
		this.listener = listener;

		if(isPreview){
			queryUrl = PREVIEW_URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
		}
		else {
			queryUrl = URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
			queryUrl = queryUrl.replace("{{zoneId}}", FeedUtil.getTimezoneId(playerId));
		}
	}

	@Override
	protected String getQueryUrl() {
		return queryUrl;
	}

	@Override
	protected void handleResponse(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<APFeed> type, so Gson builds
		// APFeed elements rather than plain maps.
		Type feedsListType = new TypeToken<List<APFeed>>(){}.getType();
		List<APFeed> feeds =  gson.fromJson(json, feedsListType);
		listener.onTaskComplete(feeds);
	}

	@Override
	protected void handleError(Exception e) {
		listener.handleException(e);
	}

}
