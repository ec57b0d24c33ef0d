/*
 * Loads user timelines with TwitterUserTimelineQuery as the user whose token is placed in
 * preferences. load() runs one query, collects the list handed to onTaskComplete and waits until
 * it arrives; an exception fails the test. The checks cover a timeline that contains a retweet,
 * whose original text and author come from getSourceTweetUser. They also cover a name without @,
 * which yields an empty list.
 */
package com.calletro.util.twitter.loader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CalletroTestRunner.class)
public class TwitterUserTimelineQueryTest {

	@Test
	public void timelineOfAnAtNameReachesTheListenerAndANameWithoutAtLoadsNothing() throws Exception {
		StandIn.connect();
		AccountLoad.load(Robolectric.buildActivity(Activity.class).setup().get());
		PreferenceUtil.getInstance().setStringPref("twitterToken", "tw-token-11");
		PreferenceUtil.getInstance().setStringPref("twitterSecret", "any-secret");

		List<TwitterSearchResultItem> fan = load("@standin_fan");
		assertEquals(2, fan.size());
		// Tweet 104 is the fan's retweet: its user name is the fan's, while the original text and
		// author are read through getSourceTweetUser.
		assertEquals("104", fan.get(0).getTweetId());
		assertEquals("A Fan", fan.get(0).getUser_name());
		assertEquals("Tonight on #standintv: episode 1", fan.get(0).getSourceTweetUser().getText());
		assertEquals("Stand-in TV", fan.get(0).getSourceTweetUser().getUser_name());
		assertEquals("Watching #standintv with friends", fan.get(1).getText());
		// Without the leading @ the query loads nothing, even though the same user has two tweets.
		assertEquals(0, load("standin_fan").size());
	}

	static List<TwitterSearchResultItem> load(String name) throws InterruptedException {
		// A list that holds the answer, so the callback can hand it back to the waiting method.
		final List<List<TwitterSearchResultItem>> answer = new ArrayList<List<TwitterSearchResultItem>>();
		new TwitterUserTimelineQuery(name, new AsyncTaskListener<List<TwitterSearchResultItem>>() {
			public void onTaskStart() {
			}

			public void onTaskComplete(List<TwitterSearchResultItem> result) {
				answer.add(result);
			}

			public void handleException(Exception e) {
				// An error fails the test rather than leaving the wait to run out.
				throw new AssertionError(e);
			}
		}).execute();
		// Polls until onTaskComplete has added the list, and only the first answer is returned.
		Idle.until("timeline of " + name, () -> !answer.isEmpty());
		return answer.get(0);
	}
}
