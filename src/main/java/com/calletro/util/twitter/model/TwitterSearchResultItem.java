/*
 * Copies the fields of a twitter4j Status into plain getter/setter properties, turning the tweet
 * id, author id and retweet count into strings. The constructor does all parsing in one pass, and
 * a null status leaves every field null and the retweet flag false. If the status is a retweet,
 * its source status is parsed through the same constructor into a nested
 * TwitterRetweetedResultItem.
 */
package com.calletro.util.twitter.model;

import com.calletro.util.StringUtil;

import java.util.Date;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;

/**
 * The POJO class to handle the single twitted status parsing
 *
 */
public class TwitterSearchResultItem {

	protected String tweetId;
	protected Date created_at;
	protected String userId;
	protected String user_name;
	protected String profile_image_url;
	protected String text;
	protected MediaEntity[] mediaEntities;
	protected URLEntity[] urlEntities;
	protected String retweetCounter;
	protected boolean retweetedByuser = false;
	protected TwitterRetweetedResultItem sourceTweetUser;

	/**
	 * Twitter search item constructor
	 * @param twitterStatus
	 */
	public TwitterSearchResultItem(Status twitterStatus) {
		if (twitterStatus != null){
			this.tweetId = String.valueOf(twitterStatus.getId());
			this.created_at = twitterStatus.getCreatedAt();
			this.userId = Long.toString(twitterStatus.getUser().getId());
			this.user_name = twitterStatus.getUser().getName();
			this.profile_image_url = twitterStatus.getUser().getBiggerProfileImageURL();
			this.text =  twitterStatus.getText();
			this.mediaEntities = twitterStatus.getMediaEntities();
			// Strips the first media entity's URL from the text, every occurrence of it: with
			// media URL "M", the text "Look M" becomes "Look " with its trailing space kept. URLs
			// of later media entities stay in the text.
			if (mediaEntities != null && mediaEntities.length > 0 && !StringUtil.isEmpty(text)){
				 this.text = text.replace(mediaEntities[0].getURL(), "");
			}
			// URL entities are stored as received, and their URLs are not removed from the text.
			this.urlEntities = twitterStatus.getURLEntities();
			this.retweetCounter = Integer.toString(twitterStatus.getRetweetCount());
			this.retweetedByuser = twitterStatus.isRetweetedByMe();
			// The nested item is built only when a source status exists, otherwise the field is
			// null. It runs this same constructor, so that status's own source is parsed too.
			this.sourceTweetUser = twitterStatus.getRetweetedStatus()!=null?new TwitterRetweetedResultItem(twitterStatus.getRetweetedStatus()) : null;
		}
	}

	public MediaEntity[] getMediaEntities() {
		return mediaEntities;
	}

	public void setMediaEntities(MediaEntity[] mediaEntities) {
		this.mediaEntities = mediaEntities;
	}
	
	public URLEntity[] getUrlEntities() {
		return urlEntities;
	}

	public void setUrlEntities(URLEntity[] urlEntities) {
		this.urlEntities = urlEntities;
	}
		
	public String getTweetId() {
		return tweetId;
	}

	public void setTweetId(String tweetId) {
		this.tweetId = tweetId;
	}

	public Date getCreated_at() {
		return created_at;
	}

	public void setCreated_at(Date created_at) {
		this.created_at = created_at;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String from_userId) {
		this.userId = from_userId;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String from_user_name) {
		this.user_name = from_user_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRetweetCounter() {
		return retweetCounter;
	}

	public void setRetweetCounter(String retweetCounter) {
		this.retweetCounter = retweetCounter;
	}

	public boolean isRetweetedByuser() {
		return retweetedByuser;
	}

	public void setRetweetedByuser(boolean retweetedByuser) {
		this.retweetedByuser = retweetedByuser;
	}

	public TwitterRetweetedResultItem getSourceTweetUser() {
		return sourceTweetUser;
	}

	public void setSourceTweetUser(TwitterRetweetedResultItem sourceTweetUser) {
		this.sourceTweetUser = sourceTweetUser;
	}
	

	
	
}
