/* Stand-in for the Google IMA SDK v3 (not served): no ad is ever served. */
package com.google.ads.interactivemedia.v3.api;

public final class ImaSdkSettings {
	private String language;

	public void setLanguage(String language) {
		this.language = language;
	}
}
