/*
 * Data model for an episode: start and end times, welcome and end texts, Twitter and Facebook
 * hashtag lists, a Twitter pull query with its type, a Facebook page, an image, an external link
 * and optional audio-sync settings. The InMilli getters multiply by 1000, so starts and ends hold
 * seconds and the getters return milliseconds. isAudioSynced and isFbPostEnabled are the only
 * accessors with logic beyond returning or setting a field.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

import java.util.List;

public class APEpisode extends APModel {

	/**
	 * Tells how the entries of twitter_pull_query are to be read. The constants are lowercase
	 * identifiers.
	 */
	public static enum TwitterPullType {
		username,hashtags,lists
	}

	protected long starts;
	protected long ends;
	protected String welcome_text;
	protected String end_text;
	protected List<String> twitter_hashtags;
	protected List<String> facebook_hashtags;
	protected List<String> twitter_pull_query;
	protected TwitterPullType twitter_pull_query_type;
	protected String facebook_page;
	protected EntryImage image;
	protected PromotionLink external_link;
	protected APAudioSyncSettings audio_sync;


	/**
	 * The default is true, so an episode that never sets this flag allows Facebook posts.
	 * isFbPostEnabled unboxes it, so the flag must not be null.
	 */
	protected Boolean enable_fb_post = true;

	public long getStarts() {
		return starts;
	}

	/**
	 * Multiplication happens in long. Example: starts = 1500 gives 1500000.
	 */
	public long getStartsInMilli() {
		return starts * 1000;
	}

	public void setStarts(long starts) {
		this.starts = starts;
	}

	public long getEnds() {
		return ends;
	}

	public long getEndsInMilli(){
		return ends * 1000 ;
	}

	public void setEnds(long ends) {
		this.ends = ends;
	}

	public String getWelcome_text() {
		return welcome_text;
	}

	public void setWelcome_text(String welcome_text) {
		this.welcome_text = welcome_text;
	}

	public String getEnd_text() {
		return end_text;
	}

	public void setEnd_text(String end_text) {
		this.end_text = end_text;
	}

	/**
	 * These accessors reach only the Twitter list; facebook_hashtags has its own getter and
	 * setter.
	 */
	public List<String> getHashtags() {
		return twitter_hashtags;
	}

	public void setHashtags(List<String> hashtags) {
		this.twitter_hashtags = hashtags;
	}

	public String getFacebook_page() {
		return facebook_page;
	}

	public void setFacebook_page(String facebook_page) {
		this.facebook_page = facebook_page;
	}

	public EntryImage getImage() {
		return image;
	}

	public void setImage(EntryImage image) {
		this.image = image;
	}

	public PromotionLink getExternal_link() {
		return external_link;
	}

	public void setExternal_link(PromotionLink external_link) {
		this.external_link = external_link;
	}

	public APAudioSyncSettings getAudio_sync() {
		return audio_sync;
	}

	public void setAudio_sync(APAudioSyncSettings audio_sync) {
		this.audio_sync = audio_sync;
	}

	/**
	 * True only when the settings exist and both data and provider are present. Any missing piece
	 * reports false rather than throwing.
	 */
	public boolean isAudioSynced() {
		if (audio_sync != null && audio_sync.getData() != null && audio_sync.getProvider() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The primitive argument is autoboxed into the Boolean field, so this setter can never store
	 * null.
	 */
	public void setEnableFbPost(boolean enable) {
		enable_fb_post = enable;
	}

	public boolean isFbPostEnabled() {
		return enable_fb_post;
	}

	public List<String> getTwitter_pull_query() {
		return twitter_pull_query;
	}

	public void setTwitter_pull_query(List<String> twitter_pull_query) {
		this.twitter_pull_query = twitter_pull_query;
	}

	public List<String> getFacebook_hashtags() {
		return facebook_hashtags;
	}

	public void setFacebook_hashtags(List<String> facebook_hashtags) {
		this.facebook_hashtags = facebook_hashtags;
	}

	/**
	 * Returns null until the type is set, independent of whether twitter_pull_query holds entries.
	 */
	public TwitterPullType getTwitter_pull_query_type() {
		return twitter_pull_query_type;
	}

	public void setTwitter_pull_query_type(TwitterPullType twitter_query_type) {
		this.twitter_pull_query_type = twitter_query_type;
	}
}
