/*
 * Searches recent tweets matching any of several keywords and delivers them to a listener as
 * wrapped result items. load joins the keywords into one OR query, clamps the result count and
 * optionally adds a lower id bound. It then issues a single search through the shared
 * authenticated client and appends each tweet to the result list that onPostExecute passes to
 * onTaskComplete. Any Throwable during the search, including a since id that does not parse, is
 * wrapped in a TwitterException. It is reported on the worker thread, and completion still fires
 * afterwards.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterSearchQuery extends AsyncTask<Void, Void, List<TwitterSearchResultItem>>
{

	public static final String TAG = TwitterSearchQuery.class.getSimpleName();
	
	AsyncTaskListener<List<TwitterSearchResultItem>> listener;
    List<TwitterSearchResultItem> twitterSearchResults;
    String searchSinceId;
    /**
     * -1 asks for the default of 100.
     */
    int searchResultCount = -1; 
    private String[] searchKeyWords;
	
	public TwitterSearchQuery(String[] searchKeyWords, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		this(-1, searchKeyWords, listener);
	}
	
	public TwitterSearchQuery(int resultCount, String[] searchKeyWords, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		this(resultCount, null, searchKeyWords, listener);
	}
	
	public TwitterSearchQuery(String sinceId, String[] searchKeyWords, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		this(-1, sinceId, searchKeyWords, listener);
	}

	public TwitterSearchQuery(int resultCount, String sinceId, String[] searchKeyWords, AsyncTaskListener<List<TwitterSearchResultItem>> listener)
	{
		twitterSearchResults = new ArrayList<TwitterSearchResultItem>();
		this.listener = listener;
		this.searchKeyWords = searchKeyWords;
		// Null means no lower id bound; a non-empty value must be a decimal long.
		this.searchSinceId = sinceId;
		this.searchResultCount = resultCount;
	}

	public List<TwitterSearchResultItem> load() 
	{
	 		String stringQuery = "";
			
			// With null keywords no search runs and the listener receives an empty list.
			if (searchKeyWords != null)
			{
				// Keywords are joined with " OR " and nothing follows the last one, so {"cats",
				// "dogs"} gives "cats OR dogs"; an empty array gives an empty query string that is
				// still sent.
				for (int i = 0; i < searchKeyWords.length; i++)
				{
					stringQuery += searchKeyWords[i];
					
					if (i + 1 != searchKeyWords.length)
					{
						stringQuery += " OR "; 
					}
				}
				
				try {
					Query query = new Query(stringQuery);
					// Asks for the most recent matching tweets rather than popular ones.
					query.setResultType(Query.ResultType.recent);
					Log.d(TAG, "twitter string query: " + stringQuery);
					// Counts from 1 to 100 pass through; 0, -1 or 150 become 100.
					if (searchResultCount > 0 && searchResultCount < 101)
					{
						query.count(searchResultCount);
					}
					else
					{
						query.count(100);
					}
							
					if (!StringUtil.isEmpty(searchSinceId))
					{
						query.sinceId(Long.valueOf(searchSinceId));
					}
					
					Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
					QueryResult queryResult = twitter.search(query);
					
					for (twitter4j.Status status : queryResult.getTweets())
					{
						twitterSearchResults.add(new TwitterSearchResultItem(status));
					}
				} 
				catch (Throwable t) {
					// The original throwable is nested twice, first in a plain Exception and then
					// in TwitterException, so the listener finds it as the cause of the cause.
					listener.handleException(new TwitterException(new Exception(t)));
				}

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
