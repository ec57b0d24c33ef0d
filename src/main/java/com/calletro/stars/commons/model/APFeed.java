/*
 * Model of a feed character: first and last name, narrator and public flags, tag, welcome text,
 * image and a legacy avatar map, plus a locally kept timestamp of the last received message.
 * getName prefers the inherited name and otherwise joins the first and last names.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

import java.util.Map;

/**
 * Entity class for character ({{@link APFeed}}) in Stars system.
 */
public class APFeed extends APModel {
	protected String first_name;
	protected String last_name;
	protected boolean narrator;
	protected boolean is_public;
	protected String tag;
	protected String welcome_text;
	protected Map<String,String> avatar;
	protected EntryImage image;

	/**
	 * Starts at 0 and changes only through setLastMessageRecievedTimeStamp.
	 */
	protected long lastMessageRecievedTimeStamp = 0l;

	@Override
	public String getName() {
		// Example: with name null, first_name Ann and last_name Lee, this returns "Ann Lee". A
		// null part is concatenated as the text null, giving "Ann null".
		return name == null ? getFirst_name() + " " + getLast_name() : name;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public boolean isNarrator() {
		return narrator;
	}

	public void setNarrator(boolean narrator) {
		this.narrator = narrator;
	}

	public boolean isPublic() {
		return is_public;
	}

	public void setPublic(boolean is_public) {
		this.is_public = is_public;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getWelcome_text() {
		return welcome_text;
	}

	public void setWelcome_text(String welcome_text) {
		this.welcome_text = welcome_text;
	}

	public EntryImage getImage() {
		return image;
	}

	public void setImage(EntryImage image) {
		this.image = image;
	}

	public long getLastMessageRecievedTimeStamp() {
		return lastMessageRecievedTimeStamp;
	}

	public void setLastMessageRecievedTimeStamp(long lastMessageRecievedTimeStamp) {
		this.lastMessageRecievedTimeStamp = lastMessageRecievedTimeStamp;
	}

    @Deprecated
	public Map<String, String> getAvatar() {
		return avatar;
	}

    @Deprecated
	public void setAvatar(Map<String, String> avatar) {
		this.avatar = avatar;
	}

	@Deprecated
	public String getImageUrl(String dps) {
		return avatar.get(dps);
	}
}
