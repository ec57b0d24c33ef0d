/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api.player;

/** The player the app lends the SDK to show ads in. */
public interface VideoAdPlayer {
	interface VideoAdPlayerCallback {
		void onPlay();

		void onPause();

		void onResume();

		void onEnded();

		void onError();
	}

	VideoProgressUpdate getProgress();

	void loadAd(String url);

	void playAd();

	void pauseAd();

	void resumeAd();

	void stopAd();

	void addCallback(VideoAdPlayerCallback callback);

	void removeCallback(VideoAdPlayerCallback callback);
}
