/*
 * Base ActionBarSherlock activity whose overridden lifecycle callbacks each call the superclass
 * first and then pass this activity to the matching static method of APBaseActivityBehaviour,
 * which works on it through the APBaseActivityI methods below. It holds a restored flag and a
 * background duration, changed only through their setters. It also holds a Facebook
 * UiLifecycleHelper built on first request and the EPG reminder receiver, which stays null until
 * initInAppEPGRemiderReceiver runs.
 */
package com.calletro.activities.sherlock.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

public class APSherlockBaseActivity extends SherlockActivity implements APBaseActivityI {

	protected boolean isActivityRestored = false;
	protected long backgroundDuration = 0;

	/**
	 * Null until initInAppEPGRemiderReceiver stores what APBaseActivityBehaviour returns.
	 */
	protected BroadcastReceiver EPGReminderReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		APBaseActivityBehaviour.onCreate(this, savedInstanceState);

	}

	@Override
	public void onStart() {

		super.onStart();
		APBaseActivityBehaviour.onStart(this);
	}

	@Override
	public void onResume() {

		super.onResume();
		APBaseActivityBehaviour.onResume(this);

	}

	@Override
	public void onPause(){
		super.onPause();
		APBaseActivityBehaviour.onPause(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// The superclass saves view state into outState first, and the behaviour then gets the
		// same bundle, so anything it adds sits beside the framework's entries.
		super.onSaveInstanceState(outState);
		APBaseActivityBehaviour.onSaveInstanceState(this, outState);

	}

	@Override
	public void onStop() {

		super.onStop();
		APBaseActivityBehaviour.onStop(this);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		APBaseActivityBehaviour.onDestroy(this);
	}

	protected boolean gotFocused = false;
	private BroadcastReceiver pushReceiver;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// gotFocused is passed by value, so the behaviour sees its current value but cannot change
		// this field.
		APBaseActivityBehaviour.onWindowFocusChanged(this, hasFocus, gotFocused);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		APBaseActivityBehaviour.onActivityResult(this, requestCode, resultCode, data);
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
		// Built at most once, and only when StringUtil.isEmpty rejects the Facebook app id as
		// empty. With an empty id every call returns null. With an id set, the first call creates
		// the helper and later calls return that same instance.
		if (!StringUtil.isEmpty(AppData.getFacebookAppId()) && facebookSessionLifeCycleHelper == null) {
			// This is the only place initFacebookSessionCallback runs, and its result is wrapped
			// together with this activity in FacebookUtil.SessionStatusCallback.
			facebookSessionLifeCycleHelper = new UiLifecycleHelper(this, new FacebookUtil.SessionStatusCallback(this, initFacebookSessionCallback()));
		}

		return facebookSessionLifeCycleHelper;
	}

	@Override
	public Session.StatusCallback initFacebookSessionCallback() {
		// By default no extra callback is given. A subclass returns its own here to have it
		// wrapped into the lifecycle helper.
		return null;
	}

	@Override
	public void showAchivementNotifications() {
		APBaseActivityBehaviour.showAchievementNotifications(this);
	}

	@Override
	public BroadcastReceiver initInAppEPGRemiderReceiver() {

		// Overwrites the stored field on every call, so an earlier receiver is no longer
		// referenced if the behaviour returns a different one.
		EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
		return EPGReminderReceiver;
	}

	@Override
	public BroadcastReceiver getInAppEPGReceiver() {

		return EPGReminderReceiver;

	}

}
