/*
 * Looks up one status by its numeric id on a background thread and delivers it as a single wrapped
 * result item, or null when the lookup fails. load fetches through the shared authenticated
 * client. A TwitterException goes to handleException on the worker thread, and onTaskComplete
 * still runs on the main thread with the null field.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterSearchTweetById extends AsyncTask<Void, Void, TwitterSearchResultItem>
{
	public static final String TAG = "TwitterSearchQuery";

	AsyncTaskListener<TwitterSearchResultItem> listener;
	TwitterSearchResultItem twitterSearchResults = null;
	String tweetId;


	public TwitterSearchTweetById(String tweetId, AsyncTaskListener<TwitterSearchResultItem> listener) {
		this.listener = listener;
		this.tweetId = tweetId;
	}

	public TwitterSearchResultItem load() 
	{
			
				try 
				{
					Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
					// The id string must parse as a long.
					twitter4j.Status status = twitter.showStatus(Long.parseLong(tweetId));
					
					if (status != null)
					{
						twitterSearchResults = new TwitterSearchResultItem(status);
					}
				} catch (TwitterException e) {
					listener.handleException(e);
				}

			

			return twitterSearchResults;

	}

	@Override
	protected TwitterSearchResultItem doInBackground(Void... params) {
		return load();
	}
	
	@Override
	protected void onPostExecute(
			TwitterSearchResultItem result) {
		
		// Same object as result, since doInBackground returns this field.
		listener.onTaskComplete(twitterSearchResults);
		super.onPostExecute(result);
	}
}
