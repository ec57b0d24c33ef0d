/*
 * Loads an account record, first making sure the device has an identity-service UUID. If one
 * exists, a session is opened and the account URL is built and fetched at once. Otherwise a UUID
 * is requested, and once it is created the fetch runs and the session is opened after it. The
 * parsed result reaches handleLoadResult and is kept in account.
 */
package com.calletro.loader.json;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.exception.APDeviceNotRegisteredExcpetion;
import com.calletro.identityservice.loader.APUUIDCreateRequest;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.identityservice.model.APUUIDCreateResponse;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

public class APAccountLoader extends APLoader
{
	protected String accountId;
	public APAccount account;
	public static final String ACCOUNT_URI="v{{api_version}}/accounts/{{account_id}}.json";
	
	public  APAccountLoader() {}
	
	public APAccountLoader( AsyncTaskListener asyncTaskListener, String accountId)
	{
		super(asyncTaskListener);
		this.accountId=accountId;
		
	}

	/**
	 * accountId must be set before this runs, because String.replace throws on a null replacement.
	 * include_voucher_templates carries the loadAccountWithVoucherParams property as "true" or
	 * "false".
	 */
	protected void prepareQueryURL()
	{
		queryUrl=ServerUtil.getHostBaseUrl() + ACCOUNT_URI;
		
		queryUrl=queryUrl.replace("{{api_version}}",APIMajorVersion + APIMinorVersion);
		queryUrl=queryUrl.replace("{{account_id}}",accountId);
		
		APLogger.debug(TAG,"Url " + queryUrl);
		
		HashMap<String,String> params = new HashMap<String,String>(1);
		
		params.put("include_voucher_templates","" + AppData.getBooleanProperty("loadAccountWithVoucherParams"));
		queryUrl = super.prepareQueryURL(queryUrl,params);
	}
	
	@Override
	public void loadBean()
	{
		if(AISUtil.hasUUID(CustomApplication.getAppContext())){
			openSession();
			prepareQueryURL();
			super.loadBean();
		} else {
			APUUIDCreateRequest uuidCreateRequest = new APUUIDCreateRequest(CustomApplication.getAppContext(), new AISUUIDCreationListener(), AppData.getProperty("bucketId"));
			uuidCreateRequest.post();
		}
		// Runs in both branches, right after the request calls return.
		AppData.setAppRunning();
	}
	
	@Override
	public APModel getBean()
	{
		// Null until a load has completed.
		return account;
	}

	@Override
	protected void handleLoadResult(APLoader loader)
	{
		account=(APAccount) loader.getBean();
	}
	
	protected void openSession() {
		AISUtil.createSessionFromDeviceId(CustomApplication.getAppContext(), 
										  AppData.getProperty("bucketId"), 
										  new AISSessionCreationListener());
	}
	
	protected class AISSessionCreationListener implements AsyncTaskListener<APCreateSessionResponse> {

		@Override
		public void onTaskStart() {}

		@Override
		public void onTaskComplete(APCreateSessionResponse result) {}

		@Override
		public void handleException(Exception e) {			
			// Only a 403 connection failure is passed on, as APDeviceNotRegisteredExcpetion, to
			// this loader's listener. Every other session error, and a successful session, is
			// ignored.
			if(e instanceof APException.APConnectionException
			   && ((APException.APConnectionException) e).getStatusCode() == 403) {
				asyncTaskListener.handleException(new APDeviceNotRegisteredExcpetion());
			}
		}
	}
	
	protected class AISUUIDCreationListener implements AsyncTaskListener<APUUIDCreateResponse> {

		@Override
		public void handleException(Exception e) {
			asyncTaskListener.handleException(e);
		}

		@Override
		public void onTaskComplete(APUUIDCreateResponse result) {
			prepareQueryURL();
			// Calls APLoader's loadBean directly, skipping this class's override so the UUID check
			// and request are not repeated.
			APAccountLoader.super.loadBean();
			
			openSession();
		}

		@Override
		public void onTaskStart() {
			
		}
	}
	
}
