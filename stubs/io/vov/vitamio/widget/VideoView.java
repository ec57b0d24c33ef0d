/* Stand-in for Vitamio's VideoView (not served): the engine is not available, so a video set on it fails at
 * once through the error listener (MEDIA_ERROR_UNKNOWN, with no player) and nothing ever plays. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	private MediaPlayer.OnErrorListener onErrorListener;

	public VideoView(Context context) {
		super(context);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	/** Never called: nothing is prepared. */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
	}

	/** Never called: nothing plays to its end. */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
	}

	public void setVideoURI(Uri uri) {
		if (onErrorListener != null) {
			onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void start() {
	}

	public void pause() {
	}

	public void stopPlayback() {
	}

	public void seekTo(long msec) {
	}

	public boolean isPlaying() {
		return false;
	}

	public long getCurrentPosition() {
		return 0;
	}

	public long getDuration() {
		return 0;
	}
}
