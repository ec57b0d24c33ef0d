/*
 * Retweets a status, or undoes the current user's retweet of it, on a background thread and
 * reports success as a Boolean. The action is passed to execute as the first parameter.
 * onPreExecute calls onTaskStart, doInBackground dispatches by action name, and onPostExecute
 * hands the Boolean to onTaskComplete. Failures call handleException from the worker thread and
 * make the result false.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterRetweetAsyncTask extends
		AsyncTask<TwitterRetweetAsyncTask.RetweetAction, Void, Boolean> {
	String searchSinceId;
	private String tweetId;

	AsyncTaskListener<Boolean> listener;

	public TwitterRetweetAsyncTask(String tweetId,
			AsyncTaskListener<Boolean> listener) {
		this.listener = listener;
		this.tweetId = tweetId;
	}

	public enum RetweetAction {
		RemoveRetweet, Retweet
	}

	/**
	 * Destroys the user's retweet of tweetId (the status's current user retweet). Returns true
	 * even when the user has none.
	 */
	public Boolean removeRetweet() {

		boolean ans = true;

		try {
			Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
			// Reads the original status as the current user; a retweet id of -1 means that user
			// has not retweeted it.
			long retweetId = twitter.showStatus(Long.valueOf(tweetId)).getCurrentUserRetweetId();

			if (retweetId != -1L) {
				// Deletes the retweet's own status id, not the original tweet.
				twitter.destroyStatus(retweetId);
			}
		} catch (TwitterException e) {
			listener.handleException(e);
			ans = false;
		}

		return ans;
	}

	public Boolean retweet() {
		boolean ans = true;
		try {
			Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
			// tweetId must parse as a long.
			twitter.retweetStatus(Long.valueOf(tweetId));
			Log.d("TwitterRetweetAsyncTask", "retweeted");
		} catch (TwitterException e) {
			listener.handleException(e);
			ans = false;
		}

		return ans;

	}
	
	@Override
	protected Boolean doInBackground(RetweetAction... params) {
		Boolean result = false;
		Log.d("TwitterRetweetAsyncTask", "RetweetAction: " +  RetweetAction.values().toString());
		// Actions are matched by enum name, and only the first parameter is read, so execute must
		// be given at least one action.
		if (RetweetAction.RemoveRetweet.toString().equals(params[0].toString()))
			result = removeRetweet();
		else if (RetweetAction.Retweet.toString().equals(params[0].toString()))
			result = retweet();

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.d("TwitterRetweetAsyncTask", "onPostExecute Retweeted");
		listener.onTaskComplete(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
		super.onPreExecute();
	}
}
