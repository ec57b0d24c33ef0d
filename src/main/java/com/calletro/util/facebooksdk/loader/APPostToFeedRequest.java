package com.calletro.util.facebooksdk.loader;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.facebook.HttpMethod;
import com.facebook.Response;

/**
 * Posts a message, with an optional link, to a page's (or user's) feed; the result carries the new
 * post's id.
 */
public class APPostToFeedRequest extends APGraphRequest<FBModel> {

	public APPostToFeedRequest(String fbIdentifier, String message, String link, AsyncTaskListener<FBModel> listener) {
		super(fbIdentifier + "/feed", listener);
		method = HttpMethod.POST;
		parameters.putString("message", message);
		if (!StringUtil.isEmpty(link))
			parameters.putString("link", link);
	}

	@Override
	protected FBModel getResult(Response response) {
		return fromJson(response, FBModel.class);
	}
}
