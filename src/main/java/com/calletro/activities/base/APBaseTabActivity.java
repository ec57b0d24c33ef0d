/*
 * Puts a TabActivity on the shared base behaviour: every lifecycle callback, focus change and
 * activity result runs the framework's handling first, then passes this activity to the matching
 * static method of APBaseActivityBehaviour. Fields here hold the restore flag, background duration
 * and reminder receiver, and the APBaseActivityI accessors expose them. A Facebook
 * UiLifecycleHelper is created lazily, and only when an app id is configured.
 */
package com.calletro.activities.base;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.base.behaviours.APBaseActivityBehaviour;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

public class APBaseTabActivity extends TabActivity implements APBaseActivityI {

    /**
     * Remains false until some caller uses setIsActivityRestored.
     */
    protected boolean isActivityRestored = false;
    protected long backgroundDuration = 0;
    protected BroadcastReceiver EPGReminderReceiver = null;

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
    public void onResume(){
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
        // Super is called first, so the behaviour writes into a Bundle that already holds the
        // framework's saved state.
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

    /**
     * Package-private; its current value is handed by copy to the focus handler and is never
     * updated by this class.
     */
    boolean gotFocused = false;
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

    public UiLifecycleHelper getFacebookSessionLifecycleHelper(){

        // If the app id is empty, no helper is made and the field is returned unchanged, null
        // unless assigned elsewhere.
        if (!(StringUtil.isEmpty(AppData.getFacebookAppId()))){
            // The null check limits creation to one time, so a subclass's
            // initFacebookSessionCallback is read only when the helper is first built.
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
        // By default the wrapping SessionStatusCallback is given no inner callback.
        return null;
    }

    /**
     * Check and show user's achievements that has unseen yet
     */
    public void showAchivementNotifications() {
        APBaseActivityBehaviour.showAchievementNotifications(this);
    }

    @Override
    public BroadcastReceiver getInAppEPGReceiver() {
        return EPGReminderReceiver;
    }

    @Override
    public BroadcastReceiver initInAppEPGRemiderReceiver() {
        // The new receiver replaces the stored one; getInAppEPGReceiver returns null until this
        // method has been called.
        EPGReminderReceiver = APBaseActivityBehaviour.getInAppEPGReminderReciever(this);
        return EPGReminderReceiver;
    }
}
