/*
 * Hosts one of several interchangeable player back-ends, picked by a VideoViewTypes value, and
 * forwards playback, listener, media-controller and lifecycle calls to it. Play, pause, stop and
 * seek are also logged to analytics with a position in the player's time units. initVideoView must
 * run before any other method, because mVideoView stays null until then. Listeners and the media
 * controller are kept in fields so that recreate can attach them to a fresh player. cachedDuration
 * holds the last position or duration read, so stopPlayback has a value to log when the player
 * reports none.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.model.APVodItem;
import com.calletro.player.wrappers.ActivityLifecycleI;
import com.calletro.player.wrappers.AkamaiPlayerWrapper;
import com.calletro.player.wrappers.LVMediaPlayerWrapper;
import com.calletro.player.wrappers.MediaPlayerWrapper;
import com.calletro.player.wrappers.NativePlayerWrapper;
import com.calletro.player.wrappers.PlayerView;
import com.calletro.player.wrappers.VitamioPlayerWrapper;

public class APVideoViewWrapper extends LinearLayout implements ActivityLifecycleI {
	
	PlayerView mVideoView;
	Activity mContext;
	
	OnPreparedListener onPreparedListener = null;
	OnErrorListener onErrorListener = null;
	OnCompletionListener onCompletionListener = null;
	OnInfoListener onInfoListener = null;
	
	Object mediaController = null;
	
	private Uri uri;
	
	public static interface OnPreparedListener {
		void onPrepared(Object player);
	}

	public static interface OnErrorListener {
		boolean onError(Object player, int what, int extra);
	}

	public static interface OnCompletionListener {
		void onCompletion(Object player);
	}

	public static interface OnInfoListener {
		void onInfo(Object player, int what, int extra);		
	}
	
	public enum VideoViewTypes { NATIVE, VITAMIO, AKAMAI, MEDIAPLAYER, LVPLAYER }	
	VideoViewTypes type =  VideoViewTypes.NATIVE;
	
	private int cachedDuration;
	
	
	public APVideoViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means this view only works when inflated with an Activity context; any other
		// Context throws ClassCastException.
		mContext = (Activity) context;
	}
	
	public void initVideoView(VideoViewTypes type)
	{
		this.type = type;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		
		switch (type) {
			case NATIVE:
				mVideoView = new NativePlayerWrapper(mContext);			
				break;
			
			case VITAMIO:
				mVideoView = new VitamioPlayerWrapper(mContext);
				break;
			case AKAMAI:
				mVideoView = new AkamaiPlayerWrapper(mContext);	
				break;
				
			case MEDIAPLAYER:
				mVideoView = new MediaPlayerWrapper(mContext);
				break;
			
			case LVPLAYER:
				mVideoView = new LVMediaPlayerWrapper(mContext);
				break;			

			default:
				break;
		}
		
		// the MediaPlayer wrapper is not added to the view hierarchy
		if(type != VideoViewTypes.MEDIAPLAYER) {
			mVideoView.setLayoutParams(params);
			addView(mVideoView.getPlayerView());		
		}
	}
		
	/**
	 * Rebuilds the player for the current type and reattaches the stored listeners and controller.
	 * Old child views are removed first so that the previous player's view is not left beside the
	 * new one.
	 */
	public void recreate()
	{
		this.removeAllViews();
		initVideoView(type);
		setOnPreparedListener(onPreparedListener);
		setOnErrorListener(onErrorListener);
		setOnCompletionListener(onCompletionListener);
		setOnInfoListener(onInfoListener);
		setMediaController(mediaController);
	}
	
	/**
	 * Does nothing when the type is unchanged, so the existing player and its playback survive;
	 * otherwise the player is rebuilt.
	 */
	public void changeType(VideoViewTypes new_type)
	{
		if(!type.equals(new_type))
		{
			type = new_type;
			recreate();
		}
		
	}
	
	public void setOnPreparedListener(OnPreparedListener l) {
		onPreparedListener = l;
		mVideoView.setOnPreparedListener(l);		
	}	

	public void setOnErrorListener(OnErrorListener l) {	
		onErrorListener = l;
		mVideoView.setOnErrorListener(l);		
	}
	
	public void setOnCompletionListener(OnCompletionListener l) {
		
		System.out.println("***** setOnCompletionListener *****");
		
		onCompletionListener = l;
		mVideoView.setOnCompletionListener(l);		
	}
	
	public void setOnInfoListener(OnInfoListener l) {
		onInfoListener = l;
		mVideoView.setOnInfoListener(l);		
	}
	
	public void start() {
		
		System.out.println("Start video");
		
		AnalyticsAgentUtil.logPlayEvent(getCurrentPosition());
		mVideoView.start();
	}
	
	public void pause() {
		
		// Remembers the position at pause so a later stop can still log it if the player then
		// reports zero.
		cachedDuration = getCurrentPosition();
		AnalyticsAgentUtil.logPauseEvent(cachedDuration);
		mVideoView.pause();
	}
	
	/**
	 * Only a positive position replaces the cached value, so a reset player cannot wipe the last
	 * known time.
	 */
	public void stopPlayback() {
		int position = getCurrentPosition();
		if (position > 0) {
			cachedDuration = position;
		}
		
		// fall back to the last known position when the player reports none
		long timeElapsed = position > 0 ? position : cachedDuration;
		// With position 0 and a cached 12000, the event logs 12000; if both are 0, no stop event
		// is logged.
		if (timeElapsed != 0) {
			AnalyticsAgentUtil.logStopEvent(timeElapsed);
		}
		
		mVideoView.stopPlayback();
	}
	
	public void seekTo(int i) {
		// Logs the seek target, not the position being left.
		AnalyticsAgentUtil.logSeekEvent(i);
		mVideoView.seekTo(i);
	}	
	
	public boolean isPlaying() {
		
		return mVideoView.isPlaying();
	}	
	
	public int getCurrentPosition() {
		
		return mVideoView.getCurrentPosition();
	}	
	
	public void setMediaController(Object mediaController)
	{
		this.mediaController = mediaController;
		mVideoView.setMediaController(mediaController);
	}
	
	public void setVideo(APVodItem vod_item)
	{
		mVideoView.setVideo(vod_item);
	}
	
	/**
	 * The URI is kept here so getVideoURI can answer without querying the player.
	 */
	public void setVideoURI(Uri uri)
	{
		mVideoView.setVideoURI(uri);
		this.uri = uri;
	}
	
	public Uri getVideoURI()
	{
		return uri;
	}
	
	public void toggleMediaControllerState()
	{
		mVideoView.toggleMediaControllerState();
	}
	
	public boolean handleReload()
	{
		return mVideoView.handleReload();
	}
	
	public PlayerView getPlayerView()
	{
		return mVideoView;
	}
	
	public VideoViewTypes getType()
	{
		return type;
	}
	
	public int getDuration() {
		 // This overwrites the value stopPlayback falls back to, so after calling it a stop with
		 // no reported position logs the duration.
		 cachedDuration = mVideoView.getDuration();
		 return cachedDuration;
	}	
	
	/**
	 * Lifecycle callbacks go only to the current player, so the host must call them again on
	 * whichever player recreate installs.
	 */
	@Override
	public void onCreate()
	{
		mVideoView.onCreate();
	}
	
	@Override
	public void onStart()
	{
		mVideoView.onStart();
	}
	
	@Override
	public void onRestart()
	{
		mVideoView.onRestart();
	}
	
	@Override
	public void onResume()
	{
		mVideoView.onResume();
	}
		
	@Override
	public void onPause()
	{
		mVideoView.onPause();
	}
	
	@Override
	public void onStop()
	{
		mVideoView.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		mVideoView.onDestroy();
	}
}
