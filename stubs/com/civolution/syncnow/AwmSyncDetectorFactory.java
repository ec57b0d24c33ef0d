/* Stand-in for the Civolution SyncNow SDK (not served): makes and disposes of detectors (which, unlicensed,
 * detect nothing; see AwmSyncDetector). */
package com.civolution.syncnow;

import android.content.Context;

public final class AwmSyncDetectorFactory {

	private AwmSyncDetectorFactory() {
	}

	public static AwmSyncDetector createAwmSyncDetector(Context context) {
		return new AwmSyncDetector();
	}

	public static void destroy(AwmSyncDetector detector) {
		if (detector != null) {
			detector.setListener(null);
		}
	}
}
