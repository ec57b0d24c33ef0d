/*
 * Plays one video, from a URL passed as an intent extra, in a VideoView with a media controller,
 * hiding the progress bar and starting playback once the stream is prepared; playVideo is the
 * static entry point that builds that intent.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class LightVideoPlayer extends APBaseActivity {
	
	private static final String VIDEO_URL = "videoUrl";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(OSUtil.getLayoutResourceIdentifier("light_video_view"));
		
		final VideoView myVideoView = (VideoView)findViewById(OSUtil.getResourceId("lightVideoView"));
		myVideoView.setMediaController(new MediaController(this));
		myVideoView.requestFocus();
		// The listener is set before the URI, so it is in place when preparation completes; the
		// progress bar stays visible until then.
		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		    public void onPrepared(MediaPlayer mp) {
		    	findViewById(OSUtil.getResourceId("lightVideoView_ProgressBar")).setVisibility(View.GONE);
		        myVideoView.start();
		    }
		});
		myVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra(VIDEO_URL)));
	}
	
	public static void playVideo(Context context, String videoUrl) {
		// A null or empty URL starts nothing.
		if (!StringUtil.isEmpty(videoUrl)) {
			Intent intent = new Intent(context, LightVideoPlayer.class);
			intent.putExtra(VIDEO_URL, videoUrl);
			context.startActivity(intent);
		}
	}
}
