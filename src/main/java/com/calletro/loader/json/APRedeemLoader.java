/*
 * Builds the redeem request URL for an account and, after parsing, keeps the end user profile
 * stamped with that account id. The API version is built here from the strings "1" and "2", giving
 * "12" without using the inherited version fields. This template has no ".json" suffix.
 */
package com.calletro.loader.json;

import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

public class APRedeemLoader extends APLoader{
	
	
	public static final String REDEEM_URI = "v{{api_version}}/accounts/{{account_id}}/redeem_code_templates"; 

	
	public APEndUserProfile end_user_profile;
	
	public String accountId;
	
	public APRedeemLoader(AsyncTaskListener listener, String accountId) {
		super(listener);
		
		this.accountId = accountId;
		queryUrl = ServerUtil.getHostBaseUrl() + REDEEM_URI;
		queryUrl = queryUrl.replace("{{api_version}}", new StringBuilder(String.valueOf("1")).append("2").toString());
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		
		APLogger.debug(TAG, "Url "+queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl,null);
	}
	
	/**
	 * Returns the URL as prepareQueryURL left it in the constructor.
	 */
	public String getRedeemURl(){
		return queryUrl;
	}


	@Override
	protected void handleLoadResult(APLoader aLoader) {
		end_user_profile = (APEndUserProfile)aLoader.getBean();
		// Overwrites the profile's account id with this loader's account id. A null bean throws
		// NullPointerException here.
		end_user_profile.setAccountId(accountId);
	}

	@Override
	public APModel getBean() {
		return end_user_profile;
	}
}
