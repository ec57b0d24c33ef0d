/*
 * Drives an LVMediaPlayer that renders into an LVSurfaceView created in init. Playback setup is
 * deferred: setVideoURI only registers a SurfaceHolder callback that holds the path. When the
 * surface is created, that callback attaches the view, sets the data source and starts
 * asynchronous preparation. When the surface is destroyed, it releases the player and sets the
 * field to null. The set*Listener methods keep the caller's listener in a field and register a
 * forwarding adapter on the current player, so they must run while player is non-null.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calletro.model.APVodItem;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APVideoViewWrapper;
import com.lifevibes.LVSurfaceView;
import com.lifevibes.lvmediaplayer.LVMediaPlayer;

/**
 * The base constructor calls init before this class's field initializers run. Fields given values
 * here, such as holderCallback and lastCurrentPosition, are therefore reset after init, so init
 * may only set fields without an initializer, as player and playerView are.
 */
public class LVMediaPlayerWrapper extends PlayerViewWrapper {
	private static final String TAG = LVMediaPlayerWrapper.class.getSimpleName();

	public LVMediaPlayerWrapper(Context context) {
		super(context);
		this.context = context;
	}

	long mCurrentPosition = 0;
	Context context;
	public LVMediaPlayer player;
	LVSurfaceView playerView;
	private APVideoViewWrapper.OnCompletionListener onCompletionListener = null;
	private APVideoViewWrapper.OnPreparedListener onPreparedListener = null;
	private APVideoViewWrapper.OnErrorListener onErrorListener = null;
	private APVideoViewWrapper.OnInfoListener onInfoListener = null;
	private boolean holderCallbackAttached = false;

	@Override
	public void init(Context context) {
		player = new LVMediaPlayer(context);

		player.setLooping(false);

		// Both vcas properties are optional; a missing or empty value just skips the matching
		// setter.
		String verimatrixBootAddress = AppData.getProperty("vcasBootAddress");
		if (!StringUtil.isEmpty(verimatrixBootAddress)) {
			player.setVerimatrixBootAddress(verimatrixBootAddress);
		}

		String verimatrixCompanyName = AppData.getProperty("vcasCompanyName");
		if (!StringUtil.isEmpty(verimatrixCompanyName)) {
			player.setVerimatrixCompanyName(verimatrixCompanyName);
		}

		// playerView has no field initializer, so the view created here survives subclass
		// initialization; its wrap_content sizing holds until setLayoutParams replaces it.
		if (playerView == null) {
			playerView = new LVSurfaceView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			playerView.setLayoutParams(params);
		}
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
		// Once surfaceDestroyed has released the player and cleared the field, stop is skipped
		// rather than called on null.
		if (player != null) {
			player.stop();
		}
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
		int retVal = 0;
		// Any Throwable, including the NullPointerException thrown once the player has been
		// released, falls back to the last captured value. For example, a capture at 12000 ms
		// followed by surface destruction makes later calls return 12000.
		try{
			retVal =  player.getCurrentPosition();
		} catch (Throwable t){
			retVal = lastCurrentPosition;
		}
		return retVal; 
	}
	
	int lastCurrentPosition = 0;
	/** 
	 * capture current position to be able to preserve last current position after player released
	 */
	public void captureCurrentPosition(){
		// After release, getCurrentPosition itself returns lastCurrentPosition, so a capture at
		// that point leaves the stored value unchanged.
		lastCurrentPosition = getCurrentPosition();
	}
	public int getLastCurrentPosition(){
		return lastCurrentPosition;
	}

	@Override
	public void setMediaController(Object mediaController) {
		// Not yet implemented
	}

	@Override
	public void setVideoURI(Uri uri) {
	    String path = uri.toString();
		// The previous callback is removed so only the newest path is prepared when the surface is
		// next created.
		playerView.getHolder().removeCallback(holderCallback);
		holderCallback = new HolderCallback(path);
		playerView.getHolder().addCallback(holderCallback);
		APLogger.debug(TAG, "setVideoURI :: " + path);
	}

	@Override
	public void toggleMediaControllerState() {
		// Not yet implemented
	}

	@Override
	public boolean handleReload() {
		return false;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		playerView.setLayoutParams(params);
	}

	@Override
	public View getPlayerView() {
		return playerView;
	}

	@Override
	public int getDuration() {
		int retVal = 0;
		// After release this returns 0 instead of throwing.
		if (player != null){
			retVal = player.getDuration();
		}
		return retVal;
	}

	@Override
	public void setVideo(APVodItem item) {
		// N/A
	}

	SurfaceHolder.Callback holderCallback = null;

	/**
	 * Holds the path of one setVideoURI call; only surfaceCreated and surfaceDestroyed do any
	 * work.
	 */
	private class HolderCallback implements SurfaceHolder.Callback {
		String path;

		public HolderCallback(String path) {
			this.path = path;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// The view is attached before setDataSource and prepareAsync; readiness arrives
				// later through the prepared adapter registered on this player.
				player.setVideoView(playerView);
				player.setDataSource(path);
				player.prepareAsync();
			} catch (Exception e) {
				Log.e(TAG, "Failed to set path " + path + " - " + e.getClass()
						+ " :: " + e.getMessage());
				// A synchronous failure is reported with what and extra both 0.
				onErrorListener.onError(player, 0, 0);
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			APLogger.debug(TAG, "surfaceDestroyed");
		    if (player != null) {
		        // The view is detached before release. From here on, getCurrentPosition falls back
		        // to the captured position and getDuration returns 0.
		        player.setVideoView(null);
		        APLogger.debug(TAG, "release");
		        player.release();
		        player = null;
		    }
		}

	}

	@Override
	public void setOnInfoListener(APVideoViewWrapper.OnInfoListener l) {
		this.onInfoListener  = l;
		player.setOnInfoListener(new LVMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				onInfoListener.onInfo(mp, what, extra);
				// Info events are always reported to the player as handled.
				return true;
			}
		});
	}

	@Override
	public void setOnPreparedListener(APVideoViewWrapper.OnPreparedListener l) {
		this.onPreparedListener = l;
		player.setOnPreparedListener(new LVMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				APLogger.debug(TAG, "onPrepared");
				onPreparedListener.onPrepared(mp);
			}
		});
	}

	@Override
	public void setOnErrorListener(APVideoViewWrapper.OnErrorListener l) {
		this.onErrorListener = l;
		player.setOnErrorListener(new LVMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				APLogger.debug(TAG, "onError");
				// While a completion listener is set, an error is delivered as a completion and
				// onErrorListener is not called. Only without one does the error reach
				// onErrorListener, and both paths return true.
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(mp);
					return true;
				}
				onErrorListener.onError(mp, what, extra);
				return true;
			}
		});
	}

	@Override
	public void setOnCompletionListener(APVideoViewWrapper.OnCompletionListener l) {
		this.onCompletionListener = l;
		player.setOnCompletionListener(new LVMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onCompletion");
				onCompletionListener.onCompletion(mp);
			}
		});
	};

	@Override
	protected void playStream(Uri uri) {
	}

}
