/*
 * Posts a tweet, with an optional image, on a background thread and reports the outcome to
 * whichever of two listener types the chosen constructor stored. doInBackground only calls
 * updateStatus. destroyStatus is a separate public method that deletes the status whose id is held
 * in the tweet field. updateStatus records a failure in the error field instead of calling a
 * listener, so all reporting for a post happens on the main thread in onPostExecute. A successful
 * post also fires the share-on-Twitter notification on the message broker.
 */
package com.calletro.util.twitter.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterUpdateStatus extends AsyncTask<Void, Void, Boolean>
{

	private String tweet;
	private Drawable imageTweet;
	public enum TweetAction
	{
		UpdateStatus, DestroyStatus
	}


	private TwitterUtil.TweetListener tweetListener;
	private AsyncTaskListener<Boolean> listener;
	/**
	 * Set only by updateStatus when something throws; it keeps the message text, not the original
	 * exception.
	 */
	private TwitterException error;

	/**
	 * Each constructor stores exactly one of the two listeners and leaves the other null;
	 * onPreExecute and onPostExecute choose their callbacks by which one is set.
	 */
	public TwitterUpdateStatus( Activity activity, String tweet,Drawable imageTweet, TwitterUtil.TweetListener listener)
	{
		this.tweetListener = listener;
		this.tweet = tweet;
		this.imageTweet = imageTweet;
	}
	
	public TwitterUpdateStatus( Activity activity, String tweet,Drawable imageTweet, AsyncTaskListener<Boolean> listener)
	{
		this.listener = listener;
		this.tweet = tweet;
		this.imageTweet = imageTweet;
	}

	private Boolean updateStatus() 
	{
		
		Boolean isSucsses = false;
		StatusUpdate status = null;
		try 
		{
			Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
		
			// When not authenticated, nothing is posted, error stays null and the result is false,
			// so an AsyncTaskListener gets onTaskComplete(false) rather than handleException.
			if (TwitterUtil.isAuthenticated())
			{
				// Empty text still builds a StatusUpdate, so an image-only post is possible.
				if (!StringUtil.isEmpty(tweet))
				{
					status = new StatusUpdate(tweet);
				}
				else
					status = new StatusUpdate("");
				
				if(imageTweet!=null)
				{
					// The image is attached under an empty file name after being re-encoded as
					// PNG.
					status.setMedia("",getByteArrayStream(imageTweet));		
				}
				
				// Always non-null here, since both branches above create a StatusUpdate.
				if (status != null)
				{
					twitter.updateStatus(status);
					// If the broker notification throws after the post, the result is already true
					// but error is set, so an AsyncTaskListener receives handleException.
					isSucsses = true;
					//notification per updateing the user tweet
					APMessageBroker.getInstance().fireNotificationsByType( APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_SHARE_ON_TWITTER, null );
				}
			}

		} 
        catch (Throwable t) 
        {
			error = new TwitterException(new Exception(t.getMessage()));
		}

		return isSucsses;
	}

	private ByteArrayInputStream getByteArrayStream(Drawable drawable){
		// The drawable must be a BitmapDrawable or the cast throws; the whole bitmap is compressed
		// into memory before the input stream wraps the bytes.
		Bitmap bmp=((BitmapDrawable)drawable).getBitmap(); 
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		ByteArrayInputStream bis=new ByteArrayInputStream(byteArray);
		return bis;
	}
	
	
	public TwitterSearchResultItem destroyStatus()
	{
		twitter4j.Status deletedTweet = null;

		try 
		{
			Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
			// Here the tweet field is read as a status id and must parse as a long.
			deletedTweet = twitter.destroyStatus(Long.valueOf(tweet));

		} catch (TwitterException e) 
		{
			// Errors are reported at once on the calling thread, to whichever listener is set.
			if (listener != null){
				listener.handleException(e);
			} else if (tweetListener != null){
				tweetListener.onError();
			}
		}

		// When deletion fails, deletedTweet is still null and that null is passed to the result
		// item constructor.
		return new TwitterSearchResultItem(deletedTweet);
	}

	@Override
    protected void onPreExecute() {
        // Only an AsyncTaskListener gets a start callback; a tweetListener gets none.
        if (listener != null){
        	listener.onTaskStart();
        }
        
    }
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean result = updateStatus();
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// Only one callback fires. A failed post goes to listener.handleException.
		// tweetListener.onSuccess is called only when result is true, otherwise tweetListener.onError.
		if (listener != null && error != null){
			listener.handleException(error);
		} else if (listener != null){
			listener.onTaskComplete(result);
		} else if (tweetListener != null){
			// A null result is treated as failure.
			if (result != null && result) {
				tweetListener.onSuccess();
			} else {
				tweetListener.onError();
			}
		}
		
		super.onPostExecute(result);
	}

}
