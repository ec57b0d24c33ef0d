/*
 * Model of one feed entry: text, type, timestamp, owning feed and timeline, plus optional media,
 * question and answers, link, promotion and widget data. Static helpers check a type string
 * against the EntryType subsets supported by feeds or by Crossmates. getFeedEntryFromDBEntry
 * rebuilds an entry from a Cursor row, decoding the image, answers, user answer and promotion link
 * from JSON text. getFeed_id falls back to the legacy character_id, so data that only carries that
 * id still resolves a feed.
 */
package com.calletro.stars.commons.model;

import android.database.Cursor;

import com.calletro.model.APLink;
import com.calletro.model.APModel;
import com.calletro.util.SerializationUtil;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class APFeedEntry extends APModel {

    public static final String LANDSCAPE = "landscape";

    protected List<String> feed_ids;

    protected String text;

    protected long timestamp;

    public static enum Template {
        poll_image, poll_video, poll_audio, quiz_image, quiz_video, quiz_audio
    }

    //the allowed types of entries
    public static enum EntryType {
        message, question, image, video, link, questionnaire, audio, widgets_question, welcome, banner, broadcasterBanner
    }

    /**
     * These are the EntryType names accepted by isFeedSupportsType. question, audio, banner and
     * broadcasterBanner are left out.
     */
    public static enum FeedSupportsEntryType {
        message, image, video, link, questionnaire, widgets_question,welcome
    }

    /**
     * Only message, question, image and video, as checked by isCrossmatesSupportsType.
     */
    public static enum CrossmatesSupportsEntryType {
        message, question, image, video
    }
    protected Template template;
    /**
     * Starts at 0 and changes only through setMaxScore.
     */
    protected long maxScore = 0;
    protected String feed_id;
    protected String character_id; //left for backward compatibility. use feed_id
    protected EntryType type;
    protected String question;
    protected List<AnswerEntry> answers;
    /**
     * Kept apart from answers and restored from its own user_answer column.
     */
    protected AnswerEntry userAnswer;
    protected APLink link;

    protected PromotionLink promotion_link;

    /**
     * Both flags start false. From the database they are parsed from text columns.
     */
    protected boolean isUserGenerated = false;
    protected boolean isRead = false;

    protected EntryImage image;
    protected String image_orientation;
    protected String video;
    protected String audio;
    protected String timeline_id;

    protected APWidgetQuestion widgets_question;


    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public String getImage_orientation() {
        return image_orientation;
    }

    public void setImage_orientation(String image_orientation) {
        this.image_orientation = image_orientation;
    }

    public List<String> getFeed_ids() {
        return feed_ids;
    }

    public void setFeed_ids(List<String> feed_ids) {
        this.feed_ids = feed_ids;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCharacter_id() {
        return character_id;
    }

    public void setCharacter_id(String character_id) {
        this.character_id = character_id;
    }

    public EntryType getType() {
        return type;
    }

    public void setType(EntryType type) {
        this.type = type;
    }

    /**
     * EntryType.valueOf is case-sensitive. It throws IllegalArgumentException for an unknown name
     * and NullPointerException for null, so "message" works but "Message" fails.
     */
    public void setType(String _type) {
        this.type = EntryType.valueOf(_type);
    }

    public APLink getLink() {
        return link;
    }

    public void setLink(APLink link) {
        this.link = link;
    }

    public EntryImage getImage() {
        return image;
    }

    public void setImage(EntryImage image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<AnswerEntry> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerEntry> answers) {
        this.answers = answers;
    }

    public AnswerEntry getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(AnswerEntry userAnswer) {
        this.userAnswer = userAnswer;
    }

    public PromotionLink getPromotion_link() {
        return promotion_link;
    }

    public void setPromotion_link(PromotionLink promotion_link) {
        this.promotion_link = promotion_link;
    }

    public boolean isUserGenerated() {
        return isUserGenerated;
    }

    public void setUserGenerated(boolean isUserGenerated) {
        this.isUserGenerated = isUserGenerated;
    }

    public String getFeed_id() {
        // Example: with feed_id null and character_id c1, this returns c1. Any non-null feed_id
        // takes precedence.
        return feed_id == null ? character_id : feed_id;
    }

    public void setFeed_id(String feedId) {
        this.feed_id = feedId;
    }

    public String getTimeline_id() {
        return timeline_id;
    }

    public void setTimeline_id(String timelineId) {
        this.timeline_id = timelineId;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Returns the value it was given, so a caller can set and test in one expression.
     */
    public boolean setRead(boolean isRead) {
        this.isRead = isRead;

        return isRead;
    }

    public APWidgetQuestion getWidgets_question() {
        return widgets_question;
    }

    public void setWidgets_question(APWidgetQuestion widgets_question) {
        this.widgets_question = widgets_question;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Scans every constant without stopping early and returns true if any name equals the string
     * exactly. A null argument gives false because equals(null) is false.
     */
    public static boolean isCrossmatesSupportsType(String typeToCheck) {
        boolean result = false;
        for (CrossmatesSupportsEntryType type : CrossmatesSupportsEntryType.values()) {
            if (type.name().equals(typeToCheck)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Works the same way as isCrossmatesSupportsType, but over FeedSupportsEntryType, so
     * "question" returns false here.
     */
    public static boolean isFeedSupportsType(String typeToCheck) {
        boolean result = false;
        for (FeedSupportsEntryType type : FeedSupportsEntryType.values()) {
            if (type.name().equals(typeToCheck)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Each column is found by name through getColumnIndex, so the cursor must be positioned on a
     * row that has every listed column. JSON columns are decoded only when they are non-empty;
     * otherwise the field stays null.
     */
    public static APFeedEntry getFeedEntryFromDBEntry(Cursor data) {
        APFeedEntry feedEntry = new APFeedEntry();
        feedEntry.setId(data.getString(data.getColumnIndex("_id")));
        feedEntry.setText(data.getString((data.getColumnIndex("text"))));
        // Goes through setType(String), so a stored name that is not an EntryType constant throws
        // here.
        feedEntry.setType(data.getString(data.getColumnIndex("type")));
        feedEntry.setTimestamp(data.getLong(data.getColumnIndex("timestamp")));
        // Only feed_id is restored and character_id stays null, so getFeed_id returns this
        // column's value.
        feedEntry.setFeed_id(data.getString(data.getColumnIndex("feed_id")));
        feedEntry.setTimeline_id(data.getString(data.getColumnIndex("timeline_id")));

        String imgJson = data.getString(data.getColumnIndex("entry_image"));
        EntryImage image = null;
        if (!StringUtil.isEmpty(imgJson)) {
            image = SerializationUtil.fromJson(imgJson, EntryImage.class);
        }

        feedEntry.setImage(image);

        feedEntry.setVideo(data.getString(data.getColumnIndex("video_url")));
        feedEntry.setQuestion(data.getString(data.getColumnIndex("question")));

        String answersJson = data.getString(data.getColumnIndex("answers"));
        List<AnswerEntry> answerList = null;
        if (!StringUtil.isEmpty(answersJson)) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the List<AnswerEntry> element type for Gson.
            Type listType = new TypeToken<List<AnswerEntry>>() {
            }.getType();
            answerList = gson.fromJson(answersJson, listType);
        }

        String userAnswer = data.getString(data.getColumnIndex("user_answer"));
        if (!StringUtil.isEmpty(userAnswer)) {
            feedEntry.setUserAnswer(SerializationUtil.fromJson(userAnswer, AnswerEntry.class));
        }

        feedEntry.setAnswers(answerList);

        String promotionLinkSrt = data.getString(data.getColumnIndex("promotion_link"));
        PromotionLink promotionLink = null;
        if (!StringUtil.isEmpty(promotionLinkSrt)) {
            promotionLink = SerializationUtil.fromJson(promotionLinkSrt, PromotionLink.class);
        }

        feedEntry.setPromotion_link(promotionLink);
        // Boolean.parseBoolean is true only for the text true in any letter case, so null, 1 or
        // yes all give false. The same holds for is_read below.
        feedEntry.setUserGenerated(Boolean.parseBoolean(data.getString(data.getColumnIndex("user_generated"))));
        feedEntry.setRead(Boolean.parseBoolean(data.getString(data.getColumnIndex("is_read"))));
        feedEntry.setImage_orientation(data.getString(data.getColumnIndex("image_orientation")));
        return feedEntry;
    }

	/**
	 * maxScore is not read from the database, so entries rebuilt from a Cursor keep 0.
	 */
	public long getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(long score) {
		this.maxScore = score;
	}
}
