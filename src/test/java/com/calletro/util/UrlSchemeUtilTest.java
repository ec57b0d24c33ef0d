/*
 * Checks the app's URL scheme from intent to screen. A VIEW intent for a scheme link must resolve
 * to LauncherActivity, which hands the link on to UrlSchemeUtil. Calls to handleUrlScheme then
 * check that the support, view, play and register_to_tag actions each start the right screen with
 * the right extras and request code, or start none. Started activities are read back in order from
 * the host's ShadowActivity, so each read consumes the next one. device() reads the device record
 * to confirm the tag was registered.
 */
package com.calletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.activities.LauncherActivity;
import com.calletro.activities.OrientedWebView;
import com.calletro.activities.Player;
import com.calletro.activities.URLLauncherActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app's URL scheme (string scheme_url_prefix): the launcher takes the link, UrlSchemeUtil dispatches it. */
@RunWith(CalletroTestRunner.class)
public class UrlSchemeUtilTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void aPlayLinkOpensTheLauncherThenThePlayerAndTheIntroEndsWhenItReturns() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("yourappscheme://play?voditemid=4001"));
		// The manifest must route a scheme link to the launcher, and this is checked before the
		// launcher is built with the same intent.
		assertEquals(LauncherActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, view).setup().get();
		ShadowActivity shadow = shadowOf(launcher);

		// The launcher starts the player asynchronously, and no content category exists until the
		// player returns.
		Idle.until("player started", () -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult play = shadow.getNextStartedActivityForResult();
		assertEquals(Player.class.getName(), play.intent.getComponent().getClassName());
		assertEquals("4001", play.intent.getStringExtra(Player.VOD_ID_KEY));
		assertEquals(UrlSchemeUtil.PLAYER_REQUEST_CODE, play.requestCode);
		assertNull(AppData.getContentCategory());

		// The player's result is delivered with RESULT_OK, after which the intro is expected to go
		// on and set the content category.
		shadow.receiveResult(play.intent, Activity.RESULT_OK, null);
		Idle.until("content category shown", () -> AppData.getContentCategory() != null);
	}

	@Test
	public void eachActionGoesToItsScreenOrRequest() throws Exception {
		// This is the same device id that device() looks up, so the tag registered below lands in
		// the record that is read.
		PreferenceUtil.getInstance().setStringPref("QA_UUID", "device-0001");
		Activity host = Robolectric.setupActivity(Activity.class);
		ShadowActivity shadow = shadowOf(host);

		// The recipient arrives percent-encoded (%40 becomes @), and the extra must hold the
		// decoded address.
		assertTrue(UrlSchemeUtil.handleUrlScheme(host, Uri.parse("yourappscheme://support?recipient=help%40example.com"), true));
		ShadowActivity.IntentForResult mail = shadow.getNextStartedActivityForResult();
		assertEquals(URLLauncherActivity.class.getName(), mail.intent.getComponent().getClassName());
		assertEquals(UrlSchemeUtil.SUPPORT_MAIL_REQUEST_CODE, mail.requestCode);
		assertEquals("help@example.com", mail.intent.getStringExtra(URLLauncherActivity.ADDRESS));
		assertEquals("Support request Android version 1.0", mail.intent.getStringExtra(URLLauncherActivity.SUBJECT));

		// The weburl parameter is percent-encoded as well, and the extra holds the decoded URL.
		assertTrue(UrlSchemeUtil.handleUrlScheme(host, Uri.parse("yourappscheme://view?weburl=http%3A%2F%2Fexample.com%2Fpage"), true));
		Intent web = shadow.getNextStartedActivity();
		assertEquals(OrientedWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.com/page", web.getStringExtra(OrientedWebView.URL));

		// a snippet link plays the stretch between its positions
		assertTrue(UrlSchemeUtil.handleUrlScheme(host, Uri.parse("yourappscheme://play?voditemid=4002&start_position=1000&end_position=5000"), true));
		// Play links start the player for a result, so they are read from the for-result queue and
		// not from the plain one.
		Intent snippet = shadow.getNextStartedActivityForResult().intent;
		assertEquals("4002", snippet.getStringExtra(Player.VOD_ID_KEY));
		assertEquals(1000, snippet.getIntExtra("startPosition", -1));
		assertEquals(5000, snippet.getIntExtra("endPosition", -1));

		// the stock policy opens no category, and a tag link only sends the tag to the push service
		shadow.clearNextStartedActivities();
		// handleUrlScheme returns false here: with the stock policy the category link is not
		// handled.
		assertFalse(UrlSchemeUtil.handleUrlScheme(host, Uri.parse("yourappscheme://view?categoryid=3001"), true));
		UrlSchemeUtil.handleUrlScheme(host, Uri.parse("yourappscheme://register_to_tag?tag=sports"), true);
		// Clearing the queue beforehand means this null covers only the category and tag links.
		assertNull(shadow.getNextStartedActivity());
		// The tag is sent asynchronously, so the test polls the record until it lists "sports" as
		// a quoted JSON string.
		Idle.until("tag on the device", () -> device().contains("\"sports\""));
	}

	/** The stand-in identity service answers a device update with the device's record. */
	static String device() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(StandIn.base() + "/api/v1/devices/device-0001.json").openConnection();
			// A PUT with no body is sent, and the response body is read whole as UTF-8.
			c.setRequestMethod("PUT");
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// Any failure is wrapped in an AssertionError, so callers need no throws clause and a
			// failed lookup fails the test.
			throw new AssertionError(e);
		}
	}
}
