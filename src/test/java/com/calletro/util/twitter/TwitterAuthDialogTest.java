/*
 * Signs in to Twitter through the app's two flows, the in-app dialog and the browser callback,
 * against the server that StandIn.connect() opens. signIn and callback play the user's browser:
 * callback asks the sign-in page for the redirect it would follow, and signIn passes that target
 * to the dialog WebView's client. TwitterAuthenticationUtil.twitter holds the signed-in client
 * statically. It is dropped before the first test and after each test, and again wherever a new
 * token has to be read from preferences.
 */
package com.calletro.util.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.TwitterUtilTest;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.twitter.loader.TwitterUpdateStatus;
import com.calletro.util.twitter.loader.TwitterUserTimelineQuery;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import twitter4j.TwitterException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CalletroTestRunner.class)
public class TwitterAuthDialogTest {

	@After
	public void dropTheSignedInClient() {
		// A client left set here would let a later test tweet without signing in.
		TwitterAuthenticationUtil.twitter = null;
	}

	@Test
	public void aWrongVerifierIsRefusedAndTheOneTwitterGaveSignsInAndTweetsAsTheUser() throws Exception {
		StandIn.connect();
		TwitterAuthenticationUtil.twitter = null; // the client other tests signed in with
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountLoad.load(activity);
		TwitterUtilTest.Outcome listener = new TwitterUtilTest.Outcome();

		// With no client, tweet() first opens the sign-in dialog, which signIn waits for.
		TwitterUtil.tweet(activity, "Signed in to tweet", listener);
		signIn("standin_viewer", "a-wrong-verifier");
		// A verifier the server did not issue makes the sign-in fail: the listener hears an error
		// and no token is saved.
		Idle.until("refused", () -> listener.contains("error"));
		assertNull(TWToken.loadFromPreferences().getToken());

		// Tweeting again goes through the dialog once more, and this time the callback is passed
		// on unchanged.
		TwitterUtil.tweet(activity, "Signed in to tweet", listener);
		signIn("standin_viewer", null);
		Idle.until("tweet dialog", () -> ShadowDialog.getLatestDialog() instanceof TweetDialog);
		// The token from the exchange is in preferences by the time the tweet dialog shows.
		assertEquals("tw-token-13", TWToken.loadFromPreferences().getToken());
		// Clicking tweet_btn posts the text as the signed-in user, and the timeline query below
		// reads it back.
		ShadowDialog.getLatestDialog().findViewById(OSUtil.getResourceId("tweet_btn")).performClick();
		Idle.until("tweet sent", () -> listener.contains("success"));
		Heard<List<TwitterSearchResultItem>> timeline = new Heard<List<TwitterSearchResultItem>>();
		// Heard collects the query's answer, and result() returns what the task reported.
		new TwitterUserTimelineQuery("@standin_viewer", timeline).execute();
		List<TwitterSearchResultItem> tweets = timeline.result();
		// Exactly one tweet is on the user's timeline: this one, under the user's display name.
		assertEquals(1, tweets.size());
		assertEquals("Signed in to tweet", tweets.get(0).getText());
		assertEquals("A Viewer", tweets.get(0).getUser_name());
	}

	@Test
	public void theBrowserSignInKeepsTheTokenItGetsAndAPostWithAnExpiredTokenIsReportedAsFailed() throws Exception {
		StandIn.connect();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountLoad.load(activity);
		// The task opens the sign-in page in a browser activity, and that intent's data is the
		// page address that callback() follows.
		TwitterLogInAsyncTask login = new TwitterLogInAsyncTask(activity, new Heard<Boolean>());
		login.execute();
		Idle.until("browser opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
		String callback = callback(shadowOf(activity).getNextStartedActivity().getDataString(), "standin_viewer");
		// AouthTwitter takes the callback intent as the browser would deliver it and returns true
		// here; the token and the IS_LOGGED_IN flag are then found in preferences.
		assertTrue(login.AouthTwitter(new Intent(Intent.ACTION_VIEW, Uri.parse(callback))));
		assertEquals("tw-token-13", TWToken.loadFromPreferences().getToken());
		assertTrue(PreferenceUtil.getInstance().getBooleanPref(TwitterLogInAsyncTask.IS_LOGGED_IN, false));

		// The saved token is replaced with one the server refuses, and the client is dropped so
		// the post builds a new client from preferences.
		TWToken.save("expired-token", "any-secret");
		TwitterAuthenticationUtil.twitter = null;
		Heard<Boolean> posted = new Heard<Boolean>();
		new TwitterUpdateStatus(activity, "Not sent", null, posted).execute();
		// The failure reaches the listener as its exception, a TwitterException.
		assertTrue(String.valueOf(posted.exception()), posted.exception() instanceof TwitterException);
	}

	/** The browser's part: the user names himself on the sign-in page, which sends the browser to the callback. */
	static String callback(String signInPage, String screenName) throws Exception {
		// The page address already has a query, so the screen name is appended with &.
		HttpURLConnection browser = (HttpURLConnection) new URL(signInPage + "&screen_name=" + screenName).openConnection();
		// With redirects off, the response's Location header holds the callback the browser would
		// go to.
		browser.setInstanceFollowRedirects(false);
		return browser.getHeaderField("Location");
	}

	/** Plays the dialog's browser: the user names himself on the page, which sends the browser to the callback. */
	static void signIn(String screenName, String verifier) throws Exception {
		// Waits until the latest dialog is a TwitterAuthDialog that is showing, so its WebView has
		// been given the sign-in page.
		Idle.until("sign-in page", () -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's content holds the WebView as its first child.
		WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String callback = callback(shadowOf(page).getLastLoadedUrl(), screenName);
		// The redirect must lead to the app's callback address followed by its query.
		assertTrue(callback, callback.startsWith(TwitterAuthenticationUtil.TWITTER_AUTH_CALLBACK + "?"));
		// With a verifier given, the regex replaces the oauth_verifier value up to the next & or
		// the end, so oauth_verifier=abc&x=1 becomes oauth_verifier=a-wrong-verifier&x=1; the
		// client then handles the URL as the WebView would on navigation.
		page.getWebViewClient().shouldOverrideUrlLoading(page, verifier == null ? callback : callback.replaceAll("oauth_verifier=[^&]*", "oauth_verifier=" + verifier));
	}
}
