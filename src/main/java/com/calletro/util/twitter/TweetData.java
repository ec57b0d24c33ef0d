/*
 * Holds default tweet text in a public, mutable field.
 */
package com.calletro.util.twitter;

public class TweetData {
    public String defaultTweet;
    
    public TweetData( String defaultTweet ) {
        this.defaultTweet = defaultTweet;
    }
}
