package com.calletro.util.googleplus;

import android.content.Context;

/**
 * Entry points for sharing to Google+.
 */
public class APGooglePlusUtil
{
	/**
	 * Allow users to share content into Google+ (with G+ app)
	 * @param context: the context
	 * @param textToShare: the text to be shared
	 */
	public static void postOnGooglePlus(Context context, String textToShare)
	{
		// Passes no link, so the post carries text only.
		String noneShared = null;
		postOnGooglePlus(context, textToShare, noneShared);
	}
	
	/**
	 * Allow users to share content into Google+ (with G+ app)
	 * @param context: the context
	 * @param textToShare: the text to share to the users circle
	 * @param Linkurl: the link to share
	 */
	public static void postOnGooglePlus(Context context, String textToShare, String Linkurl)
	{
		// The activity connects to Google Play services before opening the share screen.
		APGooglePlusActionActivity.loanchGooglePlusActionActivity(context, GoogleActionType.SHARE, textToShare, Linkurl);
	}
}
