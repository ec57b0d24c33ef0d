/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Every request ends, later on the main thread, in an AdErrorEvent: there is no ad, so content plays. */
public final class AdsLoader {
	public interface AdsLoadedListener {
		void onAdsManagerLoaded(AdsManagerLoadedEvent event);
	}

	private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();
	private final List<AdsLoadedListener> loadedListeners = new ArrayList<AdsLoadedListener>();

	AdsLoader() {
	}

	public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
		errorListeners.add(listener);
	}

	public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
		errorListeners.remove(listener);
	}

	public void addAdsLoadedListener(AdsLoadedListener listener) {
		loadedListeners.add(listener);
	}

	public void removeAdsLoadedListener(AdsLoadedListener listener) {
		loadedListeners.remove(listener);
	}

	public void requestAds(AdsRequest request) {
		final AdErrorEvent event = new AdErrorEvent(new AdError("No ads to play for the ad tag " + request.adTagUrl));
		new Handler(Looper.getMainLooper()).post(() -> {
			for (AdErrorEvent.AdErrorListener listener : new ArrayList<AdErrorEvent.AdErrorListener>(errorListeners)) {
				listener.onAdError(event);
			}
		});
	}

	/** With no ad loaded there is no post-roll to play after the content. */
	public void contentComplete() {
	}
}
