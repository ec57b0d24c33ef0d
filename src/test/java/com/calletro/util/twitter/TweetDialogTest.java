package com.calletro.util.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calletro.CalletroTestRunner;
import com.calletro.Heard;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.asynctask.AccountLoad;
import com.calletro.util.twitter.loader.TwitterSearchQuery;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(CalletroTestRunner.class)
public class TweetDialogTest {

	@Test
	public void aLinkIsTweetedAsTheShortenersShortUrlThatLeadsBackToIt() throws Exception {
		StandIn.connect();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountLoad.load(activity);
		PreferenceUtil.getInstance().setStringPref("twitterToken", "tw-token-11");
		PreferenceUtil.getInstance().setStringPref("twitterSecret", "tw-secret-11");
		final List<String> outcome = new ArrayList<String>();
		String page = "http://public.example/v/4003?start=10";
		TwitterUtil.tweet(activity, "A shortened link", page, new TwitterUtil.TweetListener() {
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
		final View tweet = ShadowDialog.getLatestDialog().findViewById(OSUtil.getResourceId("tweet_btn"));
		Idle.until("link shortened", () -> tweet.hasOnClickListeners());
		tweet.performClick();
		Idle.until("tweet sent", () -> !outcome.isEmpty());
		assertEquals("[success]", outcome.toString());

		Heard<List<TwitterSearchResultItem>> found = new Heard<List<TwitterSearchResultItem>>();
		new TwitterSearchQuery(new String[] {"A shortened link"}, found).execute();
		String text = found.result().get(0).getText();
		assertTrue(text, text.startsWith("A shortened link\n https://www.googleapis.com/"));
		HttpURLConnection shortUrl = (HttpURLConnection) new URL(text.substring(text.indexOf("https:"))).openConnection();
		shortUrl.setInstanceFollowRedirects(false);
		assertEquals(301, shortUrl.getResponseCode());
		assertEquals(page, shortUrl.getHeaderField("Location"));
	}
}
