package com.calletro.stars.commons.model;

/**
 * When a timeline's feed was last replaced: time holds epoch seconds as text.
 */
public class FeedReplacementSettings {
    protected String time;

    public String getTime() {
        return time;
    }
}
