package com.calletro.model;

import com.calletro.util.HashUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.server.ServerUtil;

import java.util.Map;

public abstract class APModel {

    protected String	id;
    protected String	name;
    protected String	description;
    protected String	ownershipString;
    protected String	extensions;
    protected String 	ui_tag;
    protected String	promotion_title;
    protected String	color;

    
    /*
     * Extensions Map
     */
    protected  Map<String, Object>	extensionsMap;
    
    
    public enum PublicPageType {
        vod, 
        channel, 
        app
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwnershipString() {
        return ownershipString;
    }

    public void setOwnershipString(String ownershipString) {
        this.ownershipString = ownershipString;
    }

    public String getExtensions() {
        return extensions;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }
    
    /**
     * This method will parse JSON doc into the extension field, to extension hashMap.
     * The hashMap will keep the Pair of "key":"value" which will hold additional information 
     * which is associated to APModel Bean.
     * @return Return HashMap contain original list of the "extensions" json-doc. 
     */
    public Map<String, Object>		getExtensionsMap()
    {
        if (this.extensionsMap == null) {
        	this.extensionsMap =  APExtensions.parseJsonToMap(this.extensions);
        }
    	return this.extensionsMap;
    }
    
    /**
     * This extension will extract key value from extensions key/value HashMap.
     * @param key Searchable key.
     * @return Return a value according to a give key, if key value does not exist, it will return null
     */
    public Object	getExtension(String key)
    {
    	return getExtensionsMap().get(key);
    }
    /**
     * This extension will store a value under the given key in the extensions key/value HashMap.
     * @param key Key to store.
     * @param value Value to store on map.
     * @return Return the previous value of the given key, if it did not exist, it will return null
     */
    public Object setExtension(String key, Object value)
    {
    	return getExtensionsMap().put(key, value);
    }

    public String getUi_tag() {
        return ui_tag;
    }

    public void setUi_tag(String uiTag) {
        this.ui_tag = uiTag;
    }
    
    public String getPromotion_title() {
		return promotion_title;
	}

	public void setPromotion_title(String promotion_title) {
		this.promotion_title = promotion_title;
	}
	
	/**
	 * Generate the url of a public page for a vod or channel.
	 * @param itemId id of the channel or vod
	 * @param isChannel true for channel,false for vod
	 * @return the public page url
	 */
	public static String getPublicPageUrl(String itemId,boolean isChannel){
		return getPublicPageUrl(itemId,isChannel?PublicPageType.channel:PublicPageType.vod);
	}
	
	/**
	 * Generate public url from the given type.
	 * @param itemId
	 * @param type
	 * @return the public page url
	 */
	public static String getPublicPageUrl(String itemId,PublicPageType type){
		String suffix = HashUtil.fromDecimalToOtherBase(32, Integer.parseInt(itemId));
		String host = ServerUtil.getHostBaseUrl(true);
		String result = null;
		switch(type){
			case vod:{
				result = host+"v/"+suffix;
				break;
			}
			case channel:{
				result =  host+"c/"+suffix;
				break;
			}
			case app:{
				result =  host+"a/"+suffix;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Accepts the configured public host and one fixed host; matching is by URL prefix only.
	 */
	public static boolean isPublicPage(String url){
		String host = ServerUtil.getHostBaseUrl(true);
		
        if (isPublicPage(host, url))
        	return true;
		if (isPublicPage("http://publicpages.example/", url))
			return true;
		return false;
	}
	/**
	 * Check whether url is a public page url of the given host.
	 * @param host
	 * @param url
	 * @return true if url is a public page url
	 */
	private static boolean isPublicPage(String host,String url){
		// Only the a/, c/ and v/ paths directly under the host count; a null or empty url is
		// false.
		boolean result = false;
		if(!StringUtil.isEmpty(url) && 
				(url.startsWith(host+"a/") ||
				url.startsWith(host+"c/") ||
				url.startsWith(host+"v/"))	
		){
			result = true;
		}
		return result;
	}
    	
	/**
	 * returns true if 'originalValue' is "1"
	 * @param originalValue
	 * @return boolean
	 */
	public static boolean translateStringBoolean(String originalValue){
		return "1".equals(originalValue);
	}

	public String getColor() {
		return color;
	}
}
