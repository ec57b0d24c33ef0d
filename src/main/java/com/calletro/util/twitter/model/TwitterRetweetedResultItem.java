/*
 * Models a retweet's source status, parsed exactly like a search result item.
 */
package com.calletro.util.twitter.model;

import twitter4j.Status;

public class TwitterRetweetedResultItem extends TwitterSearchResultItem{
	
	public TwitterRetweetedResultItem(Status twitterStatus) {
		super(twitterStatus);
	}
}
