/*
 * Runs one media item inside an activity: it shows a preloader while the item loads, then plays an
 * optional splash image, an optional preroll and an optional ad playlist, and finally the main
 * stream. Once an item arrives through onItemLoaded, control flows through prepareVideo,
 * PlayerOnPreparedListener, waitForHLSVodToBeReady, finalizeOnPrepare and playVideo. Along that
 * path the code offers a persisted resume point, limits segment ("snippet") playback, and reacts
 * to messages from a JavaScript web overlay. The shared fields videoCurrentPosition,
 * isSnippestMode, customMediaController and adPlayListController carry state between these steps
 * and the lifecycle callbacks. Errors fall back to a channel's alternative streams, then to
 * bounded retries, then end the activity with an error result.
 */
package com.calletro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.CustomApplication;
import com.calletro.controller.PlayerLoader;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APChannel;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.player.PersistentResumeSession;
import com.calletro.player.PlayerParameters;
import com.calletro.player.PostVodItemPlayedView;
import com.calletro.player.controller.APMediaController;
import com.calletro.player.controller.APMediaControllerI;
import com.calletro.player.controller.APSocialBarData;
import com.calletro.stream.StreamUtil;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ads.ima.ADPlayListController;
import com.calletro.util.ads.ima.ADPlaylistI;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.epg.JSInterface;
import com.calletro.util.facebook.DialogListeners;
import com.calletro.util.facebook.permissions.PlayerFBPermissions;
import com.calletro.util.ui.APVideoViewWrapper;
import com.calletro.util.ui.FacebookDrawer;
import com.calletro.util.ui.MenuHandler;
import com.calletro.util.ui.ScreenOffView;
import com.calletro.util.ui.ShareDialog;
import com.calletro.util.ui.VideoPreloader;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * This class holds controller logic for playing stream
 */

public class Player extends APBaseActivity implements 
															AsyncTaskListener<ImageLoader.ImageHolder[]>, ADPlaylistI {
	
	/**
	 * Intent extra keys. onCreate reads them, and startPlayerActivity and startPlayerSegment write
	 * them, so the two sides must keep the same strings.
	 */
	public final static String VOD_ID_KEY 							=	"vodItemId";
    private final static String BROADCASTER_ID_KEY					=	"broadcasterIdKey";

	/**
	 * When this extra is true, onCreate forces isChannel to false, whatever IS_CHANNEL_KEY says.
	 */
	public static final String LOAD_LAST_EPISODE_KEY				=	"lastEpisode";

	public static final String IS_CHANNEL_KEY 						=	"isChannel";
	/**
	 * Only startPlayerSegment writes these two extras. When they are absent, onCreate reads the
	 * default of -1, which means the item is not in snippet mode.
	 */
	private static final String START_POSITION						=	"startPosition";
	private static final String END_POSITION						=	"endPosition";
	/**
	 * onSaveInstanceState writes this key and onCreate reads it back, but only when the activity
	 * is being restored.
	 */
	public static final String SAVED_CURRENT_POSITION				=	"savedCurrentPosition";
	private static final String PLAYLIST_LINK						=	"playlistLink";
	private static final String ITEM_NAME							=	"itemName";
	private static final String ITEM_SHOW_NAME						=	"showName";
	
	/**
	 * Sentinel value for PlayerParameters.requestCode. When it is passed, startPlayerActivity uses
	 * startActivity instead of startActivityForResult.
	 */
	public static final int NO_REQUEST_CODE							=	-777;
	/**
	 * Result codes passed to setResult. onCreate sets USER_CLOSED as the default, and the
	 * end-of-video and error paths replace it before videoEnded runs.
	 */
	public static int RESULT_CODE_USER_CLOSED						=	1;
	public static int RESULT_CODE_VIDEO_ENDED						=	2;
	public static int RESULT_CODE_VIDEO_ERROR						=	3;
	public static int RESULT_CODE_LOAD_ERROR						=	4;
	
	/**
	 * Set in onItemLoaded. Analytics, the social bar, favorites and the overlay all dereference
	 * it, so they depend on the load having finished. For channels it is cast to APChannel.
	 */
	protected APVodItem vodItem;

	protected String itemId; 
	protected String broadcasterId;
	protected boolean isLoadLastEpisode;
	protected boolean isChannel;
	protected String itemName;
	protected String showName;
	protected APVideoViewWrapper videoView;
	/**
	 * Position that restorePosition seeks to. It is filled by onPause, by pauseVideo, by the
	 * restored instance state or by the resume dialogs. playVideo resets it to 0 after using it,
	 * so any later playVideo call starts from the beginning unless something sets it again.
	 */
	protected int videoCurrentPosition = 0;
	/**
	 * Segment bounds passed in through the intent. Both are -1 when absent or after
	 * resetSnippestParams.
	 */
	protected int startPosition;
    protected int endPosition;
    /**
     * True whenever a start position was supplied. For example, an extra of 30000 gives true, and
     * a missing extra (-1) gives false.
     */
    protected boolean isSnippestMode = false;
	/**
	 * Set by onPause only when the video was actually playing, so onResume resumes playback only
	 * in that case. onStop clears it.
	 */
	protected boolean isPaused = false;
	protected int screenWidth;
	protected int screenHeight;
	
	protected WebView webOverlay;
	protected JSInterface jsInterface;

	protected VideoPreloader preloaderContainer;
	protected View playerContainer;
	protected ImageView splash;

	protected PlayerLoader loader;	
	
	protected String splashUrl;
	protected String preRollUrl;
	protected String streamUrl;
	protected String playlistUrl;

	/**
	 * Computed in onItemLoaded. All three are forced false when the activity is restored, so a
	 * restored player goes straight to content.
	 */
	boolean showSplash;
	boolean showPreroll;
	boolean showPlaylist = false;
	
	/**
	 * Makes sure the preloader is restarted only on the first error retry, not on every retry.
	 */
	boolean onErrorPreloadStart = false;
		
	private Dialog playerResumeDialog;

	/**
	 * Screen locks. They are acquired in onCreate and onRestart, released in onStop, and released
	 * in onDestroy if still held.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	private PowerManager.WakeLock mDimLock = null;
	
		
	private Handler JSHandler;
	
	private MenuHandler menuHandler = null;
	
	public BasePlayerConfiguration playerConfig;

	/**
	 * Becomes true the first time main content starts. Until then onCreateOptionsMenu shows no
	 * menu.
	 */
	private boolean itemStartedPlaying = false;
	/**
	 * While this is true, playVideo does not call startVideo. The Facebook share callbacks clear
	 * it and resume playback.
	 */
	private boolean isBackFromFBDialog = false;
	
	/**
	 * The first playVideo loads the overlay URL. Later calls only make the already-loaded overlay
	 * visible again.
	 */
	protected boolean overlayLoaded = false;
	
	APMediaControllerI customMediaController;

	protected ScreenOffView screenOffView;
	
	/**
	 * Non-null only after startPlayListAndContent has run with a playlist. While it exists,
	 * startVideo, pauseVideo, resumeVideo and videoEnded report player status to it.
	 */
	ADPlayListController adPlayListController = null;
	
	protected PersistentResumeSession persistResumeSession = null;
	
	/**
	 * Set only when playVideo starts timed analytics events, so onDestroy ends those events only
	 * if they were actually begun.
	 */
	boolean analyticTrackingSessionStarted = false;
	
	AlertDialog alert;
	
	/**
	 * Counts retries of the main stream in PlayerOnErrorListener. Once it reaches 10, the next
	 * error ends playback.
	 */
	private int retryCounter = 0;
	
	/**
	 * Makes onWindowFocusChanged start the preloader only on the first focus gain.
	 */
	boolean preloaderHasRun =	 false;
	
	/**
	 * Each Timer runs its task on its own background thread. That is why the tasks switch to the
	 * UI thread before touching views. Both timers are cancelled in onDestroy.
	 */
	protected Timer stopVideoTimer;
	protected Timer preloaderTimer;

    public APCategory lastEpisodeCategory = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(OSUtil.getLayoutResourceIdentifier("player"));

		itemId = this.getIntent().getStringExtra(VOD_ID_KEY);
		isLoadLastEpisode = this.getIntent().getBooleanExtra(LOAD_LAST_EPISODE_KEY, false);
		
		// A request for the last episode always overrides the channel flag.
		isChannel = this.getIntent().getBooleanExtra(IS_CHANNEL_KEY, false) && !isLoadLastEpisode;
		
		broadcasterId = this.getIntent().getStringExtra(BROADCASTER_ID_KEY);

		playlistUrl	 = this.getIntent().getStringExtra(PLAYLIST_LINK);
		
		itemName	 = this.getIntent().getStringExtra(ITEM_NAME);
		showName	 = this.getIntent().getStringExtra(ITEM_SHOW_NAME);

		playerConfig = APDynamicConfiguration.getPlayerConfiguration();
		// Registers this activity with the shared configuration. onDestroy clears the
		// registration.
		playerConfig.setPlayer(this);
		
		
		startPosition	 = this.getIntent().getIntExtra(START_POSITION, -1);
        endPosition		 = this.getIntent().getIntExtra(END_POSITION, -1);
        
        // Worked example: START_POSITION 30000 gives true, and END_POSITION 45000 then limits
        // playback to 15000 of play.
        isSnippestMode = startPosition > -1;
		
		screenWidth = OSUtil.getScreenWidth(this);
		screenHeight = OSUtil.getScreenHeight(this);
		
		// The locks are taken before any playback so the screen stays on during preload.
		aqquireWakeLocks();
		
		videoView = (APVideoViewWrapper) findViewById(OSUtil.getResourceId("video_view"));
		// The video view implementation is chosen by whether the item is a live channel.
		videoView.initVideoView(StreamUtil.getVideoViewImplementation(isChannel));

		webOverlay = (WebView) findViewById(OSUtil.getResourceId("web_overlay"));

		// The background is applied again after each page finishes loading. The overlay is made
		// visible only once a page has loaded.
		webOverlay.setBackgroundColor(0x37C23D);
		webOverlay.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				webOverlay.setBackgroundColor(0x37C23D);
				view.setVisibility(View.VISIBLE);
			}
		});

		screenOffView = (ScreenOffView) findViewById(OSUtil.getResourceId("screen_off_layout"));

		// ------------------------- START OF EPG SPECIFIC
		// DECLARATION-------------------------
		if (!playerConfig.disableEPG) {
			// JavaScript is enabled so the overlay page can call into JSInterface, which posts
			// JSIntefaceMessage objects to JSHandler.
			WebSettings webSettings = webOverlay.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLightTouchEnabled(true);

			JSHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The handler is created in onCreate on the main thread, so runOnUiThread
					// below runs its block at once. In the OPEN_FACEBOOK case the feed dialog is therefore
					// requested before pauseVideo runs.
					final JSInterface.JSIntefaceMessage jsMessage = ((JSInterface.JSIntefaceMessage) (msg.obj));

					// msg.what selects the action, and msg.obj carries that action's fields, such
					// as the feed texts, objectId, isAdded, callback and forced.
					switch (msg.what) {
					case JSInterface.OPEN_FACEBOOK: { // share on Facebook
						runOnUiThread(new Runnable() {
							public void run() {
								Map<String, String> params = getAnalyticsParams();
								AnalyticsAgentUtil.logEvent("Facebook Dialog Opened", params);
																
								FacebookUtil.FBFeed fbFeed = new FacebookUtil.FBFeed(jsMessage.name, jsMessage.description, jsMessage.caption, jsMessage.picture, jsMessage.link);
								
							    // Set before the dialog opens so that a playVideo call made
							    // meanwhile does not restart the video. Each of the three listener
							    // outcomes below clears the flag and resumes.
							    isBackFromFBDialog = true;
							    
							    DialogListeners.APFacebookDialogListener facebookDListener = new DialogListeners.APFacebookDialogListener() {
							    	
									@Override
									public void onComplete(Bundle values) {
										Log.d("Player", "Facebook feed onComplete " + values);
										
										Map<String, String> params = getAnalyticsParams();
										AnalyticsAgentUtil.logEvent("Facebook Share Posted", params);
										
										isBackFromFBDialog = false;
										resumeVideo();
									}
									
									@Override
									public void onCancel() {
										isBackFromFBDialog = false;
										resumeVideo();
									}

									@Override
									public void onError(FacebookException error) {											
										Log.d("Player", "Facebook feed onFacebookError " + error.getMessage());
										isBackFromFBDialog = false;
										resumeVideo();
									}
							    };
							    
							    // The successful share is already logged in onComplete above, so
							    // the listener's own analytics logging is switched off.
							    facebookDListener.setShouldPostAnalyticLog(false);
							    
							    FacebookUtil.postFeed(AppData.getProperty("facebookAppId"), Player.this, fbFeed, facebookDListener);
							
							}
						});
							pauseVideo();
					}
						break;
					case JSInterface.TOGGLE_FB_POSTS: { // open Facebook drawer
						runOnUiThread(new Runnable() {
							public void run() {
								FacebookDrawer.openPostsBox(Player.this,
										jsMessage.objectId);
							}
						});
					}
						break;
					case JSInterface.TOGGLE_FAVORITES: { // toggle favorites
						// Runs directly in handleMessage without runOnUiThread, because the
						// handler already dispatches on the thread that created it.
						handleToggleFavorites(jsMessage.isAdded);
					}
						break;
					case JSInterface.GET_FB_TOKEN: { // request Facebook token
						runOnUiThread(new Runnable() {
							public void run() {
								
								String appId = AppData.getProperty("facebookAppId");
								String callback = jsMessage.callback;
								boolean forced = jsMessage.forced;

								// Passes the page's callback name and forced flag through to
								// jsInterface, together with the player's Facebook permission set.
								jsInterface.handleFBTokenRequest(appId, callback, forced, PlayerFBPermissions.getInstance());
							}
						});
					}

						break;
					case JSInterface.TOGGLE_FB_CHAT: { // launch chat
						runOnUiThread(new Runnable() {
							public void run() {

								launchChatView();
							}
						});
					}

						break;
					case JSInterface.CLICK_THROUGH: { // toggle UI
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								toggleOnScreenViews();
							}
						});

					}

					break;

					case JSInterface.TWEET: { // Twitter share
						// Playback is paused before the tweet composer opens. Success, error and
						// cancel each resume it.
						pauseVideo();
						runOnUiThread(new Runnable() {										
							@Override
							public void run() {
								
								AnalyticsAgentUtil.logEvent("Overlay Twitter Opened");
								
								TwitterUtil.tweet(Player.this, jsMessage.originalTweet, new TwitterUtil.TweetListener() {
									
									@Override
									public void onSuccess() {
										AnalyticsAgentUtil.logEvent("Overlay Twitter Sent");
										resumeVideo();
									}
									
									@Override
									public void onError() {
										AnalyticsAgentUtil.logEvent("Overlay Twitter Failed");
										resumeVideo();										
									}
									
									@Override
									public void onCancel() {
										resumeVideo();										
									}
								});
							}
						});
					}

					break;

					default:
						break;
					}
				}

			};

			// jsInterface is created only when EPG is enabled. Code that uses it, such as the
			// overlay load in playVideo, is guarded by the same disableEPG check.
			jsInterface = JSInterface.getInstance(Player.this, webOverlay, JSHandler, AppData.getProperty("facebookAppId"));
		}

		// ----------------- END OF EPG SPECIFIC
		// DECLARATION--------------------------

		if (isActivityRestored) {
			// Brings back the position stored by onSaveInstanceState. playVideo seeks there
			// through restorePosition when the value is greater than 0.
			videoCurrentPosition = savedInstanceState.getInt(SAVED_CURRENT_POSITION, 0);
		}

		preloaderContainer = (VideoPreloader) findViewById(OSUtil.getResourceId("video_preloader"));
		splash = (ImageView) findViewById(OSUtil.getResourceId("splash"));
		playerContainer = findViewById(OSUtil.getResourceId("player_container"));

	
		menuHandler	 = playerConfig.getMenuHandler(this);

		// Default result, so leaving the player without an end or error path reports that the user
		// closed it.
		setResult(RESULT_CODE_USER_CLOSED);
		// The preloader is visible while the item loads. stopPreloader hides it once playback
		// actually starts.
		startPreloader();
		
		loader = new PlayerLoader(this, broadcasterId);
		// Starts fetching the item. Playback continues in onItemLoaded, or in handleException for
		// a failed splash load.
		loader.loadItem();
		
		videoView.onCreate();
	}

	@Override
	public void onStart() {
		super.onStart();	
		// Marks the player as running. onStop and onDestroy clear the mark.
		AppData.setPlayerRunning(true);
				
		videoView.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Takes back the locks that onStop released.
		mWakeLock.acquire();
		mDimLock.acquire();
		
		// Resume-point tracking restarts only for VOD items that already have a session.
		if (!isChannel && persistResumeSession != null) {
			persistResumeSession.startTracking();			
		}
		
		// When handleReload returns true, the preloader is shown again. Otherwise only the overlay
		// page is reloaded.
		if (videoView.handleReload()) {
			startPreloader();
		}
		else {
			webOverlay.reload();
		}		
		
		videoView.onRestart();
	}
	
	@Override
	public void onResume() {
		super.onResume();			
		
		videoView.onResume();

		// Only a video that onPause found playing is resumed. Note that resumeVideo seeks to the
		// saved position and tells the ad controller; it does not call start itself.
		if (isPaused) {
			resumeVideo();
		}	
	}
	
	@Override
	public void onPause() {
		super.onPause();

		videoView.onPause();

		// The position is captured before pauseVideo. pauseVideo saves it again, so the two values
		// normally match.
		videoCurrentPosition = videoView.getCurrentPosition();
		
		if (videoView.isPlaying()) {
			pauseVideo();
			isPaused = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the activity is restored.
		outState.putInt(SAVED_CURRENT_POSITION, videoView.getCurrentPosition());
	}

	@Override
	public void onStop() {
		super.onStop();
		
		videoView.onStop();
		
		// The resume dialog is dropped so it does not outlive the stopped activity.
		// showPlayerResumeAlert builds a new one when needed.
		if (playerResumeDialog != null) {
			playerResumeDialog.dismiss();
			playerResumeDialog = null;
		}
		
		AppData.setPlayerRunning(false);	
		
		if (!playerConfig.disableEPG)
			webOverlay.setVisibility(View.GONE);
		
		if (!isChannel && persistResumeSession != null) {
			persistResumeSession.stopTracking();
		}

		isPaused = false;
		stopVideo();

		// Prevents the persistent-resume prompt from appearing again after a restart.
		shouldShowPersistentResume = false;
		
		mWakeLock.release();
		mDimLock.release();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		videoView.onDestroy();
		
		AppData.setPlayerRunning(false);
		
		playerConfig.setPlayer(null);
		
		// Both locks are released in onStop and acquired again in onRestart, so here they are
		// released only if still held.
		if (mWakeLock.isHeld())
			mWakeLock.release();
		if (mDimLock.isHeld())
			mDimLock.release();
		
		stopVideo();
		
		// Timed events are ended only if playVideo began them. Only VOD items also have the
		// free/paid event.
		if (analyticTrackingSessionStarted) {
			AnalyticsAgentUtil.endTimedEvent(isChannel ? "Play Channel" : "Play VOD Item"); 
			
			if (!isChannel)
				AnalyticsAgentUtil.endTimedEvent(getAnalyticsFreeOrPaidEventName());
		}
		

		if (stopVideoTimer != null) {
			stopVideoTimer.cancel();
			stopVideoTimer = null;
		}
		
		if (preloaderTimer != null) {
			preloaderTimer.cancel();
			preloaderTimer = null;
		}
		
		// Stops any pending HLS readiness poll so it cannot run after destruction.
		if (preloaderHandler != null) {
			preloaderHandler.removeCallbacks(recursiveWaitForHls);
			preloaderHandler = null;
		}
		
		if (persistResumeSession != null) {
			persistResumeSession.dispose();
		}
	}
	
	private String getAnalyticsFreeOrPaidEventName() {
		// The event name depends on AppData's free/paid check for the current item.
		return AppData.isVodItemFree(vodItem) ?	"Play VOD Item - Free" : "Play VOD Item - Paid";
	}
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// Runs the preloader once, on the first time the window gains focus.
		if (hasFocus && !preloaderHasRun) {
			startPreloader();
			
			preloaderHasRun = true;
		}
	}

	public void startPreloader(){
		// Showing the preloader hides both the player area and the splash image.
		preloaderContainer.start(itemName, showName);
		playerContainer.setVisibility(View.GONE);
		splash.setVisibility(View.GONE);
	}

	public void stopPreloader(){
		// Hides the preloader and the splash. The player container is left as it is.
		preloaderContainer.stop();
		preloaderContainer.setVisibility(View.GONE);
		splash.setVisibility(View.GONE);
	}

	/**
	 * Points the video view at a URL and installs listeners that remember whether this is a
	 * preroll. Playback itself starts later, from the prepared callback.
	 */
	public void prepareVideo(String currentStreamUrl, boolean isPreroll){	
		
		playerContainer.setVisibility(View.VISIBLE);
				
		// When StreamUtil selects the alternative player, MP4 URLs get the NATIVE view type and
		// all other URLs get the alternative type.
		if (StreamUtil.isAkamiPlayer()) {
			videoView.changeType(StringUtil.isMp4Url(currentStreamUrl) ?  APVideoViewWrapper.VideoViewTypes.NATIVE : APVideoViewWrapper.VideoViewTypes.AKAMAI);
		}

		Uri video = Uri.parse(currentStreamUrl);
		
		// A media controller is installed only for main content that is not a snippet, and only if
		// the configuration enables one.
		if (!isPreroll && !isSnippestMode && playerConfig.showMediaController)
			setMediaController();
		
		videoView.setOnPreparedListener(new PlayerOnPreparedListener(isPreroll));
		videoView.setOnErrorListener(new PlayerOnErrorListener(isPreroll));		
		videoView.setVideoURI(video);

		Log.d("Player", "after setVideoURI(video)");
		// Focus goes to the overlay when EPG is enabled, so the overlay receives key input.
		// Otherwise it goes to the video.
		if(playerConfig.disableEPG){
			videoView.requestFocus();
		} else {
			webOverlay.requestFocus();
		}
		
	}

    /**
     * Polling state for waitForHLSVodToBeReady. The runnable is created once, with the first
     * isPreRoll value, and reused for every later poll.
     */
    Handler preloaderHandler		=	null;
    Runnable recursiveWaitForHls	=	null;

    private class RecursiveWaitForHlsRunnable implements Runnable
    {
    	boolean mIsPreRoll;
    	
    	public RecursiveWaitForHlsRunnable(boolean isPreRoll)
    	{
    		mIsPreRoll = isPreRoll;
    	}
    			
    	/**
    	 * A known duration (greater than 0) means the stream is ready. The first ready poll sets
    	 * noNeedToWaitNoMore and finalizes; otherwise control returns to waitForHLSVodToBeReady,
    	 * which posts the next poll.
    	 */
    	public void run() 
    	{
    		if(videoView.getDuration() > 0)
    		{    			
    			noNeedToWaitNoMore = true;    		
    			finalizeOnPrepare(mIsPreRoll);
    		}
    		else
    		{
    			waitForHLSVodToBeReady(mIsPreRoll);
    		}
    	}    	
    }    
    
    /**
     * Once set, any later prepare call skips the readiness wait.
     */
    boolean noNeedToWaitNoMore  = false;

	/**
	 * Makes the resume prompt appear at most once per start. It is cleared after the prompt is
	 * shown and in onStop.
	 */
	private boolean shouldShowPersistentResume = true;

    /**
     * Decides whether playback can be finalized now or must wait. For other streams it starts the
     * video so the duration can become known, then polls every 100 ms. Example: an HLS VOD
     * reporting duration 0 starts playing and is polled until it reports, say, 600000, and then
     * finalizeOnPrepare runs.
     */
    protected void waitForHLSVodToBeReady(boolean isPreRoll)
    {    	 
    	// Channels, prerolls and URLs ending in ".mp4" or ".MP4" never wait.
    	Boolean condition = isChannel || isPreRoll || streamUrl.endsWith(".mp4") || streamUrl.endsWith(".MP4");
    	condition = condition || videoView.getDuration() > 0;
    	condition = condition || noNeedToWaitNoMore;
    	
    	if(condition)
    	{
    		finalizeOnPrepare(isPreRoll);
    	}
    	else
    	{
    		startVideo();

    		if(preloaderHandler == null)
    		{
    			preloaderHandler = new Handler();
    		}
    		if(recursiveWaitForHls == null)
    		{
    			recursiveWaitForHls = new RecursiveWaitForHlsRunnable(isPreRoll);
    		}

    		preloaderHandler.postDelayed(recursiveWaitForHls, 100);
    	}		
    }

	/**
	 * Cancels any pending poll, then starts playback. For VOD content it may first ask the user
	 * whether to resume from a saved point.
	 */
	protected void finalizeOnPrepare(boolean isPreroll)
	{
        if(preloaderHandler != null)
        {
        	preloaderHandler.removeCallbacks(recursiveWaitForHls);
        	preloaderHandler = null;
        }
        
        // Prerolls, channels and snippets skip the persisted resume point entirely.
        if(isPreroll || isChannel || isSnippestMode)
        {
            playVideo(isPreroll);
        }
        else
        {
			Log.d("Player", "!isPreroll && !isChannel");
        	persistResumeSession = PersistentResumeSession.getInstance(videoView, vodItem);
        	
			// A saved position greater than 0 triggers the resume dialog, and only once. The video
			// is paused until the user chooses.
			if (persistResumeSession.getLastPosition() > 0 && shouldShowPersistentResume) {
				videoView.pause();				
				showPlayerResumeAlert();				
				
				shouldShowPersistentResume = false;
				Log.d("Player", "after show resume alert");
			}
			else {
				playVideo(isPreroll);
				// Tracking starts after playVideo, so the saved position records this viewing.
				persistResumeSession.startTracking();
			}
        }
	}

	private void setMediaController() {
		// Uses either the platform MediaController anchored to the video, or the custom controller
		// from the layout configured with the player, live flag and item.
		if (playerConfig.showNativeMediaController) {
			Log.d("Player", "playerConfig.showNativeMediaController==true");
			MediaController mediaController = new MediaController(this);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
		}
		else {
			Log.d("Player", "!playerConfig.showNativeMediaController");
			
			customMediaController = (APMediaControllerI) findViewById(OSUtil.getResourceId("customMediaController"));
			customMediaController.setPlayer(videoView);
			customMediaController.setIsLive(isChannel);				
			customMediaController.setVODItem(vodItem);
			customMediaController.initView();
		}
	}
	
	/**
	 * Shows the video and wires up its listeners. For a preroll, completion moves on to the
	 * playlist or the content. For content, it applies snippet limits or the saved position, sets
	 * up analytics, starts playback and loads the overlay.
	 */
	public void playVideo(boolean isPreRollUrl){       	
		stopPreloader();
		OSUtil.dimNavigationBar(getWindow().getDecorView());
		playerContainer.setVisibility(View.VISIBLE);		
		videoView.setVisibility(View.VISIBLE);

		if(isPreRollUrl){
			Map<String, String> params = new HashMap<String, String>();
			params.put("PreRoll Video URL", preRollUrl);
			AnalyticsAgentUtil.logEvent("Video Preroll Played", params);
			
			// When the preroll finishes, the view is recreated and the preloader is shown before
			// the main content is prepared.
			videoView.setOnCompletionListener(new APVideoViewWrapper.OnCompletionListener() {
				@Override
				public void onCompletion(Object mp) {
					videoView.recreate();
					startPreloader();
					startPlayListAndContent();
				}
			});
		}
		else
		{				
			videoView.setOnInfoListener(new APVideoViewWrapper.OnInfoListener() {
				@Override
				public void onInfo(Object mediaPlayer, int what, int extra) {
					Log.d("PlayerInfo", "what:: " + what + " extra:: " + extra);
				}
			});
			videoView.setOnClickListener(onVideoClickListener);
			
			if (!isChannel) {
				
				if (isSnippestMode) {
					// Snippet playback seeks to the segment start. It schedules a stop after the
					// segment length, for example start 30000 and end 45000 give a 15000 delay.
					videoView.seekTo(startPosition);
					
					if (endPosition > 0){
						setStopVideoTask(endPosition - startPosition);
					}
				}
				else if (videoCurrentPosition > 0) {
					// Resumes from the restored or chosen position, but only when it is greater
					// than 0.
					restorePosition();
				}
					
				// A completion listener supplied by the configuration takes priority over the
				// built-in one.
				videoView.setOnCompletionListener(playerConfig.getOnCompletionListener() == null ? new PlayerOnCompletionListener(): playerConfig.getOnCompletionListener());
			}

			// Mirrors the condition in setMediaController under which customMediaController was
			// assigned.
			if (playerConfig.showMediaController 
					&& !playerConfig.showNativeMediaController 
					&& !isSnippestMode) {
							
				APSocialBarData socialBarData = getAPSocialBarData();
				customMediaController.setFBData(socialBarData);
			} 
				
			itemStartedPlaying = true;
			
			// playback started notification
			APMessageBroker.getInstance().fireNotificationsByType(
					APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ITEM_WATCHED, itemId);
			
			AnalyticsAgentUtil.initPlayerSesssion(vodItem, videoView.getDuration());
			// Timed analytics events begin only for a fresh, non-snippet start from position 0.
			if(!isSnippestMode && videoCurrentPosition == 0){
				Map<String, String> params = getAnalyticsParams();
				
				AnalyticsAgentUtil.logTimedEvent(isChannel ? "Play Channel" : "Play VOD Item", params);
				
				if (!isChannel) {	
					
					params = new HashMap<String, String>();		
					params.put("Show Name", vodItem.getShow_name());
					params.put("Title", vodItem.getTitle());
					params.put("Season Name", vodItem.getTitle() + " - " + vodItem.getSeason_name());
					
					AnalyticsAgentUtil.logTimedEvent(getAnalyticsFreeOrPaidEventName(), params);
				}
				
				analyticTrackingSessionStarted = true;
			}
			// Clearing the position here makes a later playVideo start from 0 unless something
			// sets the position again.
			videoCurrentPosition = 0;
		}
		
		if (!isBackFromFBDialog) {
			startVideo();
		}
		
		if (!isPreRollUrl) {
			toggleMediaControllerState();
		}
		
		// ---------------- START OF EPG SPECIFIC
		// IMPLEMENTATION----------------------
		if (!playerConfig.disableEPG && !isPreRollUrl) {
			// The overlay URL is the item's EPG URL followed by the screen parameters from
			// jsInterface.
			if (!overlayLoaded) {
				webOverlay.loadUrl(vodItem.getEpg_url() + jsInterface.getScreenParams());
				overlayLoaded = true;
			} else {
				webOverlay.setVisibility(View.VISIBLE);
			}
		}
		// ----------------------END OF EPG SPECIFIC
		// IMPLEMENTATION--------------------------
	}
		
	/**
	 * With a playlist URL, an ADPlayListController is created for it; this class implements
	 * ADPlaylistI for that controller. Without one, the main stream is prepared directly.
	 */
	protected void startPlayListAndContent(){
		if(showPlaylist){
			adPlayListController = new ADPlayListController(this, playlistUrl);
			adPlayListController.load();
		} else{
			prepareVideo(streamUrl, false);
		}
	}
	
	View.OnClickListener onVideoClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			toggleOnScreenViews();
		}
	};
	
	/**
	 * With a playlist controller, the end is reported to it and it decides what happens next.
	 * Otherwise the activity finishes.
	 */
	private void videoEnded(){		
		if(adPlayListController != null){
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.FINISHED);
			adPlayListController.onComplete();
		}
		else{
			finish();
		}
	}
	
	public APSocialBarData getAPSocialBarData()
	{
		APSocialBarData socialBarData =	 new APSocialBarData();

		socialBarData.fbObjectId =	 vodItem.getFacebook_object_id();
		socialBarData.objectUrl =	 APVodItem.getPublicPageUrl(itemId, isChannel);
		socialBarData.isCaptureVideoEnabled = AppData.getAPAccount()
				.isCapture_video_enabled();
		
		socialBarData.isChatEnabled = isChatEnabled(isChannel);
		
		// Channels take their name from the APChannel cast. VOD items use their title.
		socialBarData.itemName =  isChannel ? ((APChannel)vodItem).getName(): vodItem.getTitle();
		socialBarData.itemId =  itemId;
		socialBarData.itemShowName = vodItem.getShow_name();
		
		return socialBarData;		
	}

	/**
	 * Any earlier stop timer is cancelled, so only one stop task is pending at a time. The delay
	 * is in the same units that getCurrentPosition uses.
	 */
	private void setStopVideoTask(int delay) {
	    
		if (stopVideoTimer != null) {
	    	stopVideoTimer.cancel();
	    }
	    
		stopVideoTimer = new Timer();
	    stopVideoTimer.schedule(new StopPlayerTask(), delay);
	}
		
    /**
     * A dialog that cannot be cancelled. Its only button sets the error result and ends playback
     * through videoEnded.
     */
    public void showMediaErroDialog(int what, int extra) {
				
		String title = getMediaErrorTitle(what);
		String content = getMediaErrorContent(what);
		String ok = getMediaErrorOKTitle();
		
		stopPreloader();
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
        .setMessage(content)
               .setCancelable(false)
               .setPositiveButton(ok,
                       new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                        	   setResult(RESULT_CODE_VIDEO_ERROR);
                        	   videoEnded();
                           }
                       });
        alert = builder.create();
        alert.show();
    }
    
    /**
     * Overridable text hooks. In this class the what code is ignored and platform or app strings
     * are returned.
     */
    protected String getMediaErrorTitle(int what){
			return this.getString(android.R.string.VideoView_error_title);
    }
    protected String getMediaErrorContent(int what){
			return this.getString(android.R.string.VideoView_error_text_unknown);
    }
    protected String getMediaErrorOKTitle(){
    	return getString(OSUtil.getStringResourceIdentifier("ok_btn"));
    }

	/**
	 * Receives the loaded item and chooses the first step: splash, then preroll, then playlist or
	 * content, in that order of priority. An item without a stream URL is reported through the
	 * message broker and ends at once.
	 */
	public void onItemLoaded(APVodItem vodItem)
	{
		this.vodItem = vodItem;		
		videoView.setVideo(vodItem);
     
        splashUrl = vodItem.getSplash_url();
        preRollUrl = vodItem.getPreroll_url();
        streamUrl = vodItem.getStream_url();
        
        if(streamUrl !=null && !streamUrl.equals(""))
        {
        	// Each extra is used only when its URL is non-empty and the activity is not being
        	// restored.
        	showSplash = !StringUtil.isEmpty(splashUrl) && !isActivityRestored;
        	showPreroll = !StringUtil.isEmpty(preRollUrl) && !isActivityRestored;
        	showPlaylist = !StringUtil.isEmpty(playlistUrl) && !isActivityRestored;
        	
        	if(showSplash){
        		loadSplashImage(splashUrl);
        	} else if(!showSplash && showPreroll){
        			prepareVideo(preRollUrl, true);
        	} else{
        		startPlayListAndContent();
        	}
        	
        	// Snippet playback is logged once, when the item loads.
        	if(isSnippestMode){
    			HashMap<String,String> params = new HashMap<String,String>(3);
    			params.put("Show name", vodItem.getShow_name());
    			params.put("Vod title", vodItem.getTitle());
    			params.put("ID", itemId);
    			AnalyticsAgentUtil.logEvent("Capture a moment played", params);
        	}
        	
        	// The screen-off view is set up only for channels, and only when the app property
        	// enables the feature.
        	if(isChannel && AppData.getBooleanProperty("playerOffFeatureEnabled")){
        		screenOffView.setChannel((APChannel) vodItem);
        		screenOffView.initView();
        	}
        }
        else
        {	        		
			// item loaded without a stream notification
			APMessageBroker.getInstance().fireNotificationsByType(
					APBrokerNotificationTypes.AP_BROKER_PLAYER_STREAM_EMPTY, vodItem);
			
        	videoEnded();        	
        }
	}
	/**
	 * This activity is the loader's listener, so the result arrives in onTaskComplete.
	 */
	public void loadSplashImage(String url){
		ImageLoader.ImageHolder imageHolder =	 new ImageLoader.ImageHolder(url);
		ImageLoader loader =	 new ImageLoader(this, imageHolder);
		loader.loadImages();
	}

	@Override
	public void onTaskStart(){}
	
	/**
	 * Shows the first loaded image as the splash. After 4000 ms the preroll or content is
	 * prepared.
	 */
	@Override
	public void onTaskComplete(ImageLoader.ImageHolder[] result){
		preloaderContainer.setVisibility(View.GONE);
		playerContainer.setVisibility(View.VISIBLE);
		splash.setVisibility(View.VISIBLE);
		splash.setImageDrawable(result[0].getDrawable());
		
		preloaderTimer = new Timer();
    	PrepareVideoTask task = new PrepareVideoTask();
    	preloaderTimer.schedule(task, 4000);
    	
    	Map<String, String> params = new HashMap<String, String>();
		params.put("Splash Image URL", splashUrl);
		AnalyticsAgentUtil.logEvent("Player displayed splash image", params);
	}

	/**
	 * Runs on the Timer thread, so the prepare step is moved to the UI thread.
	 */
	private class PrepareVideoTask extends TimerTask {
		
		@Override
		public void run() {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(showPreroll)
						prepareVideo(preRollUrl, true);
					else
						startPlayListAndContent();
				}
			});
		}
	}
	
	@Override
	public void handleException(Exception e) {
		if (showPreroll) {
			prepareVideo(preRollUrl, true);
		}
		else {
			prepareVideo(streamUrl, false);
		}
	}


	public String getItemId() {
		return itemId;
	}

	public boolean isLoadLastEpisode() {
		return isLoadLastEpisode;
	}

	public boolean isChannel() {
		return isChannel;
	}

	/**
	 * Called once from onCreate. Later the locks are toggled in onStop, onRestart and onDestroy.
	 */
	private void aqquireWakeLocks() {


		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. ON_AFTER_RELEASE
		// keeps it on briefly after release. Both locks are held until onStop.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Player");
		
		mDimLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NexPlayer");

		mWakeLock.acquire();
		mDimLock.acquire();
		
	}

	/**
	 * Adds the item to the user profile or removes it from the profile, as the overlay requests,
	 * and logs the change with a combined title.
	 */
	public void handleToggleFavorites(boolean isAdded) {
		APEndUserProfile profile = CustomApplication.getUserProfile();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Title", vodItem.getShow_name() + " - " + vodItem.getSeason_name() + " - " + vodItem.getTitle());

		if (isAdded) {
			profile.addItem(vodItem);
			
			AnalyticsAgentUtil.logEvent("Overlay Favorite Item Added", params);
		} else {
			profile.removeItem(vodItem);
			
			AnalyticsAgentUtil.logEvent("Overlay Favorite Item Removed", params);
		}
	}

	/**
	 * pauseVideo saves the current position before the seek back to 0.
	 */
	public void restart() {
		pauseVideo();
		videoView.seekTo(0);
		startVideo();
	}
	
	/**
	 * The custom controller is preferred. The video view's own controller is toggled only when the
	 * native controller is configured, and with neither nothing happens.
	 */
	public void toggleMediaControllerState() {
		if(customMediaController != null){
			customMediaController.toggleMediaControllerState();
		} else if (playerConfig.showNativeMediaController) {
			videoView.toggleMediaControllerState();
		}
	}
	
	private void toggleOnScreenViews() {		
		toggleMediaControllerState();
	}
	
	/**
	 * Pauses the preloader and reuses any existing dialog. Both buttons dismiss the dialog, play
	 * the content, start tracking and drop the dialog reference, so the next call builds a new
	 * one.
	 */
	protected void showPlayerResumeAlert() {		
		preloaderContainer.pause();
		
		int theme = OSUtil.getStyleResourceIdentifier("Theme.Transparent");
		if (playerResumeDialog == null){		
			playerResumeDialog = new Dialog(this, theme);
		}
		playerResumeDialog.setContentView(OSUtil.getLayoutResourceIdentifier("player_resume_dialog"));
		playerResumeDialog.setCancelable(false);
		
		playerResumeDialog.findViewById(OSUtil.getResourceId("resume_btn")).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				// Uses the persisted position when it is greater than 0. Otherwise it keeps the
				// position already held.
				videoCurrentPosition = (persistResumeSession.getLastPosition() > 0) ? 
						persistResumeSession.getLastPosition() : videoCurrentPosition;
				playerResumeDialog.dismiss();
				playVideo(false);
				persistResumeSession.startTracking();
				playerResumeDialog = null;
						
			}
		});
		
		playerResumeDialog.findViewById(OSUtil.getResourceId("restart_btn")).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				videoCurrentPosition = 0;						
				playerResumeDialog.dismiss();
				playVideo(false);
				persistResumeSession.startTracking();
				playerResumeDialog = null;
			}
		});
		
		playerResumeDialog.show();
	}
    
    /**
     * Shown when a segment ends. Restart replays the segment, because isSnippestMode is still set.
     * Continue leaves snippet mode and plays the whole item from the segment's end.
     */
    private void showSnippestResumeAlert(){
        
    	int theme = OSUtil.getStyleResourceIdentifier("Theme.Transparent");
        final Dialog snippestResumeDialog = new Dialog(this, theme);
        snippestResumeDialog.setContentView(OSUtil.getLayoutResourceIdentifier("player_snippest_resume_dialog"));
        snippestResumeDialog.setCancelable(false);

        snippestResumeDialog.findViewById(OSUtil.getResourceId("share_btn")).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {	
                    // The shared link is the item's public page URL followed by the snippet start
                    // and end parameters.
                    ShareDialog.showCaptureVideoShareDialog(
                    							Player.this, 
                    							APVodItem.getPublicPageUrl(itemId, false) + "?" + UrlSchemeUtil.addSnippestParams(startPosition, endPosition), 
                    							isChannel ? ((APChannel)vodItem).getName() : vodItem.getTitle(), null);
                }
        });
        
        snippestResumeDialog.findViewById(OSUtil.getResourceId("restart_btn")).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    snippestResumeDialog.dismiss();
                    playVideo(false);
                }
        });
        
        snippestResumeDialog.findViewById(OSUtil.getResourceId("continue_btn")).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                        // Continue resumes at endPosition. resetSnippestParams must run before
                        // playVideo so playback is not limited to the segment again.
                        videoCurrentPosition = endPosition;
                        snippestResumeDialog.dismiss();
                        resetSnippestParams();
                        setMediaController();
                        playVideo(false);
                    
                }
        });

        snippestResumeDialog.show();
    }

	protected void resetSnippestParams() {
		isSnippestMode = false;
		startPosition = -1;
		endPosition = -1;
	}
	        
	private void launchChatView() {
	}
	
	
	/**
	 * Channels report only their name. VOD items report title, show and season details. Both
	 * report whether the item is free or paid.
	 */
	private Map<String, String> getAnalyticsParams() {
		Map<String, String> result = new HashMap<String, String>();
		
		if (isChannel) {
			result.put("Name", vodItem.getTitle());
		}
		else {
			result.put("Title", vodItem.getShow_name() + " - " + vodItem.getSeason_name() + " - " + vodItem.getTitle());
			result.put("Show Name", vodItem.getShow_name());
			result.put("Show ID", vodItem.getShow_category_id());
			result.put("Season Name", vodItem.getTitle() + " - " + vodItem.getSeason_name());
		}
			
		result.put("Free/Paid", AppData.isVodItemFree(vodItem) ? "Free" : "Paid");	

		return result;
	}
	
    /**
     * Builds the launch intent from PlayerParameters. The result-returning form is used only when
     * a request code is given and the context is an Activity. A context that is not an Activity
     * also needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startPlayerActivity(
            Context context, 
            PlayerParameters params) {
            
            Intent intent = new Intent(context, APDynamicConfiguration.getPlayerClass());
                    
            intent.putExtra(Player.VOD_ID_KEY, params.itemId);
            intent.putExtra(Player.LOAD_LAST_EPISODE_KEY, params.isLoadLastEpisode);
            intent.putExtra(Player.IS_CHANNEL_KEY, params.isChannel);
            
            intent.putExtra(Player.BROADCASTER_ID_KEY, params.broadcasterId);
            intent.putExtra(Player.PLAYLIST_LINK, params.playlistLink);
            
            intent.putExtra(Player.ITEM_NAME, params.itemName);
            intent.putExtra(Player.ITEM_SHOW_NAME, params.showName);
            
            if(APDynamicConfiguration.getPlayerConfiguration().disableInAnimation){
            	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            
            if (params.requestCode != Player.NO_REQUEST_CODE && context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, params.requestCode);
            }
            else {
				if (!(context instanceof Activity)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

                context.startActivity(intent);
            }
    }
    
    /**
     * Starts the player in snippet mode for an item that is not a channel. Integer.parseInt throws
     * NumberFormatException if either position string is not a number.
     */
    public static void startPlayerSegment(
            Activity context, 
            String itemId, 
            int requestCode, 
            String startPosition,
            String endPosition) {
                        
            Intent intent = new Intent(context, APDynamicConfiguration.getPlayerClass());
            
            intent.putExtra(Player.VOD_ID_KEY, itemId);
            intent.putExtra(Player.LOAD_LAST_EPISODE_KEY, false);
            intent.putExtra(Player.IS_CHANNEL_KEY, false);
            intent.putExtra(Player.START_POSITION, Integer.parseInt(startPosition));
            intent.putExtra(Player.END_POSITION, Integer.parseInt(endPosition));

            if(APDynamicConfiguration.getPlayerConfiguration().disableInAnimation){
            	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            
            context.startActivityForResult(intent, requestCode);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// No options menu is shown until content has started playing.
    	if(itemStartedPlaying && menuHandler != null) return menuHandler.onCreateOptionsMenu(menu);
    	else return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return menuHandler.onPrepareOptionsMenu(menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	return menuHandler.onOptionsItemSelected(item);
    }
    
    /**
     * Pauses, removes the persisted resume entry so segment viewing leaves no resume point, and
     * offers the segment dialog.
     */
    private void handleStopSegment() {
        
    	pauseVideo();
        persistResumeSession = PersistentResumeSession.getInstance(videoView, vodItem);
        persistResumeSession.removeEntry();
        
        showSnippestResumeAlert();        
    }
    
    private class StopPlayerTask extends TimerTask {
    	
    	public StopPlayerTask() {
		}
    	
    	/**
    	 * Runs on the Timer thread. If the end has not been reached yet, it schedules itself again
    	 * for the remaining time. For example, end 45000 and current 44200 schedule another check
    	 * in 800.
    	 */
    	@Override
    	public void run() {
    		int currentPosition = videoView.getCurrentPosition();
    		if (currentPosition >= endPosition){
    			
    			runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleStopSegment();						
					}
				});    			
    		}
    		else {
    			setStopVideoTask(endPosition - currentPosition);
    		}
    	}
    }
        
    /**
     * The account's live-chat or VOD-chat flag is chosen by whether the item is live.
     */
    protected static boolean isChatEnabled(boolean isLive) {
    	return isLive ? AppData.getAPAccount().isLive_chat_enabled() : AppData.getAPAccount().isVod_chat_enabled();
    }
    
    public APMediaController getCustomMediaController()
    {
    	// The cast throws ClassCastException if the controller is a different APMediaControllerI
    	// implementation.
    	return (APMediaController)customMediaController;
    }
    
    public void setCustomMediaController(APMediaControllerI controllerI)
    {
    	customMediaController = controllerI;
    }
    
    
	/**
	 * The start, pause and resume helpers each tell the ad controller first, if one exists, and
	 * then act on the video view.
	 */
	public void startVideo() {
		if (adPlayListController != null) {
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.PLAY);
		}

		videoView.start();
	}
    
	public void pauseVideo() {
		if (adPlayListController != null) {
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.PAUSE);
		}
		
		videoView.pause();
		// Remembering the position lets resumeVideo and restart seek back to it.
		savePosition();
	}
	
	@Override
	public void onVideoStart() {
		if (adPlayListController != null) {
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.PLAY);
		}		
	}

	/**
	 * Only notifies the ad controller and seeks to the saved position.
	 */
	public void resumeVideo() {
		if (adPlayListController != null) {
			adPlayListController.onPlayerStatusChanged(ADPlayListController.PlayerStatus.RESUME);
		}		

		restorePosition();
	}

	public void stopVideo() {
		videoView.stopPlayback();
	}

	public void savePosition() {
		videoCurrentPosition = videoView.getCurrentPosition();
	}

	public void restorePosition() {
		videoView.seekTo(videoCurrentPosition);
	}

	@Override
	public void onImaPlaylistFinished() {
		finish();		
	}

	@Override
	public void onPauseRequest() {
		pauseVideo();
	}

	/**
	 * Returns from an ad to content. It prepares the main stream again, restores the tap listener
	 * that playImaAD removed, and seeks to the saved position.
	 */
	@Override
	public void onResumeRequest() {
		
		this.prepareVideo(streamUrl, false);
		this.videoView.setOnClickListener(onVideoClickListener);
		
		this.resumeVideo();
	}

	@Override
	public void loadImaAd(String adUrl) {
		videoView.setVideoURI(Uri.parse(adUrl));
	}
	
	/**
	 * Plays an ad on the same video view. The preloader stays up until the ad is prepared, the
	 * controller and overlay are hidden, taps are disabled, and both an error and completion route
	 * to videoEnded.
	 */
	@Override
	public void playImaAD() {
		startPreloader();
		
		playerContainer.setVisibility(View.VISIBLE);
		
		if (customMediaController != null) {
			customMediaController.hide();
		}
		
		webOverlay.setVisibility(View.GONE);
		videoView.setOnClickListener(null);
		
		videoView.setOnErrorListener(new APVideoViewWrapper.OnErrorListener() {
			
			@Override
			public boolean onError(Object mp, int what, int extra) {				

				Log.e("Player","onError = Failed to load AD");
				
				videoEnded();

				return true;
			}
		});
		
		videoView.setOnPreparedListener(new APVideoViewWrapper.OnPreparedListener() {
			@Override
			public void onPrepared(Object mp) {
				stopPreloader();
			}
		});
		
		videoView.setOnCompletionListener(new APVideoViewWrapper.OnCompletionListener() {
			@Override
			public void onCompletion(Object mediaPlayer) {
				videoEnded();
			}
		});
		
		startVideo();
	}

	@Override
	public void playVideo() {
		startPreloader();
		prepareVideo(streamUrl, false);
	}

	@Override
	public void stopImaAD() {
		startPreloader();
		videoView.stopPlayback();
	}
	
	@Override
	public boolean shouldPlayMiddRoll() {	
		boolean displayAD = true;
		
		if (customMediaController != null && customMediaController instanceof APMediaController) {
			displayAD = !((APMediaController)customMediaController).isUserRecoredVideo();
		}
		
		if (displayAD && !isChannel) {
			return true;
		}
			
		return false;
	}
	
	/**
	 * Used for VOD content. A snippet shows the segment dialog. Otherwise it sets the ended
	 * result, removes the resume entry, and either shows the promoted-items view or ends playback.
	 */
	private class PlayerOnCompletionListener implements APVideoViewWrapper.OnCompletionListener{
		
		@Override
		public void onCompletion(Object mp) {			
			
			if(isSnippestMode) {			
                showSnippestResumeAlert();
            }
            else{		
				setResult(RESULT_CODE_VIDEO_ENDED);
				
				persistResumeSession.removeEntry();
				
				String postVodPromotedList = AppData.getProperty("post_vod_promoted_list");
				if (postVodPromotedList != null){
					PostVodItemPlayedView postVodItemView = new PostVodItemPlayedView(Player.this);
					ViewGroup playerContainer = (ViewGroup) findViewById(OSUtil.getResourceId("player_container"));
					playerContainer.addView(postVodItemView);
					postVodItemView.load(Player.this, postVodPromotedList);
				}
				else {
					videoEnded();
				}
            }
		}
	};
	
	private class PlayerOnPreparedListener implements APVideoViewWrapper.OnPreparedListener{
		boolean isPreroll;
		
		public PlayerOnPreparedListener(boolean preroll){
			isPreroll = preroll;
		}
		@Override
		public void onPrepared(Object mp) {
			// Every successful prepare goes through the readiness check before playback begins.
			waitForHLSVodToBeReady(isPreroll);
		}
	};
	
	private class PlayerOnErrorListener implements APVideoViewWrapper.OnErrorListener{
		boolean isPreroll;
		
		public PlayerOnErrorListener(boolean preroll){
			isPreroll = preroll;
		}		
		@Override
		public boolean onError(Object mp, int what, int extra) {
			Log.d("Player", "retryCounter = " + retryCounter);
			if(!isPreroll){
				if (isChannel
						&& ((APChannel)vodItem).getAlternativeStreams() != null
						&& ((APChannel)vodItem).getAlternativeStreams().size() > 0){
					
					String streamUrl = ((APChannel)vodItem).getAlternativeStreams().remove(0);
					
					Log.d(this.getClass().getSimpleName(), "Next Stream url " + streamUrl);
					Log.d(this.getClass().getSimpleName(), "Alternative Streams left " + ((APChannel)vodItem).getAlternativeStreams().size());
					

					prepareVideo(streamUrl, false);
					
				}
				else if(retryCounter < 10){
					if(!onErrorPreloadStart){
						startPreloader();
						onErrorPreloadStart = true;
					}
					
					retryCounter++;

					prepareVideo(streamUrl, false);
					
					if (persistResumeSession != null) {
						persistResumeSession.stopTracking();
					}
				}
				else{
					setResult(RESULT_CODE_VIDEO_ERROR);		
					
					Log.d("Player", "player finish");
					
					videoEnded();
				}
			}
			else{
				startPlayListAndContent();
			}
			return true;
		}
	};

	@Override
	public int getDuration() {
			return videoView.getDuration();
	}

	@Override
	public long getCurrentPosition() {
			return videoView.getCurrentPosition();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if(adPlayListController != null)
			adPlayListController.destroy();
	}

}
