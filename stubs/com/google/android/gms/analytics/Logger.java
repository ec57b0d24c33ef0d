/* Stand-in for Google Analytics for Android (not served): records each hit in memory and sends nothing. */
package com.google.android.gms.analytics;

public final class Logger {
	private int logLevel;

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}
}
