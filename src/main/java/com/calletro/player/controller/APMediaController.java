/*
 * A horizontal control bar whose children are built lazily by initView and driven by the
 * APVideoViewWrapper passed to setPlayer. While the bar is visible, a runnable reposts itself
 * every second to refresh the play/pause icon, the seek bar and the time labels from the player.
 * hide and detaching from the window cancel that runnable. setFBData uses the social buttons that
 * initView creates, so initView must run first, and share needs a host Activity as the context.
 */
package com.calletro.player.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calletro.model.APVodItem;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APVideoViewWrapper;

/**
 * The player's control bar, built in code: play/pause, elapsed time, seek bar and duration (the
 * last three hidden for live streams), then the social bar: share the item on Facebook and
 * capture a video clip. It starts hidden; show, hide and toggle change that.
 */
public class APMediaController extends LinearLayout implements APMediaControllerI {

	/**
	 * Refresh period of updateRunnable, in milliseconds.
	 */
	private static final int UPDATE_INTERVAL = 1000;

	private APVideoViewWrapper player;
	private APVodItem vodItem;
	private APSocialBarData socialBarData;
	private boolean isLive = false;
	private boolean isUserRecoredVideo = false;

	private ImageView playPauseBtn;
	private TextView currentTime;
	private SeekBar seekBar;
	private TextView durationTime;
	private ImageButton shareBtn;
	private ImageButton captureBtn;

	public APMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPlayer(APVideoViewWrapper player) {
		this.player = player;
	}

	@Override
	public void setIsLive(boolean isLive) {
		this.isLive = isLive;
	}

	@Override
	public void setVODItem(APVodItem item) {
		this.vodItem = item;
	}

	/**
	 * Builds the bar the first time; every call applies the live flag and hides the bar.
	 */
	@Override
	public void initView() {
		// playPauseBtn doubles as the built flag, so repeated initView calls reuse the existing
		// children instead of adding them again.
		if (playPauseBtn == null) {
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundColor(0x99000000);

			// the id lets the host screen find the button (SimpleVideoPlayer sets its pause image)
			playPauseBtn = new ImageButton(getContext());
			playPauseBtn.setId(OSUtil.getResourceId("play_pause_btn"));
			playPauseBtn.setBackgroundColor(Color.TRANSPARENT);
			playPauseBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.start();
					}
					// The icon is refreshed at once, rather than waiting up to a second for the
					// next tick.
					updateViews();
				}
			});
			addView(playPauseBtn);

			currentTime = newTimeView();
			addView(currentTime);

			seekBar = new SeekBar(getContext());
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					// Only drags by the user seek; updateViews also sets the progress from the
					// player's position, and that must not seek back.
					if (fromUser) {
						player.seekTo(progress);
						currentTime.setText(formatTime(progress));
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
			// Zero width with weight 1 lets the seek bar take all the space the other views leave.
			addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

			durationTime = newTimeView();
			addView(durationTime);

			shareBtn = newSocialButton(android.R.drawable.ic_menu_share, new OnClickListener() {
				@Override
				public void onClick(View v) {
					share();
				}
			});
			captureBtn = newSocialButton(android.R.drawable.ic_menu_camera, new OnClickListener() {
				@Override
				public void onClick(View v) {
					captureVideo();
				}
			});
		}
		// Applied on every call, so a new setIsLive value takes effect at the next initView.
		int timeVisibility = isLive ? View.GONE : View.VISIBLE;
		currentTime.setVisibility(timeVisibility);
		seekBar.setVisibility(timeVisibility);
		durationTime.setVisibility(timeVisibility);
		// The bar ends hidden with no refresh loop running until show is called.
		hide();
	}

	/**
	 * Share shows when the item has a public page; capture when the account allows it.
	 */
	@Override
	public void setFBData(APSocialBarData data) {
		socialBarData = data;
		// Null data hides both buttons; share therefore only runs once socialBarData is set.
		shareBtn.setVisibility(data != null && !StringUtil.isEmpty(data.objectUrl) ? View.VISIBLE : View.GONE);
		captureBtn.setVisibility(data != null && data.isCaptureVideoEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void toggleMediaControllerState() {
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			show();
		}
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		// Removing first keeps a single loop; calling show while already visible would otherwise
		// post a second runnable and refresh twice as often.
		removeCallbacks(updateRunnable);
		// Runs one update now so the bar is current at once, and the runnable then reposts itself.
		updateRunnable.run();
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
		removeCallbacks(updateRunnable);
	}

	/**
	 * True from the moment the user starts capturing a clip until the player's window has the
	 * focus again.
	 */
	public boolean isUserRecoredVideo() {
		return isUserRecoredVideo;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// Any gain of focus clears the flag, whatever caused the focus to leave.
			isUserRecoredVideo = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting runnable so it does not keep firing for a view that is no
		// longer attached.
		removeCallbacks(updateRunnable);
		super.onDetachedFromWindow();
	}

	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			updateViews();
			postDelayed(this, UPDATE_INTERVAL);
		}
	};

	private void updateViews() {
		// Ticks that come before setPlayer do nothing.
		if (player == null) {
			return;
		}
		playPauseBtn.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		if (!isLive) {
			int position = player.getCurrentPosition();
			int duration = player.getDuration();
			// A negative duration is clamped so the seek bar never gets a negative maximum.
			seekBar.setMax(Math.max(duration, 0));
			seekBar.setProgress(position);
			currentTime.setText(formatTime(position));
			durationTime.setText(formatTime(duration));
		}
	}

	private void share() {
		// Picture and description are optional and stay null when no item was set.
		String picture = vodItem != null ? vodItem.getThumbnail_url() : null;
		String description = vodItem != null ? vodItem.getSummary() : null;
		FacebookUtil.FBFeed feed = new FacebookUtil.FBFeed(socialBarData.itemName, description,
				socialBarData.itemShowName, picture, socialBarData.objectUrl);
		// The context is cast to Activity, so the controller must be inflated in an Activity's
		// view tree.
		FacebookUtil.postFeed(AppData.getFacebookAppId(), (Activity) getContext(), feed);
	}

	/**
	 * Pauses the item and opens the camera to record a clip.
	 */
	private void captureVideo() {
		if (player.isPlaying()) {
			player.pause();
		}
		isUserRecoredVideo = true;
		// Started without waiting for a result; only onWindowFocusChanged clears
		// isUserRecoredVideo afterwards.
		getContext().startActivity(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
	}

	private TextView newTimeView() {
		TextView view = new TextView(getContext());
		view.setTextColor(Color.WHITE);
		view.setPadding(OSUtil.convertDPToPixels(4), 0, OSUtil.convertDPToPixels(4), 0);
		return view;
	}

	private ImageButton newSocialButton(int drawable, OnClickListener listener) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(drawable);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(listener);
		// Social buttons start gone until setFBData decides whether to show them.
		button.setVisibility(View.GONE);
		addView(button);
		return button;
	}

	private static String formatTime(int millis) {
		// Negative values are shown as zero, and the milliseconds are dropped: 75500 ms becomes 75
		// s, which is shown as 01:15.
		return DateUtils.formatElapsedTime(Math.max(millis, 0) / 1000);
	}
}
