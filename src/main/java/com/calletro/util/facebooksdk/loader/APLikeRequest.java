package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.facebook.HttpMethod;
import com.facebook.Response;

/**
 * Likes an item, or takes the like back when the user already likes it. The result is whether the
 * user likes the item now.
 */
public class APLikeRequest extends APGraphRequest<Boolean> {

	boolean userAlreadyLikes;

	public APLikeRequest(String itemId, AsyncTaskListener<Boolean> listener, boolean userAlreadyLikes) {
		super(itemId + "/likes", listener);
		this.userAlreadyLikes = userAlreadyLikes;
		method = userAlreadyLikes ? HttpMethod.DELETE : HttpMethod.POST;
	}

	@Override
	protected Boolean getResult(Response response) {
		return !userAlreadyLikes;
	}
}
