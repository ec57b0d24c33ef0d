/*
 * Inflates the twitter_search_view layout and wires its tweet button to TwitterUtil.tweet with the
 * account's hashtag extension. load then sets the title to that same hashtag; its query, page size
 * and font arguments do not affect the result. The code context must be an Activity for the tweet
 * button to work.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.TwitterUtil;

public class TwitterSearchView extends RelativeLayout {

	/**
	 * Applied only by the one-argument constructor, so views inflated from XML keep their XML
	 * layout params.
	 */
	private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
	
	private static String NAME = "name";
	private static String NICKNAME = "nickname";
	private static String TEXT = "text";
	private static String IMGURL = "imgurl";
	private static String TIME = "time";
	private static String ID = "id";

	public TwitterSearchView(Context context) {
		this(context, null);
		// Runs after the delegated constructor, so the layout is inflated before the view is made
		// to fill its parent.
		this.setLayoutParams(params);
		
	}

	public TwitterSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		inflater.inflate(OSUtil.getLayoutResourceIdentifier("twitter_search_view"), this, true);

		View twitterIntentImage = findViewById(OSUtil
				.getResourceId("twitter_search_view_tweet_button_image"));
		twitterIntentImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hashtag is read on each tap, so a change to the account extension shows up
				// without rebuilding the view.
				TwitterUtil.tweet((Activity) getContext(), (String) AppData
						.getAPAccount().getExtension("hashtag"));
			}
		});

	}

	public void load(String query, int resultsPerPage, Typeface inCustomFont) {

		TextView tv_twitterTitle = (TextView) findViewById(OSUtil
				.getResourceId("twitter_search_view_title"));
		// The extension value is cast to CharSequence, so it has to be a string or similar text
		// value.
		tv_twitterTitle.setText((CharSequence) AppData.getAPAccount().getExtension(
				"hashtag"));
	}
}
