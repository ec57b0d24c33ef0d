/*
 * Plays the VIDEO_URL extra in the layout's native video view with a media controller. onCreate
 * wires the player and controller, installs a prepared listener and then calls play(), which sets
 * the URI. Once the player is prepared, the listener hides the progress bar and any splash view,
 * shows the pause icon, starts playback, shows the controller and makes taps on the video toggle
 * it. Subclasses can choose another layout with setActivityResource and override play.
 */
package com.calletro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.player.controller.APMediaControllerI;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APVideoViewWrapper;

public class SimpleVideoPlayer extends APBaseActivity {

	/**
	 * Read in onCreate, so a subclass must set it before super.onCreate; null means the
	 * "simple_video_view" layout.
	 */
	private String resourceName = null;

	protected static final String VIDEO_URL = "videoUrl";

	protected ViewGroup splashScreen;
	protected ImageView playPauseBtn;
	protected APVideoViewWrapper player;
	protected APMediaControllerI mediaController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(OSUtil.getLayoutResourceIdentifier(resourceName != null ? resourceName : "simple_video_view"));

		player = (APVideoViewWrapper) findViewById(OSUtil.getResourceId("video_view"));
		// The splash view may be absent from a layout, which is why the prepared listener checks
		// it for null.
		splashScreen = (ViewGroup) findViewById(OSUtil.getResourceId("splash_preroll"));

		player.initVideoView(APVideoViewWrapper.VideoViewTypes.NATIVE);

		mediaController = (APMediaControllerI) findViewById(OSUtil.getResourceId("media_controller"));
		mediaController.setPlayer(player);
		mediaController.initView();

		final ProgressBar progressBar = (ProgressBar) findViewById(OSUtil.getResourceId("progressBar"));

		// Installed before play() so it is in place before the URI is set and preparation begins.
		player.setOnPreparedListener(new APVideoViewWrapper.OnPreparedListener() {

			@Override
			public void onPrepared(Object mediaPlayer) {
				if (player != null) {
					// The pause icon is shown because playback starts just below.
					playPauseBtn = (ImageView) findViewById(OSUtil.getResourceId("play_pause_btn"));
					playPauseBtn.setImageDrawable(getResources().getDrawable(
							OSUtil.getDrawableResourceIdentifier("simple_video_player_pause_btn")));
					progressBar.setVisibility(View.GONE);
					if (splashScreen != null) {
						splashScreen.setVisibility(View.GONE);
						// The splash view's background drawable is cleared along with hiding it.
						splashScreen.setBackgroundDrawable(null);
					}
					player.start();
					mediaController.show();

					// Taps only toggle the controller once the video is prepared.
					player.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mediaController.toggleMediaControllerState();
						}
					});

				}
			}
		});

		play();
	}

	public APMediaControllerI getAPMediaController() {
		return mediaController;
	}

	protected void play() {
		// Reads the URL from the intent each time it is called; subclasses override this to supply
		// the source another way.
		player.setVideoURI(Uri.parse(getIntent().getStringExtra(VIDEO_URL)));
	}

	protected void setActivityResource(String resourceName) {
		this.resourceName = resourceName;
	}

	public static void playVideo(Context context, String url) {
		// An empty URL starts nothing.
		if (StringUtil.isEmpty(url) == false) {
			Intent intent = new Intent(context, SimpleVideoPlayer.class);
			intent.putExtra(VIDEO_URL, url);
			context.startActivity(intent);
		}
	}
	
	public static void playVideoForResult(Context context, String url) {
		if (StringUtil.isEmpty(url) == false) {
			// Same as playVideo but started for a result, so the context must be an Activity for
			// the cast.
			Intent intent = new Intent(context, SimpleVideoPlayer.class);
			intent.putExtra(VIDEO_URL, url);
			((Activity)context).startActivityForResult(intent, 337);
		}
	}
}
