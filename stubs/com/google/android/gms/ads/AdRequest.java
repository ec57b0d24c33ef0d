/* Stand-in for the Google Mobile Ads SDK (not served): an ad request with no targeting. */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
