/*
 * Runs a two-step Twitter OAuth login with a web dialog between the steps. logIn starts
 * TwitterRequestTokenTask, which fetches a request token on a worker thread through the shared
 * static client from getServiceInstance. On success the token is kept in the static requestToken
 * field, and showTwitterWebView opens TwitterAuthDialog at its authentication URL. When the dialog
 * returns an oauth_verifier, TwitterRequestOAuthTokenTask exchanges it together with requestToken
 * for an access token, saves that with TWToken.save and reports onSuccess. The exchange depends on
 * requestToken, so it must follow the first step. Dialog errors, dialog cancels and a failed first
 * step set the client to null, so the next call rebuilds it.
 */
package com.calletro.util.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.calletro.util.AppData;
import com.calletro.util.TwitterUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.ui.Toaster;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAuthenticationUtil {
	/**
	 * Receives the outcome of logIn: onSuccess after the access token is saved, onError when a
	 * token step or the dialog fails, and onCancel when the dialog is dismissed or returns without
	 * a verifier.
	 */
	public interface TwitterLoginListener
	{
	    void onError();
	    void onSuccess();
	    void onCancel();
	}
	
 
    /**
     * Second OAuth step: trades the verifier passed to execute, together with the static
     * requestToken, for an access token, so it must run after TwitterRequestTokenTask has stored
     * that token.
     */
    static class TwitterRequestOAuthTokenTask extends AsyncTask<String, Void, AccessToken> {
        private AsyncTaskListener<AccessToken> asyncTaskListener;
        /**
         * Set on the worker thread when the exchange fails and read in onPostExecute on the main
         * thread to choose between onTaskComplete and handleException.
         */
        private Exception e = null;

        public TwitterRequestOAuthTokenTask(AsyncTaskListener<AccessToken> asyncTaskListener) {
            this.asyncTaskListener = asyncTaskListener;
        }

        @Override
        protected AccessToken doInBackground(String... params) {
            // Only the first execute argument is read.
            String verifier = params[0];

            AccessToken accessToken = null;
            try {
                twitter = getServiceInstance();
                accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
            } catch (Throwable e) {
            	Log.d("TwitterOAuthUtil", "TwitterException: " + e.toString());
                // Any Throwable, including runtime errors, is wrapped so the listener always
                // receives an Exception.
                this.e = new TwitterException(new Exception(e));
                e.printStackTrace();
            }
            // Null when the exchange failed; onPostExecute then reports the stored error instead
            // of calling onTaskComplete.
            return accessToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            asyncTaskListener.onTaskStart();
        }

        @Override
        protected void onPostExecute(AccessToken accessToken) {
            super.onPostExecute(accessToken);
            if (this.e == null) {
                asyncTaskListener.onTaskComplete(accessToken);
            } else {
                asyncTaskListener.handleException(this.e);
            }
        }
    }

    /**
     * Thread to request an OAuth Token
     */
    private static class TwitterRequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
        private AsyncTaskListener<RequestToken> asyncTaskListener;
        /**
         * Records a failure the same way as in the exchange task, wrapped as an
         * APTwitterException.
         */
        Exception e = null;

        public TwitterRequestTokenTask(AsyncTaskListener<RequestToken> asyncTaskListener) {
            this.asyncTaskListener = asyncTaskListener;
        }

        @Override
        protected RequestToken doInBackground(Void... params) {
            RequestToken requestToken = null;
            try {
                twitter = getServiceInstance();
                // The same callback string is handed to TwitterAuthDialog in showTwitterWebView.
                requestToken = twitter.getOAuthRequestToken(TWITTER_AUTH_CALLBACK);
            } catch (Throwable e) {
                this.e = new APException.APTwitterException(e);
            }
            return requestToken;
        }

        /**
         * Notifies the listener that the task is starting
         */
        @Override
        protected void onPreExecute() {
            asyncTaskListener.onTaskStart();
        }

        /**
         * Delivers the request token, or the error, to the listener
         */
        @Override
        protected void onPostExecute(RequestToken requestToken) {
            if (this.e == null){
                asyncTaskListener.onTaskComplete(requestToken);
            } else {
                asyncTaskListener.handleException(this.e);
            }
        }
    }
	/**
	 * Built lazily by getServiceInstance and set back to null on error or cancel, so the next call
	 * builds it again from the token currently stored.
	 */
	static Twitter twitter = null;
    /**
     * Carries the first step's token to the exchange task, which holds no other reference to it.
     */
    private static RequestToken requestToken = null; 

    public static String TWITTER_AUTH_CALLBACK = "twitter://callback";

    // Twitter url
    static final String URL_TWITTER_AUTH = "auth_url";

    // Twitter oauth verifier
    static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

    /**
     * Synchronized on the class, so two callers cannot both see null and build two clients; the
     * access token and secret come from TWToken.loadFromPreferences.
     */
    public synchronized static Twitter getServiceInstance(){

        if (twitter == null) {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(AppData.getProperty("twitterKey"));
            builder.setOAuthConsumerSecret(AppData.getProperty("twitterSecret"));

            TWToken token = TWToken.loadFromPreferences();

            // Because these values are read from preferences, a client built after TWToken.save
            // carries the saved access token.
            builder.setOAuthAccessToken(token.getToken());
            builder.setOAuthAccessTokenSecret(token.getSecret());

            Configuration configuration = builder.build();
            TwitterFactory factory = new TwitterFactory(configuration);
            twitter = factory.getInstance();

        }

        return twitter;
    }

    /**
     * Function to login twitter
     */
    public static void logIn(final Activity activity, final TwitterLoginListener listener){
        // When TwitterUtil.isAuthenticated is already true, only a toast is shown and the listener
        // gets no callback.
        if (!TwitterUtil.isAuthenticated()) {
        	Log.d("TwitterOAuthUtil", "is not Authenticated");
        	// This log call already builds the client, so the next call just returns the same
        	// instance.
        	Log.d("TwitterOAuthUtil", "getServiceInstance()"+  getServiceInstance().toString());
            getServiceInstance();
        	Log.d("TwitterOAuthUtil", "got twitter getServiceInstance" );
            TwitterRequestTokenTask requestTokenTask = new TwitterRequestTokenTask(new AsyncTaskListener<RequestToken>() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(RequestToken response) {
                    // Stored before the dialog opens because the exchange task reads it after the
                    // user approves.
                    requestToken = response;
                	Log.d("TwitterOAuthUtil", "got requestToken");
                    showTwitterWebView(activity, requestToken.getAuthenticationURL(), listener);
                }

                @Override
                public void handleException(Exception e) {
                    new APException.APTwitterException(e);

                    // Clearing the client makes the next login attempt rebuild it.
                    twitter = null;
                    listener.onError();
                }
            });

            // AsyncTask runs onPostExecute on the main thread, so the dialog is shown from there.
            requestTokenTask.execute();

        } else {
            Toaster.makeToast(activity, "Already Logged into twitter");
        }
    }

    /**
     * Maps the dialog's results to the listener: a Bundle with a verifier starts the exchange,
     * while errors and cancels clear the client first.
     */
    private static void showTwitterWebView(final Context context, final String authenticationURL, final TwitterLoginListener listener){
        
        final ProgressDialog mSpinner = new ProgressDialog(context);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
     
     
        Log.d("TwitterOAuthUtil", "authenticationURL: " + authenticationURL);
        TwitterAuthDialog dialog = new TwitterAuthDialog(context, authenticationURL,
        		TWITTER_AUTH_CALLBACK, new TwitterAuthDialog.DialogListener() {
        @Override
        public void onError(APException.APTwitterException e) {
        	Log.d("TwitterOAuthUtil", "onError: " + e.toString());
        	Log.d("TwitterOAuthUtil", "onCancel()");
    		twitter = null;
            if (listener != null){
             	listener.onError();
            }
         }
    	 @Override
    	 public void onComplete(Bundle values) {
    		 // Created up front but executed only when a verifier is present.
    		 TwitterRequestOAuthTokenTask task = new TwitterRequestOAuthTokenTask(new AsyncTaskListener<AccessToken>() {
                 @Override
                 public void onTaskStart() {
					
				 }

				@Override
                 public void onTaskComplete(AccessToken accessToken) {
					if (accessToken != null) {
						Log.d("TwitterOAuthUtil", "accessToken received");
							
							
							// Shared Preferences
							TWToken.save(accessToken.getToken(), accessToken.getTokenSecret());
		               
							if (listener != null){
								listener.onSuccess();
							}
		            } else {
		            	listener.onError();
		            }
					
                 }

				@Override
				public void handleException(Exception e) {
					listener.onError();
				}
             });

        	
        	// A Bundle without oauth_verifier is reported as onCancel rather than onError.
        	String accessVerifier = values.getString("oauth_verifier");
        	Log.d("TwitterOAuthUtil", "Authenticat verifier: " + accessVerifier);
        	
        	if (accessVerifier != null){
        		task.execute(accessVerifier);
        	} else {
        		if (listener != null){
    				listener.onCancel();
    			}
        	}

        }
    	 @Override
        public void onCancel() {
         	twitter = null;
         	Log.d("TwitterOAuthUtil", "onCancel()");
        	if (listener != null){
    			listener.onCancel();
    		}
       }
        });

        mSpinner.hide();
        // Called when the dialog is cancelled instead of completed, and handled like the
        // DialogListener's onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	 twitter = null;
            	 Log.d("TwitterOAuthUtil", "setOnCancelListener()");
            	if (listener != null){
        			listener.onCancel();
        		}
            }
        });
        dialog.show();
    }
}
