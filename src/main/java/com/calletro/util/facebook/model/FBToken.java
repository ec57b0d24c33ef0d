package com.calletro.util.facebook.model;

import android.content.Context;

import com.calletro.util.FacebookUtil;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;

/**
 * The stored Facebook token and its expiration (milliseconds since the epoch, 0 when none), as
 * saved when the session opened.
 */
@Keep
@KeepPublicClassMemberNames
public class FBToken {

	String token;
	long expiration;

	public FBToken(Context context) {
		token = FacebookUtil.getFBAuthToken(context);
		expiration = FacebookUtil.getFBTokenExpiration(context);
	}

	public String getToken() {
		return token;
	}

	public String getExpirationAsString() {
		return String.valueOf(expiration);
	}
}
