/*
 * Fragment-capable variant of the Sherlock base activity, in which each overridden lifecycle
 * callback runs the superclass first and then hands this activity to the matching static method of
 * APBaseActivityBehaviour. The restored flag and background duration live here and change only
 * through their setters. The Facebook UiLifecycleHelper is built lazily on first request. The EPG
 * reminder receiver is null until initInAppEPGRemiderReceiver stores one.
 */
package com.calletro.activities.sherlock.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

public class APSherlockBaseFragmentActivity extends SherlockFragmentActivity implements APBaseActivityI {

	protected boolean isActivityRestored = false;
	protected long backgroundDuration = 0;

	/**
	 * Set only by initInAppEPGRemiderReceiver and returned unchanged by getInAppEPGReceiver.
	 */
	protected BroadcastReceiver EPGReminderReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APBaseActivityBehaviour.onCreate(this, savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		APBaseActivityBehaviour.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		APBaseActivityBehaviour.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		APBaseActivityBehaviour.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The framework writes its own state into outState before the behaviour receives the same
		// bundle.
		super.onSaveInstanceState(outState);

		APBaseActivityBehaviour.onSaveInstanceState(this,outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		APBaseActivityBehaviour.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APBaseActivityBehaviour.onDestroy(this);
	}

	boolean gotFocused = false;
	private BroadcastReceiver pushReceiver;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The boolean is copied into the call, so the behaviour cannot update gotFocused.
		APBaseActivityBehaviour.onWindowFocusChanged(this,hasFocus,gotFocused);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		APBaseActivityBehaviour.onActivityResult(this,requestCode,resultCode,data);
	}

	public boolean isActivityRestored() {

		return isActivityRestored;
	}

	public void setIsActivityRestored(boolean isActivityRestored) {

		this.isActivityRestored = isActivityRestored;
	}

	public long getBackgroundDuration() {

		return backgroundDuration;

	}

	public void setBackgroundDuration(long backgroundDuration) {

		this.backgroundDuration = backgroundDuration;
	}

	// Providing facebook session details

	protected UiLifecycleHelper facebookSessionLifeCycleHelper;
	protected Session.StatusCallback facebookSessionCallback;

	@Override
	public UiLifecycleHelper getFacebookSessionLifecycleHelper() {
		// The helper is created once, and only if the configured Facebook app id is not empty by
		// StringUtil.isEmpty. Otherwise the field stays null and null is returned, so callers must
		// check for it. Once created, the same instance is returned on every later call.
		if (!StringUtil.isEmpty(AppData.getFacebookAppId()) && facebookSessionLifeCycleHelper == null) {
			// initFacebookSessionCallback is consulted only here, at creation, and its result goes
			// into FacebookUtil.SessionStatusCallback with this activity.
			facebookSessionLifeCycleHelper = new UiLifecycleHelper(this, new FacebookUtil.SessionStatusCallback(this, initFacebookSessionCallback()));
		}

		return facebookSessionLifeCycleHelper;
	}
	
	

	@Override
	public Session.StatusCallback initFacebookSessionCallback() {

		// Supplies no callback by default. An override returning one has it passed into the
		// helper's wrapper.
		return null;
	}

	@Override
	public void showAchivementNotifications() {
		APBaseActivityBehaviour.showAchievementNotifications(this);
	}

	@Override
	public BroadcastReceiver getInAppEPGReceiver() {
		// Returns null until initInAppEPGRemiderReceiver has run.
		return EPGReminderReceiver;
	}

	@Override
	public BroadcastReceiver initInAppEPGRemiderReceiver() {
		// Replaces the stored receiver with the behaviour's result on each call, so calling it
		// twice keeps only the second result.
		EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
		return EPGReminderReceiver;
	}

}
