/*
 * Posts a status update to Twitter from an Activity, logging in first when no stored token and
 * secret are found. The five-argument tweet checks stored credentials and shows a TweetDialog.
 * When the user confirms, it optionally loads an image and then hands the text and drawable to
 * postTweet, which runs TwitterUpdateStatus. When not authenticated, it starts login and, on
 * success, calls itself again with the same arguments. The shorter overloads pass null for the
 * url, image URL or listener.
 */
package com.calletro.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.calletro.loader.image.ImageLoader;
import com.calletro.util.twitter.TWToken;
import com.calletro.util.twitter.TweetDialog;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.loader.TwitterUpdateStatus;
import com.calletro.util.ui.Toaster;

public class TwitterUtil {
	

	
	public static String TWITTER_AUTH_CALLBACK = "twitter://callback";
	
	
	
	/**
	 * Caller-supplied callbacks; every tweet overload accepts null here, and each call site checks
	 * for it.
	 */
	public static interface TweetListener
	{
		public void onSuccess();
		
		public void onError();

		public void onCancel();
	}
	
	
	public static void tweet( final Activity context , String defaultTweet )
	{
		tweet( context , defaultTweet, null);
	}
	
	public static void tweet( final Activity context , String defaultTweet, TweetListener listener )
	{
		tweet( context , defaultTweet, null,listener );
	}
	
	public static void tweet( final Activity context , String defaultTweet, String url, final TweetListener listener )
	{
		tweet( context , defaultTweet, url,null,listener );
	}
	
	
	/**
	 * Both branches finish through callbacks, so the outcome reaches the listener through those
	 * callbacks rather than through a return value.
	 */
	public static void tweet( final Activity context , final String defaultTweet, final String url,final String imageUrl,  final TweetListener listener )
	{
		try
		{
			if ( isAuthenticated() )
			{
				TweetDialog tweetDialog = new TweetDialog( context, defaultTweet , url,
						new TweetDialog.TweetDialogListener() 
						{
							@Override
							public void onCancel() 
							{
								if ( null != listener)
								{
									listener.onCancel();
									// The cancel toast is shown only when a listener was supplied.
									Toaster.makeLightToast(context, context.getString(OSUtil.getStringResourceIdentifier("share_cancelled")));
								}
							}

							@Override
							public void onTweet(final String tweetContent)
							{
								// With an image URL, posting waits for the image load; if loading
								// fails, handleException still posts the text without an image.
								if (imageUrl != null)
								{
									ImageLoader loader = new ImageLoader(new  ImageLoader.ImageHolder(imageUrl), new ImageLoader.APImageListener()
									{
										
										@Override
										public void onTaskStart() {
											
										}
										
										@Override
										public void onTaskComplete(ImageLoader.ImageHolder[] result)
										{
											// One ImageHolder was requested, so the first result
											// is the image to attach.
											postTweet(context , tweetContent, result[0].getDrawable(), listener);
													
										}
										@Override
									    public void handleException(Exception e) {
										   postTweet(context , tweetContent, null, listener);
									   }

										@Override
										public void onRequestSent(ImageLoader.ImageHolder imageHolder) {
											
										}
									});
									
									loader.loadImages();
									
								}
								else
								{
									postTweet(context , tweetContent, null, listener);
								}
							}
						});
				tweetDialog.show();
			}
			else
			{
				logIn(context, new TwitterAuthenticationUtil.TwitterLoginListener() 
				{
					
					@Override
					public void onSuccess() 
					{
						// Re-entering tweet rechecks isAuthenticated, so the dialog appears only
						// if login stored a usable token and secret.
						tweet(context, defaultTweet,url,imageUrl ,listener);
					}
					
					@Override
					public void onError() 
					{
						if ( null !=  listener )
						{
							listener.onError();
						}
					}

					@Override
					public void onCancel() {
						if(listener!=null) listener.onCancel();
						
					}
				});
				
			}
		}
		catch (Throwable e) 
		{
			// Covers anything thrown while this method runs; with no listener, the error is
			// dropped.
			if ( null !=  listener )
			{
				listener.onError();
			}
		}
	}
	
	public static void postTweet(Activity context ,String tweetContent, Drawable image, TweetListener listener)
	{

		TwitterUpdateStatus task = new TwitterUpdateStatus(context,tweetContent,image,listener);
		task.execute(new Void[0]);
		// This toast is shown right after the task is started, before its result is known.
		Toaster.makeLightToast(context, context.getString(OSUtil.getStringResourceIdentifier("posted_story")));
		
	}
	
	
	public static boolean isAuthenticated()
	{
		TWToken tweetToken = TWToken.loadFromPreferences();
		String token = tweetToken.getToken();
		String secret = tweetToken.getSecret();
		// Both values must be non-empty; a token without a secret counts as logged out.
		if ( !StringUtil.isEmpty(token) && !StringUtil.isEmpty(secret))
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	public static void logIn(Activity activity, TwitterAuthenticationUtil.TwitterLoginListener listener)
	{
		TwitterAuthenticationUtil.logIn(activity, listener);
	}
	
	public static void logOut()
	{
		// tweet reads the stored token on every call, so what this leaves in preferences decides
		// whether the next tweet logs in first.
		TWToken.clear();
	}
}
