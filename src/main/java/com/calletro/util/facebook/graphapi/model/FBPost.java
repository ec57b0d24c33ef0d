package com.calletro.util.facebook.graphapi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A Graph post: {"id", "message", "created_time", "from": {"id", "name", "picture"},
 * "likes": {"data": [...], "summary": {"total_count"}}, "comments": {"data": [...]}}. Comments
 * carry "like_count" and "user_likes" instead of the likes summary.
 */
public class FBPost extends FBModel {
	protected String message;
	protected String created_time;
	protected FBProfilePic from;
	protected FBLikes likes;
	protected FBCommentsContainer comments;
	protected int like_count;
	protected boolean user_likes;

	public static class FBLikes {
		protected List<FBModel> data;
		protected FBLikesSummary summary;
	}

	public String getMessage() {
		return message;
	}

	public String getCreatedTime() {
		return created_time;
	}

	public String getUserId() {
		return from == null ? null : from.getId();
	}

	public String getUserName() {
		return from == null ? null : from.getName();
	}

	public String getUserPicture() {
		return from == null ? null : from.getUrl();
	}

	/**
	 * Never null: an empty list when there are no comments.
	 */
	public List<FBComment> getComments() {
		if (comments == null || comments.getData() == null)
			return new ArrayList<FBComment>();
		return comments.getData();
	}

	/**
	 * The likes summary count of a post, or the like_count of a comment.
	 */
	public int getLikeNumber() {
		if (likes != null && likes.summary != null)
			return likes.summary.getTotal_count();
		return like_count;
	}

	/**
	 * Who liked it, as far as the likes list was fetched; null when it was not.
	 */
	public List<FBModel> getFBModelLikes() {
		return likes == null ? null : likes.data;
	}

	public boolean isUserLike() {
		return user_likes;
	}
}
