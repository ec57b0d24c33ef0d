package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBComment;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.calletro.util.facebook.graphapi.model.FBPost;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One post with its comments, as an FBPost. With friendsOnly, the user's friends are fetched
 * first and only their comments are kept.
 */
public class APCommentsRequest extends APGraphRequest<FBModel> {

	boolean friendsOnly;
	Set<String> friendIds;

	public APCommentsRequest(String postId, boolean friendsOnly, AsyncTaskListener<FBModel> listener) {
		super(postId, listener);
		this.friendsOnly = friendsOnly;
		parameters.putString("fields", APFeedRequest.POST_FIELDS);
	}

	@Override
	void execute() {
		if (!friendsOnly) {
			super.execute();
			return;
		}
		Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(List<GraphUser> users, Response response) {
				if (response.getError() != null) {
					listener.handleException(response.getError().getException());
					return;
				}
				friendIds = new HashSet<String>();
				for (GraphUser user : users)
					friendIds.add(user.getId());
				APCommentsRequest.super.execute();
			}
		}).executeAsync();
	}

	@Override
	protected FBModel getResult(Response response) {
		FBPost post = fromJson(response, FBPost.class);
		if (friendIds != null) {
			for (Iterator<FBComment> it = post.getComments().iterator(); it.hasNext();) {
				FBComment comment = it.next();
				if (comment.getUserId() == null || !friendIds.contains(comment.getUserId()))
					it.remove();
			}
		}
		return post;
	}
}
