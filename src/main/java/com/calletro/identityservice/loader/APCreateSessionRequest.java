package com.calletro.identityservice.loader;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.model.APAuthTypes;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.loader.json.APLoader;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a session for one credential type. The credentials travel as URL query parameters, not in
 * a request body.
 */
public class APCreateSessionRequest extends APLoader {
	
	public static final String SESSION_CREATE_URI = "buckets/{{bucket_id}}/sessions.json";
	
	transient APCreateSessionResponse response;
	
	protected String document;
	protected String signature;
	
	public APCreateSessionRequest(AsyncTaskListener<APCreateSessionResponse> asyncTaskListener, String bucketID, String id, String token, APAuthTypes authTypes) {
		super(asyncTaskListener, true);
		
		queryUrl = AISUtil.getHostUrl() + SESSION_CREATE_URI;
		// The bucket id is replaced as given, without URL encoding.
		queryUrl = queryUrl.replace("{{bucket_id}}", bucketID);

		Map<String, String> postHeaders = new HashMap<String, String>();

		// Values are form-encoded as UTF-8. A null id or token is appended as the text "null". A
		// null authTypes, or any value other than these three, adds no query string.
		if (APAuthTypes.DEVICE_ID.equals(authTypes)) {
			queryUrl += "?device[id]=" + encodeParam(id);
			queryUrl += "&device[token]=" + encodeParam(token);
            // Send Additional Parameters for Report Purposes
            queryUrl += "&device[os_version]=" + OSUtil.getAPIVersion();
            queryUrl += "&device[bundle_version]=" + OSUtil.getAppVersion(CustomApplication.getAppContext());
		}
		else if (APAuthTypes.EMAIL.equals(authTypes)) {
			queryUrl += "?user[email]=" + encodeParam(id);
			queryUrl += "&user[password]=" + encodeParam(token);
		}
		else if (APAuthTypes.FACEBOOK_ACCOUNT.equals(authTypes)) {
			queryUrl += "?user[facebook_id]=" + encodeParam(id);
			queryUrl += "&user[facebook_access_token]=" + encodeParam(token);
		}
		
		// Query parameters carry credentials, so only the base URL is logged
		int queryStart = queryUrl.indexOf('?');
		APLogger.debug(APCreateSessionRequest.class.getSimpleName(), "queryUrl: " + (queryStart < 0 ? queryUrl : queryUrl.substring(0, queryStart)));
	}

	/**
	 * Returns null unchanged instead of encoding it.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this fallback is not reached in practice.
			return value;
		}
	}
	
	/**
	 * Post request
	 */
	public void post() {
		loadBean();
	}

	/**
	 * Read response
	 */
	@Override
	public APModel getBean() {
		return response;
	}
	
	/**
	 * Handle response and set it to a dedicated bean
	 */
	@Override
	protected void handleLoadResult(APLoader loader) {

		// Reads document and signature from the loader passed in, which need not be this instance,
		// and sets the response on it, as onPostExecute takes the bean from that loader.
		((APCreateSessionRequest)loader).response = new APCreateSessionResponse(((APCreateSessionRequest)loader).document, ((APCreateSessionRequest)loader).signature);
	}
}
