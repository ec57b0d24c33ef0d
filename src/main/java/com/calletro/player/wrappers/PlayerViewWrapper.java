/*
 * Base class for the wrappers. Its constructor calls the abstract init, and its setVideoURI stores
 * the uri and then calls playStream, though every wrapper shown overrides setVideoURI. The
 * lifecycle hooks record state: onPause saves the position and the playing or paused flag, while
 * onStop and onResume set and clear mActivityWasStoped.
 */
package com.calletro.player.wrappers;

import android.content.Context;
import android.net.Uri;

public abstract class PlayerViewWrapper implements PlayerView{

	protected abstract void init(Context context);
	protected abstract void playStream(Uri uri);

	protected Uri uri;
	protected int mCurrentPosition = 0;
	protected boolean mWasPlaying = false;
	protected boolean mWasPaused = false;
	protected boolean mActivityWasStoped = false;

	public static void checkAvailable() {
		return;
	}

	public PlayerViewWrapper(Context context) {
		// init runs before any subclass field initializer or constructor body, so it cannot rely
		// on state those set.
		init(context);
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		playStream(uri);
	}
	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
		// save the current position
		mCurrentPosition = getCurrentPosition();
		// Playing takes priority over paused, and neither flag is cleared here.
		if (isPlaying()) {
			mWasPlaying = true;
		}
		else if (isPaused()){
			mWasPaused  = true;
		}
	}

	@Override
	public void onResume() {
		mActivityWasStoped = false;

	}

	@Override
	public void onStop() {
		mActivityWasStoped = true;
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onDestroy() {
	}
}
