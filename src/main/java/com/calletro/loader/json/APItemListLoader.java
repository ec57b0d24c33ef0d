/*
 * Category loader variant for a single item list: it returns the item_lists URL template from
 * getLoaderUrl and keeps the parsed APCategory in item_list.
 */
package com.calletro.loader.json;

import com.calletro.model.APCategory;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APItemListLoader extends APCategoryLoader {
	public static final String ITEM_LIST_URI = "v{{api_version}}/accounts/{{account_id}}/broadcasters/{{broadcaster_id}}/item_lists/{{category_id}}.json";
	public APCategory item_list;

	/**
	 * Used when Gson builds these loaders from the array parsed by APItemListCollectionLoader.
	 */
	public APItemListLoader() {}
	
	public APItemListLoader(AsyncTaskListener asyncTaskListener, String category_id, String account_id, String broadcaster_id) {
		super(asyncTaskListener, category_id, account_id, broadcaster_id);
	}
	
	//OVERRIDE
	protected String getLoaderUrl(){
		return ITEM_LIST_URI;
	}

	@Override
	public APCategory getBean() {
		return item_list;
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		this.item_list = (APCategory)loader.getBean();
	}
}
