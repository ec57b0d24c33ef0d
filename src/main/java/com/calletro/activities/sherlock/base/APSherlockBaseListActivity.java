/*
 * Sherlock list-activity base that forwards each overridden lifecycle callback, after the
 * superclass version, to the matching static method of APBaseActivityBehaviour, passing itself so
 * the behaviour can use the APBaseActivityI methods here. The restored flag and background
 * duration are stored here and change only through their setters. A Facebook UiLifecycleHelper is
 * created on first request. An EPG reminder receiver is kept, which is null until
 * initInAppEPGRemiderReceiver assigns it.
 */
package com.calletro.activities.sherlock.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

public class APSherlockBaseListActivity extends SherlockListActivity implements APBaseActivityI {

	protected boolean isActivityRestored = false;
	protected long backgroundDuration = 0;

	/**
	 * Assigned only in initInAppEPGRemiderReceiver.
	 */
	protected BroadcastReceiver EPGReminderReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires the superclass onCreate, and running it before the behaviour means the
		// list activity is set up first.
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
	public void onPause() {
		super.onPause();
		APBaseActivityBehaviour.onPause(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The superclass saves view state into outState first, and the behaviour then receives the
		// same bundle.
		super.onSaveInstanceState(outState);

		APBaseActivityBehaviour.onSaveInstanceState(this,outState);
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

	boolean gotFocused = false;
	private BroadcastReceiver pushReceiver;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// gotFocused goes in as a copied value, so nothing the behaviour does changes this field.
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

	@Override
	public void showAchivementNotifications() {
		APBaseActivityBehaviour.showAchievementNotifications(this);
	}

	// Providing facebook session details

	protected UiLifecycleHelper facebookSessionLifeCycleHelper;
	protected Session.StatusCallback facebookSessionCallback;

	@Override
	public UiLifecycleHelper getFacebookSessionLifecycleHelper() {
		// Creation happens at most once and only while a Facebook app id is configured, judged by
		// StringUtil.isEmpty. With no id, every call returns null. With one, the first call builds
		// the helper and each later call returns it.
		if (!StringUtil.isEmpty(AppData.getFacebookAppId()) && facebookSessionLifeCycleHelper == null) {
			// The session callback from initFacebookSessionCallback is fetched once, here, and
			// wrapped in FacebookUtil.SessionStatusCallback along with this activity.
			facebookSessionLifeCycleHelper = new UiLifecycleHelper(this, new FacebookUtil.SessionStatusCallback(this, initFacebookSessionCallback()));
		}

		return facebookSessionLifeCycleHelper;
	}

	@Override
	public Session.StatusCallback initFacebookSessionCallback() {
		// Returns no callback by default. A subclass can return one to have it handed to the
		// helper.
		return null;
	}

	@Override
	public BroadcastReceiver initInAppEPGRemiderReceiver() {

		// The field is overwritten with the behaviour's result each time, so only the latest
		// returned receiver stays referenced.
		EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
		return EPGReminderReceiver;
	}

	@Override
	public BroadcastReceiver getInAppEPGReceiver() {
		// Null before initInAppEPGRemiderReceiver has been called.
		return EPGReminderReceiver;
	}
}
