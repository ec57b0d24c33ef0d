/*
 * Carries a challenge name and id together as one leaderboard notification parameter; both fields
 * can be replaced after construction through the setters.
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
public class LeaderboardNotificationEventParam {

    protected String challenge_id;
    protected String challenge_name;

    /**
     * The name comes first and the id second, so two swapped String arguments still compile.
     */
    public LeaderboardNotificationEventParam(String challenge_name, String challenge_id) {
        this.challenge_id = challenge_id;
        this.challenge_name = challenge_name;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public String getChallengeName() {
        return challenge_name;
    }

    public void setChallenge_name(String challenge_name) {
        this.challenge_name = challenge_name;
    }

}
