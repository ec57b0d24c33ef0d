package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBFeed;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.calletro.util.facebook.graphapi.model.FBPost;
import com.facebook.Response;

/**
 * A page's (or user's) name and feed, each post with its author, likes and comments, as an FBFeed.
 * With friendsOnly, only the comments of the user's friends are kept.
 */
public class APFeedRequest extends APGraphRequest<FBModel> {

	static final String AUTHOR_FIELDS = "from{id,name,picture}";
	static final String COMMENT_FIELDS = "comments{id,message,created_time," + AUTHOR_FIELDS + ",like_count,user_likes}";
	static final String POST_FIELDS = "id,message,created_time," + AUTHOR_FIELDS + ",likes.summary(true)," + COMMENT_FIELDS;

	public APFeedRequest(String fbIdentifier, boolean friendsOnly, AsyncTaskListener<FBModel> listener) {
		super(fbIdentifier, listener);
		this.friendsOnly = friendsOnly;
		parameters.putString("fields", "id,name,feed{" + POST_FIELDS + "}");
	}

	@Override
	protected FBModel getResult(Response response) {
		FBFeed feed = fromJson(response, FBFeed.class);
		if (feed.getPosts() != null)
			for (FBPost post : feed.getPosts())
				keepFriendsComments(post);
		return feed;
	}
}
