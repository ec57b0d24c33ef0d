/*
 * Bundles what the player needs to start one item, with static factories for the common cases.
 * itemId is read according to the flags: it is a root category id when isLoadLastEpisode is set, a
 * channel id when isChannel is set, and a VOD item id otherwise. The ForResult factories add a
 * request code; the other factories keep Player.NO_REQUEST_CODE.
 */
package com.calletro.player;

import com.calletro.util.AppData;
import com.calletro.activities.Player;

public class PlayerParameters {
	
	public String itemId; //rootCategoryId for loadLastEpisode, vodItemId and channelId for others
	public boolean isLoadLastEpisode = false;
	public boolean isChannel = false;
	public int requestCode = Player.NO_REQUEST_CODE;
	/**
	 * Read from AppData each time an instance is created, so every factory picks up the current
	 * broadcaster id.
	 */
	public String broadcasterId = AppData.getProperty("broadcasterId");
	public String playlistLink = null;

	public String itemName = null;
	public String showName = null;
	
	public static PlayerParameters getSimpleVodParams(String vodItemId, String itemName, String showName) {
		PlayerParameters params = new PlayerParameters();
		params.itemId = vodItemId;
		params.itemName = itemName;
		params.showName = showName;
		return params;
	}
	
	public static PlayerParameters getSimpleChannelParams(String channelId, String itemName, String showName) {
		PlayerParameters params = new PlayerParameters();
		params.itemId = channelId;
		params.isChannel = true;
		params.itemName = itemName;
		params.showName = showName;
		return params;
	}
	
	/**
	 * Leaves itemName and showName null, since only the category id is given.
	 */
	public static PlayerParameters getLoadLastEpisodeParams(String rootCategoryId) {
		PlayerParameters params = new PlayerParameters();
		params.itemId = rootCategoryId;
		params.isLoadLastEpisode = true;
		return params;
	}	
	
	/**
	 * Lets the caller set both flags at once instead of picking a dedicated factory.
	 */
	public static PlayerParameters getIMAParams(String itemId, boolean loadLastEpisode, boolean isChannel, String itemName, String showName) {
		PlayerParameters params = new PlayerParameters();
		params.itemId = itemId;
		params.isLoadLastEpisode = loadLastEpisode;
		params.isChannel = isChannel;
		params.itemName = itemName;
		params.showName = showName;		
		return params;
	}

	public static PlayerParameters getVodParamsForResult(String vodItemId, int requestCode, String itemName, String showName) {
		PlayerParameters params = new PlayerParameters();
		params.itemId = vodItemId;
		params.requestCode = requestCode;
		params.itemName = itemName;
		params.showName = showName;
		return params;
	}	
	
	public static PlayerParameters getChannelParamsForResult(String channelId, int requestCode, String itemName, String showName) {
		PlayerParameters params = new PlayerParameters();
		params.itemId = channelId;
		params.requestCode = requestCode;
		params.isChannel = true;
		params.itemName = itemName;
		params.showName = showName;
		return params;
	}	
}
