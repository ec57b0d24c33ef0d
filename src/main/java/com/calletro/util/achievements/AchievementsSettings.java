/*
 * Holds the achievements screen settings that Gson reads from the achievements JSON: a title, a
 * description and two VIP lock backgrounds, one of which AchievementCenter.init picks by screen
 * size.
 */
package com.calletro.util.achievements;

public class AchievementsSettings {

    protected String title;
    protected String description;
    /**
     * Field names must match the JSON keys, since Gson maps by name by default.
     */
    protected String vip_background_android_smrt;
    protected String vip_background_android_tblt;

    public AchievementsSettings() {
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    public void setVip_background_android_smrt(String vip_background_android_smrt) {
        this.vip_background_android_smrt = vip_background_android_smrt;
    }
    public String getVip_background_android_smrt() {
        return vip_background_android_smrt;
    }

    public void setVip_background_android_tblt(String vip_background_android_tblt) {
        this.vip_background_android_tblt = vip_background_android_tblt;
    }
    public String getVip_background_android_tblt() {
        return vip_background_android_tblt;
    }
}
