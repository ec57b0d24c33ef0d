/*
 * Describes one timed event within a sequence as plain fields: its start and duration as integers,
 * a kind from EventTypes, a caption, two share flags, media URLs and a link. Only getLinkUrl adds
 * logic, reaching through the optional link for its URL.
 */
package com.calletro.model;

public class APSequencedEvent extends APModel
{
	/**
	 * The four kinds an event can be. type holds one of them, or null until it is set.
	 */
	public enum EventTypes {questionnaire, video, image, url};
	protected int starts_at;
	protected int duration;
	protected EventTypes type;
	protected String caption;
	protected boolean facebook_share;
	protected boolean twitter_share;
	protected String vod_item_id;
	protected String preview_image_url;
	protected String image_url;
	protected APLink link;
	protected boolean hidden;
	
	public int getStarts_at() {
		return starts_at;
	}

	public void setStarts_at(int starts_at) {
		this.starts_at = starts_at;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public EventTypes getType() {
		return type;
	}

	public void setType(EventTypes type) {
		this.type = type;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isFacebook_share() {
		return facebook_share;
	}

	public void setFacebook_share(boolean facebook_share) {
		this.facebook_share = facebook_share;
	}

	public boolean isTwitter_share() {
		return twitter_share;
	}

	public void setTwitter_share(boolean twitter_share) {
		this.twitter_share = twitter_share;
	}

	public String getVod_item_id() {
		return vod_item_id;
	}

	public void setVod_item_id(String vod_item_id) {
		this.vod_item_id = vod_item_id;
	}

	public String getPreview_image_url() {
		return preview_image_url;
	}

	public void setPreview_image_url(String preview_image_url) {
		this.preview_image_url = preview_image_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public APLink getLink() {
		return link;
	}

	public void setLink(APLink link) {
		this.link = link;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Returns null when no link is set instead of failing, so callers need no separate null check
	 * on link.
	 */
	public String getLinkUrl() {
		String result = null;

		if(this.link != null) {
			result = this.link.getUrl();
		}

		return result;
	}
}
