/*
 * Shows a full-screen SyncButtonView for a TakeoverEvent passed in the intent as JSON, in the
 * orientation given by an int extra. The button's background and spinner drawables are supplied
 * beforehand through the static setters and kept in static fields, then attached to the
 * deserialized event in onCreate. The drawables are released only when the activity is really
 * finishing, so a recreation for a configuration change reuses them. Pressing back clears the
 * app's takeover-in-process flag.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.content.res.Configuration;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.util.AppData;
import com.calletro.util.MemoryUtil;
import com.calletro.util.SerializationUtil;
import com.calletro.util.takeover.json.TakeoverEvent;
import com.calletro.util.ui.SyncButtonView;

public class SyncButtonActivity extends APBaseActivity {

	SyncButtonView syncButton;
	/**
	 * Static so they outlive a recreated activity; set before launch and set back to null once
	 * released.
	 */
	private static Drawable syncButtonImg;
	private static Drawable syncButtonSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra means portrait; any value other than ORIENTATION_PORTRAIT requests
		// landscape.
		int orientation = this.getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
		String eventJson = this.getIntent().getStringExtra("eventJson");
		// The event is rebuilt from JSON on each onCreate, so it never carries the drawables.
		TakeoverEvent event = SerializationUtil.fromJson(eventJson, TakeoverEvent.class);

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Drawables are attached here instead of travelling in the intent; they are null if the
		// setters were not called.
		event.getSyncButton().setBackroundDrawable(syncButtonImg);
		event.getSyncButton().setSyncButtonDrawable(syncButtonSpinner);
		syncButton = new SyncButtonView(this, event);
		setContentView(syncButton);

	}

	/**
	 * The orientation argument is expected as a Configuration.ORIENTATION_* value, matching what
	 * onCreate compares against.
	 */
	public static void launchSyncButtonActivity(Context context, TakeoverEvent event, int orientation) {

		String eventJson = SerializationUtil.toJson(event);
		Intent intent = new Intent(context, SyncButtonActivity.class);
		intent.putExtra("eventJson", eventJson);
		intent.putExtra("orientation", orientation);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cleared after super.onBackPressed has handled the back press.
		AppData.setTakeovereventInProcess(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// a screen recreated for its orientation shows the same images again
		if (!isFinishing()) {
			return;
		}
		// Each drawable is released and nulled so a later finishing destroy does not release it
		// twice.
		if (syncButtonImg != null) {
			MemoryUtil.releaseDrawable(syncButtonImg);
			syncButtonImg = null;
		}
		if (syncButtonSpinner != null) {
			MemoryUtil.releaseDrawable(syncButtonSpinner);
			syncButtonSpinner = null;
		}
	}

	public static void setSyncButtonImage(Drawable inImage) {
		syncButtonImg = inImage;
	}

	public static void setSyncButtonSpinner(Drawable inSpinner) {
		syncButtonSpinner = inSpinner;
	}

}
