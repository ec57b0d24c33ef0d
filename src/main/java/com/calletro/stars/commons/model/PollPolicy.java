/*
 * Holds the polling settings for events, Facebook posts and tweets. The rates are stored in
 * seconds, and each rate getter converts to milliseconds by multiplying by 1000. The two counts
 * are stored and returned unchanged.
 */
package com.calletro.stars.commons.model;

public class PollPolicy
{
    protected int events_rate; // this is saved at seconds! !!!
    protected int facebook_posts_rate; // this is saved at seconds! !!!
    protected int twitter_tweets_rate; // this is saved at seconds! !!!
    /**
     * The counts carry no unit and are never converted.
     */
    protected int facebook_posts_count;
    protected int twitter_tweets_count;

    /**
     * Example: events_rate 30 gives 30000. The product is computed in int, so any rate above
     * 2147483 seconds overflows.
     */
    public int getEvents_rateInMillisecond()
    {
        return events_rate * 1000;
    }

    /**
     * This setter takes seconds. Passing it a value from the millisecond getter would scale the
     * rate by 1000 again.
     */
    public void setEvents_rate(int _events_rate)
    {
        this.events_rate = _events_rate;
    }

    public int getFacebook_posts_rateInMillisecond()
    {
        return facebook_posts_rate * 1000;
    }

    public void setFacebook_posts_rate(int _facebook_posts_rate)
    {
        this.facebook_posts_rate = _facebook_posts_rate;
    }

    public int getTwitter_tweets_rateInMillisecond()
    {
        return twitter_tweets_rate * 1000;
    }

    public void setTwitter_tweets_rate(int _twitter_tweets_rate)
    {
        this.twitter_tweets_rate = _twitter_tweets_rate;
    }

    public int getFacebook_posts_count()
    {
        return facebook_posts_count;
    }

    public void setFacebook_posts_count(int _facebook_posts_count)
    {
        this.facebook_posts_count = _facebook_posts_count;
    }

    public int getTwitter_tweets_count()
    {
        return twitter_tweets_count;
    }

    public void setTwitter_tweets_count(int _twitter_tweets_count)
    {
        this.twitter_tweets_count = _twitter_tweets_count;
    }
}
