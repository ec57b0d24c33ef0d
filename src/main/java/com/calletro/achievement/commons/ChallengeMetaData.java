/*
 * Holds the outcome of a challenge load, the result type for listeners passed to
 * AchievementCenterInterface.loadChallenge; both flags start false and change only through their
 * setters.
 */
package com.calletro.achievement.commons;

import proguard.annotation.Keep;
import proguard.annotation.KeepGettersSetters;
import proguard.annotation.KeepPublicProtectedClassMemberNames;
import proguard.annotation.KeepPublicProtectedClassMembers;

@Keep
@KeepGettersSetters
@KeepPublicProtectedClassMemberNames
@KeepPublicProtectedClassMembers
public class ChallengeMetaData{

	protected boolean result = false;
	protected boolean isLive = false;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

}
