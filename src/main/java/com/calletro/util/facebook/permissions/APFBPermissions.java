package com.calletro.util.facebook.permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook permissions an action needs: the read ones are asked when the session opens, the
 * publish ones afterwards. Either list may be null.
 */
public abstract class APFBPermissions {

	protected List<String> readPermissions;
	protected List<String> publishPermissions;

	protected APFBPermissions(List<String> readPermissions, List<String> publishPermissions) {
		this.readPermissions = readPermissions;
		this.publishPermissions = publishPermissions;
	}

	public List<String> getReadPermissions() {
		return readPermissions;
	}

	public List<String> getPublishPermissions() {
		return publishPermissions;
	}

	/**
	 * Read and publish permissions together; never null.
	 */
	public List<String> getAllPermissions() {
		List<String> all = new ArrayList<String>();
		if (readPermissions != null)
			all.addAll(readPermissions);
		if (publishPermissions != null)
			all.addAll(publishPermissions);
		return all;
	}
}
