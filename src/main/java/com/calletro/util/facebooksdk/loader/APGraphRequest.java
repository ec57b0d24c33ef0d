/*
 * Subclasses set graphPath, parameters and method in their constructor, and getResult turns the
 * JSON of a successful response into T. When friendsOnly is set, execute first loads the user's
 * friends into friendIds and then calls itself again, so the real request goes out only once that
 * set exists. keepFriendsComments then uses the set to prune comments.
 */
package com.calletro.util.facebooksdk.loader;

import android.os.Bundle;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBComment;
import com.calletro.util.facebook.graphapi.model.FBPost;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One Graph API call on the active session, run by the SDK off the UI thread. The listener hears
 * onTaskStart from doQuery, then onTaskComplete or handleException on the UI thread.
 */
abstract class APGraphRequest<T> implements Request.Callback {

	protected AsyncTaskListener<T> listener;
	protected String graphPath;
	protected Bundle parameters = new Bundle();
	protected HttpMethod method = HttpMethod.GET;
	/**
	 * With friendsOnly, the user's friends are fetched first.
	 */
	protected boolean friendsOnly;
	/**
	 * Stays null until the friends request succeeds. The set is kept, so a later execute on the
	 * same object skips that request.
	 */
	protected Set<String> friendIds;

	APGraphRequest(String graphPath, AsyncTaskListener<T> listener) {
		this.graphPath = graphPath;
		this.listener = listener;
	}

	public void doQuery() {
		listener.onTaskStart();
		execute();
	}

	void execute() {
		if (friendsOnly && friendIds == null) {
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
					execute();
				}
			}).executeAsync();
			return;
		}
		new Request(Session.getActiveSession(), graphPath, parameters, method, this).executeAsync();
	}

	/**
	 * With friendsOnly, keeps only the comments of the user's friends.
	 */
	protected void keepFriendsComments(FBPost post) {
		if (friendIds != null) {
			for (Iterator<FBComment> it = post.getComments().iterator(); it.hasNext();) {
				FBComment comment = it.next();
				// Comments without an author id are dropped too. When a post has no comments,
				// getComments hands back a fresh empty list, so nothing is changed.
				if (comment.getUserId() == null || !friendIds.contains(comment.getUserId()))
					it.remove();
			}
		}
	}

	@Override
	public void onCompleted(Response response) {
		if (response.getError() != null) {
			listener.handleException(response.getError().getException());
			return;
		}
		T result;
		// A parse failure, such as a Gson error or a missing graph object, goes to handleException
		// instead of escaping into the SDK callback.
		try {
			result = getResult(response);
		} catch (Exception e) {
			listener.handleException(e);
			return;
		}
		listener.onTaskComplete(result);
	}

	protected abstract T getResult(Response response);

	protected static <M> M fromJson(Response response, Class<M> type) {
		return new Gson().fromJson(response.getGraphObject().getInnerJSONObject().toString(), type);
	}
}
