/*
 * Retweets and then un-retweets tweet 102 as the user whose token is placed in preferences,
 * reading the tweet back after each step. run() executes TwitterRetweetAsyncTask with an action
 * and returns the boolean its listener heard. show() fetches a tweet by ID the same way, so each
 * step sees the server's state after the previous step has finished.
 */
package com.calletro.util.twitter.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.StandIn;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class TwitterRetweetAsyncTaskTest {

	@Test
	public void undoingARetweetRemovesTheUsersRetweet() throws Exception {
		StandIn.connect();
		AccountLoad.load(Robolectric.buildActivity(Activity.class).setup().get());
		// Token and secret go straight into preferences, so the tasks sign their requests as that
		// user without any sign-in flow.
		PreferenceUtil.getInstance().setStringPref("twitterToken", "tw-token-11");
		PreferenceUtil.getInstance().setStringPref("twitterSecret", "tw-secret-11");

		assertTrue(run(TwitterRetweetAsyncTask.RetweetAction.Retweet));
		TwitterSearchResultItem fans = show("102");
		assertTrue(fans.isRetweetedByuser());
		// The counter is a String: "1" after the retweet and "0" after the undo.
		assertEquals("1", fans.getRetweetCounter());

		assertTrue(run(TwitterRetweetAsyncTask.RetweetAction.RemoveRetweet));
		fans = show("102");
		assertFalse(fans.isRetweetedByuser());
		assertEquals("0", fans.getRetweetCounter());
	}

	static boolean run(TwitterRetweetAsyncTask.RetweetAction action) throws InterruptedException {
		Heard<Boolean> heard = new Heard<Boolean>();
		new TwitterRetweetAsyncTask("102", heard).execute(action);
		// Returns what the task reported to heard, which is why the method declares
		// InterruptedException.
		return heard.result();
	}

	static TwitterSearchResultItem show(String id) throws InterruptedException {
		Heard<TwitterSearchResultItem> heard = new Heard<TwitterSearchResultItem>();
		new TwitterSearchTweetById(id, heard).execute();
		return heard.result();
	}
}
