/*
 * Requests the "me" path with only the fields id, name and picture, and parses the reply as an
 * FBProfilePic, whose getUrl then gives the picture URL or null.
 */
package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.calletro.util.facebook.graphapi.model.FBProfilePic;
import com.facebook.Response;

/**
 * The logged-in user's id, name and picture, as an FBProfilePic.
 */
public class APUserProfileRequest extends APGraphRequest<FBModel> {

	public APUserProfileRequest(AsyncTaskListener<FBModel> listener) {
		super("me", listener);
		parameters.putString("fields", "id,name,picture");
	}

	@Override
	protected FBModel getResult(Response response) {
		return fromJson(response, FBProfilePic.class);
	}
}
