/* Stand-in for the Google Mobile Ads SDK, DoubleClick part (not served): an ad request with no targeting. */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
	public static final class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
