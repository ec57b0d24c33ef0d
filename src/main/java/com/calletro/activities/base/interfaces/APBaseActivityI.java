/*
 * Joins the common, achievement, EPG and Facebook activity contracts and defines one saved-state
 * key.
 */
package com.calletro.activities.base.interfaces;

public interface APBaseActivityI extends APBaseActivityCommonI, APBaseActivityAchievementI,APBaseActivityEPGI, APBaseActivityFacebookI {

	public final String SAVED_TIMESTAMP = "onSaveInstanceStateTimestamp";
}
