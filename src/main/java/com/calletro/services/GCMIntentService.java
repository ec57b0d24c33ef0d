package com.calletro.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.push.PushTagRegisterRequest;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.push.APGCMIntentService;
import com.calletro.util.push.PushUtil;

import java.util.ArrayList;

/**
 * GCM receiver for incoming pushes.<br/>
 * Pushes with an event id are broadcast to the app; other pushes are handed to the external push services (for example Urban Airship, Appoxee).
 */
public class GCMIntentService extends APGCMIntentService{

	public static final String URBAN_AIRSHIP_IDENTIFIER = "urbanairship";
	Context mContext;
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		mContext = context;
		Log.i("GCMIntentService", "Received message. Extras: " + intent.getExtras());
		
		Bundle extras = intent.getExtras();
		
		// Only pushes carrying "event_id" can reach the app broadcast; every other push is passed
		// to the external push handling below.
		if(intent.getExtras().containsKey("event_id")){
			
			String feedId = intent.getStringExtra("feed_id");
			String feedTag = intent.getStringExtra("feed_tag");
			String timelineId = intent.getStringExtra("timeline_id");
			
			String url = intent.getStringExtra("url");
			
			Log.i("GCMIntentService", "feedTag is: " + feedTag);

			// The push is rebroadcast only when it matches the user's selected feed or a public
			// feed of its timeline.
			boolean isFeed = unregisterFromFeedIfNeeded(timelineId, feedId,feedTag);
			
			if(isFeed){
				Log.i("GCMIntentService", "UrlScheme is: " + url);
				
				Intent pushIntent = new Intent();
				// All original extras are copied, so receivers get the same payload the push
				// carried.
				pushIntent.putExtras(extras);
				pushIntent.setAction("com.calletro.intent.PUSH");
				// The category is the app's package name, so only receivers filtering on it get
				// the push; as an ordered broadcast, receivers run one at a time by priority and
				// may abort it.
				pushIntent.addCategory(OSUtil.getPackageName());
				sendOrderedBroadcast(pushIntent, null);
	
			}
			
		}else{
		
			// Any failure of the external push calls is caught and logged.
			try{
				
				// This is a substring match on the whole Bundle's text, so the identifier in any
				// key or value counts as an Urban Airship push.
				if (extras.toString().contains(URBAN_AIRSHIP_IDENTIFIER)){ //Detecting UrbanAirship push;
					
					//toDO: Handle UrbanAirship message.
					
					Log.i("GCMIntentService", "Urban Airship message");
					
				}else{ //should be appoxee 
					
					PushUtil.createAppoxeeNotification(context, intent);
					Log.i("GCMIntentService", "Appoxee message");
				}
			}catch (Throwable t) {
				Log.e("GCMIntentService", "external push failed");
			}
		}
	}
	
	/**
	 * @param timelineId
	 * @param feedId
	 * @param feedTag
	 * @return Returns true if the push belongs to the selected or a public feed; false if there is no user,
	 * no feed tag, or the tag belongs to another feed (in which case the tag is unregistered).
	 */
	private boolean unregisterFromFeedIfNeeded (String timelineId,final String feedId, String feedTag) {
		
		boolean isConnectedToFeed = false;
		
		// With no UUID the method returns false and nothing is unregistered.
		if (AISUtil.getUUID() != null) {
			
			isConnectedToFeed = !StringUtil.isEmpty(feedTag);
			
			// The tag is unregistered only when it is non-empty and the feed is neither the
			// selected one nor a registered narrator of the timeline.
			if(isConnectedToFeed && !feedId.equals(FeedPersistentUtil.getSelectedFeedId(timelineId)) && !isPublic(timelineId, feedId)){
				
				isConnectedToFeed = false;
				
				Log.e("GCMIntentService", "Eror -- Push to another tag, CharacterID = " + feedTag);
				Log.e("GCMIntentService", "Try to unregister from characterid = "+ feedId +" , Tag ID = "+ feedTag);//remove registeration to character.
					
				PushTagRegisterRequest unRegisterRequest = new PushTagRegisterRequest(feedTag, true, new AsyncTaskListener<Boolean>() {

					@Override
					public void onTaskStart() {}

					@Override
					public void onTaskComplete(Boolean result) {
						Log.e("GCMIntentService", "Complete to unregister from characterid = "+ feedId);
					}

					@Override
					public void handleException(Exception e) {
						Log.e("GCMIntentService", "Erro when trying to unregister from characterid = "+ feedId);
					}
					
				});
				
				// The request runs asynchronously; false is returned without waiting for its
				// outcome.
				unRegisterRequest.runRequest();
			}
		}
		
		return isConnectedToFeed;
	}

	/**
	 * @param timelineId
	 * @param feedId
	 * @return Returns true if the Id is in the public feeds list
	 */
	private boolean isPublic(String timelineId, String feedId) {
		
		boolean isPublic = false;
		ArrayList<APFeed> narratorsList = new ArrayList<APFeed>();
		
		narratorsList = FeedPersistentUtil.getRegisteredNarrotors(timelineId);
	 
		// The first matching id ends the scan; an empty list gives false.
		for (APFeed feed : narratorsList) {
			if (feedId.equals(feed.getId())) {
				isPublic = true;
				break;
			}
		}
		
		return isPublic;
	}
	
}
