/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {
	public interface AdErrorListener {
		void onAdError(AdErrorEvent event);
	}

	private final AdError error;

	public AdErrorEvent(AdError error) {
		this.error = error;
	}

	public AdError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "AdErrorEvent[" + error.getMessage() + "]";
	}
}
