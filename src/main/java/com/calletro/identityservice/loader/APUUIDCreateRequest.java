/*
 * Registers this device with the identity server and saves the id and token it gets back. The
 * constructor builds a devices URL from the device model, OS version, bundle details, store and a
 * UUID seed. If no seed exists, loadBean reports APDeviceIdException to the listener and skips the
 * request. After a load, handleLoadResult stores the id and token through AISUtil and wraps them
 * in an APUUIDCreateResponse, which getBean returns.
 */
package com.calletro.identityservice.loader;

import android.content.Context;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.exception.APDeviceIdException;
import com.calletro.identityservice.model.APUUIDCreateResponse;
import com.calletro.loader.json.APLoader;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

/**
 * Request UUID from AIS server
 */
public class APUUIDCreateRequest extends APLoader {
	
	public static final String UUID_REQUEST_URI = "buckets/{{bucket_id}}/devices.json";
	
	transient APUUIDCreateResponse response;
	
	transient Context mContext;
	
	/**
	 * Nothing in this class assigns id and token; handleLoadResult reads them from the loader it
	 * is given.
	 */
	protected String id;
	protected String token;
	
	transient boolean isUuidValid;
	
	public APUUIDCreateRequest(Context context, AsyncTaskListener<APUUIDCreateResponse> asyncTaskListener, String bucketID) {
		super(asyncTaskListener, true);
		mContext = context;
		queryUrl = AISUtil.getHostUrl() + UUID_REQUEST_URI;
		queryUrl = queryUrl.replace("{{bucket_id}}", bucketID);
		queryUrl += "?device[device_model]=" + OSUtil.getDeviceModel();
		queryUrl += "&device[os_type]=android";
		queryUrl += "&device[os_version]=" + OSUtil.getAPIVersion();
		queryUrl += "&device[bundle_id]=" + getAISBundleId();
		queryUrl += "&device[bundle_version]=" + OSUtil.getAppVersion(context);
		queryUrl += "&device[store]=" + getStoreValue();
		String uuidSeed = AISUtil.getUUIDSeed(context);
                // When the seed is null the URL still gets the text "null" as the uuid, but
                // loadBean will not send it.
                isUuidValid = (uuidSeed != null);
		queryUrl += "&device[uuid]=" + uuidSeed;

		
		APLogger.debug(APUUIDCreateRequest.class.getSimpleName(), queryUrl);
	}
	
	/**
	 * Load request
	 */
	public void post() {

		loadBean();
	};
	
	/**
	 * Load result request
	 */
	@Override
	public void loadBean() {
	
		if (isUuidValid) {
			super.loadBean();
		} else {
			// The listener gets the error at once, and handleLoadResult is never reached.
			asyncTaskListener.handleException(new APDeviceIdException());
		}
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

		String createdId = ((APUUIDCreateRequest)loader).id;
		String createdToken = ((APUUIDCreateRequest)loader).token;
		
		// Uses this instance's mContext even when the id and token come from a different loader
		// instance.
		AISUtil.setUUID(mContext, createdId);
		AISUtil.setDeviceAuthToken(mContext, createdToken);
		
		((APUUIDCreateRequest)loader).response = new APUUIDCreateResponse(createdId, createdToken);
	}
}
