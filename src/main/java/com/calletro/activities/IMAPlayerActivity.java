/*
 * Shows an IMA video ad, either before or after content playback, then optionally hands off to the
 * main player and closes. onCreate reads the launch extras, puts an IMAPlayer view into its
 * container and builds the ads loader. onStart then issues one ad request, using either the ad tag
 * from the intent or, after loading a category, a preroll tag taken from the category's extensions
 * with the account's as fallback. The SDK answers through onAdsManagerLoaded, onAdEvent and
 * onAdError, and both the content-resume event and any error end the activity, launching the
 * player first when the call-player flag is set.
 */
package com.calletro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.CustomApplication;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APCategory;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ads.ima.IMAPlayer;
import com.calletro.util.ads.ima.IMATrackingVideoView;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APVideoViewWrapper;
import com.calletro.util.ui.VideoPreloader;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

public class IMAPlayerActivity extends APBaseActivity implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, IMATrackingVideoView.CompleteCallback{

	/**
	 * Extension keys looked up on the category and the account, chosen by device type, to find a
	 * postroll ad tag.
	 */
	public static final String DEFAULT_POSTROLL_SMARTPHONE_EXTENSION = "postroll_android_phone";
	public static final String DEFAULT_POSTROLL_TABLET_EXTENSION = "postroll_android_tablet";

	/**
	 * Intent extra keys written by the startIMAPlayerActivity helpers and read back in onCreate;
	 * the two private keys can only be set by those helpers.
	 */
	public static final String VOD_ID_KEY = "vodItemId";
	public static final String LOAD_LAST_EPISODE_KEY = "lastEpisode";
	public static final String IS_CHANNEL_KEY = "isChannel";
	public static final String IMA_UNIT_ID = "ima_unit_id";
	private static final String ITEM_NAME = "itemName";
	private static final String ITEM_SHOW_NAME = "showName";
	public static final String CALL_PLAYER = "call_player";
	public static final String BROADCASTER_ID = "broadcaster_id";
	public static final String EXTENSION_STR = "extensionName";
	public static final String CATEGORY_ID = "categoryID";
		
	private ImaSdkFactory sdkFactory;
	private ImaSdkSettings sdkSettings;
    private AdsManager adsManager;
    private AdsLoader adsLoader;
    private IMAPlayer videoPlayer;
    protected VideoPreloader preloaderContainer;
    protected AnimationDrawable progressAnimation;
    protected ViewGroup imaPlayerContainer;
    
	protected String itemId;
	protected String itemName;
	protected String showName;
	protected boolean isLoadLastEpisode;
	protected boolean isChannel;
	protected String imaUrl;
	protected boolean callPlayerAfterIma;
	protected String mBroadcasterId;
	
	// last extension which will be used to check video preroll
	protected String preRollExtensionKey = null;
	protected String categoryID = null;
	private boolean adRequested = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(OSUtil.getLayoutResourceIdentifier("ima_player"));
		itemId = getIntent().getStringExtra(VOD_ID_KEY);
		itemName = getIntent().getStringExtra(ITEM_NAME);
		showName = getIntent().getStringExtra(ITEM_SHOW_NAME);
		isLoadLastEpisode = getIntent().getBooleanExtra(LOAD_LAST_EPISODE_KEY, false);
		isChannel = getIntent().getBooleanExtra(IS_CHANNEL_KEY, false);
		imaUrl = getIntent().getStringExtra(IMA_UNIT_ID);
		// Defaults to true, so an intent without this extra still relaunches the player after the
		// ad.
		callPlayerAfterIma = getIntent().getBooleanExtra(CALL_PLAYER, true);
		mBroadcasterId = getIntent().getStringExtra(BROADCASTER_ID);
		preRollExtensionKey = getIntent().getStringExtra(EXTENSION_STR);
		categoryID = getIntent().getStringExtra(CATEGORY_ID);
	    preloaderContainer = (VideoPreloader) findViewById(OSUtil.getResourceId("video_preloader"));
	    progressAnimation = (AnimationDrawable) ((ImageView) findViewById(OSUtil.getResourceId("progress_indicator"))).getDrawable();

        imaPlayerContainer = (FrameLayout) findViewById(OSUtil.getResourceId("ima_player_container"));
        // onCreate runs once per instance, so the player is normally created here; its completion
        // callback goes to onComplete, which does nothing.
        if (videoPlayer == null) {
	        videoPlayer = new IMAPlayer(this);
	        videoPlayer.setCompletionCallback(this);
        }
		imaPlayerContainer.addView(videoPlayer);
		

		// Create an ads loader.
        sdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings settings = getImaSdkSettings();
        settings.setLanguage(getAppLanguageString());
        adsLoader = sdkFactory.createAdsLoader(this, settings);
        // The spinner runs from here until the LOADED ad event hides it.
        startPreloader();
		
		// Add listeners for when ads are loaded and for errors.
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);

	}

	/**
	 * Uses the player both as the ad player and as the ad UI container, then requests ads for
	 * imaUrl; the answer arrives asynchronously in onAdsManagerLoaded or onAdError.
	 */
	protected void requestAd() {
		AdDisplayContainer imaAdDisplayContainer = sdkFactory.createAdDisplayContainer();
		imaAdDisplayContainer.setPlayer(videoPlayer);
		imaAdDisplayContainer.setAdContainer(videoPlayer.getUiContainer());

		// Create an ad request with our ad tag and display container.
        AdsRequest request = sdkFactory.createAdsRequest();
        
		// By this point imaUrl may have been replaced by the category or account preroll resolved
		// in onStart.
		request.setAdTagUrl(imaUrl);
		
        request.setAdDisplayContainer(imaAdDisplayContainer);
		    
		adsLoader.requestAds(request);
        
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {

		// Ads were successfully loaded, so get the AdsManager instance. AdsManager has
		// events for ad playback and errors.
		adsManager = adsManagerLoadedEvent.getAdsManager();
		// Registering on the manager routes playback events to onAdEvent and playback errors to
		// onAdError; the ad itself starts only on the LOADED event.
		adsManager.addAdErrorListener(this);
		adsManager.addAdEventListener(this);

		// Initialize the ads manager.
		adsManager.init();

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Without both an extension key and a category, the ad tag from the intent is used
		// directly. onStart runs again each time the activity returns to the foreground, but the
		// request is issued only once.
		if (adRequested) {
			return;
		}
		adRequested = true;
		if (StringUtil.isEmpty(preRollExtensionKey) || StringUtil.isEmpty(categoryID)) {
			requestAd();
		}
		else {
			APCategoryLoader apCategoryLoader = new APCategoryLoader(new AsyncTaskListener<APCategory>() {

				@Override
				public void onTaskStart() {

				}

				@Override
				public void handleException(Exception e) {
					// A failed category load takes the same exit as an ad error, passing null;
					// this is why onAdError checks the event for null.
					onAdError(null);
				}

				@Override
				public void onTaskComplete(APCategory result) {

					String categoryPreroll = (String) result.getExtensionsMap().get(preRollExtensionKey);

			    	String accountPreroll = (String) AppData.getAPAccount().getExtension(preRollExtensionKey);
			    	
			    	// The category value wins over the account value: with the category tag empty
			    	// and the account tag set, the account tag is used.
			    	imaUrl = StringUtil.isEmpty(categoryPreroll) ? accountPreroll : categoryPreroll;

					// need to get postroll as well
					final String postrollExtensionKey = OSUtil.isTablet() ? DEFAULT_POSTROLL_TABLET_EXTENSION : DEFAULT_POSTROLL_SMARTPHONE_EXTENSION;
					String categoryPostRoll = (String) result.getExtension(postrollExtensionKey);

					String accountPostRoll = (String) AppData.getAPAccount().getExtension(postrollExtensionKey);
					
					// A completion hook is installed on the shared player configuration only when
					// either source has a postroll tag; otherwise any hook left by an earlier
					// launch is cleared.
					if (!StringUtil.isEmpty(categoryPostRoll) || !StringUtil.isEmpty(accountPostRoll)) {
						
				    	final String postrollUrl = StringUtil.isEmpty(categoryPostRoll) ? accountPostRoll : categoryPostRoll;

				    	final BasePlayerConfiguration playerConfig = APDynamicConfiguration.getPlayerConfiguration();
				    	

						playerConfig.setOnCompletionListener(new APVideoViewWrapper.OnCompletionListener()
				        {

							@Override
							public void onCompletion(Object mp)
							{
								// get last player parameters
								Player currentPlayer = playerConfig.getPlayer();
								String originalVodItemId = currentPlayer.getItemId();
								// Because the hook sits on a shared configuration, it launches the
								// postroll ad only when the finished item is the one this ad
								// preceded; that launch passes no parameters and callPlayer false,
								// so the postroll activity just shows the ad and finishes.
								if (originalVodItemId.equals(itemId))
								{
									startIMAPlayerActivity(currentPlayer, null, postrollUrl, false);
								}
								// Clearing the hook before finishing the player keeps it from
								// firing again for later playback.
								APDynamicConfiguration.getPlayerConfiguration().setOnCompletionListener(null);
								playerConfig.getPlayer().finish();
								
							}
						});
						
					}
					else {
						APDynamicConfiguration.getPlayerConfiguration().setOnCompletionListener(null);
					}

					// Requested only after the tags are resolved, so imaUrl holds the chosen
					// preroll.
					requestAd();
				}
			}, categoryID, AppData.getProperty("accountId"),AppData.getProperty("broadcasterId"));

			apCategoryLoader.loadBean();
		}
	}

	@Override
	public void onAdEvent(AdEvent adEvent) {
		switch (adEvent.getType()) {
		case CLICKED:
			Log.d("Test","ad Clicked");
	        break;
		case LOADED:
			stopPreloader();
			adsManager.start();
			break;
		// Content resume marks the end of the ad break: hand off to the player if asked, then
		// close this activity.
		case CONTENT_RESUME_REQUESTED:
			if (callPlayerAfterIma){
				launchPlayerActivity();
			} 
			finish();
			break;
		case ALL_ADS_COMPLETED:
		default:
		  break;
		}
	}

	@Override
	public void onAdError(AdErrorEvent event) {
		// The event is null when the call comes from a failed category load rather than from the
		// SDK.
		if (event != null) {
			Log.d("Test",event.toString());
			Log.d("Test", event.getError().toString());
		}
		// Errors leave the same way as a finished ad, so playback is not blocked by a failed ad.
		if (callPlayerAfterIma){
			launchPlayerActivity();
		} 
		finish();
	}

	@Override
	public void onComplete() {

	}

	/**
	 * Created lazily once and reused, so repeated calls return the same settings object.
	 */
	protected ImaSdkSettings getImaSdkSettings() {
		if (sdkSettings == null) {
		  // Create the ImaSdkSettings object once and reuse it.
          this.sdkSettings = sdkFactory.createImaSdkSettings();
		}
		return sdkSettings;
	}
	
	public void startPreloader() {
		progressAnimation.start();
		preloaderContainer.start(itemName, showName);
	    preloaderContainer.setVisibility(View.VISIBLE);
	}
	
	public void stopPreloader() {
		progressAnimation.stop();
	    preloaderContainer.setVisibility(View.GONE);
	}
	
	private void launchPlayerActivity() {
		Player.startPlayerActivity(this, PlayerParameters.getIMAParams(itemId, isLoadLastEpisode, isChannel, itemName, showName));
	}
	
	private String getAppLanguageString() {
	    String result = CustomApplication.getApplicationLocaleString();
	    // Keeps the first two characters of the locale string, so "en_US" becomes "en".
	    result = result.substring(0, 2);
		return result;
	}
	
	/**
	 * Launches with an explicit ad tag and no category or extension key, so onStart requests that
	 * tag directly. Item extras are copied only when params is present and the player is to be
	 * called, and a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public static void startIMAPlayerActivity(Context context, PlayerParameters playerParams, String imaUnitId, boolean callPlayer) {
		Intent intent = new Intent(context, IMAPlayerActivity.class);
		intent.putExtra(CALL_PLAYER, callPlayer);
		intent.putExtra(IMA_UNIT_ID, imaUnitId);

		if (playerParams != null && callPlayer) {
			
			intent.putExtra(VOD_ID_KEY, playerParams.itemId);    
			intent.putExtra(LOAD_LAST_EPISODE_KEY, playerParams.isLoadLastEpisode); 
			intent.putExtra(IS_CHANNEL_KEY, playerParams.isChannel);
			intent.putExtra(BROADCASTER_ID, playerParams.broadcasterId);
			intent.putExtra(ITEM_NAME, playerParams.itemName);
			intent.putExtra(ITEM_SHOW_NAME, playerParams.showName);
			
		}
		if (!(context instanceof Activity)) {
			intent. addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Passes a null ad tag along with the device-type preroll key, so onStart resolves the tag
	 * from the category's or account's extensions.
	 */
	public static void startIMAPlayerActivity(Context context, PlayerParameters playerParams, boolean callPlayer, String categoryId) {

		String extensionStr = OSUtil.isTablet() ? "preroll_android_tablet" : "preroll_android_phone"; // defaults
		
		startIMAPlayerActivity(context, playerParams, null, callPlayer, categoryId, extensionStr);
	}

	/**
	 * Unlike the first overload, this one reads params without a null check, so callers must pass
	 * a non-null value.
	 */
	public static void startIMAPlayerActivity(Context context, PlayerParameters params, String imaUnitId, boolean callPlayer, String categoryID, String extensionName) {
		Intent intent = new Intent(context, IMAPlayerActivity.class);
		intent.putExtra(VOD_ID_KEY, params.itemId);    
		intent.putExtra(LOAD_LAST_EPISODE_KEY, params.isLoadLastEpisode); 
		intent.putExtra(IS_CHANNEL_KEY, params.isChannel);
		intent.putExtra(CALL_PLAYER, callPlayer); 
		intent.putExtra(IMA_UNIT_ID, imaUnitId);
		intent.putExtra(BROADCASTER_ID, params.broadcasterId);
		intent.putExtra(EXTENSION_STR, extensionName);
		intent.putExtra(CATEGORY_ID, categoryID);
		intent.putExtra(ITEM_NAME, params.itemName);
		intent.putExtra(ITEM_SHOW_NAME, params.showName);
		if (!(context instanceof Activity)) {
			intent. addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
