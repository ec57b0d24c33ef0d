/*
 * Persists per-episode, per-feed and per-timeline client state as preference values, building each
 * key from a fixed prefix plus an id. Two stores are used: the instance named by COMBINED_FEED_KEY
 * holds per-episode welcome-back flags and inline-question answers, and the default instance holds
 * everything else. Lists of x-friends, registered narrators and question answers are stored as
 * Gson JSON strings. Each add or remove reads the whole list, changes it and writes it back.
 * Follow and unfollow hand a tag to a push tag register request that reports back through the
 * caller's listener.
 */
package com.calletro.stars.commons.utils;

import com.calletro.identityservice.push.PushTagRegisterRequest;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedPersistentUtil {

    /**
     * Names a preference instance rather than a key. Only episode data is written there, so
     * deleteUnnecessaryEpisodeData can scan it with getAll without reaching any other preference.
     */
    private static final String COMBINED_FEED_KEY = "combined_feed_key";
    private static final String FEED_ID_KEY = "feedIdKey";
    private static final String FEED_TAG_KEY = "feedTagKey";
    private static final String FEED_NAME_KEY = "feedNameKey";
    private static final String REGISTERED_TIME_KEY = "registered_time_";
    private static final String FIRST_REGISTERED_TIME_KEY = "first_registered_time_";
    private static final String WELCOME_MSG_READ = "welcome_msg_read_";
    private static final String XFRIENDS_KEY = "xFriends";
    private static final String LAST_UPDATE_TIME_KEY = "feedLastUpdatedTime";
    private static final String UNREAD_KEY = "unreadFeeds";
    private static final String MAU_TIME = "mau_time";
    private static final String NUMBER_OF_FEED_SELECTIONS = "numberOfFeedSelections";
    private static final String LAST_TIME_FEED_REPLACED = "lastTimeFeedReplaced";
    private static final String SHOW_WELCOME = "show_welcome";
    private static final String INLINE_QUESTION_ANSWERED = "inline_question_answered_";
    private static final String WELCOME_BACK_SHOWED = "welcome_back_showed_";

    public static void setWelcomeBackShowed(String episodeId) {
        PreferenceUtil.getInstance(COMBINED_FEED_KEY).setBooleanPref(getWelcomeBackKey(episodeId),true);
    }

    public static boolean isWelcomeBackShowed(String episodeId) {
        return PreferenceUtil.getInstance(COMBINED_FEED_KEY).getBooleanPref(getWelcomeBackKey(episodeId),false);
    }

    /**
     * For episode "e7" the key is "welcome_back_showed_e7". The same key is used to set, read and
     * delete the flag.
     */
    public static String getWelcomeBackKey(String episodeId) {
        return WELCOME_BACK_SHOWED + episodeId;
    }

    public static void deleteWelcomeBackData(String episodeId) {
        PreferenceUtil.getInstance(COMBINED_FEED_KEY).deleteValue(getWelcomeBackKey(episodeId));
    }

    /**
     * Appends without checking for an earlier answer to the same question, so answering twice
     * stores two entries. The whole list is then written back as one JSON string.
     */
    public static void setInlineQuestionAnswered(String episodeId,String inlineQuestionEventId,String answerId) {
        ArrayList<QuestionAnswer> questions = getInlineQuestionAnswered(episodeId);
        questions.add(new QuestionAnswer(inlineQuestionEventId,answerId));
        Gson gson = new Gson();
        String json = gson.toJson(questions);
        PreferenceUtil.getInstance(COMBINED_FEED_KEY).setStringPref(getInlineQuestionKey(episodeId), json);
    }

    /**
     * Returns null when nothing is stored or no entry matches. The loop does not break, so when a
     * question was answered more than once the last stored answer wins. inlineQuestionEventId must
     * be non-null because equals is called on it.
     */
    public static String getAnswerQuestionAnswered(String episodeId,String inlineQuestionEventId) {
        String result = null;
        ArrayList<QuestionAnswer> questions = getInlineQuestionAnswered(episodeId);
        for (QuestionAnswer questionAnswer : questions) {
            if(inlineQuestionEventId.equals(questionAnswer.questionId)){
                result = questionAnswer.answerId;
            }
        }
        return result;
    }

    public static void deleteEpisodeInlineQuestionsData(String episodeId) {
        PreferenceUtil.getInstance(COMBINED_FEED_KEY).deleteValue(getInlineQuestionKey(episodeId));
    }

    private static String getInlineQuestionKey(String episodeId) {
        return INLINE_QUESTION_ANSWERED+episodeId;
    }

    /**
     * Removes both per-episode entries, the inline answers and the welcome-back flag, for one
     * episode.
     */
    public static void deleteEpisodeData(String episodeId) {
        deleteEpisodeInlineQuestionsData(episodeId);
        deleteWelcomeBackData(episodeId);
    }

    /**
     * Keeps only the given episode's data. For example, with keys "inline_question_answered_e1",
     * "inline_question_answered_e2" and "welcome_back_showed_e1" and episodeId "e1", only
     * "inline_question_answered_e2" is deleted. Keys with any other prefix are left alone.
     */
    public static void deleteUnnecessaryEpisodeData(String episodeId) {
        Map<String,?> data = PreferenceUtil.getInstance(COMBINED_FEED_KEY).getAll();
        for (String key : data.keySet()) {
            if(key.startsWith(INLINE_QUESTION_ANSWERED) && !key.equals(getInlineQuestionKey(episodeId))){
                PreferenceUtil.getInstance(COMBINED_FEED_KEY).deleteValue(key);
            }
            if(key.startsWith(WELCOME_BACK_SHOWED) && !key.equals(getWelcomeBackKey(episodeId))){
                PreferenceUtil.getInstance(COMBINED_FEED_KEY).deleteValue(key);
            }
        }
    }

    /**
     * Returns an empty list when nothing is stored, so setInlineQuestionAnswered can add to the
     * result without a null check. The TypeToken carries the element type past erasure; without it
     * Gson would build maps instead of QuestionAnswer objects.
     */
    private static ArrayList<QuestionAnswer> getInlineQuestionAnswered(String episodeId) {
        ArrayList<QuestionAnswer> questions = new ArrayList<>();
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<QuestionAnswer>>() {
        }.getType();
        String json = PreferenceUtil.getInstance(COMBINED_FEED_KEY).getStringPref(getInlineQuestionKey(episodeId),null);
        if(json != null) {
            questions = gson.fromJson(json, listType);
        }
        return questions;
    }

    /**
     * One element of the per-episode JSON list. The field names become the JSON property names, so
     * renaming them stops existing stored entries from mapping back onto the fields.
     */
    public static class QuestionAnswer{
        public String questionId;
        public String answerId;

        public QuestionAnswer(String questionId, String answerId) {
            this.questionId = questionId;
            this.answerId = answerId;
        }
    }

    public static void setShowWelcomeMessage(boolean value){
        PreferenceUtil.getInstance().setBooleanPref(SHOW_WELCOME, value);
    }

    /**
     * Defaults to true, so the welcome message counts as pending until
     * setShowWelcomeMessage(false) is stored.
     */
    public static boolean isShowWelcomeMessage(){
        return PreferenceUtil.getInstance().getBooleanPref(SHOW_WELCOME, true);
    }

    /**
     * Stores seconds, not milliseconds, so any comparison must divide System.currentTimeMillis()
     * by 1000 as well. getLastMAUTime returns 0 when nothing was ever sent.
     */
    public static void setMAUEventSentTime() {
        PreferenceUtil.getInstance().setLongPref(MAU_TIME, System.currentTimeMillis()/1000);
    }

    public static long getLastMAUTime() {
        return PreferenceUtil.getInstance().getLongPref(MAU_TIME, 0);
    }

    /**
     * Matches by getId rather than object equality. Returns false when no list is stored or no id
     * matches.
     */
    public static boolean isXFriends(APFeed feed) {
        boolean result = false;
        ArrayList<APFeed> feeds = getXFriendsList();
        if (feeds == null) {
            return result;
        }
        for (APFeed friend : feeds) {
            if(friend.getId().equals(feed.getId())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Does not consult isXFriends, so repeated calls store duplicates. removeFeedFromXFriends then
     * drops only the first match per call.
     */
    public static void addFeedToXFriends(APFeed feed) {
        ArrayList<APFeed> feeds = getXFriendsList();
        if(feeds == null) {
            feeds = new ArrayList<>();
        }
        feeds.add(feed);
        Gson gson = new Gson();
        String json = gson.toJson(feeds);
        PreferenceUtil.getInstance().setStringPref(XFRIENDS_KEY, json);
    }

    /**
     * When no list is stored it returns without writing. Otherwise it writes the list back even if
     * no id matched.
     */
    public static void removeFeedFromXFriends(APFeed feed) {
        ArrayList<APFeed> feeds = getXFriendsList();
        if (feeds == null) {
            return;
        }
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).getId().equals(feed.getId())) {
                feeds.remove(i);
                break;
            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(feeds);
        PreferenceUtil.getInstance().setStringPref(XFRIENDS_KEY, json);
    }

    /**
     * Returns null when nothing is stored, unlike getRegisteredNarrotors and
     * getInlineQuestionAnswered, which return an empty list; callers in this class check for null.
     */
    public static ArrayList<APFeed> getXFriendsList() {
        ArrayList<APFeed> feeds = null;
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<APFeed>>() {
        }.getType();
        String json = PreferenceUtil.getInstance().getStringPref(XFRIENDS_KEY, null);
        if(json != null) {
            feeds = gson.fromJson(json, listType);
        }
        return feeds;
    }

    public static void setUsedCrossmates() {
        PreferenceUtil.getInstance().setBooleanPref("did_use_feature", true);
    }

    public static boolean didUsedCrossmates() {
        return PreferenceUtil.getInstance().getBooleanPref("did_use_feature", false);
    }

    public static void setLastUpdateTime(String feedId) {
        // Stores milliseconds here, unlike the seconds kept by setMAUEventSentTime.
        // getLastUpdateTime returns 0 for a feed never stamped.
        setLastUpdateTime(feedId,System.currentTimeMillis());
    }

    public static void setLastUpdateTime(String feedId, long timeInMillis) {
        PreferenceUtil.getInstance().setLongPref(LAST_UPDATE_TIME_KEY + feedId, timeInMillis);
    }

    public static long getLastUpdateTime(String feedId) {
        return PreferenceUtil.getInstance().getLongPref(LAST_UPDATE_TIME_KEY + feedId, 0);
    }

    /**
     * Adds to the stored count, which starts at 0. A negative unreadNum lowers it, with no lower
     * bound applied. For example, a stored 3 plus 2 becomes 5.
     */
    public static void incrementUnreadNumber(String feedId,int unreadNum) {
        PreferenceUtil.getInstance().setIntPref(UNREAD_KEY + feedId, getUnreadFeedsNumber(feedId) + unreadNum);
    }

    public static void setUnreadFeedsNumber(String feedId,int unreadNum) {
        PreferenceUtil.getInstance().setIntPref(UNREAD_KEY + feedId, unreadNum);
    }

    public static int getUnreadFeedsNumber(String feedId) {
        return PreferenceUtil.getInstance().getIntPref(UNREAD_KEY +feedId, 0);
    }

    public static void followFeed(String tag, AsyncTaskListener<Boolean> listener) {
        // The boolean argument is the only difference between following and unfollowing: false
        // here, true in unfollowFeed.
        PushTagRegisterRequest registerRequest = new PushTagRegisterRequest(tag, false, listener);
        registerRequest.runRequest();
    }

    public static void unfollowFeed(String tag, AsyncTaskListener<Boolean> listener) {
        PushTagRegisterRequest registerRequest = new PushTagRegisterRequest(tag, true, listener);
        registerRequest.runRequest();
    }

    public static void setIsFeedFeatureActive(boolean isActive){
        PreferenceUtil.getInstance().setBooleanPref("isFeedFeatureActive", isActive);
    }

    /**
     * Defaults to false until setIsFeedFeatureActive stores a value.
     */
    public static boolean isFeedFeatureActive(){
        return PreferenceUtil.getInstance().getBooleanPref("isFeedFeatureActive", false);
    }


    public static boolean canPickFeed(){
        // Returns true on every call, whatever is stored.
        return true;
    }

    public static void incrementNumberOfFeedSelections(String timelineId) {
        // A per-timeline counter read with a default of 0, so the first call stores 1.
        PreferenceUtil.getInstance().setIntPref(NUMBER_OF_FEED_SELECTIONS+timelineId, getCurrentNumberOfFeedSelections(timelineId)+1);
    }

    public static int getCurrentNumberOfFeedSelections(String timelineId) {
        return PreferenceUtil.getInstance().getIntPref(NUMBER_OF_FEED_SELECTIONS+timelineId,0);
    }

    public static void updateLastTimeFeedReplaced(String timelineId,long timeStamp) {
        PreferenceUtil.getInstance().setLongPref(LAST_TIME_FEED_REPLACED+timelineId, timeStamp);
    }

    public static long getLastTimeFeedReplaced(String timelineId) {
        // Java evaluates the default argument before the lookup, so the timeline's replacement
        // settings are read on every call, even when a value is stored. A time string that is not
        // a plain integer makes Long.parseLong throw NumberFormatException.
        return PreferenceUtil.getInstance().getLongPref(LAST_TIME_FEED_REPLACED+timelineId,
                Long.parseLong(FeedUtil.getTimeline(timelineId).getFeed_replacement_settings().getTime()));
    }

    /**
     * Timestamps are stored as the caller's strings, unparsed, and the getter returns null when
     * absent. First-registered and registered times use separate prefixes, so one can be updated
     * while the other is kept.
     */
    public static void setFeedFirstRegisterdTime(String feedId, String timestamp) {
        PreferenceUtil.getInstance().setStringPref(FIRST_REGISTERED_TIME_KEY + feedId, timestamp);
    }

    public static String getFeedFirstRegisterdTime(String feedId) {
        return PreferenceUtil.getInstance().getStringPref(FIRST_REGISTERED_TIME_KEY + feedId, null);
    }

    public static void setFeedRegisterdTime(String feedId, String timestamp) {
        PreferenceUtil.getInstance().setStringPref(REGISTERED_TIME_KEY + feedId, timestamp);
    }

    public static String getFeedRegisterdTime(String feedId) {
        return PreferenceUtil.getInstance().getStringPref(REGISTERED_TIME_KEY + feedId, null);
    }

    public static void setWelcomeMsgRead(String feedId, boolean isRead) {
        PreferenceUtil.getInstance().setBooleanPref(WELCOME_MSG_READ + feedId, isRead);
    }

    public static boolean isWelcomeMsgRead(String feedId) {
        // Defaults to false until setWelcomeMsgRead stores a value for that feed.
        return PreferenceUtil.getInstance().getBooleanPref(WELCOME_MSG_READ + feedId, false);
    }
    /**
     * The selected feed's id, tag and name are three independent keys per timeline. A caller must
     * set all three to keep them consistent.
     */
    public static String getSelectedFeedId(String timelineId) {
        return PreferenceUtil.getInstance().getStringPref(FEED_ID_KEY+timelineId,null);
    }

    public static void setSelectedFeedId(String timelineId,String feedId) {
        PreferenceUtil.getInstance().setStringPref(FEED_ID_KEY + timelineId, feedId);
    }

    public static String getSelectedFeedTag(String timelineId) {
        return PreferenceUtil.getInstance().getStringPref(FEED_TAG_KEY+timelineId,null);
    }

    public static void setSelectedFeedTag(String timelineId,String feedTag) {
        PreferenceUtil.getInstance().setStringPref(FEED_TAG_KEY+timelineId, feedTag);
    }

    public static void setSelectedFeedName(String timelineId,String feedName) {
        PreferenceUtil.getInstance().setStringPref(FEED_NAME_KEY+timelineId, feedName);
    }

    public static String getSelectedFeedName(String timelineId) {
        return PreferenceUtil.getInstance().getStringPref(FEED_NAME_KEY+timelineId,null);
    }

    /**
     * Overwrites the whole stored list for the timeline. Passing null stores the JSON text "null".
     */
    public static void setRegisterdNarrotorsData(String timelineId, ArrayList<APFeed> narrators) {
        Gson gson = new Gson();
        String json = gson.toJson(narrators);
        PreferenceUtil.getInstance().setStringPref("publicIdKey"+timelineId, json);
    }

    /**
     * Returns an empty list when nothing is stored. A stored "null" makes Gson return null, which
     * is why the callers below check for null.
     */
    public static ArrayList<APFeed> getRegisteredNarrotors(String timelineId) {
        ArrayList<APFeed> narrators = new ArrayList<>();
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<APFeed>>() {
        }.getType();
        String json = PreferenceUtil.getInstance().getStringPref("publicIdKey"+timelineId, null);
        if(json != null) {
            narrators = gson.fromJson(json, listType);
        }
        return narrators;
    }

    /**
     * Splits one narrator into three separate per-timeline keys. narrator must be non-null.
     */
    public static void setNarratorData(String timelineId,APFeed narrator) {
        setNarratorId(timelineId,narrator.getId());
        setNarratorTag(timelineId,narrator.getTag());
        setNarratorWelcomeText(timelineId,narrator.getWelcome_text());
    }

    public static void setNarratorId(String timelineId,String narratorId) {
        PreferenceUtil.getInstance().setStringPref("publicNarratorIdKey"+timelineId, narratorId);
    }

    public static String getNarratorId(String timelineId) {
        return PreferenceUtil.getInstance().getStringPref("publicNarratorIdKey"+timelineId,null);
    }

    public static void setNarratorTag(String timelineId,String tag) {
        PreferenceUtil.getInstance().setStringPref("publicTagKey"+timelineId, tag);
    }

    public static String getNarratorTag(String timelineId) {
        return PreferenceUtil.getInstance().getStringPref("publicTagKey"+timelineId,null);
    }

    public static void setNarratorWelcomeText(String timelineId,String text) {
        PreferenceUtil.getInstance().setStringPref("publicWelcomeKey"+timelineId, text);
    }

    public static String getNarratorWelcomeText(String timelineId) {
        return PreferenceUtil.getInstance().getStringPref("publicWelcomeKey"+timelineId,null);
    }

    /**
     * Reads the per-timeline flag under "publicRegisteredKey" plus timelineId, defaulting to
     * false. The list-based check is isNarratorRegisteredInList.
     */
    @Deprecated
    public static boolean isNarratorRegistered(String timelineId,String narrotorId){
        return PreferenceUtil.getInstance().getBooleanPref("publicRegisteredKey"+timelineId, false);
    }

    /**
     * Matches by narrator id. Returns false for a null or empty list.
     */
    public static boolean isNarratorRegisteredInList(String timelineId,String narrotorId){
        boolean result = false;
        ArrayList<APFeed> narratorsList = FeedPersistentUtil.getRegisteredNarrotors(timelineId);
        if(narratorsList != null && !narratorsList.isEmpty()) {
            for (APFeed narrator : narratorsList) {
                if(narrator.getId().equals(narrotorId)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Appends without calling isNarratorRegisteredInList, so registering the same narrator twice
     * stores it twice. The else branch covers a stored "null" list.
     */
    public static void setNarratorRegistered(String timelineId,APFeed narrotor){

        ArrayList<APFeed> narratorsList = FeedPersistentUtil.getRegisteredNarrotors(timelineId);
        if(narratorsList != null){
            narratorsList.add(narrotor);
        }else{
            narratorsList = new ArrayList<>();
            narratorsList.add(narrotor);
        }
        setRegisterdNarrotorsData(timelineId,narratorsList);

    }

    /**
     * Writes the flag under the bare "publicRegisteredKey" with no timeline suffix, a different
     * key from the one isNarratorRegistered reads for a given timeline.
     */
    @Deprecated
    public static void setNarratorRegistered(String narrotorId){
        PreferenceUtil.getInstance().setBooleanPref("publicRegisteredKey",true);
    }
}
