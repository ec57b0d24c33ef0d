/*
 * Starts one feed query for each timeline id passed to execute, keeps every non-empty feed list
 * paired with its timeline id, and reports once after all queries have answered. doInBackground
 * sets the pending count, then starts an AvailableFeedsLoader for each id, each with its own
 * FeedsLoaderListener. Every success or failure callback calls decrementNumOfRequests. When the
 * count reaches zero, that method hands mResults to mListener, or passes mException if nothing was
 * collected.
 */
package com.calletro.stars.commons.loader;

import android.os.AsyncTask;

import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.Feeds2TimelineId;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class StarsFeedsLoader  extends AsyncTask<String, Void, List<String>>  {
	
	AsyncTaskListener<List<Feeds2TimelineId>> mListener ;
	ArrayList<Feeds2TimelineId> mResults  = new ArrayList<>();
	Exception mException;
	protected int mNumOfRequests;
	
	public StarsFeedsLoader(AsyncTaskListener<List<Feeds2TimelineId>> listener) {
		mListener = listener;
	}

	@Override
	protected List<String> doInBackground(String... params) {
		// The count is set before any query starts, so a callback that arrives early decrements
		// the full total. With no ids it stays 0 and no callback ever fires.
		mNumOfRequests =  params.length;
		for (int i = 0; i < params.length; i++) {
			String timelineId = params[i];
			AvailableFeedsLoader feedsLoader = new AvailableFeedsLoader(timelineId, new FeedsLoaderListener(timelineId));
			feedsLoader.doQuery();
		}
		return null;
	}
	

	private class FeedsLoaderListener implements AsyncTaskListener<List<APFeed>> {
		String timelineId;
		public FeedsLoaderListener(String timelineId) {
			this.timelineId = timelineId;
		}
		
		@Override
		public void handleException(Exception e) {
			// Only one exception is kept, and a later failure replaces an earlier one. mException
			// stays null unless some request failed.
			mException = new Exception("failed to load all timelines events");
			decrementNumOfRequests();
		}

		@Override
		public void onTaskComplete(List<APFeed> result) {
			// Empty feed lists are dropped but still count as answered.
			if(result.size() > 0){
				mResults.add(new Feeds2TimelineId(timelineId, result));
			}
			decrementNumOfRequests();
		}

		@Override
		public void onTaskStart() {
		}
	}

	/**
	 * Synchronized so that concurrent callbacks apply the decrement and the zero check one at a
	 * time. Example: with 3 ids, the third callback brings the count to 0 and triggers the single
	 * report.
	 */
	private synchronized void decrementNumOfRequests(){
		 mNumOfRequests-- ;
		 if(mNumOfRequests == 0){
			if(mResults.size() > 0 ){
				mListener.onTaskComplete(mResults);
			} else {
				mListener.handleException(mException);
			}
		} 
	}

}
