/*
 * Runs a takeover page in OrientedWebView, setting the app's takeover-in-process flag in onCreate
 * and clearing it in onDestroy. Its logEndEvent override, called by the parent's onDestroy, ends
 * the "Takeover event" timed analytics event. launchTakeover applies the same known-scheme
 * shortcut as the parent and otherwise passes only the URL and orientation, so zoom stays off and
 * no exposure timer runs.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.util.AppData;

public class TakeoverEventActivity extends OrientedWebView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppData.setTakeovereventInProcess(true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy, which has already ended the timed event through
		// logEndEvent.
		AppData.setTakeovereventInProcess(false);

	}
	
	/**
	 * Starts the timed event of the same name that logEndEvent ends.
	 */
	protected void logStartEvent() {
		AnalyticsAgentUtil.logTimedEvent("Takeover event");
	}

	@Override
	protected void logEndEvent() {
		AnalyticsAgentUtil.endTimedEvent("Takeover event");
	}

	public static void launchTakeover(Context context, String url, Orientation orientation) {

		if (OrientedWebView.isKnownScheme(url)) {
			OrientedWebView.handleSpecialUrl(context, url);
		} else {
			Intent intent = new Intent(context, TakeoverEventActivity.class);
			intent.putExtra(URL, url);
			intent.putExtra(ORIENTATION_EXTRA, orientation.toString());
			context.startActivity(intent);
		}
	}

}
