package com.calletro;

import android.provider.Settings;

import static org.robolectric.Shadows.shadowOf;

import com.calletro.activities.LauncherActivity;
import com.calletro.stubs.server.StandInServer;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Points the app at the local stand-in servers (stubs/): one server for the JVM, on a free port, on
 * port 80 (the identity service's QA host, mapped to 127.0.0.1 by the hosts file surefire names) and with
 * HTTPS on port 443 (the URL shortener's host, mapped the same way; key and trust store in surefire's argLine).
 * Call {@link #connect()} in a test's set-up: preferences are new in every test.
 */
public final class StandIn {
	private static StandInServer server;

	public static synchronized StandInServer connect() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, 80);
			server.listenTls(443);
		}
		String base = "http://127.0.0.1:" + server.getPort();
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "/oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.setStringPref("custom_calletro_server", base + "/");
		prefs.setStringPref("custom_stars_server", base);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		return server;
	}

	/** Starts the app as a person does: the launcher's intro loads the account, then its content category shows. */
	public static ActivityController<LauncherActivity> launch() throws Exception {
		connect();
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		Idle.until("account loaded by the intro", () -> AppData.getContentCategory() != null);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return launcher;
	}

	public static String base() {
		return "http://127.0.0.1:" + server.getPort();
	}

	private StandIn() {
	}
}
