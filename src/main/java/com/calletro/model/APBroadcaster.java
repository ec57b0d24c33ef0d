/*
 * Holds one broadcaster's identifiers as a plain data object: account and broadcaster ids, the ids
 * of the item lists it uses (hqme, featured, recent, banners and twenty-four numbered extra
 * lists), a content category id, and an email subject and body. Each field has one getter and one
 * setter that read or write it directly, with no validation or defaults, so any id that was never
 * set reads as null. Nothing here connects the ids to loaded data; they stay plain strings.
 */
package com.calletro.model;

public class APBroadcaster extends APModel {
    /**
     * The account and broadcaster ids are stored as strings and are not parsed or checked for
     * format.
     */
    protected String account_id;
    protected String broadcaster_id;
    /**
     * Ids of the named item lists. Each one is independent, and no default or fallback list is
     * chosen when one is null.
     */
    protected String hqme_item_list_id;
    /**
     * Category id, kept apart from the item list ids.
     */
    protected String content_category_id;
    protected String featured_item_list_id;
    protected String recent_item_list_id;

    /**
     * Twenty-four numbered list slots with no array or indexed accessor. Code that walks them must
     * call each getItem_list_N_id by name, and a 25th slot would need a new field plus its own
     * getter and setter.
     */
    protected String item_list_1_id;
    protected String item_list_2_id;
    protected String item_list_3_id;
    protected String item_list_4_id;
    protected String item_list_5_id;
    protected String item_list_6_id;
    protected String item_list_7_id;
    protected String item_list_8_id;
    protected String item_list_9_id;
    protected String item_list_10_id;
    protected String item_list_11_id;
    protected String item_list_12_id;
    protected String item_list_13_id;
    protected String item_list_14_id;
    protected String item_list_15_id;
    protected String item_list_16_id;
    protected String item_list_17_id;
    protected String item_list_18_id;
    protected String item_list_19_id;
    protected String item_list_20_id;
    protected String item_list_21_id;
    protected String item_list_22_id;
    protected String item_list_23_id;
    protected String item_list_24_id;

    /**
     * Id of the item list that holds banners. It is read and written separately from the numbered
     * slots.
     */
    protected String banners_item_list_id;

    /**
     * The email subject and body are stored exactly as given.
     */
    protected String email_subject;
    protected String email_body;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String accountId) {
        this.account_id = accountId;
    }

    /**
     * The field name matches the one in APCategory, but nothing in this class links the two
     * objects.
     */
    public String getBroadcaster_id() {
        return broadcaster_id;
    }

    public void setBroadcaster_id(String broadcasterId) {
        this.broadcaster_id = broadcasterId;
    }

    public String getHqme_item_list_id() {
        return hqme_item_list_id;
    }

    public void setHqme_item_list_id(String hqmeItemListId) {
        this.hqme_item_list_id = hqmeItemListId;
    }

    public String getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(String contentCategoryId) {
        this.content_category_id = contentCategoryId;
    }

    public String getFeatured_item_list_id() {
        return featured_item_list_id;
    }

    public void setFeatured_item_list_id(String featuredItemListId) {
        this.featured_item_list_id = featuredItemListId;
    }

    public String getRecent_item_list_id() {
        return recent_item_list_id;
    }

    public void setRecent_item_list_id(String recentItemListId) {
        this.recent_item_list_id = recentItemListId;
    }

    public String getBanners_item_list_id() {
        return banners_item_list_id;
    }

    public void setBanners_item_list_id(String bannersItemListId) {
        this.banners_item_list_id = bannersItemListId;
    }

    // ********************************************** additional item lists
    public String getItem_list_1_id() {
        return item_list_1_id;
    }

    /**
     * Overwrites this slot with the argument, null included, and touches no other slot.
     */
    public void setItem_list_1_id(String itemList_1Id) {
        this.item_list_1_id = itemList_1Id;
    }

    public String getItem_list_2_id() {
        return item_list_2_id;
    }

    public void setItem_list_2_id(String itemList_2Id) {
        this.item_list_2_id = itemList_2Id;
    }

    public String getItem_list_3_id() {
        return item_list_3_id;
    }

    public void setItem_list_3_id(String itemList_3Id) {
        this.item_list_3_id = itemList_3Id;
    }

    public String getItem_list_4_id() {
        return item_list_4_id;
    }

    public void setItem_list_4_id(String itemList_4Id) {
        this.item_list_4_id = itemList_4Id;
    }

    public String getItem_list_5_id() {
        return item_list_5_id;
    }

    public void setItem_list_5_id(String itemList_5Id) {
        this.item_list_5_id = itemList_5Id;
    }

    public String getItem_list_6_id() {
        return item_list_6_id;
    }

    public void setItem_list_6_id(String itemList_6Id) {
        this.item_list_6_id = itemList_6Id;
    }

    public String getItem_list_7_id() {
        return item_list_7_id;
    }

    public void setItem_list_7_id(String itemList_7Id) {
        this.item_list_7_id = itemList_7Id;
    }

    public String getItem_list_8_id() {
        return item_list_8_id;
    }

    public void setItem_list_8_id(String itemList_8Id) {
        this.item_list_8_id = itemList_8Id;
    }

    public String getItem_list_9_id() {
        return item_list_9_id;
    }

    public void setItem_list_9_id(String itemList_9Id) {
        this.item_list_9_id = itemList_9Id;
    }

    public String getItem_list_10_id() {
        return item_list_10_id;
    }

    public void setItem_list_10_id(String itemList_10Id) {
        this.item_list_10_id = itemList_10Id;
    }

    public String getItem_list_11_id() {
        return item_list_11_id;
    }

    public void setItem_list_11_id(String itemList_11Id) {
        this.item_list_11_id = itemList_11Id;
    }

    public String getItem_list_12_id() {
        return item_list_12_id;
    }

    public void setItem_list_12_id(String itemList_12Id) {
        this.item_list_12_id = itemList_12Id;
    }

    public String getItem_list_13_id() {
        return item_list_13_id;
    }

    public void setItem_list_13_id(String itemList_13Id) {
        this.item_list_13_id = itemList_13Id;
    }

    public String getItem_list_14_id() {
        return item_list_14_id;
    }

    public void setItem_list_14_id(String itemList_14Id) {
        this.item_list_14_id = itemList_14Id;
    }

    public String getItem_list_15_id() {
        return item_list_15_id;
    }

    public void setItem_list_15_id(String itemList_15Id) {
        this.item_list_15_id = itemList_15Id;
    }

    public String getItem_list_16_id() {
        return item_list_16_id;
    }

    public void setItem_list_16_id(String itemList_16Id) {
        this.item_list_16_id = itemList_16Id;
    }

    public String getItem_list_17_id() {
        return item_list_17_id;
    }

    public void setItem_list_17_id(String itemList_17Id) {
        this.item_list_17_id = itemList_17Id;
    }

    public String getItem_list_18_id() {
        return item_list_18_id;
    }

    public void setItem_list_18_id(String itemList_18Id) {
        this.item_list_18_id = itemList_18Id;
    }

    public String getItem_list_19_id() {
        return item_list_19_id;
    }

    public void setItem_list_19_id(String itemList_19Id) {
        this.item_list_19_id = itemList_19Id;
    }

    public String getItem_list_20_id() {
        return item_list_20_id;
    }

    public void setItem_list_20_id(String itemList_20Id) {
        this.item_list_20_id = itemList_20Id;
    }

    public String getItem_list_21_id() {
        return item_list_21_id;
    }

    public void setItem_list_21_id(String itemList_21Id) {
        this.item_list_21_id = itemList_21Id;
    }

    public String getItem_list_22_id() {
        return item_list_22_id;
    }

    public void setItem_list_22_id(String itemList_22Id) {
        this.item_list_22_id = itemList_22Id;
    }

    public String getItem_list_23_id() {
        return item_list_23_id;

    }

    public void setItem_list_23_id(String itemList_23Id) {
        this.item_list_23_id = itemList_23Id;
    }

    public String getItem_list_24_id() {
        return item_list_24_id;
    }

    /**
     * This is the last numbered slot; the slots run from 1 to 24, and there is no slot 0.
     */
    public void setItem_list_24_id(String itemList_24Id) {
        this.item_list_24_id = itemList_24Id;
    }

    /**
     * The email getters and setters store and return the strings unchanged; no templating or
     * escaping happens here.
     */
    public String getEmail_subject() {
        return email_subject;
    }

    public void setEmail_subject(String emailSubject) {
        this.email_subject = emailSubject;
    }

    public String getEmail_body() {
        return email_body;
    }

    public void setEmail_body(String emailBody) {
        this.email_body = emailBody;
    }
}
