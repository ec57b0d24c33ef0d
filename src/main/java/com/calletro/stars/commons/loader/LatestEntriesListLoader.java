/*
 * Fetches the entries of a timeline's zone posted since a given time, limited to the given feed
 * ids, or else a fixed preview list, and delivers them parsed as a list of APFeedEntry. The
 * constructor builds the URL once, and the response and error hooks pass results or exceptions to
 * the listener.
 */
package com.calletro.stars.commons.loader;

import com.calletro.loader.APJsonLoader;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.stars.commons.utils.StarsServerUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LatestEntriesListLoader extends APJsonLoader {

	/**
	 * The since value is in seconds: the constructor divides the millisecond time by 1000 with
	 * integer division, so 90500 becomes 90.
	 */
	private static final String URL = "{{prefix_url}}/zones/{{zoneId}}/events?since={{unix_timestamp_utc}}";
	private static final String PREVIEW_URL = "{{prefix_url}}/zones/dummy/events/preview.json";

	private AsyncTaskListener<List<APFeedEntry>> listener;
	private String queryUrl;

	public LatestEntriesListLoader(String timelineId, List<String> feedIds, long timeInMili, AsyncTaskListener<List<APFeedEntry>> listener) {
		this(timelineId, feedIds, timeInMili, listener, false);
	}

	public LatestEntriesListLoader(String timelineId, List<String> feedIds, long timeInMili, AsyncTaskListener<List<APFeedEntry>> listener, boolean isPreview) {
		this.listener = listener;
		if(!isPreview) {
			queryUrl = URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());
			queryUrl = queryUrl.replace("{{zoneId}}", FeedUtil.getTimezoneId(timelineId));
			queryUrl = queryUrl.replace("{{unix_timestamp_utc}}", timeInMili / 1000 + "");
			// Each id is added as one more feed_ids[] parameter, so ids a and b give
			// &feed_ids[]=a&feed_ids[]=b, and an empty list leaves only since.
			for (String feedId : feedIds) {
				queryUrl += ("&" + "feed_ids[]=" + feedId);
			}
		}
		else {
			// Preview mode ignores the timeline, the feed ids and the time.
			queryUrl = PREVIEW_URL.replace("{{prefix_url}}", StarsServerUtil.getServerPrefix());

		}
	}


	@Override
	protected String getQueryUrl() {
		return queryUrl;
	}

	@Override
	protected void handleResponse(String json) {
		Gson gson = new Gson();
		Type entriesListType = new TypeToken<List<APFeedEntry>>(){}.getType();
		List<APFeedEntry> entries =  gson.fromJson(json, entriesListType);
		listener.onTaskComplete(entries);
	}

	@Override
	protected void handleError(Exception e) {
		listener.handleException(e);
	}

}
