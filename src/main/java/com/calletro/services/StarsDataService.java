/*
 * Loads Crossmates data in stages and reports each outcome through the APMessageBroker singleton.
 * Each started intent runs loadData, which uses the timelines cached in FeedUtil or fetches them.
 * When a live Crossmates timeline exists, it fires CROSSMATES_BROADCAST_ON and chains loadFeeds,
 * whose success stores feeds per timeline and chains loadEvents. loadEvents then fires either
 * CROSSMATES_FEED_NEW_EVENTS or CROSSMATES_FEED_NO_NEW_EVENTS. With no live Crossmates timeline,
 * or when loading timelines fails, CROSSMATES_BROADCAST_OFF is fired instead.
 */
package com.calletro.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.stars.commons.loader.StarsEventsLoader;
import com.calletro.stars.commons.loader.StarsFeedsLoader;
import com.calletro.stars.commons.loader.TimelinesLoader;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.model.Events2TimelineId;
import com.calletro.stars.commons.model.Feeds2TimelineId;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class StarsDataService extends IntentService {

	public static final String TAG = StarsDataService.class.getSimpleName();
	public static final long INTERVAL = 30; 
	public static final String TIMER_INTERVAL = "interval";
	public static final String CLASS = "class";
	public static final String IS_ACTIVITY = "is_Activity";


	/**
	 * IntentService needs a name for its worker thread, and the class's simple name is used.
	 */
	public StarsDataService() {
		super(StarsDataService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		APLogger.info(TAG, "onHandleIntent");
		loadData();
	}

	private void loadData() {

		// A null or empty cache triggers a timelines request; otherwise the cached live Crossmates
		// ids decide ON or OFF with no request.
		if (FeedUtil.getTimelinesData()==null || FeedUtil.getTimelinesData().isEmpty()) {	 
			TimelinesLoader timelinesLoader = new TimelinesLoader(AppData.getProperty("crossDomainAccountsId"),
					new AsyncTaskListener<List<APTimeline>>() {

				@Override
				public void onTaskStart() {};

				@Override
				public void onTaskComplete(List<APTimeline> result) {
					
					boolean isCrossmatesActivated = false;
					boolean isFeedActivated = false;
					
					// The cast requires the loader to hand back an ArrayList, or a
					// ClassCastException is thrown.
					ArrayList<APTimeline> timeLines = (ArrayList<APTimeline>) result; 
					FeedUtil.setTimelines(timeLines);
					
					for (APTimeline apTimeline : timeLines) {

						// Only live timelines count. For example, one live crossmates timeline
						// plus one live feed timeline sets the Crossmates flag, which leads to ON
						// and loadFeeds; a list holding only a live feed timeline leads to OFF.
						if (apTimeline.isLive() == true && APTimeline.TimelineType.crossmates.equals(apTimeline.getType()))
							isCrossmatesActivated = true;
						else if(apTimeline.isLive() == true && APTimeline.TimelineType.feed.equals(apTimeline.getType()))
							isFeedActivated = true;
					}
					
					if (isCrossmatesActivated ) {

						// Crossmates enabled
						APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_BROADCAST_ON, null);
						loadFeeds();
					} else {

						// Crossmates disabled
						APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_BROADCAST_OFF, null);
					}
				}

				@Override
				public void handleException(Exception e) {
					// Crossmates disabled
					APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_BROADCAST_OFF, null);
					
				}
			});
			
			timelinesLoader.doQuery();
		
		} else if(FeedUtil.getCrossmatesLiveTimelinesIds() != null && FeedUtil.getCrossmatesLiveTimelinesIds().size() > 0){

			// There are live Crossmates timelines
			APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_BROADCAST_ON, null);
			loadFeeds();
			
		} else {
			APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_BROADCAST_OFF, null);
		}
	}

	protected void loadFeeds() {
		
		StarsFeedsLoader starsFeedsLoader = new StarsFeedsLoader(
				new AsyncTaskListener<List<Feeds2TimelineId>>() {

					@Override
					public void onTaskStart() {};

					@Override
					public void onTaskComplete(List<Feeds2TimelineId> result) {

						for (Feeds2TimelineId object : result) {
							FeedUtil.setFeedsData(object.getTimelineId(), object.getFeeds());
						}
						// Events are requested only after all feed lists are stored. A feed load
						// error stops the chain and reports no new events.
						loadEvents();
					}

					@Override
					public void handleException(Exception e) {
						// Missing events
						APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_FEED_NO_NEW_EVENTS, null);
					}
		});
		
		// The live Crossmates timeline ids must be non-null here; the array sized to the list is
		// filled and passed as the loader's parameters.
		List<String> timelinesIds = FeedUtil.getCrossmatesLiveTimelinesIds();
		starsFeedsLoader.execute(timelinesIds.toArray(new String[timelinesIds.size()]));
	}

	protected void loadEvents() {
		
		StarsEventsLoader starsEventsLoader = new StarsEventsLoader(new AsyncTaskListener<List<Events2TimelineId>>() {

			@Override
			public void onTaskStart() {}

			@Override
			public void onTaskComplete(List<Events2TimelineId> result) {

				// Because of short-circuit evaluation, the welcome check runs only for an empty
				// result. For example, an empty result with one cached timeline holding 2 unread
				// welcome messages still fires NEW_EVENTS, with the empty list.
				if(result.size() > 0 || hasWelcomeUnread(result)){
					// System initialized
					APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_FEED_NEW_EVENTS, result);
				} else {
					// Missing events
					APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_FEED_NO_NEW_EVENTS, result);
				}
			}

			@Override
			public void handleException(Exception e) {
				// String.valueOf turns a null exception message into "null", since Android's Log
				// rejects a null message.
				Log.d(TAG, String.valueOf(e.getMessage()));
				// Missing events
				APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.CROSSMATES_FEED_NO_NEW_EVENTS, null);
			}
		});
		
		List<String> timelinesIds = FeedUtil.getCrossmatesLiveTimelinesIds();
		starsEventsLoader.execute(timelinesIds.toArray(new String[timelinesIds.size()]));
	}
	
	private boolean hasWelcomeUnread(List<Events2TimelineId> resultList){
		
		boolean result = false;
		
		// A non-empty list is searched by its own timeline ids. Otherwise every cached timeline is
		// searched, which is the branch loadEvents reaches.
		if(resultList != null && resultList.size() > 0){
			for (Events2TimelineId events2TimelineId : resultList) {
				if(FeedUtil.getNumOfUnreadWelcomeMsgs(events2TimelineId.getTimelineId()) > 0){
					result = true;
					break;
				}
			}
		}else{
			ArrayList<APTimeline> timelines = (ArrayList<APTimeline>) FeedUtil.getTimelinesData();
			for (APTimeline apTimeline : timelines) {
				if (FeedUtil.getNumOfUnreadWelcomeMsgs(apTimeline.getId()) > 0) {
					result = true;
					break;
				}
			}
			
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param context
	 * @param className
	 * @param isActivity
	 */
	public static void launchService(Context context, String className, boolean isActivity) {
		
		// The class name and activity flag are stored as extras. startService queues the intent,
		// and IntentService handles queued intents one at a time.
		Intent intent = new Intent(context,StarsDataService.class);
		intent.putExtra(CLASS, className);
		intent.putExtra(IS_ACTIVITY, isActivity);
		
		context.startService(intent);
	}
	
}
