/*
 * The three credential kinds APCreateSessionRequest uses to choose its query parameters.
 */
package com.calletro.identityservice.model;

/**
 * 
 * <b>APAuthTypes</b><br>
 *
 *
 */
public enum APAuthTypes {

	DEVICE_ID,
	EMAIL,
	FACEBOOK_ACCOUNT
}
