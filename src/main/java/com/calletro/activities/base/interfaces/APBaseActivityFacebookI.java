/*
 * Declares access to a Facebook UiLifecycleHelper and the session status callback an activity
 * supplies.
 */
package com.calletro.activities.base.interfaces;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

public interface APBaseActivityFacebookI {

	public UiLifecycleHelper getFacebookSessionLifecycleHelper();
	
	public Session.StatusCallback initFacebookSessionCallback();
}
