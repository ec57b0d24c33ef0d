/*
 * Loads new feed entries for several timelines in parallel and reports them as one list of
 * Events2TimelineId pairs once every request has returned. Each timeline gets a
 * LatestEntriesListLoader with its followed and public feed ids and the stored last update time. A
 * shared counter, lowered under the object lock by each callback, marks when all requests are
 * done. Timelines with no entries are left out, and when none has entries the listener gets a no
 * new results exception.
 */
package com.calletro.stars.commons.loader;

import android.os.AsyncTask;

import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.Events2TimelineId;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class StarsEventsLoader extends AsyncTask<String, Void, List<String>> {

	protected int mNumOfRequests;
	ArrayList<Events2TimelineId> mResults = new ArrayList<>();
	AsyncTaskListener<List<Events2TimelineId>> mListener;
	Exception mException;

	private class EventsLoaderListener implements AsyncTaskListener<List<APFeedEntry>> {

		String timelineId;

		public EventsLoaderListener(String timelineId){
			this.timelineId = timelineId;
		}
		@Override
		public void onTaskStart() {
		}

		@Override
		public void onTaskComplete(List<APFeedEntry> result) {
			// Empty lists are dropped, so only timelines with new entries are reported.
			if (result.size() > 0 ) {
				mResults.add(new Events2TimelineId(timelineId, result));
			}
			decrementNumOfRequests();
		}

		@Override
		public void handleException(Exception e) {
			mException = new Exception("failed to load all timelines events");
			decrementNumOfRequests();
		}
	}

	public StarsEventsLoader(AsyncTaskListener<List<Events2TimelineId>> listener){
		mListener = listener;
	}

	@Override
	protected List<String> doInBackground(String... timelineIds) {
		mNumOfRequests = timelineIds.length;
		for (int i = 0; i < timelineIds.length; i++) {
			String timelineId = timelineIds[i];
			// Uses the stored timeline_general_info update time when it is positive and the
			// current time otherwise, so a first run asks only for entries from now on, and every
			// timeline shares this one value.
			long lastUpdated = FeedPersistentUtil.getLastUpdateTime("timeline_general_info")>0?
					FeedPersistentUtil.getLastUpdateTime("timeline_general_info"): System.currentTimeMillis();
			List<String> feedsIds = FeedUtil.getFollowingfeedIdsWithPublicFeeds(timelineId);
			LatestEntriesListLoader loader = new LatestEntriesListLoader(timelineId, feedsIds, lastUpdated, new EventsLoaderListener(timelineId));
			loader.doQuery();
		}
		return null;
	}

	// reports to the listener once every request has finished
	private synchronized void decrementNumOfRequests(){
		mNumOfRequests--;
		if(mNumOfRequests == 0){
			if(mResults.size()>0){
				mListener.onTaskComplete(mResults);
			}
			else{
				// Replaces any stored load failure, so the listener gets no new results whether
				// the requests failed or just came back empty.
				mException = new Exception("no new results");
				mListener.handleException(mException);
			}
		}
	}

}
