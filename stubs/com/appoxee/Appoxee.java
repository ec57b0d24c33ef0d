/* Stand-in for the Appoxee push SDK (not served): keeps its setup on the device and talks to no server. */
package com.appoxee;

import android.content.Context;

public final class Appoxee {
	private Appoxee() {
	}

	public static void Setup(Context context, Configuration configuration) {
		AppoxeeManager.context = context.getApplicationContext();
		AppoxeeManager.configuration = configuration;
	}
}
