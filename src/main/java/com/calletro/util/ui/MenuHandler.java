/*
 * Abstract holder for an activity's options-menu callbacks: subclasses build the menu and handle
 * selections, while preparation returns true by default, keeping the menu shown.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public abstract class MenuHandler {
    protected Activity mActivity;
    
    public MenuHandler() {
    }
    
    public MenuHandler(Activity activity) {
        this.mActivity = activity;
    }
        
    public abstract boolean onCreateOptionsMenu(Menu menu);
    public boolean onPrepareOptionsMenu(Menu menu) { return true; }
    public abstract boolean onOptionsItemSelected(MenuItem item);
}
