/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
	public AdError(String message) {
		super(message);
	}
}
