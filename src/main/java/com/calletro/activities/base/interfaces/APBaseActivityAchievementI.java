/*
 * Declares one hook an activity implements to show its achievement notifications.
 */
package com.calletro.activities.base.interfaces;

public interface APBaseActivityAchievementI {

	public void showAchivementNotifications();

}
