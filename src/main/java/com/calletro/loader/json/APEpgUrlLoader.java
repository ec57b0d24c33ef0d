/*
 * Builds signed EPG URLs without loading anything. Each static helper constructs a throwaway
 * loader whose private constructor fills a template, adds the common signed parameters and yields
 * only queryUrl. getBean returns null, handleLoadResult does nothing, and the listener is null.
 */
package com.calletro.loader.json;

import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.server.ServerUtil;

public class APEpgUrlLoader extends APLoader {
    public static String EPG_URI = "v{{api_version}}/accounts/{{account_id}}/broadcasters/{{broadcaster_id}}/vod_items/{{item_id}}/epg";
    public static String EPG_CHANNEL_URI = "v{{api_version}}/accounts/{{account_id}}/channels/{{channel_id}}/programs/epg";
    /**
     * Vod item form, taking item, account and broadcaster ids; the two-argument constructor below
     * uses the channel template instead.
     */
    private APEpgUrlLoader(String itemId, String accountId, String broadcasterId) {
        super(null);
        queryUrl = ServerUtil.getHostBaseUrl() + EPG_URI;
        queryUrl = queryUrl.replace("{{api_version}}",APIMajorVersion + APIMinorVersion);
        queryUrl = queryUrl.replace("{{account_id}}", accountId);
        queryUrl = queryUrl.replace("{{broadcaster_id}}", broadcasterId);
        queryUrl = queryUrl.replace("{{item_id}}" , itemId);

        APLogger.debug(TAG, "Url " + queryUrl);
        queryUrl = super.prepareQueryURL(queryUrl, null);
    }

    private APEpgUrlLoader(String channelId, String accountId) {
        super(null);
        queryUrl = ServerUtil.getHostBaseUrl() + EPG_CHANNEL_URI;
        queryUrl = queryUrl.replace("{{api_version}}",APIMajorVersion + APIMinorVersion);
        queryUrl = queryUrl.replace("{{account_id}}", accountId);
        queryUrl = queryUrl.replace("{{channel_id}}", channelId);

        APLogger.debug(TAG, "Url " + queryUrl);
        queryUrl = super.prepareQueryURL(queryUrl, null);
    }

    @Override
    public APModel getBean() {
        return  null;
    }

    @Override
    protected void handleLoadResult(APLoader loader) {

    }

    /**
     * Each call signs afresh, so the URL carries the current timestamp and a matching signature;
     * two calls a second apart can return different strings.
     */
    public static String getUrl(String itemId, String accountId, String broadcasterId) {
        return  new APEpgUrlLoader(itemId, accountId, broadcasterId).queryUrl;
    }

    public static String getChannelUrl(String channelId, String accountId) {
        return new APEpgUrlLoader(channelId,accountId).queryUrl;
    }
}
