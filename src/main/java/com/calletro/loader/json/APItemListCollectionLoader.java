/*
 * Fetches several item lists for a broadcaster in one request and returns them in the order the
 * ids were asked for. The constructor signs a URL carrying the comma-separated ids and keeps them
 * as _channel_ids. fromJson parses the reply array into APItemListLoader objects on this same
 * loader, and getBean reorders them.
 */
package com.calletro.loader.json;

import com.calletro.model.APItemListCollection;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APItemListCollectionLoader extends APLoader {
	public static final String ITEM_LIST_URI = "v{{api_version}}/accounts/{{account_id}}/broadcasters/{{broadcaster_id}}/item_lists.json";
	protected List<String> _channel_ids;
	protected List<APItemListLoader> result_list;
	
	public APItemListCollectionLoader(AsyncTaskListener asyncTaskListener, String ids, String account_id, String broadcaster_id) {
		super(asyncTaskListener);
		// getLoaderUrl runs inside the constructor, so an override must return a constant and not
		// rely on subclass fields, which are not set yet.
		queryUrl = ServerUtil.getHostBaseUrl() + this.getLoaderUrl();
		queryUrl = queryUrl.replace("{{api_version}}", APIMajorVersion + APIMinorVersion);
		queryUrl = queryUrl.replace("{{account_id}}", account_id);
		queryUrl = queryUrl.replace("{{broadcaster_id}}", broadcaster_id);
		
		//Example - &ids=318,1034,2302,668,1008,1004,1014,1004
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("ids", ids);
		APLogger.debug(TAG, "Url " + queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl, params);
		_channel_ids = StringUtil.parseToArrayList(ids, ",");
	}
	
	@Override
	protected APLoader fromJson(String json){
		Gson gson = new Gson();
		Type listType = new TypeToken<List<APItemListLoader>>(){ }.getType();
		result_list = (List<APItemListLoader>) gson.fromJson(json, listType);
		// Returning this makes handleLoadResult copy the list onto itself.
		return this;
	}	
	
	//OVERRIDE
	protected String getLoaderUrl(){
		return ITEM_LIST_URI;
	}

	@Override
	public APItemListCollection getBean() {
		Map<String, APItemListLoader> loaders = new HashMap<String, APItemListLoader>();
		for (APItemListLoader il : result_list){
			loaders.put(il.getBean().getId(), il);
		}
		
		//Set result list by channel ids list order
		result_list.clear();
		// Ids missing from the reply are skipped, and a repeated id adds its loader twice. For
		// example, asking for 3,1,2 when only 1 and 3 come back gives 3,1. The list is rewritten
		// in place.
		for (String id : _channel_ids){
			APItemListLoader il = loaders.get(id);
			if (il != null){
				result_list.add(il);
			}
		}
		
		return new APItemListCollection(result_list);
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		this.result_list = ((APItemListCollectionLoader)loader).result_list;
	}	
}
