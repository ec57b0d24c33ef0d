package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBFeed;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.facebook.Response;

/**
 * A page's (or user's) name and feed, each post with its author, likes and comments, as an FBFeed.
 */
public class APFeedRequest extends APGraphRequest<FBModel> {

	static final String AUTHOR_FIELDS = "from{id,name,picture}";
	static final String COMMENT_FIELDS = "comments{id,message,created_time," + AUTHOR_FIELDS + ",like_count,user_likes}";
	static final String POST_FIELDS = "id,message,created_time," + AUTHOR_FIELDS + ",likes.summary(true)," + COMMENT_FIELDS;

	public APFeedRequest(String fbIdentifier, AsyncTaskListener<FBModel> listener) {
		super(fbIdentifier, listener);
		parameters.putString("fields", "id,name,feed{" + POST_FIELDS + "}");
	}

	@Override
	protected FBModel getResult(Response response) {
		return fromJson(response, FBFeed.class);
	}
}
