/* Stand-in for Google Cast (not served): the metadata sent with a media item. */
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

public class MediaMetadata {

	public static final String KEY_TITLE = "title";

	private final Map<String, String> values = new HashMap<String, String>();

	public void putString(String key, String value) {
		values.put(key, value);
	}
}
