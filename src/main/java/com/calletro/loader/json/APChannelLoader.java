/*
 * Loads one channel of an account, adding player parameters from StreamUtil to the query. A
 * separately built EPG URL is attached to the parsed channel.
 */
package com.calletro.loader.json;

import com.calletro.model.APChannel;
import com.calletro.model.APModel;
import com.calletro.stream.StreamUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

public class APChannelLoader extends APLoader
{
	protected String epgUrl;
	public APChannel channel;
	public static final String CHANNEL_URI="v{{api_version}}/accounts/{{account_id}}/channels/{{item_id}}.json";
	
	public APChannelLoader()
	{
	}
	
	public APChannelLoader(AsyncTaskListener asyncTaskListener, String channelId, String accountId)
	{
		// Passes a null broadcasterId; the channel URL template has no broadcaster slot.
		this(asyncTaskListener, channelId, accountId, null);
	}
	
	public APChannelLoader(AsyncTaskListener asyncTaskListener, String channelId, String accountId,String broadcasterId)
	{
		super(asyncTaskListener);
		queryUrl=ServerUtil.getHostBaseUrl() + CHANNEL_URI;
		
		queryUrl=queryUrl.replace("{{api_version}}",APIMajorVersion + APIMinorVersion);
		queryUrl=queryUrl.replace("{{account_id}}",accountId);
		queryUrl=queryUrl.replace("{{item_id}}",channelId);
		
		
		APLogger.debug(TAG,"Url " + queryUrl);
		HashMap<String,String> params= new HashMap<String, String>();
		
		// The second argument is passed as true; the added parameters reach the query string
		// through prepareQueryURL.
		StreamUtil.addPlayerParam(params,true);
		queryUrl=super.prepareQueryURL(queryUrl,params);
		
		// The EPG URL is computed now from the same ids and kept until handleLoadResult sets it on
		// the channel.
		epgUrl=APEpgUrlLoader.getChannelUrl(channelId,accountId);
		
	}

	@Override
	public APModel getBean()
	{
		return channel;
	}

	@Override
	protected void handleLoadResult(APLoader loader)
	{
		channel=(APChannel) loader.getBean();
		channel.setEpg_url(epgUrl);
	}
}
