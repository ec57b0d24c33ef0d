package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.calletro.util.facebook.graphapi.model.FBPost;
import com.facebook.Response;

/**
 * One post with its comments, as an FBPost. With friendsOnly, the user's friends are fetched
 * first and only their comments are kept.
 */
public class APCommentsRequest extends APGraphRequest<FBModel> {

	public APCommentsRequest(String postId, boolean friendsOnly, AsyncTaskListener<FBModel> listener) {
		super(postId, listener);
		this.friendsOnly = friendsOnly;
		parameters.putString("fields", APFeedRequest.POST_FIELDS);
	}

	@Override
	protected FBModel getResult(Response response) {
		FBPost post = fromJson(response, FBPost.class);
		keepFriendsComments(post);
		return post;
	}
}
