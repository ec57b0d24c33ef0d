package com.calletro.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.AppData;
import com.calletro.util.ui.ThinVideoView;

/**
 * A bare screen that plays one VOD item in a ThinVideoView (video, standard controls, spinner)
 * and closes when it ends. Used for an achievement's help video.
 */
public class APThinPlayerActivity extends APBaseActivity {

	private static final String VIDEO_ID_KEY = "videoId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThinVideoView thinVideoView = new ThinVideoView(this, null);
		setContentView(thinVideoView);
		thinVideoView.setVideoCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		thinVideoView.playItem(AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"),
				getIntent().getStringExtra(VIDEO_ID_KEY));
	}

	/**
	 * @param videoId id of the VOD item to play (an achievement's description video)
	 */
	public static void launchActivity(Activity activity, String videoId) {
		Intent intent = new Intent(activity, APThinPlayerActivity.class);
		intent.putExtra(VIDEO_ID_KEY, videoId);
		activity.startActivity(intent);
	}
}
