/*
 * Holds an account's configuration: service keys, broadcasters, channels, voucher settings,
 * preload, analytics, social, push and feature flags. Most members are plain accessors, but a few
 * derive values. Broadcasters and voucher templates are stored as loaders and unwrapped through
 * getBean, and template ids are trimmed in place on read. The preload type defaults lazily to
 * None, and Facebook permissions are split from one comma-separated string. Voucher params can be
 * rendered to JSON with Gson, and the redeem URL comes from an APRedeemLoader built with this
 * account's id.
 */
package com.calletro.model;

import com.calletro.loader.json.APBroadcasterLoader;
import com.calletro.loader.json.APRedeemLoader;
import com.calletro.loader.json.APVoucherTemplateLoader;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class APAccount extends APModel 
{
	
	
	
	protected String								appoxee_secret_key;
	protected String								appoxee_sdk_key;
	
	/**
	 * Stored as loaders; getBroadcasters unwraps each one into an APBroadcaster.
	 */
	protected List<APBroadcasterLoader> 			broadcasters;
	protected List<String> 							broadcaster_ids;
	protected List<String> 							channel_ids;
	protected List<APChannel> 						channels;
	protected String								segmentio_account;
	
	/**
	 * Kept as text, like push_enabled and redeem_code_templates_exist below.
	 */
	protected String 								use_balance;
    /**
     * Primitive flags and counts read false or 0 until set.
     */
    protected boolean 								free;
    protected boolean 								hqme_enabled;
    
    protected List<APVoucherTemplateLoader> 		voucher_templates; // This models the JSON structure, NOT what is returned by this.getVoucherTemplates() 
    protected List<String> 							subscription_voucher_template_ids;
    protected APSubscriptionVoucherParams 			subscription_voucher_params;
	
    protected String 								preload_url;
    protected APPreloadURLType 						preload_url_type;
    /**
     * Exposure time is kept as text; nothing in this class converts it to a number.
     */
    protected String 								preload_url_exposure_time;
    
    protected String 								system_analytics_account;
    protected String 								facebook_app_id;
    protected String 								twitter_consumer_key;
    protected String 								twitter_consumer_secret;
    protected String 								fb_permissions;
    protected String 								flurry_account;
    protected String 								activities_listener_url;
    
    /**
     * Push settings are stored as text; this class does not parse push_enabled into a boolean.
     */
    protected String 								push_enabled;
    protected String 								push_username;
    protected String 								push_password;
    protected String 								push_engine;
    
    protected String								web_preload_fallback;
    protected String								itunes_id;
    protected String								redeem_code_templates_exist;

    /**
     * Plain int counts with no range check; an unset value reads 0.
     */
    protected int									rater_days;
    protected int									rater_uses;
    
    /**
     * Exposed through getAdProviders and setAdProviders, whose names drop the underscore used by
     * the field.
     */
    protected List<APAdProvider>					ad_providers;
	
    protected String								error_message;
    
    /**
     * Defaults to false; this class has no setter for this flag or for the three chat and capture
     * flags below.
     */
    protected boolean								socialbar_enabled			= false;
    
    
    protected boolean								is_vod_chat_enabled			= false;
    protected boolean								is_live_chat_enabled		= false;
    protected boolean								is_capture_video_enabled	= false;
    
    protected String								vod_moment_share_text;
    

	/**
	 * This getter and setter pair exposes appoxee_secret_key under a shorter name.
	 */
	public String getSecret_key() {
		return appoxee_secret_key;
	}

	public void setSecret_key(String secret_key) {
		this.appoxee_secret_key = secret_key;
	}

	public String getAppoxee_sdk_key() {
		return appoxee_sdk_key;
	}

	public void setAppoxee_sdk_key(String appoxee_sdk_key) {
		this.appoxee_sdk_key = appoxee_sdk_key;
	}

	public List<APBroadcaster> getBroadcasters() {
		// A new list on every call; when no loaders were set, it is empty rather than null.
		List<APBroadcaster> result = new ArrayList<APBroadcaster>();
		
		if (broadcasters!=null)
		{
			for (APBroadcasterLoader broadcasterLoader : broadcasters) {
				// A bean of another type makes the cast throw ClassCastException; a null bean is
				// added as null.
				result.add((APBroadcaster) broadcasterLoader.getBean());
			}
			
		}
		return result;
	}

	public void setBroadcasters(List<APBroadcasterLoader> broadcasters) {
		this.broadcasters = broadcasters;
	}

	public List<String> getBroadcaster_ids() {
		return broadcaster_ids;
	}

	public void setBroadcaster_ids(List<String> broadcaster_ids) {
		this.broadcaster_ids = broadcaster_ids;
	}

	public List<String> getChannel_ids() {
		return channel_ids;
	}

	public void setChannel_ids(List<String> channel_ids) {
		this.channel_ids = channel_ids;
	}

	public List<APChannel> getChannels() {
		return channels;
	}

	public void setChannels(List<APChannel> channels) {
		this.channels = channels;
	}

	public String getUse_balance() {
		return use_balance;
	}

	public void setUse_balance(String use_balance) {
		this.use_balance = use_balance;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}
		
	public boolean getHqme_enabled() {
		return hqme_enabled;
	}

	public void setHqme_enabled(boolean hqme_enabled) {
		this.hqme_enabled = hqme_enabled;
	}
	
	/**
	 * No getter returns the raw loader list; getVoucherTemplates returns the unwrapped beans
	 * instead.
	 */
	public void setVoucher_templates(List<APVoucherTemplateLoader> voucher_templates) {
		this.voucher_templates = voucher_templates;
	}

	public List<APVoucherTemplate> getVoucherTemplates()
	{
		// Like getBroadcasters, returns a fresh list that is empty when no template loaders were
		// set.
		List<APVoucherTemplate> result = new ArrayList<APVoucherTemplate>();
		
		if (voucher_templates!=null)
		{
			for (APVoucherTemplateLoader voucherTemplateLoader : voucher_templates) {
				// Casts each loader's bean to APVoucherTemplate, so a bean of another type throws
				// ClassCastException.
				result.add((APVoucherTemplate) voucherTemplateLoader.getBean());
			}
			
		}
		return result;
	}

	
	public List<String> getSubscription_voucher_template_ids() {
		
		// Trims the stored list in place on every read, so the caller and later reads see the
		// trimmed ids; for example [" 12", "34 "] becomes ["12", "34"]. A null list is returned as
		// null without trimming.
		if (subscription_voucher_template_ids!=null) 
		{
			// count tracks the index of id, since the for-each loop has no index of its own.
			int count = 0;
			for (String id : subscription_voucher_template_ids)
			{
				// Replaces by index, in step with the loop; a null element makes trim throw
				// NullPointerException.
				subscription_voucher_template_ids.set(count, id.trim());
				count++;
			}
		}
		
		return subscription_voucher_template_ids;
	}

	public void setSubscription_voucher_template_ids(
			List<String> subscription_voucher_template_ids) {
		this.subscription_voucher_template_ids = subscription_voucher_template_ids;
	}
	
	public String getSubscription_voucher_paramsJson()
	{
		// Default Gson uses the field names of APSubscriptionVoucherParams as JSON keys, for
		// example voucher_domain_id; with no params set, the result is the string null.
		Gson gson = new Gson();
		return gson.toJson(subscription_voucher_params);
	}
	
	public APSubscriptionVoucherParams getSubscription_voucher_params() {
		return subscription_voucher_params;
	}

	public void setSubscription_voucher_params(
			APSubscriptionVoucherParams subscription_voucher_params) {
		this.subscription_voucher_params = subscription_voucher_params;
	}
	
	
	public String getPreload_url() {
		return preload_url;
	}

	public void setPreload_url(String preload_url) {
		this.preload_url = preload_url;
	}
	
	

	public APPreloadURLType getPreload_url_type() {
		
		// Fills a missing type with None and stores it, so later reads and toString also see None.
		if (preload_url_type==null)
		{
			preload_url_type = APPreloadURLType.None;
		}

		return preload_url_type;
	}

	public void setPreload_url_type(APPreloadURLType preload_url_type) {
		this.preload_url_type = preload_url_type;
	}

	public String getPreload_url_exposure_time() {
		return preload_url_exposure_time;
	}

	public void setPreload_url_exposure_time(String preload_url_exposure_time) {
		this.preload_url_exposure_time = preload_url_exposure_time;
	}
	
	

	
	
	public String getSystem_analytics_account() {
		return system_analytics_account;
	}

	public void setSystem_analytics_account(String system_analytics_account) {
		this.system_analytics_account = system_analytics_account;
	}

	public String getFacebook_app_id() {
		return facebook_app_id;
	}

	public void setFacebook_app_id(String facebook_app_id) {
		this.facebook_app_id = facebook_app_id;
	}

	/**
	 * Returns a new array on each call and never null.
	 */
	public String[] getFacebookPermissions() {
		// Stays empty when StringUtil.isEmpty reports fb_permissions as empty.
		String[] result = new String[0];
		if (!StringUtil.isEmpty(fb_permissions)) {
			// No trimming: "email, user_likes" gives "email" and " user_likes", keeping the
			// leading space.
			result = fb_permissions.split(",");
		}
		return result;
	}

	/**
	 * Stores the raw comma-separated string that getFacebookPermissions later splits.
	 */
	public void setFacebookPermissions(String FacebookPermissions) {
		fb_permissions = FacebookPermissions;
	}
	
	public String getTwitter_consumer_key() {
		return twitter_consumer_key;
	}

	public void setTwitter_consumer_key(String twitter_consumer_key) {
		this.twitter_consumer_key = twitter_consumer_key;
	}

	public String getTwitter_consumer_secret() {
		return twitter_consumer_secret;
	}

	public void setTwitter_consumer_secret(String twitter_consumer_secret) {
		this.twitter_consumer_secret = twitter_consumer_secret;
	}
	
	public String getFlurry_account() {
		return flurry_account;
	}

	public void setFlurry_account(String flurry_account) {
		this.flurry_account = flurry_account;
	}

	public String getActivities_listener_url() {
		return activities_listener_url;
	}

	public void setActivities_listener_url(String activities_listener_url) {
		this.activities_listener_url = activities_listener_url;
	}

	public String getPush_enabled() {
		return push_enabled;
	}

	public void setPush_enabled(String push_enabled) {
		this.push_enabled = push_enabled;
	}

	public String getPush_username() {
		return push_username;
	}

	public void setPush_username(String push_username) {
		this.push_username = push_username;
	}

	public String getPush_password() {
		return push_password;
	}

	public void setPush_password(String push_password) {
		this.push_password = push_password;
	}

	public String getPush_engine() {
		return push_engine;
	}

	public void setPush_engine(String push_engine) {
		this.push_engine = push_engine;
	}

	public String getWeb_preload_fallback() {
		return web_preload_fallback;
	}

	public void setWeb_preload_fallback(String web_preload_fallback) {
		this.web_preload_fallback = web_preload_fallback;
	}
	
	public String getItunes_id() {
		return itunes_id;
	}

	public void setItunes_id(String itunes_id) {
		this.itunes_id = itunes_id;
	}
	
	

	public String getRedeem_code_templates_exist() {
		return redeem_code_templates_exist;
	}

	public void setRedeem_code_templates_exist(
			String redeem_code_templates_exist) {
		this.redeem_code_templates_exist = redeem_code_templates_exist;
	}
	
	/**
	 * Get whether this account has voucher templates configured so user can type a voucher code.
	 * @return Yes - user can redeem voucher code, No - user can't redeem voucher code.
	 */
	public boolean hasReedemCode() {
		// Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true, while
		// null, "yes" or "1" give false.
		return Boolean.valueOf(getRedeem_code_templates_exist());
	}
	
	public String getRedeemUrl()
	{
		// Builds a loader with no listener and only reads its URL, using the id returned by getId.
		return (new APRedeemLoader(null,getId())).getRedeemURl();
	}
	

	public int getRater_days() {
		return rater_days;
	}

	public void setRater_days(int rater_days) {
		this.rater_days = rater_days;
	}

	public int getRater_uses() {
		return rater_uses;
	}

	public void setRater_uses(int rater_uses) {
		this.rater_uses = rater_uses;
	}
	

	public List<APAdProvider> getAdProviders() {
		return ad_providers;
	}

	public void setAdProviders(List<APAdProvider> ad_providers) {
		this.ad_providers = ad_providers;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
	
	
	
	public boolean isSocialbarEnabled() {
		return socialbar_enabled;
	}
	
	
	public boolean isChannelValidInAccount(String channelId)
	{
		// channel_ids must be set: when it is null, contains throws NullPointerException.
		List<String> channels = getChannel_ids();
		// Exact string match: "5" is not found if the list holds " 5".
		return channels.contains(channelId);
	}

	public boolean isVod_chat_enabled() {
		return is_vod_chat_enabled;
	}

	public boolean isLive_chat_enabled() {
		return is_live_chat_enabled;
	}

	public boolean isCapture_video_enabled() {
		return is_capture_video_enabled;
	}
	
	public String getVod_moment_share_text() {
		return vod_moment_share_text;
	}

	public void setVod_moment_share_text(String vod_moment_share_text) {
		this.vod_moment_share_text = vod_moment_share_text;
	}

	
	/**
	 * Returns if voucherTemplates has been loaded:
	 * 
	 * @return boolean true - if Vauchers where loaded,
	 * 					false -  if Vauchers where not loaded
	 */
	public boolean isVoucherTemplatesLoaded(){
		
		// True for any list that was set, even an empty one.
		if (voucher_templates != null){
			return true;
		}
		
		return false;
	}
	



	/**
	 * getSegmentio and setSegmentio read and write the segmentio_account field.
	 */
	public String getSegmentio() {
		return segmentio_account;
	}

	public void setSegmentio(String segmentio) {
		this.segmentio_account = segmentio;
	}


	/**
	 * Value object holding the subscription voucher settings that
	 * getSubscription_voucher_paramsJson serializes; its field names become the JSON keys.
	 */
	public static class APSubscriptionVoucherParams 
	{
	    protected int voucher_domain_id;
	    protected String voucher_domain_type;
	    protected String debug_mode;
	    protected long timestamp;
	    protected String sig;
		
		public int getVoucher_domain_id() {
			return voucher_domain_id;
		}
		public void setVoucher_domain_id(int voucher_domain_id) {
			this.voucher_domain_id = voucher_domain_id;
		}
		public String getVoucher_domain_type() {
			return voucher_domain_type;
		}
		public void setVoucher_domain_type(String voucher_domain_type) {
			this.voucher_domain_type = voucher_domain_type;
		}
		public String getDebug_mode() {
			return debug_mode;
		}
		public void setDebug_mode(String debug_mode) {
			this.debug_mode = debug_mode;
		}
		public long getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
		public String getSig() {
			return sig;
		}
		public void setSig(String sig) {
			this.sig = sig;
		}

	    
	}

	@Override
	public String toString() {
		// Lists only some of the fields. Broadcasters and voucher_templates print the loader
		// lists, and fields such as channels, the Twitter keys and ad_providers are left out.
		return "APAccount [secret_key=" + appoxee_secret_key
				+ ", broadcasters=" + broadcasters + ", broadcaster_ids="
				+ broadcaster_ids + ", channel_ids=" + channel_ids
				+ ", use_balance=" + use_balance + ", free=" + free
				+ ", hqme_enabled=" + hqme_enabled + ", voucher_templates="
				+ voucher_templates + ", subscription_voucher_template_ids="
				+ subscription_voucher_template_ids + ", preload_url="
				+ preload_url + ", preload_url_type=" + preload_url_type
				+ ", preload_url_exposure_time=" + preload_url_exposure_time
				+ ", system_analytics_account=" + system_analytics_account
				+ ", facebook_app_id=" + facebook_app_id + ", push_enabled="
				+ push_enabled + ", push_username=" + push_username
				+ ", push_password=" + push_password + ", push_engine="
				+ push_engine + ", web_preload_fallback="
				+ web_preload_fallback + ", itunes_id=" + itunes_id
				+ ", redeem_code_templates_exist="
				+ redeem_code_templates_exist + "]";
	}
	
	
}
