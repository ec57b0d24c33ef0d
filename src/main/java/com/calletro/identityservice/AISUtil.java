/*
 * Manages the device identity used with the identity service: the UUID and device auth token
 * stored in preferences, the base host URL, and the session and push-registration requests. Each
 * key and URL lookup first reads the ais_server_type app property. Setting that value to 3 makes
 * the reads and writes use the QA host and QA_ preference keys, which hold their own values.
 * createSessionFromDeviceId posts the stored UUID and token as a device-ID session request, so
 * both must be set beforehand or nulls are sent.
 */
package com.calletro.identityservice;

import android.content.Context;

import com.calletro.identityservice.loader.APCreateSessionRequest;
import com.calletro.identityservice.model.APAuthTypes;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.identityservice.push.GCMRegisterationRequest;
import com.calletro.loader.json.APLoader;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class AISUtil {

	/**
	 * Builds a seed by hashing the device identifier together with the bundle id and the literal
	 * android, so the same device gives a different seed per app; returns null when no identifier
	 * is available.
	 */
	public static String getUUIDSeed(Context context){
		String udid = OSUtil.getDeviceIdentifier(context);

		if(StringUtil.isEmpty(udid)){
			return null;
		}

		udid = APLoader.sha1(udid + OSUtil.getBundleId(context) + "android");

		return udid;
	}


	/**
	 * True only when a non-empty UUID is stored under the current server type's key.
	 */
	public static boolean hasUUID(Context context){
		return !StringUtil.isEmpty(getUUID(context));
	}

	public static String getUUID(Context context){
		return getUUID();
	}

	public static String getUUID(){
    	// Returns null when nothing is stored under the key.
    	String result = PreferenceUtil.getInstance().getStringPref(getUUIDPrefKey(),null);
    	APLogger.debug(AISUtil.class.getSimpleName(), "UUID:: " + result);
    	return result;
    }

	public static void setUUID(Context context,String uuid){
		APLogger.debug(AISUtil.class.getSimpleName(), "set UUID:: " + uuid);
		PreferenceUtil.getInstance(context).setStringPref(getUUIDPrefKey(), uuid);
	}

	public static String getDeviceAuthToken(Context context){
		return PreferenceUtil.getInstance(context).getStringPref(getDeviceAuthTokenPrefKey(), null);
	}

	public static void setDeviceAuthToken(Context context,String deviceAuthToken){
		PreferenceUtil.getInstance(context).setStringPref(getDeviceAuthTokenPrefKey(), deviceAuthToken);
	}
	public static void createSessionFromDeviceId(
			Context context,
			String bucketId,
			AsyncTaskListener<APCreateSessionResponse> asyncTaskListener) {

		String id = getUUID(context);
		String token = getDeviceAuthToken(context);

		APCreateSessionRequest request = new APCreateSessionRequest(asyncTaskListener, bucketId, id, token, APAuthTypes.DEVICE_ID);

		request.post();
	}

	public static void registerOnPushServer( String regId){
		GCMRegisterationRequest request = new GCMRegisterationRequest(regId);
		request.runRequest();
	}

	public static String getHostUrl(){
		String result = AISProperties.AIS_HOST_URL;

		int serverType = getServerTypeConfiguration();

		// Types 1 and 2 both map to production, 3 to QA, and any other number keeps the production
		// default.
		switch (serverType) {
			case 1:
				result = AISProperties.AIS_HOST_URL;
				break;

			case 2:
				result = AISProperties.AIS_HOST_URL;
				break;

			case 3:
				result = AISProperties.AIS_QA_HOST_URL;
				break;

			default:
				break;
		}

		return result;
	}

	private static String getUUIDPrefKey(){
		String result = AISProperties.PREF_UUID_KEY;

		int serverType = getServerTypeConfiguration();

		switch (serverType) {
			case 1:
				result = AISProperties.PREF_UUID_KEY;
				break;

			case 2:
				result = AISProperties.PREF_UUID_KEY;
				break;

			case 3:
				result = AISProperties.QA_PREF_UUID_KEY;
				break;

			default:
				break;
		}

		return result;
	}


	private static String getDeviceAuthTokenPrefKey(){
		String result = AISProperties.PREF_DEVICE_AUTH_TOKEN_KEY;

		int serverType = getServerTypeConfiguration();

		switch (serverType) {
			case 1:
				result = AISProperties.PREF_DEVICE_AUTH_TOKEN_KEY;
				break;

			case 2:
				result = AISProperties.PREF_DEVICE_AUTH_TOKEN_KEY;
				break;

			case 3:
				result = AISProperties.QA_PREF_DEVICE_AUTH_TOKEN_KEY;
				break;

			default:
				break;
		}

		return result;
	}

	// server type from app properties, 1 when not set
	private static int getServerTypeConfiguration(){
		String value =  AppData.getProperty("ais_server_type");
		// A non-numeric value makes Integer.parseInt throw NumberFormatException.
		return value==null ? 1 : Integer.parseInt(value);
	}
}
