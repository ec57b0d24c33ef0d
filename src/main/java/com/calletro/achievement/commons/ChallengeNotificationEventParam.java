/*
 * Bundles a listener with a challenge id so both can be passed as one notification parameter. The
 * listener is a raw AsyncTaskListener, so its result type is unchecked and sender and receiver
 * must agree on it. Both fields can be replaced after construction through the setters.
 */
package com.calletro.achievement.commons;

import com.calletro.util.asynctask.AsyncTaskListener;

import proguard.annotation.Keep;
import proguard.annotation.KeepGettersSetters;
import proguard.annotation.KeepPublicProtectedClassMemberNames;
import proguard.annotation.KeepPublicProtectedClassMembers;

@Keep
@KeepGettersSetters
@KeepPublicProtectedClassMemberNames
@KeepPublicProtectedClassMembers
public class ChallengeNotificationEventParam {

    protected AsyncTaskListener listener;
    protected String challenge_id;

    public ChallengeNotificationEventParam(AsyncTaskListener listener, String challenge_id) {
        this.listener = listener;
        this.challenge_id = challenge_id;
    }

    public AsyncTaskListener getListener() {
        return listener;
    }

    public void setListener(AsyncTaskListener listener) {
        this.listener = listener;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

}
