/*
 * Requests one program of a channel by putting the account, channel and program ids into the URL
 * template, then keeps the parsed APProgram as its bean. The placeholders are replaced one at a
 * time before prepareQueryURL runs with no extra parameters, so each id goes into the path exactly
 * as given.
 */
package com.calletro.loader.json;

import com.calletro.model.APModel;
import com.calletro.model.APProgram;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

public class APProgramLoader extends APLoader {

	public static final String PROGRAM_URI = "v{{api_version}}/accounts/{{account_id}}/channels/{{channel_id}}/programs/{{item_id}}.json";
	
	public APProgram program;
	
	
	public APProgramLoader(){
		
	}

	public APProgramLoader(AsyncTaskListener listener,String accountId,String channelId,String itemId){

		super(listener);

		//init url
		queryUrl = ServerUtil.getHostBaseUrl() + PROGRAM_URI;
		// APIMajorVersion then APIMinorVersion give version "12", so the path begins "v12/accounts/".
		queryUrl = queryUrl.replace("{{api_version}}", APIMajorVersion + APIMinorVersion);
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		queryUrl = queryUrl.replace("{{channel_id}}", channelId);
		queryUrl = queryUrl.replace("{{item_id}}", itemId);
		
		APLogger.debug(TAG, "Url "+queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl,null);

	}

	@Override
	public APModel getBean() {
		return program;
	}

	@Override
	protected void handleLoadResult(APLoader aLoader) {
		// Takes the bean of the parsed loader. The cast throws if that bean is not an APProgram,
		// and a null bean leaves program null.
		program = (APProgram)aLoader.getBean();
	}

}
