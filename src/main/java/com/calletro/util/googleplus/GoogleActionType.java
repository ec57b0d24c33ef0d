package com.calletro.util.googleplus;

/**
 * Only SHARE triggers work in onConnected.
 */
public enum GoogleActionType
{
	/**
	 * app share to Google+ 
	 */
	SHARE,
	/**
	 * Login with Google+
	 */
	LOGIN
}
