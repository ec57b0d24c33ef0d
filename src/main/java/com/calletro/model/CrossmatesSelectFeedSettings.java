/*
 * Groups the string settings for a select feed view: background image, logo, title, description
 * and icon button values. Image and logo values come in separate tablet and smartphone fields, so
 * a caller has to pick the one matching its device. Unlike the voucher models, it does not extend
 * APModel. Every field starts null and changes only through its setter, with no checks on the
 * value.
 */
package com.calletro.model;

public class CrossmatesSelectFeedSettings {

    /**
     * Tablet and smartphone variants are kept as independent pairs; setting one does not fill in
     * the other.
     */
    protected String background_image_tablet;
    protected String background_image_smartphone;
    protected String logo_tablet;
    protected String logo_smartphone;
    protected String title;
    protected String description;

    /**
     * Four icon values covering two conditions in two states each: the plain button and the
     * new-event button, each unpressed and pressed.
     */
    protected String crossmate_icon_btn;
    protected String crossmate_icon_btn_pressed;
    protected String crossmate_icon_btn_new_event;
    protected String crossmate_icon_btn_new_event_pressed;
    public String getBackground_image_tablet() {
        return background_image_tablet;
    }
    public void setBackground_image_tablet(String background_image_tablet) {
        this.background_image_tablet = background_image_tablet;
    }
    public String getBackground_image_smartphone() {
        return background_image_smartphone;
    }
    public void setBackground_image_smartphone(String background_image_smartphone) {
        this.background_image_smartphone = background_image_smartphone;
    }
    public String getLogo_tablet() {
        return logo_tablet;
    }
    public void setLogo_tablet(String logo_tablet) {
        this.logo_tablet = logo_tablet;
    }
    public String getLogo_smartphone() {
        return logo_smartphone;
    }
    public void setLogo_smartphone(String logo_smartphone) {
        this.logo_smartphone = logo_smartphone;
    }
    /**
     * Title and description have a single value each, unlike the per-device image and logo fields.
     */
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getCrossmate_icon_btn() {
        return crossmate_icon_btn;
    }
    public void setCrossmate_icon_btn(String crossmate_icon_btn) {
        this.crossmate_icon_btn = crossmate_icon_btn;
    }
    public String getCrossmate_icon_btn_pressed() {
        return crossmate_icon_btn_pressed;
    }
    public void setCrossmate_icon_btn_pressed(String crossmate_icon_btn_pressed) {
        this.crossmate_icon_btn_pressed = crossmate_icon_btn_pressed;
    }
    public String getCrossmate_icon_btn_new_event() {
        return crossmate_icon_btn_new_event;
    }
    public void setCrossmate_icon_btn_new_event(String crossmate_icon_btn_new_event) {
        this.crossmate_icon_btn_new_event = crossmate_icon_btn_new_event;
    }
    public String getCrossmate_icon_btn_new_event_pressed() {
        return crossmate_icon_btn_new_event_pressed;
    }
    public void setCrossmate_icon_btn_new_event_pressed(
            String crossmate_icon_btn_new_event_pressed) {
        this.crossmate_icon_btn_new_event_pressed = crossmate_icon_btn_new_event_pressed;
    }

}
