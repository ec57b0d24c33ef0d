/*
 * Holds one ad provider's settings as a plain data object, with a group of fields for each
 * provider kind: banner and rich-media URLs, the Google ad type and unit ids, five free custom
 * fields, and Freewheel server, network, profile and site-section values. The type field names the
 * provider kind, but nothing here enforces which group is used, and every getter and setter works
 * whatever the type is. The only getter that computes anything is the Freewheel site-section
 * getter, which picks the tablet or smartphone value through OSUtil.isTablet() on each call.
 */
package com.calletro.model;

import com.calletro.util.OSUtil;

public class APAdProvider extends APModel {

    // **************************************** shared fields ****************************************
    protected APAdProviderType type;
    /**
     * Defaults to 0 until setRefreshRate is called; toString prints this value under the label
     * exposure_time.
     */
    protected int refresh_rate = 0;

    // **************************************** Ad admin fields ****************************************
    protected String banner_url_iphone;
    protected String banner_url_ipad;
    protected String rich_media_url_iphone;
    protected String rich_media_url_ipad;

    // **************************************** Google ad fields ****************************************

    protected String google_ad_type;
    /**
     * This class does not choose between these two ids by device, unlike the Freewheel
     * site-section ids; each has its own getter.
     */
    protected String android_smartphone_ad_unit_id;
    protected String android_tablet_ad_unit_id;

    // **************************************** CustomAd fields ****************************************

    protected String custom_field_1;
    protected String custom_field_2;
    protected String custom_field_3;
    protected String custom_field_4;
    protected String custom_field_5;

    // *************************************** Freewheel ***********************************************

    protected String server_url;
    protected String network_id;
    protected String player_profile_id;
    /**
     * setFreewheelSiteSectionId sets both of these site-section ids together, so they differ only
     * if a subclass or same-package code writes the fields directly.
     */
    protected String default_site_section_id_smartphone;
    protected String default_site_section_id_tablet;

    /**
     * Starts with a non-null default, unlike the other Freewheel fields, so getFreewheelCustomId
     * returns a value even when its setter was never called.
     */
    protected String freewheelCustomId = "SSNT_1";

    // ******** getters & setters

    public APAdProviderType getType() {
        return type;
    }

    public void setType(APAdProviderType type) {
        this.type = type;
    }

    public int getRefreshRate() {
        return refresh_rate;
    }

    public void setRefreshRate(int refresh_rate) {
        this.refresh_rate = refresh_rate;
    }

    public String getBanner_url_iphone() {
        return banner_url_iphone;
    }

    public void setBanner_url_iphone(String banner_url_iphone) {
        this.banner_url_iphone = banner_url_iphone;
    }

    public String getBanner_url_ipad() {
        return banner_url_ipad;
    }

    public void setBanner_url_ipad(String banner_url_ipad) {
        this.banner_url_ipad = banner_url_ipad;
    }

    public String getRich_media_url_iphone() {
        return rich_media_url_iphone;
    }

    public void setRich_media_url_iphone(String rich_media_url_iphone) {
        this.rich_media_url_iphone = rich_media_url_iphone;
    }

    public String getRich_media_url_ipad() {
        return rich_media_url_ipad;
    }

    /**
     * Writes rich_media_url_ipad, the field that getRich_media_url_ipad returns; there is no
     * separate Android rich-media field.
     */
    public void setRich_media_url_android(String rich_media_url_ipad) {
        this.rich_media_url_ipad = rich_media_url_ipad;
    }

    // Google ad

    public String getGoogle_ad_type() {
        return google_ad_type;
    }

    public void setGoogle_ad_type(String googleAdType) {
        this.google_ad_type = googleAdType;
    }

    public void setAndroid_smartphone_ad_unit_id(String android_smartphone_ad_unit_id) {
        this.android_smartphone_ad_unit_id = android_smartphone_ad_unit_id;
    }

    public String getAndroid_smartphone_ad_unit_id() {
        return android_smartphone_ad_unit_id;
    }

    public void setAndroid_tablet_ad_unit_id(String android_tablet_ad_unit_id) {
        this.android_tablet_ad_unit_id = android_tablet_ad_unit_id;
    }

    public String getAndroid_tablet_ad_unit_id() {
        return android_tablet_ad_unit_id;
    }

    // ********************************** custom ad ********************************
    public void setCustomField1(String inCustomField)
    {
        custom_field_1 = inCustomField;
    }
    public void setCustomField2(String inCustomField)
    {
        custom_field_2 = inCustomField;
    }
    public void setCustomField3(String inCustomField)
    {
        custom_field_3 = inCustomField;
    }
    public void setCustomField4(String inCustomField)
    {
        custom_field_4 = inCustomField;
    }
    public void setCustomField5(String inCustomField)
    {
        custom_field_5 = inCustomField;
    }
    public String getCustomField1()
    {
        return custom_field_1;
    }
    public String getCustomField2()
    {
        return custom_field_2;
    }
    public String getCustomField3()
    {
        return custom_field_3;
    }
    public String getCustomField4()
    {
        return custom_field_4;
    }
    public String getCustomField5()
    {
        return custom_field_5;
    }

    /**
     * Prints only the type and refresh rate, so two providers that differ only in URLs or ids
     * print the same text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("****************").append("\n");
        sb.append("type:: ").append(type).append("\n");
        sb.append("exposure_time:: ").append(refresh_rate).append("\n");

        return sb.toString();
    }

    // ************************************ Freewheel ***************************

    public String getFreewheelServerUrl() {
        return server_url;
    }

    public void setFreewheelServerUrl(String serverUrl) {
        this.server_url = serverUrl;
    }

    public String getFreewheelNetworkId() {
        return network_id;
    }

    public void setFreewheelNetworkId(String networkId) {
        this.network_id = networkId;
    }

    public String getFreewheelPlayerProfile() {
        return player_profile_id;
    }

    public void setFreewheelPlayerProfile(String playerProfile) {
        this.player_profile_id = playerProfile;
    }

    public String getFreewheelSiteSectionId() {
        // Evaluated on every call, so the result follows OSUtil.isTablet() at that moment; for
        // example, on a tablet this returns default_site_section_id_tablet.
        String sectionId = OSUtil.isTablet() ? default_site_section_id_tablet : default_site_section_id_smartphone;
        return sectionId;
    }

    public void setFreewheelSiteSectionId(String freewheelSiteSectionId) {
        // Copies the one value into both device slots, so after this call
        // getFreewheelSiteSectionId returns it on tablets and smartphones alike.
        this.default_site_section_id_smartphone = freewheelSiteSectionId;
        this.default_site_section_id_tablet = freewheelSiteSectionId;
    }

    public void setFreewheelCustomId(String freewheelCustomId) {
        this.freewheelCustomId = freewheelCustomId;
    }

    public String getFreewheelCustomId() {
        return freewheelCustomId;
    }
}
