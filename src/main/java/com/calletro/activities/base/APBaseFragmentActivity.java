/*
 * Gives a support-library FragmentActivity the shared base behaviour: every lifecycle callback,
 * focus change and activity result calls the framework's version first, then hands this activity
 * to the matching static method of APBaseActivityBehaviour. Per-activity state (the restore flag,
 * background duration and reminder receiver) lives in fields exposed through APBaseActivityI, so
 * code holding only the interface can read and change it. A Facebook UiLifecycleHelper is created
 * on first request, and only if an app id is configured.
 */
package com.calletro.activities.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

public class APBaseFragmentActivity extends FragmentActivity implements APBaseActivityI {

    /**
     * Starts false; within this class only setIsActivityRestored changes it.
     */
    protected boolean isActivityRestored = false;
    protected long backgroundDuration = 0;
    protected BroadcastReceiver EPGReminderReceiver = null;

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
    protected void onResume(){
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
        super.onSaveInstanceState(outState);
        // Calling super first lets FragmentActivity write its own state, fragments included, into
        // outState before the behaviour adds anything.
        APBaseActivityBehaviour.onSaveInstanceState(this, outState);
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

    /**
     * Its current value is copied into the focus handler call; this class never updates it.
     */
    protected boolean gotFocused = false;
    protected UiLifecycleHelper facebookSessionLifeCycleHelper;
    @SuppressWarnings("deprecation")
    protected Session.StatusCallback facebookSessionCallback;

    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        APBaseActivityBehaviour.onWindowFocusChanged(this, hasFocus, gotFocused);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult (int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        APBaseActivityBehaviour.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean isActivityRestored() {
        return isActivityRestored;
    }

    @Override
    public void setIsActivityRestored(boolean isActivityRestored) {
        this.isActivityRestored = isActivityRestored;
    }

    @Override
    public long getBackgroundDuration() {
        return backgroundDuration;
    }

    @Override
    public void setBackgroundDuration(long backgroundDuration) {
        this.backgroundDuration = backgroundDuration;
    }

    /**
     * Check and show user's achievements that has unseen yet
     */
    public void showAchivementNotifications() {
        APBaseActivityBehaviour.showAchievementNotifications(this);
    }

    public UiLifecycleHelper getFacebookSessionLifecycleHelper(){
        // With an empty app id the helper is skipped and the field is returned unchanged, null
        // unless set elsewhere, so callers must handle null.
        if (!(StringUtil.isEmpty(AppData.getFacebookAppId()))){
            // The null check makes creation happen once; later calls reuse the same helper and do
            // not consult initFacebookSessionCallback again.
            if (facebookSessionLifeCycleHelper == null){
                facebookSessionLifeCycleHelper = new UiLifecycleHelper(this, new FacebookUtil.SessionStatusCallback(this,initFacebookSessionCallback() ));
            }
        }
        return facebookSessionLifeCycleHelper;
    }

    /**
     * This method should be overriden in case of specific Facebook's session callback required.
     */
    public Session.StatusCallback initFacebookSessionCallback(){
        // Returning null here leaves FacebookUtil.SessionStatusCallback without an
        // activity-specific inner callback.
        return null;
    }

    @Override
    public BroadcastReceiver initInAppEPGRemiderReceiver() {
        // Overwrites any earlier receiver reference; getInAppEPGReceiver returns null until this
        // has run.
        EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
        return EPGReminderReceiver;
    }

    @Override
    public BroadcastReceiver getInAppEPGReceiver() {
        return EPGReminderReceiver;
    }

}
