/*
 * Models a category node in a content tree. It can hold child categories and video items, display
 * fields such as icons and splash art, and either an APLink object or a plain link_url with a
 * link_type. The is* methods sort a category into one kind: link or atom when a non-empty link URL
 * comes with link_type default or atom, UGC when widget_type is UGC, and otherwise show, season,
 * generic or top level according to its nature. Image values are read by parsing images_json again
 * on each lookup.
 */
package com.calletro.model;

import com.calletro.activities.OrientedWebView;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class APCategory extends APModel implements Collectable {

    /**
     * Kinds tested by isShow, isSeason, isGenericCategory and isTopLevelCategory. A null nature
     * makes all four of them false.
     */
    public enum Natures {
        Show,
        Season,
        Generic,
        TopLevel
    }

    protected String icon_url;
    protected String broadcaster_id;
    protected String preroll_url;
    protected String ugc_html;
    protected String broadcast_times;
    protected String order_date;
    protected boolean free;
    protected String icon82_url;
    protected String icon120_url;
    protected String splash_url;
    protected String parent_id;
    protected String link_url;
    protected String widget_type;
    /**
     * Raw JSON object text. getImage_json parses it again on every call instead of keeping a
     * parsed object.
     */
    protected String images_json;
    /**
     * When non-null, this object supplies the link URL in place of link_url and decides the link
     * orientation.
     */
    protected APLink link;
    protected Natures nature;

    protected String promotion_name;
    protected String sub_promotion_name;

    protected String top_level_category_id;
    protected String show_category_id;
    protected String show_name;
    protected String link_type;

    // ************************************************* children
    protected List<APCategory> children;

    // ************************************************* vod_items
    protected List<APVodItem> vod_items;

    /**
     * isUgc compares this constant with widget_type case-sensitively.
     */
    public static final String TYPE_UGC = "UGC";

    public String getShowName() {
        return show_name;
    }

    public void setShowName(String showName) {
        this.show_name = showName;
    }

    public String getTopLevelCategoryId() {
        return top_level_category_id;
    }

    public void setTopLevelCategoryId(String top_level_category_id) {
        this.top_level_category_id = top_level_category_id;
    }


    /*
     * (non-Javadoc)
     * @see com.calletro.model.interfaces.Collectable#getPromotionName()
     */
    @Override
    public String getPromotionName() {
        return promotion_name;
    }
    /*
     * (non-Javadoc)
     * @see com.calletro.model.interfaces.Collectable#setPromotionName(java.lang.String)
     */
    @Override
    public void setPromotionName(String inPromotionName) {
        promotion_name = inPromotionName;
    }
    /*
     * (non-Javadoc)
     * @see com.calletro.model.interfaces.Collectable#getSubPromotionName()
     */
    @Override
    public String getSubPromotionName() {
        return sub_promotion_name;
    }

    /*
     * (non-Javadoc)
     * @see com.calletro.model.interfaces.Collectable#setSubPromotionName(java.lang.String)
     */
    @Override
    public void setSubPromotionName(String inSubPromotionName) {
        sub_promotion_name = inSubPromotionName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String iconUrl) {
        this.icon_url = iconUrl;
    }

    public String getBroadcaster_id() {
        return broadcaster_id;
    }

    public void setBroadcaster_id(String broadcasterId) {
        this.broadcaster_id = broadcasterId;
    }

    public String getPreroll_url() {
        return preroll_url;
    }

    public void setPreroll_url(String prerollUrl) {
        this.preroll_url = prerollUrl;
    }

    public String getUgc_html() {
        return ugc_html;
    }

    public void setUgc_html(String ugcHtml) {
        this.ugc_html = ugcHtml;
    }

    public String getBroadcast_times() {
        return broadcast_times;
    }

    public void setBroadcast_times(String broadcastTimes) {
        this.broadcast_times = broadcastTimes;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getIcon82_url() {
        return icon82_url;
    }

    public void setIcon82_url(String icon82Url) {
        this.icon82_url = icon82Url;
    }

    public String getIcon120_url() {
        return icon120_url;
    }

    public void setIcon120_url(String icon120Url) {
        this.icon120_url = icon120Url;
    }

    public String getSplash_url() {
        return splash_url;
    }

    public void setSplash_url(String splashUrl) {
        this.splash_url = splashUrl;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parentId) {
        this.parent_id = parentId;
    }

    /**
     * Prefers the APLink object: while a link is set, link_url is ignored, even if setLink_url was
     * called afterwards.
     */
    public String getLink_url() {
        return link == null ? link_url : link.getUrl();
    }

    public void setLink_url(String linkUrl) {
        this.link_url = linkUrl;
    }

    public String getWidget_type() {
        return widget_type;
    }

    public void setWidget_type(String widgetType) {
        this.widget_type = widgetType;
    }

    public String getImages_json() {
        return images_json;
    }

    public void setImages_json(String imagesJson) {
        this.images_json = imagesJson;
    }

    public String getImage_json(String key) {

        // Callers get an empty string, not null, when images_json is empty, cannot be parsed, or
        // lacks the key.
        String result = "";

        if (!StringUtil.isEmpty(images_json)) {
            try {
                JSONObject jContent = new JSONObject(images_json);
                // org.json's get throws JSONException when the key is absent, and the catch turns
                // that into the empty result. For example, images_json {"large_thumbnail":"a.png"}
                // with the key small_thumbnail returns "".
                result = (String) jContent.get(key);
            } catch (JSONException e) {
                return result;
            }
        }

        return result;
    }

    public String getSmall_thumbnail() {
        return getImage_json("small_thumbnail");
    }

    public String getLarge_thumbnail() {
        return getImage_json("large_thumbnail");
    }

    public List<APCategory> getChildren() {
        return children;
    }

    public void setChildren(List<APCategory> children) {
        this.children = children;
    }

    public List<APVodItem> getVod_items() {
        return vod_items;
    }

    public void setVod_items(List<APVodItem> vodItems) {
        this.vod_items = vodItems;
    }

    public APLink getLink() {
        return link;
    }

    public void setLink(APLink link) {
        this.link = link;
    }

    /**
     * With no link object the orientation is BOTH, even when link_url is set.
     */
    public OrientedWebView.Orientation getLinkOrientation() {
        return link == null ? OrientedWebView.Orientation.BOTH : link.getOrientation();
    }

    /**
     * Calling equals on the constant means a null widget_type gives false instead of throwing.
     */
    public boolean isUgc() {
        return TYPE_UGC.equals(getWidget_type());
    }

    public boolean isLink() {
        // Needs both a non-empty URL from getLink_url and link_type default in any letter case.
        // For example, type DEFAULT with an empty URL gives false.
        if (!StringUtil.isEmpty(getLink_url()) &&
            "default".equalsIgnoreCase(getLink_type())) {
            return true;
        }
        return false;
    }

    public boolean isShow() {

        // The nature counts only when the category is not a link, atom or UGC category. For
        // example, nature Show with link_type atom and a URL makes isShow false and isAtomCategory
        // true.
        if (!isLink() && !isAtomCategory() &&
            !isUgc() && Natures.Show.equals(getNature())) {
            return true;
        }

        return false;
    }

    public boolean isSeason() {
        if (!isLink() && !isAtomCategory() &&
            !isUgc() && Natures.Season.equals(getNature())) {
            return true;
        }

        return false;
    }

    public boolean isGenericCategory() {
        if (!isLink() && !isAtomCategory() &&
            !isUgc() && Natures.Generic.equals(getNature())) {
            return true;
        }

        return false;
    }

    public boolean isTopLevelCategory() {
        if (!isLink() && !isAtomCategory() &&
            !isUgc() && Natures.TopLevel.equals(getNature())) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same test as isLink but with link_type atom, so isLink and isAtomCategory are never
     * both true for one category.
     */
    public boolean isAtomCategory() {
        if (!StringUtil.isEmpty(getLink_url()) &&
            "atom".equalsIgnoreCase(getLink_type())) {
            return true;
        }
        return false;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }


    public Natures getNature() {
        return nature;
    }

    public void setNature(Natures inNature) {
        nature = inNature;
    }

    public String getShowCategoryId() {
        return show_category_id;
    }

    public void setShowCategoryId(String showCategoryId) {
        this.show_category_id = showCategoryId;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }


}
