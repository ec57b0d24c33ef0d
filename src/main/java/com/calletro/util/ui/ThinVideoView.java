/*
 * Wraps a VideoView with a MediaController and a 50dp progress spinner centred over it. One
 * playItem loads an APVodItem through APVodItemLoader and plays its stream URL when loading
 * completes, hiding the spinner on success or failure. The other plays a given URL straight away.
 * Callers can reach the inner VideoView and controller or add a completion listener.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calletro.loader.json.APVodItemLoader;
import com.calletro.model.APVodItem;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

/**
 * A simple player that let's you play a vod item / stream
 *
 */
public class ThinVideoView extends RelativeLayout {

	Activity mContext;
	VideoView mVideoView;
	private Fragment fragment;
	MediaController mc;
	ProgressBar pb; 
	
	public ThinVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means the view can only be inflated from an Activity context.
		mContext = ((Activity)context);
		
		mVideoView = new VideoView(context);		
		
		mc = new MediaController(mContext);
		mVideoView.setMediaController(mc);
		pb = new ProgressBar(mContext);
		
		// 50dp is converted to pixels so the spinner is the same physical size on every screen
		// density.
		LayoutParams lpProgressBar = new LayoutParams(OSUtil.convertDPToPixels(50), OSUtil.convertDPToPixels(50));
		lpProgressBar.addRule(CENTER_IN_PARENT);
		pb.setLayoutParams(lpProgressBar);
		pb.setVisibility(View.VISIBLE);
		
		// The spinner is added after the video, so it is drawn on top of it.
		addView(mVideoView);
		addView(pb);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(lp);
	}
	
	/**
	 * The media is delivered by the APVodItem retrieved by the itemId
	 * Network activity is involved
	 * @param accountID
	 * @param boradcasterID
	 * @param itemId
	 */
	public void playItem(String accountID, String boradcasterID, String itemId){
		
		// Nothing plays until the loader reports back; the spinner stays visible until then.
		APVodItemLoader vodItemLoader = new APVodItemLoader(new AsyncTaskListener<APVodItem>() {
						
			@Override
			public void onTaskStart() {
			}
			
			@Override
			public void onTaskComplete(APVodItem result) {
				pb.setVisibility(View.GONE);
				// The result's stream URL is parsed as-is; any failure to play it is left to the
				// VideoView.
				mVideoView.setVideoURI(Uri.parse(result.getStream_url()));
				mVideoView.start();
			}
			
			@Override
			public void handleException(Exception ex) {
				// On a load error the spinner is hidden and nothing is played, so the view stays
				// empty.
				pb.setVisibility(View.GONE);
				Log.e("ThinVideoView", "Could not load the vod item", ex);
			}
		}, itemId, accountID, boradcasterID);
		
		vodItemLoader.loadBean();
	}
	
	/**
	 * Simple media player - plays a given url if supported
	 * @param stream_url
	 */
	public void playItem(String stream_url){
			    
		
		// The spinner is hidden at once, before the stream is prepared, unlike the loader path.
		pb.setVisibility(View.GONE);
		mVideoView.setVideoURI(Uri.parse(stream_url));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			public void onPrepared(MediaPlayer mp) {
			}
		});
		mVideoView.start();
		
	}
	
	public VideoView getVideoView(){
		return mVideoView;
	}
	
	public MediaController getMediaController(){
		return mc;
	}
	
	/**
	 * Each call replaces the previous completion listener on the VideoView.
	 */
	public void setVideoCompletionListener(final MediaPlayer.OnCompletionListener lisener){
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				lisener.onCompletion(mp);
				
			}
		});
	}
	
	public void setFragment(Fragment f){
		fragment = f;
	}
	
}
