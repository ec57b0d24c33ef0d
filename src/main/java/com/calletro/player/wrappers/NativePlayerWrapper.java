/*
 * Adapts Android's VideoView to the PlayerView contract; init creates it and getPlayerView returns
 * it, and most methods forward directly to it. setVideoURI overrides the base method, so the uri
 * field stays unset and the VideoView handles loading and preparation. The prepared adapter saves
 * the underlying MediaPlayer in mp, which setOnInfoListener needs. Info listeners therefore take
 * effect only when registered after preparation. onRestart hides the view and shows it again after
 * the base handling.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calletro.model.APVodItem;
import com.calletro.util.ui.APVideoViewWrapper;

public class NativePlayerWrapper extends PlayerViewWrapper {

	private APVideoViewWrapper.OnCompletionListener onCompletionADListener = null;

	VideoView player;
	MediaController mediaController;

	public NativePlayerWrapper(Context context) {
		super(context);

	}

	@Override
	protected void init(Context context) {
		player = new VideoView(context);
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public boolean handleReload() {
		return true;
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}
	public boolean isPaused() {
		return false;
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void seekTo(int position) {
		player.seekTo(position);
	}

	@Override
	public void setMediaController(Object mediaController) {
		this.mediaController = (MediaController) mediaController;
		// Attaching the controller hands it to the VideoView. The field keeps it for
		// toggleMediaControllerState, which needs this call first.
		player.setMediaController(this.mediaController);

	}

	@Override
	public void setOnCompletionListener(final APVideoViewWrapper.OnCompletionListener l) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				l.onCompletion(mp);
			}
		});
	}

	@Override
	public void setOnErrorListener(final APVideoViewWrapper.OnErrorListener l) {
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The listener's boolean is passed back to the VideoView as the handled flag.
				return l.onError(mp, what, extra);
			}

		});
	}

	@Override
	public void setOnPreparedListener(final APVideoViewWrapper.OnPreparedListener l) {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				l.onPrepared(mp);
				// mp is stored after the listener returns, so a setOnInfoListener call made inside
				// onPrepared still sees the earlier value and does nothing on the first
				// preparation.
				NativePlayerWrapper.this.mp  = mp;
			}
		});

	}

	

	@Override
	public void setVideoURI(Uri uri) {
		player.setVideoURI(uri);
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void stopPlayback() {
		player.stopPlayback();
	}

	@Override
	public void toggleMediaControllerState() {
		if (mediaController.isShowing())
		{
			mediaController.hide();
		}
		else{
			mediaController.show();
		}
	}

	@Override
	public View getPlayerView() {
		return player;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		player.setLayoutParams(params);
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public void setVideo(APVodItem item) {
		// ignored
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// hide and show the video view again so it is redrawn after the restart
		player.setVisibility(View.GONE);
		player.setVisibility(View.VISIBLE);
	}

	@Override
	protected void playStream(Uri uri) {
		// Same call as setVideoURI; the base setVideoURI path that calls playStream is overridden
		// in this class.
		player.setVideoURI(uri);
	}

	/**
	 * Null until the first onPrepared; only the prepared adapter assigns it.
	 */
	MediaPlayer mp;
	@Override
	public void setOnInfoListener(final APVideoViewWrapper.OnInfoListener l) {
		// Before preparation there is no MediaPlayer, so the listener is dropped without notice
		// and must be registered again after onPrepared.
		if (this.mp != null){
			this.mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra)
			    {
			    	l.onInfo(mediaPlayer, what, extra);
			    	return true;
			    }
			});
		}
	}
}
