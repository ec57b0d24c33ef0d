/*
 * Builds the Stars server base URL for API version 3. A non-empty custom_stars_server preference
 * wins and gets "/v3" appended; otherwise the numeric stars_server_type property selects the demo
 * or QA URL, and any other value, including 1, falls to production.
 */
package com.calletro.stars.commons.utils;

import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

/**
 * Resolves the Stars server URL prefix.
 *
 */
public class StarsServerUtil {
	public static final int STARS_VERSION = 3;
	public static final int PRODUCTION_SERVER = 1;
	public static final int DEMO_SERVER = 2;
	public static final int QA_SERVER = 3;
	private static final String URL = "https://stars.example/{{version}}";
	private static final String QA_URL = "https://stars.qa.example/{{version}}";
	private static final String DEMO_URL = "https://stars.demo.example/{{version}}";
	
	public static String getServerPrefix(){
		String result = null;
		result = PreferenceUtil.getInstance().getStringPref("custom_stars_server", null);
		if(StringUtil.isEmpty(result)){
			String serverProperty = AppData.getProperty("stars_server_type");
			// The property must hold an integer string, since Integer.valueOf throws otherwise.
			int serverType = Integer.valueOf(serverProperty);
			result = URL.replace("{{version}}", "v"+STARS_VERSION);
	    	switch (serverType) {
			case DEMO_SERVER:
				result = DEMO_URL.replace("{{version}}", "v"+STARS_VERSION);
				break;
			case QA_SERVER:
				result = QA_URL.replace("{{version}}", "v"+STARS_VERSION);
				break;

			default:
				break;
			}
		} else {
			result += "/v" + STARS_VERSION;
		}
		
		return result;
	}
	
}
