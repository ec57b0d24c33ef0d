/*
 * Pairs a timeline id with a list of feeds. Unlike Events2TimelineId, the list is stored exactly
 * as given and may be null.
 */
package com.calletro.stars.commons.model;

import java.util.List;

public class Feeds2TimelineId
{
    protected String mTimelineId;
    List<APFeed> mFeeds;

    public  Feeds2TimelineId(String id, List<APFeed> feeds)
    {
        mTimelineId = id;
        mFeeds = feeds;
    }

    public String getTimelineId()
    {
        return mTimelineId;
    }

    public void setTimelineId(String mTimelineId)
    {
        this.mTimelineId = mTimelineId;
    }

    public List<APFeed> getFeeds()
    {
        return mFeeds;
    }

    public void setFeeds(List<APFeed> feeds)
    {
        this.mFeeds = feeds;
    }
}
