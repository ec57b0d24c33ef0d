package com.calletro.util.facebook.permissions;

/**
 * A plain login: no permission beyond the basic profile the login itself gives.
 */
public class BasicFBPermissions extends APFBPermissions {

	private static BasicFBPermissions instance;

	private BasicFBPermissions() {
		super(null, null);
	}

	public static synchronized BasicFBPermissions getInstance() {
		if (instance == null)
			instance = new BasicFBPermissions();
		return instance;
	}
}
