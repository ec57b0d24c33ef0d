/* Stand-in for Google Cast (not served): a cast device, known by its friendly name. A media route carries it
 * in its extras; no device is found unless a test adds a route whose extras hold one (putInBundle). */
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

	private static final String EXTRA_FRIENDLY_NAME = "com.google.android.gms.cast.CAST_DEVICE_NAME";

	private final String friendlyName;

	public CastDevice(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	/** For a test that adds a media route: puts this device in the route's extras. */
	public void putInBundle(Bundle bundle) {
		bundle.putString(EXTRA_FRIENDLY_NAME, friendlyName);
	}

	public static CastDevice getFromBundle(Bundle bundle) {
		String name = (bundle == null) ? null : bundle.getString(EXTRA_FRIENDLY_NAME);
		return (name == null) ? null : new CastDevice(name);
	}
}
