/*
 * Mutable model of one timeline. It holds the timeline's type, live flag, feed replacement
 * settings, a map of zones to integers, a poll policy, a banner list and an arn string. Each value
 * is read and written through plain accessors with no checks or derived values. The class extends
 * APModel and carries ProGuard's keep annotation.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APModel;

import java.util.ArrayList;
import java.util.HashMap;

import proguard.annotation.Keep;

@Keep
public class APTimeline extends APModel
{

    /**
     * Only two timeline kinds exist. The type field stays null until a value is assigned.
     */
    public static enum TimelineType
    {
        crossmates, feed
    }

    protected TimelineType type;
    protected boolean live;
    protected FeedReplacementSettings feed_replacement_settings;
    /**
     * Zone names map to Integer values. The getter returns this same map instance, so changes a
     * caller makes to it show up in this object.
     */
    protected HashMap<String, Integer> zones;
    protected PollPolicy poll_policy;
    /**
     * The banner list is written through setBanner_settings and read through getBanners.
     */
    protected ArrayList<APStarsBanner> banners;
    /**
     * The arn is kept as a raw string and is never checked or parsed here.
     */
    protected String arn;

    public TimelineType getType()
    {
        return type;
    }

    public void TimelineType(TimelineType type)
    {
        this.type = type;
    }

    public boolean isLive()
    {
        return live;
    }

    public void setLive(boolean live)
    {
        this.live = live;
    }

    public FeedReplacementSettings getFeed_replacement_settings()
    {
        return feed_replacement_settings;
    }

    public void setFeed_replacement_settings(FeedReplacementSettings feed_replacement_settings)
    {
        this.feed_replacement_settings = feed_replacement_settings;
    }

    public HashMap<String, Integer> getZones()
    {
        return zones;
    }

    public void setZones(HashMap<String, Integer> zones)
    {
        this.zones = zones;
    }

    public PollPolicy getPoll_policy()
    {
        return poll_policy;
    }

    public void setPoll_policy(PollPolicy poll_policy)
    {
        this.poll_policy = poll_policy;
    }

    public ArrayList<APStarsBanner> getBanners()
    {
        return banners;
    }

    public void setBanner_settings(ArrayList<APStarsBanner> banners)
    {
        this.banners = banners;
    }

    public String getArn()
    {
        return arn;
    }

    public void setArn(String arn)
    {
        this.arn = arn;
    }
}
