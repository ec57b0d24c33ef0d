/*
 * Checks TwitterUtil's tweet dialog against the services reached through StandIn.connect. Each
 * test signs in by storing a token and secret and posts through the dialog's tweet button. It then
 * waits for the shared Outcome listener to record how the tweet ended and confirms the posted text
 * with TwitterSearchQuery. Outcome is created once per test instance and keeps growing across
 * tweets in a test, so the expected string grows too, from "[success]" to "[success, error]".
 */
package com.calletro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.loader.TwitterSearchQuery;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CalletroTestRunner.class)
public class TwitterUtilTest {

	Activity activity;
	/**
	 * One listener for every tweet in a test; the assertions compare its whole history, in order,
	 * as a string.
	 */
	final Outcome outcome = new Outcome();

	/** How each tweet ended, in order. */
	public static class Outcome extends ArrayList<String> implements TwitterUtil.TweetListener {
		public void onSuccess() {
			add("success");
		}

		public void onError() {
			add("error");
		}

		public void onCancel() {
			add("cancel");
		}
	}

	/**
	 * The order of steps matters: connect first, then build the activity the account is loaded
	 * from, and only then store the token and secret that the tweet code reads as the signed-in
	 * state.
	 */
	@Before
	public void signedIn() throws Exception {
		StandIn.connect();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountLoad.load(activity);
		PreferenceUtil.getInstance().setStringPref("twitterToken", "tw-token-11");
		PreferenceUtil.getInstance().setStringPref("twitterSecret", "any-secret");
	}

	@Test
	public void tweetPostsAStatusThatASearchFinds() throws Exception {
		TwitterUtil.tweet(activity, "Hello from the #standintv test", outcome);
		// The dialog that tweet just opened is the latest one shown, and clicking its button is
		// what sends the status.
		ShadowDialog.getLatestDialog().findViewById(OSUtil.getResourceId("tweet_btn")).performClick();
		// Posting finishes asynchronously, so the test waits until the listener has recorded
		// something before asserting.
		Idle.until("tweet sent", () -> !outcome.isEmpty());
		assertEquals("[success]", outcome.toString());

		final List<List<TwitterSearchResultItem>> found = new ArrayList<List<TwitterSearchResultItem>>();
		// Two phrases are searched, but only one result is expected, so the first phrase must add
		// no item.
		new TwitterSearchQuery(new String[] {"nothing like it", "from the #standintv"}, new AsyncTaskListener<List<TwitterSearchResultItem>>() {
			public void onTaskStart() {
			}

			public void onTaskComplete(List<TwitterSearchResultItem> result) {
				found.add(result);
			}

			public void handleException(Exception e) {
			}
		}).execute();
		Idle.until("search answered", () -> !found.isEmpty());
		assertEquals(1, found.get(0).size());
		assertEquals("Hello from the #standintv test", found.get(0).get(0).getText());
		assertEquals("Stand-in TV", found.get(0).get(0).getUser_name());

		// signed out while the tweet dialog is open: nothing is posted, and the listener hears an error
		TwitterUtil.tweet(activity, "Signed out before sending", outcome);
		TwitterUtil.logOut();
		ShadowDialog.getLatestDialog().findViewById(OSUtil.getResourceId("tweet_btn")).performClick();
		// The error is appended after the earlier success, so the wait is for a size of two rather
		// than for a non-empty list.
		Idle.until("tweet answered", () -> outcome.size() == 2);
		assertEquals("[success, error]", outcome.toString());
	}

	@Test
	public void aLinkIsTweetedAsTheShortenersShortUrlThatLeadsBackToIt() throws Exception {
		String page = "http://public.example/v/4003?start=10";
		TwitterUtil.tweet(activity, "A shortened link", page, outcome);
		final View tweet = ShadowDialog.getLatestDialog().findViewById(OSUtil.getResourceId("tweet_btn"));
		// The button gets its click listener only once the link is shortened, and performClick
		// before that would run nothing.
		Idle.until("link shortened", () -> tweet.hasOnClickListeners());
		tweet.performClick();
		Idle.until("tweet sent", () -> !outcome.isEmpty());
		assertEquals("[success]", outcome.toString());

		Heard<List<TwitterSearchResultItem>> found = new Heard<List<TwitterSearchResultItem>>();
		new TwitterSearchQuery(new String[] {"A shortened link"}, found).execute();
		String text = found.result().get(0).getText();
		assertTrue(text, text.startsWith("A shortened link\n https://www.googleapis.com/"));
		// Redirects are turned off so that the 301 and its Location header can be read instead of
		// being followed.
		HttpURLConnection shortUrl = (HttpURLConnection) new URL(text.substring(text.indexOf("https:"))).openConnection();
		shortUrl.setInstanceFollowRedirects(false);
		assertEquals(301, shortUrl.getResponseCode());
		assertEquals(page, shortUrl.getHeaderField("Location"));
	}
}
