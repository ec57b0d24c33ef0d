/*
 * Sherlock expandable-list base activity in which every overridden lifecycle callback calls the
 * superclass and then delegates to the matching static method of APBaseActivityBehaviour with this
 * activity. The delegation gives the shared behaviour access to the APBaseActivityI methods
 * implemented here. The class keeps a restored flag and background duration, set only through
 * their setters. It also keeps a Facebook UiLifecycleHelper made on first request and an EPG
 * reminder receiver that is null until initInAppEPGRemiderReceiver fills it.
 */
package com.calletro.activities.sherlock.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

public class APSherlockExpandableListActivity extends SherlockExpandableListActivity implements APBaseActivityI {

	protected boolean isActivityRestored = false;
	protected long backgroundDuration = 0;

	/**
	 * Holds whatever APBaseActivityBehaviour returned to initInAppEPGRemiderReceiver, or null
	 * before then.
	 */
	protected BroadcastReceiver EPGReminderReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The superclass onCreate is mandatory on Android and runs before the behaviour so the
		// activity exists first.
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

		// Framework state goes into outState first, and the behaviour then works with that same
		// bundle.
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
		// Java passes gotFocused by value, so the behaviour gets a copy and this field is not
		// changed by the call.
		APBaseActivityBehaviour.onWindowFocusChanged(this, hasFocus, gotFocused);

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
		// The helper is made once, and only when StringUtil.isEmpty finds a non-empty Facebook app
		// id. Without an id the method returns null each time. With one, the first call creates
		// the helper and later calls reuse it.
		if (!StringUtil.isEmpty(AppData.getFacebookAppId()) && facebookSessionLifeCycleHelper == null) {
			// initFacebookSessionCallback is called at this single point, and its result plus this
			// activity go into FacebookUtil.SessionStatusCallback.
			facebookSessionLifeCycleHelper = new UiLifecycleHelper(this, new FacebookUtil.SessionStatusCallback(this, initFacebookSessionCallback()));
		}

		return facebookSessionLifeCycleHelper;
	}

	@Override
	public Session.StatusCallback initFacebookSessionCallback() {
		// No extra callback by default. Overriding this to return one gets it wrapped into the
		// helper at creation.
		return null;
	}

	@Override
	public void showAchivementNotifications() {
		APBaseActivityBehaviour.showAchievementNotifications(this);
	}

	@Override
	public BroadcastReceiver initInAppEPGRemiderReceiver() {
		// Each call stores the behaviour's latest result, so any receiver from an earlier call is
		// no longer held here.
		EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
		return EPGReminderReceiver;
	}

	@Override
	public BroadcastReceiver getInAppEPGReceiver() {
		// Null until initInAppEPGRemiderReceiver has been called.
		return EPGReminderReceiver;
	}
}
