/*
 * Carries display and sharing settings for one feed's timeline. The constructor fills the core
 * values: timeline id, name, Facebook page id, start and end times, audio sync settings, the
 * Facebook posting flag and a promotion link. All other fields stay null until their setters run.
 * isAudioSynced and isFacebookPostEnable derive yes/no answers from several fields at once.
 */
package com.calletro.stars.commons.model;

import com.calletro.util.StringUtil;

import java.util.ArrayList;

public class FeedMetaData
{
    protected String name;
    protected String episodeId;
    protected String timelineId;
    protected String facebookPageId;
    /**
     * Start and end times are kept as strings. Nothing here parses or compares them.
     */
    protected String eventsStartTime;
    protected String eventsEndTime;
    protected String welcomeMessage;
    protected String welcomeImage;
    protected String endMessage;
    /**
     * The hashtag lists and the pull list have no default and are null until set.
     */
    protected ArrayList<String> twitterHashtags;
    protected ArrayList<String> facebookHashtags;
    protected ArrayList<String> twitterPullList;
    protected APEpisode.TwitterPullType twitterPullType;
    protected PromotionLink link;
    protected PollPolicy pollPolicy;
    protected boolean enablePostToFacebook;
    /**
     * audioSync has package access and no setter, so only the constructor assigns it.
     */
    APAudioSyncSettings audioSync;

    /**
     * Apart from these core values, episodeId, the welcome and end texts, the lists, the pull type
     * and pollPolicy all start null.
     */
    public FeedMetaData(String timeLineId, String name, String facebookPageId,
            String startTime, String endTime, APAudioSyncSettings audioSync, boolean enablePostToFacebook, PromotionLink link)
    {
        this.name = name;
        this.timelineId = timeLineId;
        this.facebookPageId = facebookPageId;
        this.eventsStartTime = startTime;
        this.eventsEndTime = endTime;
        this.link = link;
        this.audioSync = audioSync;
        this.enablePostToFacebook = enablePostToFacebook;
    }

    public APAudioSyncSettings getAudioSync()
    {
        return audioSync;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getEpisodeId()
    {
        return episodeId;
    }

    /**
     * Returns true only when audioSync is present and both its data and its provider are non-null.
     * Example: settings with a provider but null data give false.
     */
    public boolean isAudioSynced()
    {
        if (audioSync != null && audioSync.getData() != null && audioSync.getProvider() != null)
        {
            return true;
        }
        return  false;
    }

    public void setEpisodeId(String episodeId)
    {
        this.episodeId = episodeId;
    }

    public String getTimelineId()
    {
        return timelineId;
    }

    public void setTimelineId(String timelineId)
    {
        this.timelineId = timelineId;
    }

    public String getFacebookPageId()
    {
        return facebookPageId;
    }

    public void setFacebookPageId(String facebookPageId)
    {
        this.facebookPageId = facebookPageId;
    }

    public String getEventsStartTime()
    {
        return eventsStartTime;
    }

    public void setEventsStartTime(String eventsStartTime)
    {
        this.eventsStartTime = eventsStartTime;
    }

    public String getEventsEndTime()
    {
        return eventsEndTime;
    }

    public void setEventsEndTime(String eventsEndTime)
    {
        this.eventsEndTime = eventsEndTime;
    }

    public String getWelcomeMessage()
    {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage)
    {
        this.welcomeMessage = welcomeMessage;
    }

    public String getWelcomeImage()
    {
        return welcomeImage;
    }

    public void setWelcomeImage(String welcomeImage)
    {
        this.welcomeImage = welcomeImage;
    }

    public String getEndMessage()
    {
        return endMessage;
    }

    public void setEndMessage(String endMessage)
    {
        this.endMessage = endMessage;
    }

    public ArrayList<String> getTwitterHashtags()
    {
        return twitterHashtags;
    }

    public void setTwitterHashtags(ArrayList<String> twitterHashtags)
    {
        this.twitterHashtags = twitterHashtags;
    }

    public ArrayList<String> getTwitterPullList()
    {
        return twitterPullList;
    }

    public void setTwitterPullList(ArrayList<String> twitterPullList)
    {
        this.twitterPullList = twitterPullList;
    }

    public ArrayList<String> getFacebookHashtags()
    {
        return facebookHashtags;
    }

    public void setFacebookHashtags(ArrayList<String> facebookHashtags)
    {
        this.facebookHashtags = facebookHashtags;
    }

    /**
     * getExternalLink and setExternalLink read and write the link field that the constructor set.
     */
    public PromotionLink getExternalLink()
    {
        return link;
    }

    public void setExternalLink(PromotionLink link)
    {
        this.link = link;
    }

    public PollPolicy getPollPolicy()
    {
        return pollPolicy;
    }

    public void setPollPolicy(PollPolicy pollPolicy)
    {
        this.pollPolicy = pollPolicy;
    }

    /**
     * Posting needs both the flag and a page id that StringUtil.isEmpty rejects as empty. Example:
     * the flag is true but the page id is empty, so the result is false.
     */
    public boolean isFacebookPostEnable()
    {
        if (enablePostToFacebook && !StringUtil.isEmpty(facebookPageId))
        {
            return true;
        }

        return false;
    }

    public APEpisode.TwitterPullType getTwitterPullType()
    {
        return twitterPullType;
    }

    public void setTwitterPullType(APEpisode.TwitterPullType twitterPullType)
    {
        this.twitterPullType = twitterPullType;
    }
}
