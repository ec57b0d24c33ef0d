/*
 * Static helpers that keep feeds, feed customization and timelines as Gson JSON strings in
 * AppData, each under a constant key prefix followed by a timeline id (and, for customization, a
 * theme), and read them back. Feed lists are filtered by public or narrator flags, searched by id,
 * and sorted with the selected feed first, then public feeds, then the rest, newest last entry
 * first, using timestamps from APFeedDBHandler. Timeline helpers find a timeline by id or type,
 * its banners by location, and the time zone nearest the device offset. The getters only see what
 * the matching setters wrote earlier; when no value is stored, the list getters return empty
 * lists. Other methods send a once-a-day MAU request, build a share link, attach an image to a
 * share intent and start Crossmates through reflection.
 */
package com.calletro.stars.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.MAURequest;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.APStarsBanner;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.model.EntryImage;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.FileDownloader;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.database.APFeedDBHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class FeedUtil {
	
	public static final String TAG = "FeedUtil";
	/**
	 * Key prefixes in AppData; FEEDS and CUSTOMIZATION have a timeline id (and theme) appended, so
	 * each timeline gets its own entry, while TIMELINES is used as a single key.
	 */
	public static final String FEEDS 				= "feeds";
	public static final String CUSTOMIZATION 		= "customization";
	public static final String TIMELINES 			= "timelines";
	public static final String UNREAD_MSGS 			= "unread_msgs";
	public static final String WELCOME_SUFFIX 		= "welcome";
	/**
	 * Request code passed to startActivityForResult when attachImage opens the share chooser.
	 */
	public static final int SHARE_GENERAL_REQUEST_CODE 		= 7;
	public static final int CHALLENGE_WELCOME_CLOSED 		= 8;
	public static final int VIDEO_ENDED_RESULT_CODE 		= 9;
	public static final int FEED_SELECTED 					= 1;
	public static final int FEED_NOT_SELECTED 				= 2;

	private static boolean isLimitedChanges = false;
	
	/**
	 * Uses an empty theme, so the key is just CUSTOMIZATION followed by the timeline id.
	 */
	public static void setFeedsCustomizationData(APFeedCustomization customization, String timelineId){
		setFeedsCustomizationData(customization, timelineId, "");
	}
	
	/**
	 * The whole object is stored as one JSON string; for timelineId "t1" and theme "dark" the key
	 * is "customizationt1dark", and only the two-argument getter with the same theme reads it
	 * back.
	 */
	public static void setFeedsCustomizationData(APFeedCustomization customization, String timelineId, String theme) {
		Gson gson = new Gson();
		String json = gson.toJson(customization);
		AppData.setProperty(FeedUtil.CUSTOMIZATION + timelineId + theme, json);
	}

	public static APFeedCustomization getFeedsCustomizationData(String timelineId) {
		return getFeedsCustomizationData(timelineId, "");
	}
	
	/**
	 * Gson returns null for a null string, so this yields null when nothing was stored under this
	 * timeline and theme.
	 */
	public static APFeedCustomization getFeedsCustomizationData(String timelineId, String theme) {
		Gson gson = new Gson();
		APFeedCustomization result = gson.fromJson(AppData.getProperty(FeedUtil.CUSTOMIZATION + timelineId + theme), APFeedCustomization.class);
		return result;
	}
	
	public static void setFeedsData(String timelineId, List<APFeed> feeds){
	    Gson gson = new Gson();
		String json = gson.toJson(feeds);
		AppData.setProperty(FeedUtil.FEEDS + timelineId, json);
		// The key FEEDS on its own holds a combined list across timelines. The first write seeds
		// it and later writes append to it, replacing the earlier copies of the same feeds.
		if(StringUtil.isEmpty(AppData.getProperty(FeedUtil.FEEDS))){
			AppData.setProperty(FeedUtil.FEEDS, json);
		} else {
			// An empty timeline id makes getFeedsData read the bare FEEDS key, which is the
			// combined list.
			List<APFeed> previoudpersistedFeeds = getFeedsData("");
			for (APFeed feed : feeds) {
				// Every stored copy with a matching id is removed, so a feed is never listed
				// twice; stored [a, b] merged with new [b, c] becomes [a, b, c], with b taken from
				// the new list.
				for (Iterator<APFeed> it = previoudpersistedFeeds.iterator(); it.hasNext();) {
					if (it.next().getId().equals(feed.getId())) {
						it.remove();
					}
				}
			}
			previoudpersistedFeeds.addAll(feeds);
			json = gson.toJson(previoudpersistedFeeds);
			AppData.setProperty(FeedUtil.FEEDS, json);
		}
	}
	
	/**
	 * With an empty timelineId this reads the combined list that setFeedsData keeps across
	 * timelines; an absent key gives a new empty list.
	 */
	public static List<APFeed> getFeedsData(String timelineId){
		List<APFeed> result = new ArrayList<APFeed>();
		Gson gson = new Gson();
		Type listType = new TypeToken<List<APFeed>>() {
		}.getType();
		String feeds = AppData.getProperty(FeedUtil.FEEDS + timelineId);
		if (feeds != null) {
			result = gson.fromJson(feeds,listType);
		}
		return result;
	}
	
	/**
	 * 	get APFeed by id
	 * @param feedId
	 * @return the feed, or null if none matches
	 */
	public static APFeed getFeedById(String feedId){
		// Searches the combined list of all timelines and returns the first feed whose id matches.
		List<APFeed> feeds = getFeedsData("");
		for (APFeed feed : feeds) {
			if(feed.getId().equals(feedId)){
				return feed;
			}
		}
		return null;
	}
	
	public static APFeed getFeedById(String timelineId, String feedId){
		// Empty or null ids return null without reading storage; calling equals on feedId below
		// also copes with feeds whose id is null.
		if (StringUtil.isEmpty(feedId)){
			return null;
		}
		
		APFeed result = null;
		
		List<APFeed> feeds = getFeedsData(timelineId);
		for (APFeed feed : feeds) {
			if(feedId.equals(feed.getId())){
				result = feed;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Keeps feeds that are neither public nor narrator, the exact complement of getPublicFeedsData
	 * for the same timeline.
	 */
	public static List<APFeed> getNoPublicFeedsData(String timelineId) {
		List<APFeed> result = new ArrayList<APFeed>();
		List<APFeed> feedsList = new ArrayList<APFeed>();
		Gson gson = new Gson();
		Type listType = new TypeToken<List<APFeed>>() {
		}.getType();
		String feeds = AppData.getProperty(FeedUtil.FEEDS + timelineId);
		if (feeds != null) {
			feedsList = gson.fromJson(feeds, listType);
		}
		for (APFeed feed : feedsList) {
			if(!feed.isPublic() && !feed.isNarrator()){
				result.add(feed);
			}
		}
		return result;
	}

	public static ArrayList<String> getFollowingfeedIdsWithPublicFeeds(String timelineId){


		ArrayList<String> followingFeedsIds = new ArrayList<String>();
		// The selected feed id goes first, followed by the ids of public and narrator feeds; if
		// the selected feed is itself public its id appears twice.
		followingFeedsIds.add(FeedPersistentUtil.getSelectedFeedId(timelineId));
		for (APFeed feed : FeedUtil.getPublicFeedsData(timelineId))
		{
			followingFeedsIds.add(feed.getId());
		}

		return followingFeedsIds;
	}
	
	/**
	 * Narrator feeds count as public here and are returned together with the public ones.
	 */
	public static List<APFeed> getPublicFeedsData(String timelineId) {
		List<APFeed> result = new ArrayList<APFeed>();
		List<APFeed> feedsList = new ArrayList<APFeed>();
		Gson gson = new Gson();
		Type listType = new TypeToken<List<APFeed>>() {
		}.getType();
		String feeds = AppData.getProperty(FeedUtil.FEEDS + timelineId);
		if (feeds != null) {
			feedsList = gson.fromJson(feeds, listType);
		}
		for (APFeed feed : feedsList) {
			if(feed.isPublic() || feed.isNarrator()){
				result.add(feed);
			}
		}
		return result;
	}
	
	/**
	 *	Check if at least a day has passed since the last MAU event was sent
	 * @return boolean
	 */
	private static boolean shouldSendMAUEvent() {
		boolean result = false;
		// The stored MAU time is compared in seconds, so the current time is converted from
		// milliseconds.
		long currentTimeInSeconds = System.currentTimeMillis() / 1000;
		long lastTimeMAUEventWasSent = FeedPersistentUtil.getLastMAUTime();
		// 86400 seconds; with a last send at 1000, a current time of 87399 gives false and 87400
		// gives true.
		if (currentTimeInSeconds - lastTimeMAUEventWasSent >= (60 * 60 * 24)) {
			result = true;
		}
		APLogger.debug("MAURequest", "shouldSendMAUEvent result is "+result);
		return result;
	}
	
	/**
	 * Call reporting service to update user's MAU
	 * @param context
	 */
	public static void sendMAUEvent(Context context){
		sendMAUEvent(context, false);
	}
	
	/**
	 * Call reporting service to update user's MAU
	 * @param context
	 * @param isFeed
	 */
	public static void sendMAUEvent(Context context, boolean isFeed){
		// The sent time is saved only in onTaskComplete, so after a failure the old time stays and
		// the next call tries again.
		if(shouldSendMAUEvent()){
			AsyncTaskListener<Boolean> mauEventTaskListener = new AsyncTaskListener<Boolean>() {
				
				@Override
				public void onTaskStart() {
				}
				
				@Override
				public void onTaskComplete(Boolean result) {
					APLogger.debug("MAURequest", "MAURequest task completed with result = "+result);
					FeedPersistentUtil.setMAUEventSentTime();
				}
				
				@Override
				public void handleException(Exception e) {
					Log.d("MAURequest", "MAURequest task failed  "+e.getMessage());
				}
			};
			
			// The request carries the device UUID, the current time in seconds and whether the
			// event comes from a feed.
			MAURequest mauRequest = new MAURequest(AISUtil.getUUID(context), System.currentTimeMillis() / 1000, isFeed, mauEventTaskListener);
			mauRequest.runRequest();
		}
		
		
	}
	
	/**
	 * Builds an APFeed from the holder's title, id and string extensions; last_message_recieved
	 * must hold a number because Long.valueOf parses it, and the holder-sorting overload sets it.
	 */
	public static APFeed createFeedFromHolder(ImageLoader.ImageHolder img){
		APFeed result = new APFeed() ;
		result.setId(img.getImageId());
		result.setName(img.getTitle());
		result.setLastMessageRecievedTimeStamp(Long.valueOf(img.getExtension("last_message_recieved")));
		result.setDescription(img.getExtension("description"));
		result.setPublic(Boolean.parseBoolean(img.getExtension("is_public")));
		result.setWelcome_text(img.getExtension("welcome_text"));
		result.setTag(img.getExtension("feed_tag"));
		// The feed_image extension holds JSON that Gson parses into an EntryImage.
		result.setImage(new Gson().fromJson(img.getExtension("feed_image"), EntryImage.class));
		return result;
	}
	
	/**
	 * Converts every holder into an APFeed and sorts the result with the APFeed overload.
	 */
	public static ArrayList<APFeed> sortData(Context context, List<ImageLoader.ImageHolder> data, String timelineId, boolean isForChallangeWelcome){
		ArrayList<APFeed> feeds = new ArrayList<APFeed>();
		for (ImageLoader.ImageHolder img : data) {
			APFeed feed = createFeedFromHolder(img);
			feeds.add(feed);
		}
		
		return sortData(context, timelineId, feeds);
	}
	
	/**
	 * First writes each holder's newest entry timestamp into its last_message_recieved extension,
	 * then sorts the given list in place; the input must be an ArrayList because that same object
	 * is cast and returned.
	 */
	public static ArrayList<ImageLoader.ImageHolder> sortData(Context context, final String timelineId, List<ImageLoader.ImageHolder> list ) {
		ArrayList<ImageLoader.ImageHolder> result = new ArrayList<ImageLoader.ImageHolder>();
		
		//Set last entry recieved time for each holder
		APFeedDBHandler dbHandler = APFeedDBHandler.init(context);
		for (ImageLoader.ImageHolder img : list) {
			Cursor cursor = dbHandler.getLastEntryQuery(img.getImageId());
			int tsIdx = cursor.getColumnIndex("timestamp");
			long lastMessageRecievedTimestamp = 0;
			// A feed without entries in the database keeps timestamp 0 and sorts after feeds that
			// have entries within its group.
			if(cursor.getCount() > 0){
				lastMessageRecievedTimestamp = cursor.getLong(tsIdx);
			}
			img.setExtension("last_message_recieved", String.valueOf(lastMessageRecievedTimestamp));
			cursor.close();
		}
		
		// Order: selected feed, then public feeds, then others, each group newest first; with
		// selected S, public P1 at 50 and P2 at 80, and private X at 90, the result is S, P2, P1,
		// X.
		Collections.sort(list, new Comparator<ImageLoader.ImageHolder>() {

			@Override
			public int compare(ImageLoader.ImageHolder lhs, ImageLoader.ImageHolder rhs) {
				int result = 0;
				// The selected feed id is read from FeedPersistentUtil on every comparison rather
				// than once before sorting.
				if(lhs.getImageId().equals(FeedPersistentUtil.getSelectedFeedId(timelineId))){
					if(rhs.getImageId().equals(FeedPersistentUtil.getSelectedFeedId(timelineId))){
						// rhs minus lhs puts the larger timestamp first, giving descending order.
						result = (int)(Long.valueOf(rhs.getExtension("last_message_recieved")) - Long.valueOf(lhs.getExtension("last_message_recieved")));
					} else {
						result = -1;
					}
				} else if(rhs.getImageId().equals(FeedPersistentUtil.getSelectedFeedId(timelineId))){
					result = 1;
				} else if(Boolean.parseBoolean(lhs.getExtension("is_public"))) {
					if(Boolean.parseBoolean(rhs.getExtension("is_public"))){
						result = (int)(Long.valueOf(rhs.getExtension("last_message_recieved")) - Long.valueOf(lhs.getExtension("last_message_recieved")));
					} else {
						result = -1;
					}
				} else if(Boolean.parseBoolean(rhs.getExtension("is_public"))){
					result = 1;
				} else {
					result = (int)(Long.valueOf(rhs.getExtension("last_message_recieved")) - Long.valueOf(lhs.getExtension("last_message_recieved")));
				}
				return result;
			}
		});
		
		result = (ArrayList<ImageLoader.ImageHolder>) list;
		
		// The database handler is closed only after all cursors were read and closed.
		dbHandler.close();
		return result;
	}
	
	/**
	 * Sort APFeeds arrayList
	 * @param context
	 * @param timelineId
	 * @param list
	 * @return the sorted list
	 */
	public static ArrayList<APFeed> sortData(Context context, final String timelineId, ArrayList<APFeed> list ) {
		ArrayList<APFeed> result = new ArrayList<APFeed>();
		
		//Set last entry recieved time for each APFeed
		APFeedDBHandler dbHandler = APFeedDBHandler.init(context);
		for (APFeed feed : list) {
			Cursor cursor = dbHandler.getLastEntryQuery(feed.getId());
			int tsIdx = cursor.getColumnIndex("timestamp");
			long lastMessageRecievedTimestamp = 0;
			if(cursor.getCount() > 0){
				lastMessageRecievedTimestamp = cursor.getLong(tsIdx);
			}
			// Overwrites any timestamp the feed already carried with the value from the database,
			// or 0 when it has no entries.
			feed.setLastMessageRecievedTimeStamp(lastMessageRecievedTimestamp);
			cursor.close();
		}
		
		// Selected feed first, then public feeds, then the rest, each group ordered by descending
		// last entry time.
		Collections.sort(list,new Comparator<APFeed>() {
			@Override
			public int compare(APFeed lhs, APFeed rhs) {
				int result = 0;
				if(lhs.getId().equals(FeedPersistentUtil.getSelectedFeedId(timelineId))){
					if(rhs.getId().equals(FeedPersistentUtil.getSelectedFeedId(timelineId))){
						result = (int)(rhs.getLastMessageRecievedTimeStamp() - lhs.getLastMessageRecievedTimeStamp());
					} else {
						result = -1;
					}
				} else if(rhs.getId().equals(FeedPersistentUtil.getSelectedFeedId(timelineId))){
					result = 1;
				} else if(lhs.isPublic()){
					if(rhs.isPublic()){
						result = (int)(rhs.getLastMessageRecievedTimeStamp() - lhs.getLastMessageRecievedTimeStamp());
					} else {
						result = -1;
					}
				} else if(rhs.isPublic()){
					result = 1;
				} else {
					result = (int)(rhs.getLastMessageRecievedTimeStamp() - lhs.getLastMessageRecievedTimeStamp());
				}
				return result;
			}
		});
		
		// The list is sorted in place and the same object is returned, so the caller's list is
		// reordered too.
		result = list;
		dbHandler.close();
			
		return result;
	}
	
	/**
	 * All timelines are stored under one key, replacing whatever list was stored before.
	 */
	public static void setTimelines(ArrayList<APTimeline> timeLines){
		Gson gson = new Gson();
		String json = gson.toJson(timeLines);
		AppData.setProperty(FeedUtil.TIMELINES, json);
	}
	
	public static List<APTimeline> getTimelinesData() {
		List<APTimeline> result = new ArrayList<APTimeline>();
		Gson gson = new Gson();
		Type listType = new TypeToken<List<APTimeline>>() {
		}.getType();
		String timelinesJson = AppData.getProperty(FeedUtil.TIMELINES);
		if (timelinesJson != null) {
			result = gson.fromJson(timelinesJson, listType);
		}
		return result;
	}
	
	/**
	 * Ids of crossmates-type timelines, in the order they were stored.
	 */
	public static List<String> getCrossmatesLiveTimelinesIds() {
		List<String> result = new ArrayList<String>();
		
		for(APTimeline timeLine : FeedUtil.getTimelinesData()){
			if(APTimeline.TimelineType.crossmates.equals(timeLine.getType())){
				result.add(timeLine.getId());
			}
		}
				
		return result;
	}		

	/**
	 * Ids of feed-type timelines, in the order they were stored.
	 */
	public static List<String> getFeedLiveTimelines() {
		List<String> result = new ArrayList<String>();
		
		for(APTimeline timeline : FeedUtil.getTimelinesData()){
			if(APTimeline.TimelineType.feed.equals(timeline.getType())){
				result.add(timeline.getId());
			}
		}
				
		return result;
	}
	
	/**
	 * Returns null when the timeline is unknown or has no zones; otherwise the zone key whose
	 * offset value is nearest the device's current offset.
	 */
	public static String getTimezoneId(String timelineid) {
		String result = null;
		APTimeline timeline = getTimeline(timelineid);
		if(timeline == null){
			return result;
		}
		HashMap<String,Integer> timezones = timeline.getZones();
		
		// Zone values are compared in seconds, so the millisecond offset is divided by 1000.
		long currentTimezoneOffset = DateUtil.getTimezoneOffsetInMilis()/1000;
		boolean firstTime = true;
		long minValue = 1000000000;
		// Pick the zone whose offset is closest to the device's current offset
		for (Map.Entry<String, Integer> entry : timezones.entrySet()) {
			
			if(firstTime){
				minValue =  Math.abs(entry.getValue() - currentTimezoneOffset);
				result = entry.getKey();
				firstTime = false;
			} else {
				// Strict less-than keeps the first entry on a tie: at device offset 7200, zones at
				// 3600 and 10800 are both 3600 away and the one iterated first wins, an order a
				// HashMap leaves unspecified.
				if(Math.abs(entry.getValue() - currentTimezoneOffset) < minValue){
					minValue =  Math.abs(entry.getValue() - currentTimezoneOffset);
					result = entry.getKey();
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Linear search over the stored timelines; the first id match wins and null means no match.
	 */
	public static APTimeline getTimeline(String timelineId) {
		APTimeline result = null;
		ArrayList<APTimeline> list = (ArrayList<APTimeline>) getTimelinesData();
		for (APTimeline timeline : list) {
			if(timeline.getId().equals(timelineId))
			{
				result = timeline;
				break;
			}
		}
		return result;
	}
	
	/**
	 * get first crossmates time line
	 * @return the first crossmates timeline, or null if none
	 */
	public static APTimeline getCrossmatesFirstTimeLine(){
		APTimeline result = null;
		ArrayList<APTimeline> list = (ArrayList<APTimeline>) getTimelinesData();
		for (APTimeline timeline : list) {
			if(APTimeline.TimelineType.crossmates.equals(timeline.getType()))
			{
				result = timeline;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Counts feeds that are public or are the selected feed and whose welcome message has not been
	 * marked read.
	 */
	public static int getNumOfUnreadWelcomeMsgs(String timelineId){
		int result = 0;
		ArrayList<APFeed> feedsList = (ArrayList<APFeed>) getFeedsData(timelineId);
		
		for (APFeed feed : feedsList) {
			if((feed.isPublic() || feed.getId().equals(FeedPersistentUtil.getSelectedFeedId(timelineId)))
					&& !FeedPersistentUtil.isWelcomeMsgRead(feed.getId())){
				result = result + 1;
			}
		}
		
		return result;
	}
	
	/**
	 * get first feed time line
	 * @return the first feed timeline, or null if none
	 */
	public static APTimeline getFeedFirstTimeLine(){
		APTimeline result = null;
		ArrayList<APTimeline> list = (ArrayList<APTimeline>) getTimelinesData();
		for (APTimeline timeline : list) {
			if(APTimeline.TimelineType.feed.equals(timeline.getType()))
			{
				result = timeline;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Get link for sharing
	 * @param feedId
	 * @param entryId
	 * @param timelineId
	 * @return the link to share event
	 */
	
	public static String createSharingLink(String feedId, String entryId, String timelineId){
		Map<String,String> shareParams = null;
		// Starts from the public app page URL of the broadcaster whose id is stored in AppData.
		String appUrl = APAccount.getPublicPageUrl(AppData.getProperty("broadcasterId"),APModel.PublicPageType.app);
		shareParams = new HashMap<String,String>();
		shareParams.put("timelineid", timelineId);
		shareParams.put("feedid", feedId);
		shareParams.put("eventid", entryId);
		shareParams.put("type","crossmates");
		// The four parameters are encoded into a Present-action URL scheme, which is appended as
		// the scheme query value.
		appUrl += "?scheme=" + UrlSchemeUtil.buildUrlSchemeForPublicPage(UrlSchemeUtil.UrlScheme.Action.Present, shareParams, true);
		return appUrl;
	}
	
		
	/**
	 * attach image 
	 * @param context
	 * @param entry
	 * @param intent
	 */
	public static void attachImage(final Context context, final APFeedEntry entry, final Intent intent){
		File imageFile = null;
		if(context.getExternalCacheDir() != null){
			imageFile = new File(context.getExternalCacheDir().getPath()+File.separator + entry.getId() + ".jpg");
		}
	
		if(imageFile != null && !imageFile.exists()){
			AsyncTaskListener<String> onPreviewDownloadTaskListener = new AsyncTaskListener<String>() {
				@Override
				public void onTaskStart() {
					
				}
				
				@Override
				public void onTaskComplete(String result) {
					// This path opens the chooser with startActivity, so no
					// SHARE_GENERAL_REQUEST_CODE result comes back, unlike the branches below.
					APLogger.debug(TAG, context.getExternalCacheDir().getPath()+File.separator + entry.getId() + ".jpg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(context.getExternalCacheDir().getPath()+File.separator + entry.getId() + ".jpg")));
					context.startActivity(Intent.createChooser(intent, "Send"));
				}

				@Override
				public void handleException(Exception e) {
					APLogger.debug(TAG, "failed to download image");
				}
			};
			// Downloads the entry's default image with the entry id as name; the completion
			// callback attaches the file from the same cache path.
			FileDownloader preview = new FileDownloader(context, entry.getImage().getDefault_image(), entry.getId(), onPreviewDownloadTaskListener);
			preview.execute(entry.getImage().getDefault_image());
		} else if(imageFile != null && imageFile.exists()){
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(context.getExternalCacheDir().getPath()+File.separator + entry.getId() + ".jpg")));
			((Activity)context).startActivityForResult(Intent.createChooser(intent, "Send"), SHARE_GENERAL_REQUEST_CODE);
		} else {
			((Activity)context).startActivityForResult(Intent.createChooser(intent, "Send"), SHARE_GENERAL_REQUEST_CODE);
		}
		
	}
	
	/**
	 * True when the timeline has at least one banner located at the bottom; an unknown timeline or
	 * null banner list gives false.
	 */
	public static boolean isBottomBannerEnabled(String timelineId){
		boolean result = false;
		APTimeline timeline = getTimeline(timelineId);
		if(timeline!= null && timeline.getBanners() != null){
			for (APStarsBanner banner : timeline.getBanners()) {
				if(APStarsBanner.BannerLocation.bottom.equals(banner.getLocation())){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first bottom banner, or null when the timeline or its banner list is missing or
	 * none is at the bottom.
	 */
	public static APStarsBanner getBottomBanner(String timelineId){
		APStarsBanner result = null;
		APTimeline timeline = getTimeline(timelineId);
		if(timeline != null && timeline.getBanners() != null){
			for (APStarsBanner banner : timeline.getBanners()) {
				if(APStarsBanner.BannerLocation.bottom.equals(banner.getLocation())){
					result = banner;
					break;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * True when any banner of the timeline is located inline.
	 */
	public static boolean isInlineBannerEnabled(String timelineId){
		boolean result = false;
		APTimeline timeline = getTimeline(timelineId);
		if(timeline != null && timeline.getBanners() != null){
			for (APStarsBanner banner : timeline.getBanners()) {
				if(APStarsBanner.BannerLocation.inline.equals(banner.getLocation())){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first inline banner, or null if there is none.
	 */
	public static APStarsBanner getInlineBanner(String timelineId){
		APStarsBanner result = null;
		APTimeline timeline = getTimeline(timelineId);
		if(timeline != null && timeline.getBanners() != null){
			for (APStarsBanner banner : timeline.getBanners()) {
				if(APStarsBanner.BannerLocation.inline.equals(banner.getLocation())){
					result = banner;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * True when any banner of the timeline is a splash banner.
	 */
	public static boolean isSplashEnabled(String timelineId){
		boolean result = false;
		APTimeline timeline = getTimeline(timelineId);
		if(timeline != null && timeline.getBanners() != null){
			for (APStarsBanner banner : timeline.getBanners()) {
				if(APStarsBanner.BannerLocation.splash.equals(banner.getLocation())){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first splash banner, or null if there is none.
	 */
	public static APStarsBanner getSplashBanner(String timelineId){
		APStarsBanner result = null;
		APTimeline timeline = getTimeline(timelineId);
		if(timeline != null && timeline.getBanners() != null){
			for (APStarsBanner banner : timeline.getBanners()) {
				if(APStarsBanner.BannerLocation.splash.equals(banner.getLocation())){
					result = banner;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * The Crossmates class and its static method are looked up by name at run time; any failure,
	 * including the class being absent, is caught and printed, so the call then does nothing.
	 */
	public static void launchCrossmates(Context context, String timelineid) {
		try {
			Class<?> clazz = Class.forName("com.calletro.crossmates.utils.CrossmatesUtil");
			Method method = clazz.getMethod("launchCrossmatesWithoutLoading", Context.class,String.class);
			method.invoke(null, context, timelineid);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
