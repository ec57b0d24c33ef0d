/* Stand-in for the LifeVibes player SDK (not served): the player engine is not available here. setDataSource
 * throws IOException, so nothing is prepared or played and the caller's error path runs; the player
 * never plays, its position and duration stay 0 and its listeners are never called. */
package com.lifevibes.lvmediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.lifevibes.LVSurfaceView;

import java.io.IOException;

public class LVMediaPlayer {

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public LVMediaPlayer(Context context) {
	}

	public void setLooping(boolean looping) {
	}

	public void setVerimatrixBootAddress(String bootAddress) {
	}

	public void setVerimatrixCompanyName(String companyName) {
	}

	public void setVideoView(LVSurfaceView view) {
	}

	public void setDataSource(String path) throws IOException {
		throw new IOException("LifeVibes player engine not available");
	}

	public void prepareAsync() {
		throw new IllegalStateException("LifeVibes player engine not available");
	}

	public void start() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void seekTo(int msec) {
	}

	public boolean isPlaying() {
		return false;
	}

	public int getCurrentPosition() {
		return 0;
	}

	public int getDuration() {
		return 0;
	}

	public void release() {
	}

	public void setOnInfoListener(OnInfoListener listener) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
	}
}
