/*
 * Holds one scheduled program entry as plain fields, mostly strings, with a getter and setter for
 * each. Start and end times and the live flag are kept as text, and APProgramsGuide reads
 * starts_at and is_live from here to group, pick and order programs. Images are looked up by name
 * through images_json, a JSON object text that getImage_json parses again on every call. A program
 * can point to another APProgram and to an APCategory, and the promotion and sub-promotion name
 * accessors satisfy Collectable.
 */
package com.calletro.model;

import com.calletro.model.interfaces.Collectable;
import com.calletro.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class APProgram extends APModel implements Collectable
{
	protected String image_id;
	protected String updated_at;
	/**
	 * Start time as text. APProgramsGuide parses it to group programs by date and to find the next
	 * program, so its format must suit StringUtil.parseOrderDate and DateUtil.getOrderDate.
	 */
	protected String starts_at;
	protected String channel_id;
	/**
	 * Kept as text. APProgramsGuide counts a program as live only when Boolean.parseBoolean
	 * returns true, so "true" in any letter case counts, while null or "yes" do not.
	 */
	protected String is_live;
	protected String preroll_id;
	protected String ends_at;
	protected String splash_id;
	protected boolean is_skin_default;
	protected boolean is_splash_default;
	protected boolean is_image_default;
	protected String live_image_url;
	protected String thumb_url;
	protected String original_image_url;
	protected String medium_url;
	protected String event_sequence_id;
	protected String tag;
	protected String vod_item_id;
	/**
	 * Nested program of the same type. Only its accessors touch it here, and no default is set, so
	 * it stays null until setProgram is called.
	 */
	protected APProgram program;
	protected String promotion_name;
	protected String sub_promotion_name;
	protected APCategory show;

    protected String show_name;
    protected String show_category_id;

	/**
	 * JSON object text whose keys name images. It is read only through getImage_json.
	 */
	protected String images_json;


    public String getShow_Category_Id() {
        return show_category_id;
    }

    public void setShow_Category_Id(String inCategory_Id) {
        this.show_category_id = inCategory_Id;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String inShowName) {
        this.show_name = inShowName;
    }

    public String getImages_json() {
		return images_json;
	}

	public void setImages_json(String images_json) {
		this.images_json = images_json;
	}

	/**
	 * Parses images_json again on each call and returns the value stored under name. An empty
	 * images_json, malformed JSON or an absent key all give the empty string, because org.json's
	 * get throws JSONException for a missing key and the catch swallows it.
	 */
	public String getImage_json(String name) {
		String result = "";

		if(!StringUtil.isEmpty(images_json)) {
			try {
				JSONObject jContent = new JSONObject(images_json);
				result = (String)jContent.get(name);
			} catch (JSONException e) {
			}
		}

		return result;
	}

	@Override
	public String getPromotionName() {
		return this.promotion_name;
	}

	@Override
	public void setPromotionName(String inPromotionName) {
		this.promotion_name = inPromotionName;
	}

	@Override
	public String getSubPromotionName() {
		return this.sub_promotion_name;
	}

	@Override
	public void setSubPromotionName(String inSubPromotionName) {
		this.sub_promotion_name = inSubPromotionName;
	}

	public boolean isIs_skin_default() {
		return is_skin_default;
	}

	public void setIs_skin_default(boolean is_skin_default) {
		this.is_skin_default = is_skin_default;
	}

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getStarts_at() {
		return starts_at;
	}

	public void setStarts_at(String starts_at) {
		this.starts_at = starts_at;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getIs_live() {
		return is_live;
	}

	public void setIs_live(String is_live) {
		this.is_live = is_live;
	}

	public String getPreroll_id() {
		return preroll_id;
	}

	public void setPreroll_id(String preroll_id) {
		this.preroll_id = preroll_id;
	}

	public String getEnds_at() {
		return ends_at;
	}

	public void setEnds_at(String ends_at) {
		this.ends_at = ends_at;
	}

	public String getSplash_id() {
		return splash_id;
	}

	public void setSplash_id(String splash_id) {
		this.splash_id = splash_id;
	}

	public boolean isIs_splash_default() {
		return is_splash_default;
	}

	public void setIs_splash_default(boolean is_splash_default) {
		this.is_splash_default = is_splash_default;
	}

	public boolean isIs_image_default() {
		return is_image_default;
	}

	public void setIs_image_default(boolean is_image_default) {
		this.is_image_default = is_image_default;
	}

	public String getLive_image_url() {
		return live_image_url;
	}

	public void setLive_image_url(String live_image_url) {
		this.live_image_url = live_image_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	/**
	 * These accessors read and write original_image_url, although their names leave out the word
	 * image.
	 */
	public String getOriginal_url() {
		return original_image_url;
	}

	public void setOriginal_url(String original_url) {
		this.original_image_url = original_url;
	}

	public String getMedium_url() {
		return medium_url;
	}

	public void setMedium_url(String medium_url) {
		this.medium_url = medium_url;
	}
	
	/**
	 * The sequence id accessors map onto the event_sequence_id field.
	 */
	public String getSequence_id() {
		return event_sequence_id;
	}

	public void setSequence_id(String sequence_id) {
		this.event_sequence_id = sequence_id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getVod_item_id() {
		return vod_item_id;
	}

	public void setVod_item_id(String vod_item_id) {
		this.vod_item_id = vod_item_id;
	}

	public APProgram getProgram() {
		return program;
	}

	public void setProgram(APProgram program) {
		this.program = program;
	}

	/**
	 * The show category accessors map onto the field named show.
	 */
	public APCategory getShowCategory() {
		return show;
	}

	public void setShowCategory(APCategory program_show) {
		this.show = program_show;
	}

}
