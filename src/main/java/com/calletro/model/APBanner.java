/*
 * Describes one banner as a plain data object: four image URLs split by size and orientation, a
 * category id, a link target and two display settings. Each accessor reads or writes one field
 * directly with no checks, so a string that was never set stays null.
 */
package com.calletro.model;

public class APBanner extends APModel {
    /**
     * Four image variants, large and small for both portrait and landscape. This class does not
     * choose among them by screen size or orientation.
     */
    protected String large_portrait_image_url;
    protected String small_portrait_image_url;
    protected String large_landscape_image_url;
    protected String small_landscape_image_url;
    protected String category_id;
    protected String link_url;
    /**
     * A plain int with no named constants here, so its value is 0 until it is set.
     */
    protected int webview_type;
    /**
     * False until setShow_on_video(true) is called.
     */
    protected boolean show_on_video;

    public String getLarge_portrait_image_url() {
        return large_portrait_image_url;
    }

    public void setLarge_portrait_image_url(String largePortraitImageUrl) {
        this.large_portrait_image_url = largePortraitImageUrl;
    }

    public String getSmall_portrait_image_url() {
        return small_portrait_image_url;
    }

    public void setSmall_portrait_image_url(String smallPortraitImageUrl) {
        this.small_portrait_image_url = smallPortraitImageUrl;
    }

    public String getLarge_landscape_image_url() {
        return large_landscape_image_url;
    }

    public void setLarge_landscape_image_url(String largeLandscapeImageUrl) {
        this.large_landscape_image_url = largeLandscapeImageUrl;
    }

    public String getSmall_landscape_image_url() {
        return small_landscape_image_url;
    }

    public void setSmall_landscape_image_url(String smallLandscapeImageUrl) {
        this.small_landscape_image_url = smallLandscapeImageUrl;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String categoryId) {
        this.category_id = categoryId;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String linkUrl) {
        this.link_url = linkUrl;
    }

    public int getWebview_type() {
        return webview_type;
    }

    public void setWebview_type(int webviewType) {
        this.webview_type = webviewType;
    }

    public boolean isShow_on_video() {
        return show_on_video;
    }

    public void setShow_on_video(boolean showOnVideo) {
        this.show_on_video = showOnVideo;
    }
}
