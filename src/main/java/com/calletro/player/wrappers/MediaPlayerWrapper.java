/*
 * Wraps a plain android.media.MediaPlayer created in init that has no view of its own, so
 * getPlayerView returns null and setLayoutParams does nothing. setVideoURI passes the path
 * straight to the player and starts asynchronous preparation. Readiness then arrives through the
 * prepared listener, and failures through the error listener. Each set*Listener method registers a
 * forwarding adapter on the player. Only the error listener is also kept, for setVideoURI's catch
 * block, so it has to be registered before setVideoURI for synchronous failures to reach it.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.calletro.model.APVodItem;
import com.calletro.util.ui.APVideoViewWrapper;

public class MediaPlayerWrapper extends PlayerViewWrapper {

	MediaPlayer player;
	MediaController mediaController;
	/**
	 * Null until setOnErrorListener runs; until then, synchronous failures in setVideoURI are only
	 * printed.
	 */
	private APVideoViewWrapper.OnErrorListener onErrorListener = null;

	public MediaPlayerWrapper(Context context) {
		super(context);
	}

	@Override
	public void setOnPreparedListener(final APVideoViewWrapper.OnPreparedListener l) {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		    @Override
		    public void onPrepared(MediaPlayer mp) {
		        l.onPrepared(mp);
		    }
		});
	}

	@Override
	public void setOnErrorListener(final APVideoViewWrapper.OnErrorListener l) {
		this.onErrorListener = l;
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
		    @Override
		    public boolean onError(MediaPlayer mp, int what, int extra) {
				// The listener's boolean decides whether MediaPlayer treats the error as handled;
				// with false, MediaPlayer goes on to call its completion listener.
				return l.onError(mp, what, extra);
		    }
		});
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
	public void start() {
		player.start();
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void stopPlayback() {
		player.stop();
	}

	@Override
	public void seekTo(int position) {
		player.seekTo(position);
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	public boolean isPaused() {
		return false;
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public void setMediaController(Object mediaController) {
		// Anything other than an android.widget.MediaController fails this cast with
		// ClassCastException.
		this.mediaController = (MediaController)mediaController;
	}

	/**
	 * Overrides the base method, so uri is not stored and playStream is not used. A failure in
	 * setDataSource or prepareAsync goes to the error listener.
	 */
	@Override
	public void setVideoURI(Uri uri) {
		try {
		    String path = uri.toString();
	        // setDataSource needs the idle state, so a second call without reset throws
	        // IllegalStateException and ends in the catch below.
	        player.setDataSource(path);
	        player.prepareAsync();
	    } catch (Exception e) {
	        e.printStackTrace();
	        if (onErrorListener != null) {
	            onErrorListener.onError(player, 0, 0);
	        }
	    }
	}

	@Override
	public void toggleMediaControllerState() {
		// Requires setMediaController to have been called first.
		if (mediaController.isShowing())
		{
			mediaController.hide();
		}
		else{
			mediaController.show();
		}
	}

	@Override
	public boolean handleReload() {
		return true;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {

	}

	@Override
	public View getPlayerView() {
		return null;
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	protected void init(Context context) {
		// Runs from the base constructor; the new MediaPlayer starts idle and is ready for
		// setDataSource.
		player = new MediaPlayer();

	}

	@Override
	public void setOnInfoListener(final APVideoViewWrapper.OnInfoListener l) {
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				l.onInfo(mp, what, extra);
				// Info events are reported as handled whatever the listener does.
				return true;
			}
		});

	}

	@Override
	public void setVideo(APVodItem item) {

	}



	@Override
	protected void playStream(Uri uri) {

	}

}
