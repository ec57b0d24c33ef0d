/*
 * Declares accessors for two pieces of per-activity state: a restored flag and a long background
 * duration.
 */
package com.calletro.activities.base.interfaces;

public interface APBaseActivityCommonI {

	public boolean isActivityRestored();
	
	public void setIsActivityRestored(boolean isActivityRestored);
	
	public long getBackgroundDuration();
	
	public void setBackgroundDuration(long backgroundDuration);
	
}
