/*
 * Wraps an FBPostContainer and reads its posts while tolerating nulls: getPosts falls back to a
 * new empty list when no container is set, and hasPost is true only when the container holds at
 * least one post.
 */
package com.calletro.util.facebook.graphapi.model;

import java.util.ArrayList;
import java.util.List;

public class FBFeed extends FBModel{
	protected FBPostContainer feed;
	
	public List<FBPost> getPosts(){
		List<FBPost> post = new ArrayList<FBPost>();
		// When a container exists, its list is returned as it is, which may itself be null; only
		// hasPost checks for that.
		if(feed != null)
			post = feed.getPosts();
		return post;
	}
	public void setPosts(FBPostContainer feeds){
		this.feed = feeds;
	}	
	
	public boolean hasPost(){
		if(feed != null && feed.getPosts() != null && !feed.getPosts().isEmpty()){
			return true;
		}
		return false;
	}
}
