/*
 * Posts the message as a comment through itemId's comments edge, then parses the reply with Gson
 * into an FBModel whose id is the new comment's.
 */
package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.facebook.HttpMethod;
import com.facebook.Response;

/**
 * Comments on an item; the result carries the new comment's id.
 */
public class APPostCommentRequest extends APGraphRequest<FBModel> {

	public APPostCommentRequest(String itemId, String message, AsyncTaskListener<FBModel> listener) {
		super(itemId + "/comments", listener);
		method = HttpMethod.POST;
		parameters.putString("message", message);
	}

	@Override
	protected FBModel getResult(Response response) {
		return fromJson(response, FBModel.class);
	}
}
