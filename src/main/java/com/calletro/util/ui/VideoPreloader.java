/*
 * Loading overlay whose progress_indicator ImageView holds an AnimationDrawable. start shows the
 * overlay and runs the animation, and start with two texts can first fill two title views when
 * displayVideoLoadingScreen is enabled. pause hides only the indicator, while stop also hides the
 * whole overlay. The indicator is looked up again on each use, and its animation is cached after
 * first use.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class VideoPreloader extends RelativeLayout {

	AnimationDrawable progressAnimation;

	protected ImageView progressIndicator;
	protected Activity mActivity;

	public VideoPreloader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means this view can only be inflated from an Activity context.
		mActivity = (Activity) context;
	}

	public void start() {

		setVisibility(View.VISIBLE);
		
		// Without a progress_indicator in the layout, only the overlay's visibility changes.
		if (getProgressIndicator() != null) {
			getProgressIndicator().setVisibility(View.VISIBLE);
			getProgressAnimation().start();
		}
	}

	public void start(String firstText, String secondText) {

		if (AppData.getBooleanProperty("displayVideoLoadingScreen")) {
			TextView firstTitle = (TextView) findViewById(OSUtil.getResourceId("first_title"));
			TextView secondTitle = (TextView) findViewById(OSUtil.getResourceId("second_title"));

			if (firstTitle != null) {
				// An empty or null text leaves that title's visibility and text as they already
				// were, so text from an earlier call can remain.
				if (!StringUtil.isEmpty(firstText)) {
					firstTitle.setVisibility(View.VISIBLE);
					firstTitle.setText(firstText);
				}
			}

			if (secondTitle != null) {
				if (!StringUtil.isEmpty(secondText)) {
					secondTitle.setVisibility(View.VISIBLE);
					secondTitle.setText(secondText);
				}
			}

		}

		// The overlay and animation start whether or not the titles were filled.
		start();
	}

	public void pause() {
		if (getProgressIndicator() != null) {
			// The overlay itself stays visible, so start can resume the animation without showing
			// it again.
			progressIndicator.setVisibility(View.GONE);
			getProgressAnimation().stop();
		}
	}

	public void stop() {
		if (getProgressIndicator() != null) {
			getProgressAnimation().stop();
			getProgressIndicator().setVisibility(View.GONE);
		}

		setVisibility(View.GONE);
	}

	private ImageView getProgressIndicator() {

		// Looks up the view on every call and overwrites the field, so pause can use
		// progressIndicator right after the null check.
		progressIndicator = (ImageView) findViewById(OSUtil
				.getResourceId("progress_indicator"));

		return progressIndicator;
	}

	private AnimationDrawable getProgressAnimation() {

		// The first drawable found is kept, so later changes to the ImageView's drawable are not
		// picked up; the drawable has to be an AnimationDrawable or the cast fails.
		if (progressAnimation == null) {
			progressAnimation = (AnimationDrawable) getProgressIndicator()
					.getDrawable();
		}

		return progressAnimation;
	}
}
