/* Stand-in for the Appoxee push SDK (not served): keeps its setup on the device and talks to no server. */
package com.appoxee;

public class Configuration {
	String sdkKey;
	String secretKey;
	boolean inboxEnabled;
	String defaultActivityClass;

	public void SetAppSDKKey(String sdkKey) {
		this.sdkKey = sdkKey;
	}

	public void SetAppSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void SetAppoxeeInboxEnable(boolean inboxEnabled) {
		this.inboxEnabled = inboxEnabled;
	}

	public void SetAppDefaultActivityClass(String defaultActivityClass) {
		this.defaultActivityClass = defaultActivityClass;
	}
}
