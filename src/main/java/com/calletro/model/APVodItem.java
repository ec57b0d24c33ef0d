/*
 * Describes one video-on-demand item as plain fields, mostly strings, with accessors for each.
 * Three voucher parameter maps, for item, show and season, can be read as maps, each as JSON text,
 * or all together as one JSON object through Gson. Image URLs are kept in images_json and pulled
 * out by key through getImage_json and the thumbnail helpers, which parse the text on every call.
 * getName and getDescription map onto title and summary, and the promotion name accessors satisfy
 * Collectable.
 */
package com.calletro.model;

import com.calletro.model.interfaces.Collectable;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APVodItem extends APModel implements Collectable
{
	protected String thumbnail_url;

    /**
     * Voucher template ids for the three levels. Each level's parameters are held in the matching
     * map below.
     */
    protected String show_voucher_template_id;
    protected String item_voucher_template_id;
    protected String season_voucher_template_id;

	protected HashMap<String, String> show_voucher_params;
    protected HashMap<String, String> item_voucher_params;
    protected HashMap<String, String> season_voucher_params;

	protected String summary;
	protected String duration;
	protected String category_id;
	protected String thumbnail238_url;

	protected String splash_url;
	/**
	 * Kept as text. isFree reads it as true only for "true" in any letter case, and null gives
	 * false.
	 */
	protected String free;
	protected String title;

    protected String show_name;
    protected String external_id;
    protected String show_category_id;
    protected String season_name;

	protected String images_json;

    protected String external_link;

	protected String latitude;
	protected String season_category_id;
	protected String hqme;

	protected String order_date;
	protected String broadcaster_id;

	protected String preroll_url;
	protected String longtitude;
	protected String stream_url;

    protected boolean hasOfflineContent;
    protected String epg_url;
    protected String facebook_object_id;

	protected String promotion_name;
	protected String sub_promotion_name;

	protected String top_level_category_id;

	public String getTopLevelCategoryId() {
		return top_level_category_id;
	}

	public void setTopLevelCategoryId(String top_level_category_id) {
		this.top_level_category_id = top_level_category_id;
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

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public String getShow_voucher_template_id() {
		return show_voucher_template_id;
	}

	public void setShow_voucher_template_id(String show_voucher_template_id) {
		this.show_voucher_template_id = show_voucher_template_id;
	}

    /**
     * Puts the three maps under fixed keys and serialises them with a new Gson. For example, an
     * item map {a=1} plus two other maps yield one JSON object with the keys item_voucher_params,
     * show_voucher_params and season_voucher_params. The key order in the text follows HashMap
     * iteration, not the order of the put calls.
     */
    public String getAllVouchersParams() {
        HashMap<String, HashMap<String, String>> vouchers = new HashMap<String, HashMap<String, String>>();
        vouchers.put("item_voucher_params", item_voucher_params);
        vouchers.put("show_voucher_params", show_voucher_params);
        vouchers.put("season_voucher_params", season_voucher_params);
        Gson gson = new Gson();
        return gson.toJson(vouchers);
    }

	public HashMap<String, String> getShow_voucher_params() {
		return show_voucher_params;
	}

	/**
	 * Gson turns the map into JSON object text, and a null map becomes the text null.
	 */
	public String getShow_voucher_params_as_string() {
		Gson gson = new Gson();
		return gson.toJson(show_voucher_params);
	}

	public void setShow_voucher_params(HashMap<String, String> show_voucher_params) {
		this.show_voucher_params = show_voucher_params;
	}

    public HashMap<String, String> getItem_voucher_params() {
        return item_voucher_params;
    }

	/**
	 * Applies the same Gson conversion to the item map.
	 */
	public String getItem_voucher_params_as_string() {
		Gson gson = new Gson();
		return gson.toJson(item_voucher_params);
	}

    public void setItem_voucher_params(HashMap<String, String> item_voucher_params) {
        this.item_voucher_params = item_voucher_params;
    }

    public HashMap<String, String> getSeason_voucher_params() {
        return season_voucher_params;
    }

	/**
	 * Applies the same Gson conversion to the season map.
	 */
	public String getSeason_voucher_params_as_string() {
		Gson gson = new Gson();
		return gson.toJson(season_voucher_params);
	}

    public void setSeason_voucher_params(HashMap<String, String> season_voucher_params) {
        this.season_voucher_params = season_voucher_params;
    }

    public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getThumbnail238_url() {
		return thumbnail238_url;
	}

	public void setThumbnail238_url(String thumbnail238_url) {
		this.thumbnail238_url = thumbnail238_url;
	}

	public String getItem_voucher_template_id() {
		return item_voucher_template_id;
	}

	public void setItem_voucher_template_id(String item_voucher_template_id) {
		this.item_voucher_template_id = item_voucher_template_id;
	}

	public String getSplash_url() {
		return splash_url;
	}

	public void setSplash_url(String splash_url) {
		this.splash_url = splash_url;
	}

    public String getFree() {
        return free;
    }

	/**
	 * Parses the stored text on every call, while getFree returns the raw text.
	 */
	public boolean isFree() {
		return Boolean.parseBoolean(free);
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    /**
     * Name and title are one value, so reading or writing either pair touches title only.
     */
    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public void setName(String name) {
        setTitle(name);
    }

    /**
     * The description is stored in summary, so setDescription overwrites the summary.
     */
    @Override
    public String getDescription() {
        return getSummary();
    }

    @Override
    public void setDescription(String description) {
        setSummary(description);
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getShow_category_id() {
        return show_category_id;
    }

    public void setShow_category_id(String show_category_id) {
        this.show_category_id = show_category_id;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getImages_json() {
		return images_json;
	}

	public void setImages_json(String images_json) {
		this.images_json = images_json;
	}

	/**
	 * Parses images_json on each call and returns the value for name. An empty images_json,
	 * malformed JSON or an absent key give the empty string, because org.json's get throws
	 * JSONException for a missing key and the catch swallows it.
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

	/**
	 * The four helpers differ only in the key they pass. For example, getSmall_thumb asks for
	 * small_thumb, not small_thumbnail.
	 */
	public String getSmall_thumbnail() {
		return getImage_json("small_thumbnail");
	}

	public String getLarge_thumbnail() {
		return getImage_json("large_thumbnail");
	}

	public String getSmall_thumb() {
		return getImage_json("small_thumb");
	}

	public String getLarge_thumb() {
		return getImage_json("large_thumb");
	}

	/**
	 * Unlike getImage_json, this skips the emptiness check and catches every Exception. A null or
	 * empty images_json therefore also ends in the empty string, and no error reaches the caller.
	 */
	public String getLarge_thumbnail_promoted() {
		String result = "";
		try {
			JSONObject jContent = new JSONObject(images_json);
			result = (String)jContent.get("large_thumbnail_promoted");
		} catch (Exception e) {
		}
		return result;
	}

    public String getExternal_link() {
        return external_link;
    }

    public void setExternal_link(String external_link) {
        this.external_link = external_link;
    }

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getSeason_category_id() {
		return season_category_id;
	}

	public void setSeason_category_id(String season_category_id) {
		this.season_category_id = season_category_id;
	}

	public String getHqme() {
		return hqme;
	}

	public void setHqme(String hqme) {
		this.hqme = hqme;
	}

	public String getOrder_date() {
		return order_date;
	}

	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}

	public String getBroadcaster_id() {
		return broadcaster_id;
	}

	public void setBroadcaster_id(String broadcaster_id) {
		this.broadcaster_id = broadcaster_id;
	}

    public String getPreroll_url() {
        return preroll_url;
    }

    public void setPreroll_url(String preroll_url) {
        this.preroll_url = preroll_url;
    }

    public String getSeason_voucher_template_id() {
        return season_voucher_template_id;
    }

    public void setSeason_voucher_template_id(String season_voucher_template_id) {
        this.season_voucher_template_id = season_voucher_template_id;
    }

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getStream_url() {
		return stream_url;
	}

	public void setStream_url(String stream_url) {
		this.stream_url = stream_url;
	}

    public String getEpg_url() {
        return epg_url;
    }

    public void setEpg_url(String epg_url) {
        this.epg_url = epg_url;
    }

    public String getFacebook_object_id() {
        return facebook_object_id;
    }

    public void setFacebook_object_id(String facebook_object_id) {
        this.facebook_object_id = facebook_object_id;
    }

    public boolean isHasOfflineContent() {
        return hasOfflineContent;
    }

    public void setHasOfflineContent(boolean hasOfflineContent) {
        this.hasOfflineContent = hasOfflineContent;
    }

    /**
     * Lists most fields, but leaves out the three voucher parameter maps, both promotion names,
     * top_level_category_id, facebook_object_id and hasOfflineContent.
     */
    @Override
	public String toString() {
		return "APVodItem [thumbnail_url=" + thumbnail_url
				+ ", show_voucher_template_id=" + show_voucher_template_id
				+ ", summary=" + summary + ", duration=" + duration
				+ ", category_id=" + category_id + ", thumbnail238_url="
				+ thumbnail238_url + ", item_voucher_template_id="
				+ item_voucher_template_id + ", splash_url=" + splash_url
				+ ", free=" + free + ", title=" + title + ", show_name="
				+ show_name + ", external_id=" + external_id
				+ ", show_category_id=" + show_category_id + ", season_name="
				+ season_name + ", images_json=" + images_json
				+ ", external_link=" + external_link + ", latitude=" + latitude
				+ ", season_category_id=" + season_category_id + ", hqme="
				+ hqme + ", order_date=" + order_date + ", broadcaster_id="
				+ broadcaster_id + ", preroll_url=" + preroll_url
				+ ", season_voucher_template_id=" + season_voucher_template_id
				+ ", longtitude=" + longtitude + ", stream_url=" + stream_url
				+ ", epg_url=" + epg_url + "]";
	}

    public String getPlayListUrl() {
        return null;
    }

}
