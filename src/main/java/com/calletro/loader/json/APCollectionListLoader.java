/*
 * Fetches an account's collections, whose response is a top-level JSON array. Parsing is therefore
 * overridden to read it with Gson as a List<APCollection> and wrap it in an
 * APCollectionListWrapper, which can be returned as an APModel.
 */
package com.calletro.loader.json;

import com.calletro.model.APCollection;
import com.calletro.model.APCollectionListWrapper;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class APCollectionListLoader extends APLoader {

	protected APCollectionListWrapper collectionsList;
	protected String accountId;

	public static final String URL = "v{{api_version}}/accounts/{{account_id}}/collections.json";

	public APCollectionListLoader(String accountId, AsyncTaskListener listener) {
		super(listener);
		queryUrl = ServerUtil.getHostBaseUrl() + URL;

		queryUrl = queryUrl.replace("{{api_version}}", APIMajorVersion + APIMinorVersion);
		queryUrl = queryUrl.replace("{{account_id}}", accountId);

		APLogger.debug(TAG, "Url " + queryUrl);

		queryUrl = super.prepareQueryURL(queryUrl, null);
	}

	public APCollectionListLoader() {
	}

	@Override
	public APModel getBean() {
		return collectionsList;
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		collectionsList = (APCollectionListWrapper) loader.getBean();
	}

	@Override
	protected APLoader fromJson(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, which a plain
		// List.class would lose.
		Type collectionListType = new TypeToken<List<APCollection>>() {
		}.getType();

		APCollectionListWrapper collectionList = new APCollectionListWrapper();
		// Gson returns null for an empty body, which leaves the wrapper holding a null list.
		List<APCollection> collectionsList = gson.fromJson(json,
				collectionListType);
		collectionList.setCollectionsList(collectionsList);

		// The parsed wrapper travels on a new loader instance; handleLoadResult copies it from
		// there into this one.
		APCollectionListLoader result = new APCollectionListLoader();
		result.collectionsList = collectionList;

		return result;
	}

}
