package com.calletro.util.facebook.graphapi.model;

import java.util.List;

/**
 * A Graph list of posts: {"data": [post, ...]}.
 */
public class FBPostContainer {
	protected List<FBPost> data;

	/**
	 * Null when the list was absent.
	 */
	public List<FBPost> getPosts() {
		return data;
	}
}
