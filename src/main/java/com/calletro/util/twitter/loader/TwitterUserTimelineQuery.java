/*
 * Fetches the timeline of one user, given as a name containing "@", and delivers the statuses to a
 * listener as wrapped result items. load builds paging from the stored count and id bounds. It
 * resolves the name to a numeric user id with one call and then reads that user's timeline with a
 * second, appending each status to the result list that onPostExecute passes to onTaskComplete. A
 * TwitterException from either call goes to handleException on the worker thread, and completion
 * still fires with whatever was collected.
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

public class TwitterUserTimelineQuery extends AsyncTask<Void, Void, List<TwitterSearchResultItem>>
{
	public static final String TAG = TwitterUserTimelineQuery.class.getSimpleName();

	AsyncTaskListener<List<TwitterSearchResultItem>> listener;
    List<TwitterSearchResultItem> twitterSearchResults;
    /**
     * Overwritten by every constructor; zero or less leaves the page size to the service default.
     */
    int mResultCount = 100;
    /**
     * -1 means the bound is not sent.
     */
    long mSinceId = -1;
    long mMaxId = -1;
    private String mUserName;
	
	public TwitterUserTimelineQuery(String userName, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		this(userName, -1, -1L, -1L, listener);
	}

	public TwitterUserTimelineQuery(String userName, long sinceId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		this(userName, -1, sinceId, -1L, listener);
	}
	
	public TwitterUserTimelineQuery(List<String> userNames, int numOfResults, long sinceId, long maxId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		// Only the first name is used; a null list becomes an empty name, which makes no request
		// and gives an empty result.
		this(userNames == null? "" : userNames.get(0), numOfResults, sinceId, maxId, listener);
	}
	
	public TwitterUserTimelineQuery(String userName, int numOfResults, long sinceId, long maxId, AsyncTaskListener<List<TwitterSearchResultItem>> listener)
	{
		twitterSearchResults = new ArrayList<TwitterSearchResultItem>();
		this.listener = listener;
		this.mUserName = userName;
        this.mSinceId = sinceId;
        this.mMaxId = maxId;
        this.mResultCount = numOfResults;
	}

	public List<TwitterSearchResultItem> load() 
	{
        Paging paging = new Paging();
        // The two-argument constructor passes -1 for count, since id and max id, so the paging
        // then carries no options at all.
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
			// Names without "@" are skipped entirely, so "alice" yields an empty list while
			// "@alice" is looked up.
			if (!StringUtil.isEmpty(mUserName) && mUserName.contains("@"))
			{
				// Every "@" is removed, so "@alice" becomes "alice".
				String name = mUserName.replace("@", "");
				long userId = twitter.showUser(name).getId();

				statuses = twitter.getUserTimeline(userId, paging);
			}
					

			if (statuses != null)
			{
				for (twitter4j.Status status : statuses)
				{
					twitterSearchResults.add(new TwitterSearchResultItem(status));
				}
				// The returned list is emptied after its items are wrapped; the results live only
				// in twitterSearchResults.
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
		
		listener.onTaskComplete(twitterSearchResults);
		super.onPostExecute(result);
	}
}
