/*
 * Runs a search whose query text is the given tweet id string and delivers the matching statuses
 * as wrapped result items. It builds its own Twitter client in the constructor from the consumer
 * key and secret held in AppData plus fixed access-token strings. Construction therefore does the
 * configuration work, and load only issues one search. Errors from the search go to
 * handleException on the worker thread, and onTaskComplete then fires on the main thread with the
 * collected list.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterRetweet extends AsyncTask<Void, Void, List<TwitterSearchResultItem>>
{

	List<TwitterSearchResultItem> twitterSearchResults;
	AsyncTaskListener<List<TwitterSearchResultItem>> listener;
	String searchSinceId;
	/**
	 * Sent unchanged only between 1 and 100; any other value becomes 100.
	 */
	int searchResultCount = -1;
	private String tweetId;
	private Twitter twitter = null;


	public TwitterRetweet( String tweetId,  AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		// -1 selects the default count of 100.
		this(-1, tweetId, listener);
	}
	public TwitterRetweet(int resultCount, String tweetId, AsyncTaskListener<List<TwitterSearchResultItem>> listener) {
		twitterSearchResults = new ArrayList<TwitterSearchResultItem>();
		this.listener = listener;
		this.tweetId = tweetId;
		searchResultCount = resultCount;
		
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setOAuthConsumerKey(AppData.getProperty("twitterKey"));
		cb.setOAuthConsumerSecret(AppData.getProperty("twitterSecret"));
		cb.setOAuthAccessToken("YOUR_TWITTER_ACCESS_TOKEN");
		cb.setOAuthAccessTokenSecret("YOUR_TWITTER_ACCESS_TOKEN_SECRET");	
		
		TwitterFactory tf = new TwitterFactory(cb.build());
		twitter = tf.getInstance(); 
	}

	public List<TwitterSearchResultItem> load() 
	{
		// A null id skips the search and completes with an empty list.
		if (tweetId != null)
		{
			try {
				Query query = new Query(tweetId);

				// For example, 50 is sent as 50, while -1 or 250 both become 100.
				if (searchResultCount > 0 && searchResultCount < 101)
				{
					query.count(searchResultCount);
				}
				else
				{
					query.count(100);
				}

				// Applied only when non-empty, and then it must parse as a long.
				if (!StringUtil.isEmpty(searchSinceId))
				{
					query.sinceId(Long.valueOf(searchSinceId));
				}
				
				QueryResult queryResult = twitter.search(query);
				
				for (twitter4j.Status status : queryResult.getTweets())
				{
					twitterSearchResults.add(new TwitterSearchResultItem(status));
				}
			} catch (TwitterException e) {
				listener.handleException(e);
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
