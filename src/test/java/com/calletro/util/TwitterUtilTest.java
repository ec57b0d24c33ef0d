package com.calletro.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.loader.TwitterSearchQuery;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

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
		final List<String> outcome = new ArrayList<String>();
		TwitterUtil.tweet(activity, "Hello from the #standintv test", new TwitterUtil.TweetListener() {
			public void onSuccess() {
				outcome.add("success");
			}

			public void onError() {
				outcome.add("error");
			}

			public void onCancel() {
				outcome.add("cancel");
			}
		});
		ShadowDialog.getLatestDialog().findViewById(OSUtil.getResourceId("tweet_btn")).performClick();
		Idle.until("tweet sent", () -> !outcome.isEmpty());
		assertEquals("[success]", outcome.toString());

		final List<List<TwitterSearchResultItem>> found = new ArrayList<List<TwitterSearchResultItem>>();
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
	}
}
