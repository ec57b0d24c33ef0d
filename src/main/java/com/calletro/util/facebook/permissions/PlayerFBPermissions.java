package com.calletro.util.facebook.permissions;

import com.calletro.util.FacebookUtil;

/**
 * What the player overlay asks for: friends' presence and chat login to read, and publishing.
 */
public class PlayerFBPermissions extends APFBPermissions {

	private static PlayerFBPermissions instance;

	private PlayerFBPermissions() {
		super(FacebookUtil.EXTENDED_READ_PERMISSIONS, FacebookUtil.PUBLISH_PERMISSIONS);
	}

	public static synchronized PlayerFBPermissions getInstance() {
		if (instance == null)
			instance = new PlayerFBPermissions();
		return instance;
	}
}
