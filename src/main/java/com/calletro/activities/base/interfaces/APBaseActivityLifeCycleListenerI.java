/*
 * Callback contract for being told when an APBaseActivityI activity starts, stops or restarts.
 */
package com.calletro.activities.base.interfaces;

public interface APBaseActivityLifeCycleListenerI {

	public void onActivityStarted(APBaseActivityI activity);
	
	public void onActivityStopped(APBaseActivityI activity);
	
	public void onActivityRestarted(APBaseActivityI activity);
}
