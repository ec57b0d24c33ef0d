/*
 * Requests one VOD item of a broadcaster and attaches an EPG URL to the parsed item. The
 * constructor fills the account, broadcaster and item ids into the template.
 * StreamUtil.addPlayerParam then adds its player parameters to the query map before
 * prepareQueryURL runs. The EPG URL is computed up front from the same three ids.
 */
package com.calletro.loader.json;

import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.stream.StreamUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

public class APVodItemLoader extends APLoader {

	public static final String VOD_ITEM_URI = "v{{api_version}}/accounts/{{account_id}}/broadcasters/{{broadcaster_id}}/vod_items/{{item_id}}.json";
	
	protected APVodItem vod_item;
	
	protected String epgUrl;
	
	
	public APVodItemLoader(){
		
	}

	public APVodItemLoader(AsyncTaskListener listener,String itemId,String accountId,String multiCastId){

		super(listener);

		//init url
		queryUrl = ServerUtil.getHostBaseUrl() + VOD_ITEM_URI;
		queryUrl = queryUrl.replace("{{api_version}}", APIMajorVersion + APIMinorVersion);
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		// The multiCastId argument fills the broadcaster placeholder.
		queryUrl = queryUrl.replace("{{broadcaster_id}}",multiCastId);
		queryUrl = queryUrl.replace("{{item_id}}", itemId);
		
		APLogger.debug(TAG, "Url "+queryUrl);
		
		HashMap<String, String> params = new HashMap<String, String>();
		StreamUtil.addPlayerParam(params, false);
		queryUrl = super.prepareQueryURL(queryUrl,params);
		
		//init EPG url
		epgUrl = APEpgUrlLoader.getUrl(itemId, accountId, multiCastId);
	}

	@Override
	public APModel getBean() {
		return vod_item;
	}

	@Override
	protected void handleLoadResult(APLoader aLoader) {
		vod_item = (APVodItem)aLoader.getBean();
		// Sets the EPG URL computed in this loader's constructor on the parsed item. A null bean
		// throws NullPointerException.
		vod_item.setEpg_url(epgUrl);
		
	}

}
