/*
 * Plays the media URL from the LINK extra through an APVideoViewWrapper in MEDIAPLAYER mode, with
 * a media controller view from the layout and a fixed podcast image. A dim-screen wake lock is
 * created in onCreate and held from onStart to onStop. onStart builds a new player each time and
 * onStop stops and drops it, so returning to the activity restarts playback from the URL. When the
 * player is prepared it starts, the controller is shown and the progress bar is hidden.
 */
package com.calletro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.widget.ImageView;

import com.calletro.player.controller.APMediaControllerI;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APVideoViewWrapper;

public class PodcastActivity extends Activity {
	
	/**
	 * Intent extra key for the media URL, written by launchPodCastActivity.
	 */
	protected static String LINK ="link";
	
	protected WakeLock wLock;
	protected APVideoViewWrapper player;
	protected APMediaControllerI mediaController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
        setContentView(OSUtil.getLayoutResourceIdentifier("activity_podcast"));
        PowerManager pw = (PowerManager) getSystemService(POWER_SERVICE);
        // Created once; onStart acquires and onStop releases, so each start is matched by one
        // release.
        wLock = pw.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE ,"Podcast WakeLock");
	}

	@Override
	protected void onStart() { 
		 super.onStart();
		 wLock.acquire();
		 Intent intent=getIntent();
		 String mp3Url =intent.getStringExtra(LINK);
		 playVideo(mp3Url);
		 ImageView image=(ImageView)findViewById(OSUtil.getResourceId("podcast_image"));
		 image.setImageDrawable(getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("podcast")));
		 
	}
	@Override
		protected void onStop() {
		 wLock.release();
		
		// Nulling the player makes the null check in onPrepared ignore a preparation that
		// completes after the activity stopped.
		if(player!=null){
			player.stopPlayback();
			player=null;
		}
		super.onStop();
		}
	 
	
	protected void playVideo(String mp3Url) {
		// The player is built in code with a null second argument rather than taken from the
		// layout; only the controller comes from the layout.
		player=new APVideoViewWrapper(this,null);
		player.initVideoView(APVideoViewWrapper.VideoViewTypes.MEDIAPLAYER);
		mediaController=(APMediaControllerI)findViewById(OSUtil.getResourceId("podcast_media_controller"));
		mediaController.setPlayer(player);
		mediaController.setIsLive(false);
		mediaController.initView();
		
	
		 Uri videoUri=  Uri.parse(mp3Url);
		 
		  player.setVideoURI(videoUri);
		  player.setOnPreparedListener(new APVideoViewWrapper.OnPreparedListener() {
	 
			    @Override
			    public void onPrepared(Object mediaPlayer) {
					// Skips starting playback if onStop has already cleared the player.
					if(player!=null){
	                    
						player.start();
						mediaController.show(); 
				    	findViewById(OSUtil.getResourceId("podcast_progress_bar")).setVisibility(View.GONE);
					}
			    }
			  });

	}
	
	/**
	 * Puts the URL under LINK for onStart to read.
	 */
	public static void launchPodCastActivity(Context context, String url) {
		Intent intent = new Intent(context, PodcastActivity.class);
		intent.putExtra(LINK,url);
		context.startActivity(intent);
	}
	 

}
