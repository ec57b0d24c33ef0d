/*
 * Shows that TwitterSearchView's header title is the account's hashtag, not the query passed to
 * load. It also shows that the header's tweet button opens a compose dialog prefilled with that
 * hashtag. Twitter credentials are stored first, as in the share dialog test.
 */
package com.calletro.util.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.StandIn;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AccountLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CalletroTestRunner.class)
public class TwitterSearchViewTest {

	@Test
	public void headerShowsTheAccountHashtagAndItsButtonTweetsIt() throws Exception {
		StandIn.connect();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountLoad.load(activity);
		PreferenceUtil.getInstance().setStringPref("twitterToken", "tw-token-11");
		PreferenceUtil.getInstance().setStringPref("twitterSecret", "any-secret");

		TwitterSearchView view = new TwitterSearchView(activity);
		// The query "ignored", 10 and a null third argument, yet the title below comes from the
		// loaded account.
		view.load("ignored", 10, null);
		assertEquals("#standintv", ((TextView) view.findViewById(OSUtil.getResourceId("twitter_search_view_title"))).getText().toString());

		view.findViewById(OSUtil.getResourceId("twitter_search_view_tweet_button_image")).performClick();
		// The compose dialog is the newest dialog shown.
		TextView body = (TextView) ShadowDialog.getLatestDialog().findViewById(OSUtil.getResourceId("tweet_body"));
		assertEquals("#standintv", body.getText().toString());
	}
}
