/*
 * Holds the icon strings for each feed action and state: like and liked, comment, retweet and
 * retweeted, share, write-a-post and live. Every field has a plain getter and setter with no logic
 * or defaults, so an icon that is never set stays null. @Keep asks ProGuard to keep this class.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

import proguard.annotation.Keep;

@Keep
public class APFeedIcons extends APModel {
    /**
     * like and liked are separate values, one for each state of the same action. retweet and
     * retweeted are paired the same way.
     */
    protected String like;
    protected String liked;
    protected String comment;
    protected String retweet;
    protected String retweeted;
    protected String share;
    /**
     * The underscore form of this name carries into its getter and setter.
     */
    protected String write_a_post;
    protected String live;

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRetweet() {
        return retweet;
    }

    public void setRetweet(String retweet) {
        this.retweet = retweet;
    }

    public String getRetweeted() {
        return retweeted;
    }

    public void setRetweeted(String retweeted) {
        this.retweeted = retweeted;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getWrite_a_post() {
        return write_a_post;
    }

    public void setWrite_a_post(String write_a_post) {
        this.write_a_post = write_a_post;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }
}
