package com.calletro;

import android.provider.Settings;

import com.calletro.stubs.server.StandInServer;
import com.calletro.util.PreferenceUtil;

import org.robolectric.RuntimeEnvironment;

/**
 * Points the app at the local stand-in servers (stubs/): one server for the JVM, on a free port and on
 * port 80 (the identity service's QA host, mapped to 127.0.0.1 by the hosts file surefire names).
 * Call {@link #connect()} in a test's set-up: preferences are new in every test.
 */
public final class StandIn {
	private static StandInServer server;

	public static synchronized StandInServer connect() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, 80);
		}
		String base = "http://127.0.0.1:" + server.getPort();
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.setStringPref("custom_calletro_server", base + "/");
		prefs.setStringPref("custom_stars_server", base);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		return server;
	}

	public static String base() {
		return "http://127.0.0.1:" + server.getPort();
	}

	private StandIn() {
	}
}
