/*
 * Builds the request URL for one account's app banners and, after parsing, wraps the parsed
 * banners in an APBannersContainer that getBean returns. The constructor fills in the API version,
 * logs the URL, then hands account_id to prepareQueryURL as an extra query parameter. The
 * no-argument constructor leaves the URL unset.
 */
package com.calletro.loader.json;

import com.calletro.model.APBanner;
import com.calletro.model.APBannersContainer;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;
import java.util.List;

public class APLocalBannersLoader extends APLoader {

	public static final String LOCAL_BANNERS_URI = "v{{api_version}}/app/banners.json"; 
	
	/**
	 * Null until handleLoadResult builds it, and getBean returns it as it stands.
	 */
	APBannersContainer container;

	List<APBanner> banners;
	
	
	public APLocalBannersLoader(){
		
	}
	
	public APLocalBannersLoader(AsyncTaskListener listener,String accountId){
		super(listener);
		
		//init url
		queryUrl = ServerUtil.getHostBaseUrl() + LOCAL_BANNERS_URI;
		// APIMajorVersion then APIMinorVersion give API version "12", so the path starts "v12/app/banners.json".
		queryUrl = queryUrl.replace("{{api_version}}", APIMajorVersion + APIMinorVersion);
		
		APLogger.debug(TAG, "Url "+queryUrl);
		HashMap<String,String> extraParams = new HashMap<String,String>(1);
		extraParams.put("account_id", accountId);
		queryUrl = super.prepareQueryURL(queryUrl, extraParams );
	}
	
	@Override
	public APModel getBean() {
		return container;
	}

	/**
	 * Sets the container on the given loader, not on this one, and builds it from that loader's
	 * own banners list.
	 */
	@Override
	protected void handleLoadResult(APLoader aLoader) {
		((APLocalBannersLoader)aLoader).container = new APBannersContainer(((APLocalBannersLoader)aLoader).banners);
		
	}

}
