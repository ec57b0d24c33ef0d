/*
 * Gives typed access to the rank and user_score values kept in an Entity's property map; both are
 * read back with a Double cast.
 */
package com.calletro.achievement.commons;

import com.calletro.siren.components.Entity;

import proguard.annotation.Keep;
import proguard.annotation.KeepGettersSetters;
import proguard.annotation.KeepPublicProtectedClassMemberNames;
import proguard.annotation.KeepPublicProtectedClassMembers;

@Keep
@KeepGettersSetters
@KeepPublicProtectedClassMemberNames
@KeepPublicProtectedClassMembers
public class UserData extends Entity {
	
	
	public double getRank() {
        // A missing rank fails when the null is unboxed to double.
        return (Double) getProperties().get("rank");
	}
	public void setRank(double rank) {
        // The double is boxed to Double, which is the type getRank casts back to.
        getProperties().put("rank", rank);
	}
	public double getUser_score() {
        return (Double) getProperties().get("user_score");
	}
	public void setUser_score(long user_score) {
        // stored as a double so that getUser_score can read it back
        getProperties().put("user_score", (double) user_score);
	}
}
