package com.calletro.player.wrappers;

/**
 * The activity lifecycle calls a host activity forwards to its player view.
 */
public interface ActivityLifecycleI {

	void onCreate();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();
}
