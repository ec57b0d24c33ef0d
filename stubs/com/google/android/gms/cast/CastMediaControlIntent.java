/* Stand-in for Google Cast (not served): the media route category of a cast receiver application. */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

	private CastMediaControlIntent() {
	}

	public static String categoryForCast(String applicationId) {
		return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
	}
}
