/* Stand-in for Google Play services' ConnectionResult (not served): why a GoogleApiClient could not connect.
 * Here Play services are missing, and no resolution is ever offered. */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** No Play services app is there to resolve the error with. */
	public boolean hasResolution() {
		return false;
	}

	/** There is no resolution to start (see hasResolution), so nothing is started. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}
}
