/*
 * Holds a user's external id, profile picture URL and list of friend ids, with a getter and setter
 * for each.
 */
package com.calletro.model;

import java.util.ArrayList;

public class APUser extends APModel
{
	protected String external_id;
	protected String profile_picture_url;
	/**
	 * The setter stores the given list as is and the getter returns that same list, so a change
	 * made through either side shows in both.
	 */
	protected ArrayList<String> friends_ids;
	
	public String getExternal_id() {
		return external_id;
	}

	public void setExternal_id(String external_id) {
		this.external_id = external_id;
	}

	public String getProfile_picture_url() {
		return profile_picture_url;
	}

	public void setProfile_picture_url(String profile_picture_url) {
		this.profile_picture_url = profile_picture_url;
	}

	public ArrayList<String> getFriends_ids() {
		return friends_ids;
	}

	public void setFriends_ids(ArrayList<String> friends_ids) {
		this.friends_ids = friends_ids;
	}
}
