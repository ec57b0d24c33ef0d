/*
 * Holds one lazily created, shared instance that asks for no read permission and only
 * FacebookUtil.PUBLISH_PERMISSIONS for publishing.
 */
package com.calletro.util.facebook.permissions;

import com.calletro.util.FacebookUtil;

/**
 * Publishing Open Graph actions.
 */
public class OpenGraphPermissions extends APFBPermissions {

	private static OpenGraphPermissions instance;

	private OpenGraphPermissions() {
		super(null, FacebookUtil.PUBLISH_PERMISSIONS);
	}

	public static synchronized OpenGraphPermissions getInstance() {
		if (instance == null)
			instance = new OpenGraphPermissions();
		return instance;
	}
}
