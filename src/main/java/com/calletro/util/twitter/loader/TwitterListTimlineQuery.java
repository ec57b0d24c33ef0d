/*
 * Fetches the statuses of one list, identified by a numeric id string, on a background thread and
 * hands them to a listener as wrapped result items. The constructors only store paging options.
 * load builds the paging, makes one request and appends each status to the shared result list,
 * which onPostExecute then delivers. A TwitterException is reported through handleException on the
 * worker thread. After that, onTaskComplete still runs on the main thread with whatever the list
 * holds.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterListTimlineQuery extends AsyncTask<Void, Void, List<TwitterSearchResultItem>>
{
	public static final String TAG = TwitterUserTimelineQuery.class.getSimpleName();
	
	AsyncTaskListener<List<TwitterSearchResultItem>> listener;
    List<TwitterSearchResultItem> twitterSearchResults;
    /**
     * A value of zero or less leaves the page size to the service's default; every constructor
     * overwrites this initial 100.
     */
    int mResultCount = 100;
    /**
     * -1 means the bound is not sent; any other value is passed to the paging as-is.
     */
    long mSinceId = -1;
    long mMaxId = -1; 
    private String listID;
	
	public TwitterListTimlineQuery(String listID, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		// Passing -1 for all three options gives a request with no count, since id or max id.
		this(listID, -1, -1L, -1L, listener);
	}

	public TwitterListTimlineQuery(String listID, long sinceId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		this(listID, -1, sinceId, -1L, listener);
	}
	
	public TwitterListTimlineQuery(String listID, int numOfResults, long sinceId, long maxId, AsyncTaskListener<List<TwitterSearchResultItem>> listener)
	{
		
		twitterSearchResults = new ArrayList<TwitterSearchResultItem>();
		this.listener = listener;
		this.listID = listID;
        mSinceId = sinceId;
        mMaxId = maxId;
        mResultCount = numOfResults;
	}

	public List<TwitterSearchResultItem> load() 
	{
        Paging paging = new Paging();
        // Each option is applied only when set: count 20 with sinceId 500 and maxId -1 sends a
        // count and a since id but no max id.
        if (mResultCount > 0)
            paging.setCount(mResultCount);
        if (mSinceId != -1)
            paging.setSinceId(mSinceId); 
        if (mMaxId != -1)
            paging.setMaxId(mMaxId); 
        
		List<twitter4j.Status> statuses;

		try 
		{
			Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
			statuses = null;
			// When StringUtil.isEmpty reports the id empty, no request is made and the task
			// completes with an empty list.
			if(!StringUtil.isEmpty(listID)){
				long timlineListID = Long.valueOf(listID);
				statuses = twitter.getUserListStatuses(timlineListID, paging);
			}
					

			if (statuses != null)
			{
				for (twitter4j.Status status : statuses)
				{
					twitterSearchResults.add(new TwitterSearchResultItem(status));
				}
				statuses.clear();
			}
		} catch (TwitterException e) {
			listener.handleException(e);
		}



		return twitterSearchResults;

	}

	@Override
	protected List<TwitterSearchResultItem> doInBackground(Void... params) {
		return load();
	}
	
	@Override
	protected void onPostExecute(
			List<TwitterSearchResultItem> result) {
		
		// Passes the field, which is the same list object that load returned as result.
		listener.onTaskComplete(twitterSearchResults);
		super.onPostExecute(result);
	}
}
