/*
 * Logs in to Twitter through the system browser as an AsyncTask. The constructor builds a client
 * that has only the consumer credentials. doInBackground returns at once if the IS_LOGGED_IN
 * preference is set; otherwise it fetches a request token into the static requestToken and opens
 * its authentication URL with an ACTION_VIEW intent. The caller later passes the redirect Intent
 * to AouthTwitter, which exchanges the verifier for an access token, saves it with TWToken.save
 * and sets IS_LOGGED_IN. The Boolean result goes to the listener's onTaskComplete.
 */
package com.calletro.util.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogInAsyncTask extends AsyncTask<Void, Void, Boolean>{

	private Twitter twitter = null;

	/**
	 * Static, so it outlives the task instance that fetched it; AouthTwitter reads it during the
	 * exchange.
	 */
	private static RequestToken requestToken;

	public static String TWITTER_AUTH_CALLBACK = "twitter://callback";

	// Twitter oauth verifier
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	/**
	 * Preference key for the flag that AouthTwitter sets and isTwitterLoggedInAlready reads.
	 */
	public static String IS_LOGGED_IN = "is_Logged_in";

	private AsyncTaskListener<Boolean> listener;
	private Context mActivity;
	
	/**
	 * The client has no access token, since this task exists to obtain one.
	 */
	public TwitterLogInAsyncTask(Context activity, AsyncTaskListener<Boolean> listener) {
		this.listener = listener;
		this.mActivity = activity;
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey(AppData.getProperty("twitterKey"));
        cb.setOAuthConsumerSecret(AppData
                .getProperty("twitterSecret"));

        TwitterFactory tf = new TwitterFactory(cb.build());
        twitter = tf.getInstance();
	}

	/**
	 * Opens the authentication URL in a browser; the redirect comes back as an Intent whose data
	 * starts with TWITTER_AUTH_CALLBACK. Returns false if the request token call fails.
	 */
	private Boolean loginToTwitter() {
		if (!isTwitterLoggedInAlready()) {
			Log.d("TwitterLogInAsyncTask", "loginToTwitter, Try to logIn");
			try {
				requestToken = twitter.getOAuthRequestToken(TWITTER_AUTH_CALLBACK);
				Log.d("TwitterLogInAsyncTask", "loginToTwitter, Got requestToken");
				
				// Returning true here only means the browser was launched; the login finishes when
				// AouthTwitter handles the redirect.
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(requestToken.getAuthenticationURL())));
		} catch (TwitterException e) {
			e.printStackTrace();
			return false;
		}
	} else {
			Log.d("TwitterLogInAsyncTask", "loginToTwitter, Already Logged into twitter");
		}

		return true;
	} 

	private boolean isTwitterLoggedInAlready() {
		// return twitter login status from Shared Preferences
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(CustomApplication.getAppContext());
		return preferenceUtil.getBooleanPref(IS_LOGGED_IN, false);
	}

	public boolean AouthTwitter(Intent intentWithData){
		Uri uri = intentWithData.getData();
		if (uri != null
				&& uri.toString().startsWith(TWITTER_AUTH_CALLBACK)) {
			// oAuth verifier
			String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
			try {
				// Get the access token, and keep it where the other Twitter calls read it
				AccessToken accessToken = twitter.getOAuthAccessToken(
						requestToken, verifier);
				TWToken.save(accessToken.getToken(), accessToken.getTokenSecret());
				// Set only after the token is saved, so later runs of doInBackground skip the
				// browser step.
				PreferenceUtil.getInstance(CustomApplication.getAppContext()).setBooleanPref(IS_LOGGED_IN, true);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			return true;
		} 
		return false;
		
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		if (isTwitterLoggedInAlready()) {
			return true;
		} else {
			return loginToTwitter();
		}
	}
	
	 @Override
	 protected void onPostExecute(Boolean result) {
       // Receives true when already logged in or when the browser was launched, and false when the
       // request token call failed.
       listener.onTaskComplete(result);

       super.onPostExecute(result);
	 }
	 

}
