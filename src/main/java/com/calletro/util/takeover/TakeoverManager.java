/*
 * Attaches hidden, zero-sized WebViews that load listener pages, and turns incoming takeover
 * events into either a sync-button screen or a full takeover screen. launchTakeoverListener
 * attaches each distinct listener URL once and records the URL and the attached view in static
 * lists. removeTakeOverListener detaches every recorded view and then resets all static state
 * through clear. handleTakeoverEvent parks an event in delayedEvent while the sync button is
 * inactive, and setIsSyncButtonActive(true) replays it through the context of the newest listener
 * view. An event goes ahead only once its start time has passed and its link URL does not contain
 * the blocked timeline ID.
 */
package com.calletro.util.takeover;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calletro.activities.SyncButtonActivity;
import com.calletro.activities.TakeoverEventActivity;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.APImageListener;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APLink;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.epg.JSInterface;
import com.calletro.util.takeover.json.APSyncButton;
import com.calletro.util.takeover.json.TakeoverEvent;

import java.util.ArrayList;
import java.util.Date;

public class TakeoverManager {
	private static final String TAG = "TakeoverManager";
	
	/**
	 * Newest attached listener view. Its context replays a delayed event and is cast to Activity
	 * there; launchTakeoverListener only creates views from an Activity.
	 */
	public static WebView takeOverListener;
	/**
	 * A URL is recorded only after every step in the try succeeds, so a URL whose view failed to
	 * attach can be launched again later.
	 */
	private static ArrayList<String> listenersUrlList = new ArrayList<String>();
	/** Listener views currently attached to a window, oldest first. */
	private static ArrayList<WebView> listenerViews = new ArrayList<WebView>();
	Handler handler;
	
	
	public static final String EVENT_JSON_KEY = "eventJson";
	
	/********** For sync button !!!! ***********************************/
	static class SyncButtonImageLoaderListener implements APImageListener{
		
		TakeoverEvent event;
		Context context;
		
		public SyncButtonImageLoaderListener(Context context, TakeoverEvent event){
			this.context = context;
			this.event   = event;
		}

		@Override
		public void onTaskStart() {
			
		}

		@Override
		public void onTaskComplete(final ImageHolder[] result) {
			// handleTakeoverEvent passes a one-element holder array, so the first entry is the
			// background image.
			Drawable syncButtonImage = result[0].getDrawable();
			SyncButtonActivity.setSyncButtonImage(syncButtonImage);
			
			// The same radius is used for width and height, so the spinner image is scaled into a
			// square.
			int radius = context.getResources().getDimensionPixelSize(OSUtil.getDimenResourceIdentifier("sync_btn_spinner_radius"));
			
			ImageHolder holder = new ImageHolder(event.getSyncButton().getSyncButtonImage());
			ImageLoader loader = new ImageLoader(holder, new APImageListener(){

				@Override
				public void onTaskStart() {					
				}

				@Override
				public void onTaskComplete(ImageHolder[] result) {
					Drawable syncButtonSpinner = result[0].getDrawable();
					SyncButtonActivity.setSyncButtonSpinner(syncButtonSpinner);
					
					SyncButtonActivity.launchSyncButtonActivity(context, event, CustomApplication.getAppContext().getResources().getConfiguration().orientation);
				}
				@Override
				public void handleException(Exception error) {	
					// The activity still launches when the spinner load fails, just without a
					// spinner image.
					SyncButtonActivity.launchSyncButtonActivity(context, event, CustomApplication.getAppContext().getResources().getConfiguration().orientation);
				}
				@Override
				public void onRequestSent(ImageHolder imageHolder) {
				}
			});
			loader.loadScaledImages(radius, radius);
		}

		@Override
		public void onRequestSent(ImageHolder imageHolder) {
		}

		@Override
		public void handleException(Exception error) {
			SyncButtonActivity.launchSyncButtonActivity(context, event, CustomApplication.getAppContext().getResources().getConfiguration().orientation);
		}
	}
	/********** The manager !!!! ***********************************/
	
	public static void launchTakeoverListener(Context context, String listenerUrl){
		// Non-Activity contexts are ignored entirely, so no view is attached and the URL is not
		// recorded.
		if (context instanceof Activity){
			//Hidden zero-sized Webview that loads the listener page, inside an Activity context
			if(!StringUtil.isEmpty(listenerUrl) && !listenersUrlList.contains(listenerUrl)){
					// takeOverListener refers to the newest listener view; a view that fails to attach is dropped.
					takeOverListener = new WebView(context);
					
					// Creating a Handler this way needs a Looper on the calling thread, such as
					// the main thread.
					Handler handler = new Handler();
					 JSInterface.getInstance(context,  takeOverListener, handler, AppData.getProperty("facebookAppId"));
					
					// Zero width and height plus the not-focusable and not-touchable flags let the
					// page run without showing or taking input.
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					    0,
					    0,
					    WindowManager.LayoutParams.TYPE_BASE_APPLICATION,
					    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					    PixelFormat.TRANSLUCENT);
					
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					try{
					 // The view enters listenerViews only after addView succeeds, so the catch can
					 // tell an attached view from an unattached one.
					 wm.addView(takeOverListener, params);
					 listenerViews.add(takeOverListener);
							
					 takeOverListener.getSettings().setJavaScriptEnabled(true);
					 takeOverListener.getSettings().setPluginState(WebSettings.PluginState.ON);
					 takeOverListener.loadUrl(listenerUrl);
					 listenersUrlList.add(listenerUrl);
					}catch(Throwable t){
						// A view that attached but failed later stays listed, so
						// removeTakeOverListener still detaches it. An unattached view is
						// destroyed, and takeOverListener falls back to the previous newest view,
						// or null if there is none.
						if (!listenerViews.contains(takeOverListener)){
							takeOverListener.destroy();
							takeOverListener = listenerViews.isEmpty() ? null : listenerViews.get(listenerViews.size() - 1);
						}
						
					}
			}
		} 		
	} // launchTakeoverListener
	
	/**
	 * Checks run in order. An event already in process drops the new one. An inactive sync button
	 * parks the event. Otherwise the event must be allowed to interrupt video, or no player may be
	 * running, and it must be valid. Any failure here, such as a null link, is swallowed.
	 */
	public static void handleTakeoverEvent(final Activity activity,final TakeoverEvent event){
		
		if(AppData.isTakeovereventInProcess()){
			return;
		}
		
		if (AppData.isSyncButtonActive()){
			final APSyncButton syncButton = event.getSyncButton();
			// Example: an event with interruptVideo false arriving while the player runs is
			// dropped, not parked for later.
			if ( (event.isInterruptVideo() || !AppData.isPlayerRunning()) && isEventValid(event)){
				if (syncButton != null){
					//Show sync button 

					if ( (!StringUtil.isEmpty(syncButton.getLargeBackgroundImage())) || (!StringUtil.isEmpty(syncButton.getSmallBackgroundImage())))
					{					
						activity.runOnUiThread(new Runnable() {
							public void run() {
								int width  = activity.getResources().getDimensionPixelSize(OSUtil.getDimenResourceIdentifier("sync_btn_tip_radius"));
								int height = activity.getResources().getDimensionPixelSize(OSUtil.getDimenResourceIdentifier("sync_btn_img_height"));

								// The large background is preferred. The small one is used only
								// when the large URL is empty.
								String imageUrl = StringUtil.isEmpty(syncButton.getLargeBackgroundImage()) ? syncButton.getSmallBackgroundImage() : syncButton.getLargeBackgroundImage();
								ImageLoader loader = new ImageLoader(new SyncButtonImageLoaderListener(activity, event), new ImageHolder[]{new ImageHolder(imageUrl)});
								loader.loadScaledImages(width, height);
							}
						});
					} else {
						// With no background image URL, the activity launches directly and no
						// image is loaded.
						SyncButtonActivity.launchSyncButtonActivity(activity, event, CustomApplication.getAppContext().getResources().getConfiguration().orientation);
					}
				} else {//Launch TakeoverEventActivity
					final APLink link = event.getLink();
					try{
						TakeoverEventActivity.launchTakeover(activity, link.getUrl(), link.getOrientation());
					}catch(Throwable t){}
				}
			}
		} else { // Keep the event until the sync button becomes active
			// Only one event is kept; a later event replaces an earlier parked one.
			delayedEvent = event;
		}

	}// handleTakeoverEvent
	
	/**
	 * Only forgets references and does not detach views. It also lifts the timeline block, so
	 * removeTakeOverListener unblocks timelines too.
	 */
	public static void clear(){
		listenersUrlList = new ArrayList<String>();
		listenerViews    = new ArrayList<WebView>();
		takeOverListener = null;
		delayedEvent     = null;
		blockedTimelineID = null;
	}
	
	
	/**
	 * The page of each listener view is blanked before the view is removed and destroyed. Does nothing without a
	 * listener, and all errors are swallowed.
	 */
	public static void removeTakeOverListener(Context context){
		try{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// With no current listener, nothing is detached or cleared.
			if (takeOverListener!=null){
				for (WebView view : listenerViews){
					try{
						view.loadUrl("about:blank");
						wm.removeViewImmediate(view);
						view.destroy();
					}catch(Throwable t){}
				}
				// Runs even if some views failed to detach, because each view's errors are caught
				// separately.
				clear();
			}
		}catch(Throwable t){}
	}
	
	
	/* Sync button manage queueing of the events */
	private static TakeoverEvent delayedEvent = null;
	public static void setIsSyncButtonActive(boolean isActive){
		AppData.setIsSyncButtonActive(isActive);
		if (isActive){
		  updateEventQueueIfNeeded();
		}
	}
	
	private static void updateEventQueueIfNeeded(){
		if (delayedEvent != null) { 
			// The replayed event goes through every check again. If it is now invalid or the
			// player blocks it, it is dropped.
			handleTakeoverEvent((Activity)takeOverListener.getContext(), delayedEvent);
		}
		// Cleared after the replay, so a parked event is offered only once.
		delayedEvent = null;
	}
	
	private static boolean isEventValid(TakeoverEvent event){
		// Example: a start parsed as one minute ago passes, a null start passes, and a start one
		// hour ahead fails. A blocked link fails whatever the time.
		boolean valid = (event.getStartsAt() == null || event.getStartsAt().before(new Date())) && !isBlockedByFeedTimeline(event);
		Log.w(TAG, "Takeover event is valid = " + valid);
		
		return valid;
	}
	
	private static String blockedTimelineID = null;
	private static boolean isBlockedByFeedTimeline(TakeoverEvent event){
		boolean blocked = false;
		APLink link   = event.getLink();
		// An empty ID, a missing link or an empty URL means not blocked.
		if (!StringUtil.isEmpty(blockedTimelineID) && link != null && !StringUtil.isEmpty(link.getUrl())){
			// Substring test: with the ID "abc", a link URL ending in "/timeline/abc" is blocked.
			blocked = link.getUrl().contains(blockedTimelineID);
		}
		return blocked;
	}
	
	public static void updateBlockedTimeline(String timelineID){
		blockedTimelineID = timelineID;
	}
	
	public static void removeBlockedTimeline(){
		blockedTimelineID = null;
	}
}
