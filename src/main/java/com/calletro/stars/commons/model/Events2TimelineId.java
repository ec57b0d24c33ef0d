/*
 * Bundles a timeline id with its list of feed entries and a count of unread welcome messages. The
 * constructor fetches that count from FeedUtil for the given id. getNumOfNewEvents adds the list
 * size and the stored count.
 */
package com.calletro.stars.commons.model;

import com.calletro.stars.commons.utils.FeedUtil;

import java.util.ArrayList;
import java.util.List;

public class Events2TimelineId
{
    protected String mTimelineId;
    List<APFeedEntry> events;
    int mNumOfUnreadWelcomes;

    public  Events2TimelineId(String id, List<APFeedEntry> events)
    {
        mTimelineId = id;
        // A null list is replaced with an empty one so that events.size() in getNumOfNewEvents
        // cannot throw. Only the constructor makes this substitution.
        this.events = (events != null) ? events : new ArrayList<APFeedEntry>();

        // The unread count is captured once, at construction. Later changes appear only if
        // setNumOfUnreadWelcomes is called.
        mNumOfUnreadWelcomes = FeedUtil.getNumOfUnreadWelcomeMsgs(mTimelineId);
    }

    public String getTimelineId()
    {
        return mTimelineId;
    }

    public void setTimelineId(String mTimelineId)
    {
        this.mTimelineId = mTimelineId;
    }

    public List<APFeedEntry> getEvents()
    {
        return events;
    }

    public void setEvents(List<APFeedEntry> events)
    {
        this.events = events;
    }

    public int getNumOfUnreadWelcomes()
    {
        return mNumOfUnreadWelcomes;
    }

    public void setNumOfUnreadWelcomes(int mNumOfUnreadWelcomes)
    {
        this.mNumOfUnreadWelcomes = mNumOfUnreadWelcomes;
    }

    /**
     * Example: 3 events and 2 unread welcomes give 5.
     */
    public int getNumOfNewEvents()
    {
        return events.size() + mNumOfUnreadWelcomes;
    }
}
