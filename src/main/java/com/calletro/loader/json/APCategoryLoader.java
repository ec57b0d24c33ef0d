/*
 * Loads one category of a broadcaster, either by id in the path or, with resolveByName, by name
 * sent as the category[name] query parameter. A Category Viewed analytics event is logged for each
 * loaded result.
 */
package com.calletro.loader.json;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;
import java.util.Map;

public class APCategoryLoader extends APLoader {
	public APCategory category;
	
	public static final String CATEGORY_URI="v{{api_version}}/accounts/{{account_id}}/broadcasters/{{broadcaster_id}}/categories/{{category_id}}.json";
	
	public APCategoryLoader()
	{
	}
	
	public APCategoryLoader(AsyncTaskListener asyncTaskListener, String categoryId, String accountId,String broadcasterId)
	{
		this(asyncTaskListener, categoryId, accountId, broadcasterId, false);
	}
	
	public APCategoryLoader(AsyncTaskListener asyncTaskListener, String categoryIdentifier, String accountId,String broadcasterId,boolean resolveByName)
	{
		super(asyncTaskListener);
		// getLoaderUrl is overridable and is called from this constructor, so a subclass override
		// runs before the subclass's own fields are initialized.
		queryUrl=ServerUtil.getHostBaseUrl() + getLoaderUrl();
		
		queryUrl=queryUrl.replace("{{api_version}}",APIMajorVersion + APIMinorVersion);
		queryUrl=queryUrl.replace("{{account_id}}",accountId);
		queryUrl=queryUrl.replace("{{broadcaster_id}}",broadcasterId);
		// Resolving by name puts "0" in the id slot. When resolving by id, params stays null.
		queryUrl=queryUrl.replace("{{category_id}}",(resolveByName) ? "0" : categoryIdentifier);
		
		HashMap<String,String> params = null;
		
		if(resolveByName) {
			params = new HashMap<String,String>(1);
			params.put("category[name]", categoryIdentifier);
		}
		
		APLogger.debug(TAG,"Url " + queryUrl);
		
		queryUrl=super.prepareQueryURL(queryUrl,params);
	}

	protected String getLoaderUrl() {
		return CATEGORY_URI;
	}

	@Override
	public APModel getBean()
	{
		return category;
	}

	@Override
	protected void handleLoadResult(APLoader loader)
	{
		category=(APCategory) loader.getBean();
		// The event reads name and id from the category, so it needs a non-null bean.
		logCategoryViewEvent(category);
	}
	
	private void logCategoryViewEvent(APCategory category) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("Category Name", category.getName());
		params.put("Category ID", category.getId());
		AnalyticsAgentUtil.logEvent("Category Viewed",params);
	}
}
