/*
 * Runs a full-screen ad break before or after an item's playback. onCreate reads the item and mode
 * from the launching intent, shows a preloader and points the ad manager at the configured server
 * and network. onStart then builds an ad context, registers the surface view and submits the
 * request. When the request completes, the slot list for the current mode plays one slot at a
 * time, each slot-ended event taking the next from the front of the list, until the list is empty
 * and control passes to the main player or the screen closes. The static launchers build the
 * intent extras that onCreate reads back.
 */
package com.calletro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.player.PlayerParameters;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APVideoViewWrapper;
import com.calletro.util.ui.VideoPreloader;

import java.util.List;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Plays FreeWheel ads for one item. IS_POSTROLL picks the mode. In preroll mode, finishing the
 * slots, or a failed request, hands off to the main player. In postroll mode, finishing the slots,
 * or a failed request, closes this screen.
 */
public class FreewheelPlayerActivity extends APBaseActivity implements IEventListener {

    private String TAG = "FreewheelPlayerActivity";

    public static final String DEFAULT_POSTROLL_SMARTPHONE_EXTENSION = "postroll_android_phone";
    public static final String DEFAULT_POSTROLL_TABLET_EXTENSION = "postroll_android_tablet";
    private static final String ITEM_NAME = "itemName";
    private static final String ITEM_SHOW_NAME = "showName";

    /**
     * Intent extra key for the video asset id; onCreate reads it into videoAssetId, which is also
     * passed on when the postroll is relaunched.
     */
    private static String VOD_EXTERNAL_ID = "external_id_key";
    public static final String VOD_ID_KEY = "vodItemId";
    public static final String LOAD_LAST_EPISODE_KEY = "lastEpisode";
    public static final String IS_CHANNEL_KEY = "isChannel";
    public static final String SECTION_ID = "section_id_key";

    /**
     * Extra key for the mode flag, where true selects postroll; the seven-argument launcher stores
     * the inverse of its callPlayer argument under it.
     */
    public static final String IS_POSTROLL = "call_player";
    public static final String BROADCASTER_ID = "broadcaster_id";
    public static final String EXTENSION_STR = "extensionName";
    public static final String CATEGORY_ID = "categoryID";

    /**
     * Surface the ad SDK renders into; requestAd registers it on each new context.
     */
    private SurfaceView adPlayerView = null;
    /**
     * Duration passed to setVideoAsset with the exact duration type; nothing in this class changes
     * it from 1.
     */
    private double videoDuration = 1;

    private IAdManager adManager;
    private IAdContext adContext;
    private IConstants adConstants;
    /**
     * Both lists are filled only after a successful request; the playNext methods remove from
     * index 0, so each list shrinks as slots play, and a null or empty list ends the break.
     */
    private List<ISlot> adPrerollSlots;
    private List<ISlot> adPostrollSlots;

    private String serverUrl;
    private int networkId;
    private String playerProfile;
    private String siteSectionId;
    private String videoAssetId = "";


    /**
     * Resolved when the activity is constructed; initAdManager and requestAd check it for null and
     * then skip server, network, profile, section and asset setup.
     */
    APAdProvider freewheelAdProvider = AppData.getAdProvider(APAdProviderType.Freewheel);

    protected VideoPreloader preloaderContainer;
    protected AnimationDrawable progressAnimation;

    protected FrameLayout freewheelPlayerContainer;
    protected String itemId;
    protected String itemName;
    protected String showName;
    protected boolean isLoadLastEpisode;
    protected boolean isChannel;
    protected String sectionId;
    protected boolean isPostRoll;
    protected String mBroadcasterId;
    protected String preRollExtensionKey = null;
    protected String categoryID = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(OSUtil.getLayoutResourceIdentifier("freewheel_ads_player"));
        this.itemId = getIntent().getStringExtra(VOD_ID_KEY);
        this.itemName = getIntent().getStringExtra(ITEM_NAME);
        this.showName = getIntent().getStringExtra(ITEM_SHOW_NAME);
        this.isLoadLastEpisode = getIntent().getBooleanExtra(LOAD_LAST_EPISODE_KEY, false);
        this.isChannel = getIntent().getBooleanExtra(IS_CHANNEL_KEY, false);
        this.videoAssetId = getIntent().getStringExtra(VOD_EXTERNAL_ID);
        // Falls back to the provider's site section id when the intent has no section id or an
        // empty one, which is the case when the five-argument launcher passes null.
        this.sectionId = !StringUtil.isEmpty(getIntent().getStringExtra(SECTION_ID)) ? getIntent().getStringExtra(SECTION_ID) : freewheelAdProvider.getFreewheelSiteSectionId();

        // Defaults to false, so an intent without the flag runs in preroll mode.
        this.isPostRoll = getIntent().getBooleanExtra(IS_POSTROLL, false);
        this.mBroadcasterId = getIntent().getStringExtra(BROADCASTER_ID);
        this.preRollExtensionKey = getIntent().getStringExtra(EXTENSION_STR);
        this.categoryID = getIntent().getStringExtra(CATEGORY_ID);

        preloaderContainer = (VideoPreloader) findViewById(OSUtil.getResourceId("video_preloader"));
        // The progress_indicator image must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        progressAnimation = (AnimationDrawable) ((ImageView) findViewById(OSUtil.getResourceId("progress_indicator"))).getDrawable();
        freewheelPlayerContainer = (FrameLayout) findViewById(OSUtil.getResourceId("freewheel_frameLayout"));
        adPlayerView = (SurfaceView) findViewById(OSUtil.getResourceId("freewheel_surfaceView"));

        // init FreeWheel AdManager
        initAdManager();

        // The preloader stays up until a successful request calls stopPreloader; on failure the
        // screen is finished instead.
        this.startPreloader();

    }

    /**
     * Gets the SDK ad manager for the application context, and sets server and network only when
     * the provider has both; the network id is a string, so a non-numeric value makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void initAdManager() {
        APLogger.info(TAG, "***********init FreeWheel AdManager***********");

        adManager = AdManager.getInstance(getApplicationContext());

        if (freewheelAdProvider != null && !StringUtil.isEmpty(freewheelAdProvider.getFreewheelServerUrl()) && !StringUtil.isEmpty(freewheelAdProvider.getFreewheelNetworkId())) {

                APLogger.info(TAG, "serverUrl= " + freewheelAdProvider.getFreewheelServerUrl());
                APLogger.info(TAG, "networkId= "+ freewheelAdProvider.getFreewheelNetworkId());
                APLogger.info(TAG, "SiteSectionId=" + sectionId);
                adManager.setServer(freewheelAdProvider.getFreewheelServerUrl());
                adManager.setNetwork(Integer.valueOf(freewheelAdProvider.getFreewheelNetworkId()));
        }
    }


    /**
     * Hooks the shared player configuration. When the main player completes the item this activity
     * was opened for, it relaunches this activity in postroll mode with the same section id and
     * video asset.
     */
    private void setPostRollConfig(final String unitId) {
        APLogger.info(TAG, "************Freewheel setPostRollConfig***************");
        final BasePlayerConfiguration playerConfig = APDynamicConfiguration.getPlayerConfiguration();
        playerConfig.setOnCompletionListener(new APVideoViewWrapper.OnCompletionListener() {
            @Override
            public void onCompletion(Object mediaPlayer) {
                Player player = playerConfig.getPlayer();
                // Only completion of the same item id starts the postroll; completing any other
                // item just clears the listener and finishes the player.
                if (player.getItemId().equals(itemId)) {
                    // This resolves to the five-argument launcher with the player as Context and
                    // null params, so the postroll intent carries only mode, section and asset,
                    // and that instance has a null itemId and null names.
                    startFreewheelPlayerActivity(player, null, unitId, true, videoAssetId);
                }

                // Clearing the listener makes the hook fire once, so a later item's completion
                // cannot relaunch a postroll tied to this item.
                APDynamicConfiguration.getPlayerConfiguration().setOnCompletionListener(null);
                playerConfig.getPlayer().finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground. The listener and the ad context and
        // request are set up only on the first start, and a postroll does not register the listener.
        if (adContext == null) {
            if (!isPostRoll) {
                setPostRollConfig(this.sectionId);
            }
            requestAd();
        }
    }

    /**
     * Creates a fresh context on each call; the completion listener is added before submitRequest
     * so the request-complete event has a receiver.
     */
    protected void requestAd() {
        APLogger.info(TAG, "************Freewheel requestAd***************");

        adContext = adManager.newContext();
        adConstants = adContext.getConstants();

        if (freewheelAdProvider != null && !StringUtil.isEmpty(freewheelAdProvider.getFreewheelServerUrl()) && !StringUtil.isEmpty(freewheelAdProvider.getFreewheelNetworkId())) {

                APLogger.info(TAG, "PlayerProfile=" + freewheelAdProvider.getFreewheelPlayerProfile());
                APLogger.info(TAG,"videoAssetId=" + videoAssetId);
                // Set profile
                adContext.setProfile(freewheelAdProvider.getFreewheelPlayerProfile(), null, null, null);
                // Set site section and video asset
                adContext.setSiteSection(sectionId, random(), 0,adConstants.ID_TYPE_CUSTOM(), 0);
                adContext.setVideoAsset(videoAssetId, videoDuration, null, adConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(), random(), 0,adConstants.ID_TYPE_CUSTOM(), 0,adConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());

        }

        // Allow playing ad
        adContext.setActivity(this);
        // Tell FreeWheel SDK where to render
        adContext.registerVideoDisplay(adPlayerView);
        // Listen for EVENT_REQUEST_COMPLETE
        adContext.addEventListener(adConstants.EVENT_REQUEST_COMPLETE(), new IEventListener() {
            public void run(IEvent e) {
                String eType = e.getType();
                // The success value goes through toString and Boolean.valueOf, so any string other
                // than a case-insensitive "true" counts as failure.
                String eSuccess = e.getData().get(adConstants.INFO_KEY_SUCCESS()).toString();
                Log.d(TAG, "EVENT_REQUEST_COMPLETE: eType=" + eType + ", eSuccess= " + Boolean.valueOf(eSuccess));
                if(adConstants != null) {
                    // Success plays the slots and hides the preloader. Any other result skips the
                    // ads: a preroll goes to content, a postroll closes.
                    if (adConstants.EVENT_REQUEST_COMPLETE().equals(eType) && Boolean.valueOf(eSuccess)) {
                        Log.d(TAG, "Request completed successfully");
                        handleAdManagerRequestComplete();
                        // The preloader is hidden only after the slots are known, so it covers the
                        // whole wait for the request.
                        stopPreloader();

                    } else if (isPostRoll) {
                        finish();
                    } else {
                        Log.d(TAG, "Request failed. Playing main content.");
                        playMainVideo();
                    }
                }

            }
        });

        adContext.submitRequest(3);
    }


    /**
     * Math.random() is in [0, 1), so the floor of its product with Integer.MAX_VALUE lies between
     * 0 and 2147483646 and fits in an int; for example 0.5 gives 1073741823.
     */
    private int random() {
        return (int) Math.floor(Math.random() * Integer.MAX_VALUE);
    }

    /**
     * Both slot lists are fetched whatever the mode, but only the one that matches isPostRoll is
     * ever consumed.
     */
    private void handleAdManagerRequestComplete() {
        // Grab slots
        adPrerollSlots = adContext.getSlotsByTimePositionClass(adConstants.TIME_POSITION_CLASS_PREROLL());
        if (adPrerollSlots != null) {
            Log.d(TAG, "Playing preroll slots size="+adPrerollSlots.size());
        }
        adPostrollSlots = adContext.getSlotsByTimePositionClass(adConstants.TIME_POSITION_CLASS_POSTROLL());
        if (adPostrollSlots != null) {
            Log.d(TAG, "Playing postroll slots size="+adPostrollSlots.size());
        }

        // Listen for EVENT_SLOT_ENDED
        adContext.addEventListener(adConstants.EVENT_SLOT_ENDED(), new IEventListener() {
            public void run(final IEvent e) {
                String completedSlotID = (String) e.getData().get(adConstants.INFO_KEY_CUSTOM_ID());
                ISlot completedSlot = adContext.getSlotByCustomId(completedSlotID);
                Log.d(TAG, "Completed playing slot: " + completedSlotID);
                if (isPostRoll) {
                    if (completedSlot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_POSTROLL()) {
                        playNextPostroll();
                    }
                } else {
                    if (completedSlot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_PREROLL()) {
                        playNextPreroll();
                    }
                }
            }


        });

        // Start play slots
        Handler uiHandler = new Handler(getMainLooper());
        // The first slot is started through a main-looper handler, so play() runs on the UI thread
        // whichever thread delivered the request event.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isPostRoll) {
                    playNextPostroll();
                } else {
                    playNextPreroll();
                }
            }
        });

    }

    /**
     * Consumes the list in order: with two slots, the first call plays slot one, its slot-ended
     * event plays slot two, and the next slot-ended event finds the list empty and starts main
     * content.
     */
    private void playNextPreroll() {
        if (adPrerollSlots != null && adPrerollSlots.size() > 0) {
            ISlot nextSlot = adPrerollSlots.remove(0);
            Log.d(TAG, "Playing preroll slot: id=" + nextSlot.getCustomId() + ", Duration=" + nextSlot.getEmbeddedAdsDuration());
            nextSlot.play();
        } else {
            // Play main video
            Log.d(TAG, "Finished all prerolls. Starting main content.");
            playMainVideo();
        }
    }

    /**
     * Works like playNextPreroll, except that an empty or null list closes this screen instead of
     * starting the main player.
     */
    private void playNextPostroll() {
        if (adPostrollSlots != null && adPostrollSlots.size() > 0) {
            ISlot nextSlot = adPostrollSlots.remove(0);
            Log.d(TAG, "Playing Postroll slot: id=" + nextSlot.getCustomId() + ", Duration=" + nextSlot.getEmbeddedAdsDuration());
            nextSlot.play();
        } else {
            // Close the ad activity
            Log.d(TAG, "Finished all postroll. Starting main content.");
            finish();
        }
    }


    /**
     * Required by IEventListener, but the activity itself is never registered; events go to the
     * anonymous listeners added in requestAd and handleAdManagerRequestComplete.
     */
    @Override
    public void run(IEvent iEvent) {

    }

    /**
     * Starts the main player with the item fields read in onCreate, then finishes this screen so
     * it is no longer in the back stack.
     */
    private void playMainVideo() {
        Player.startPlayerActivity(this, PlayerParameters.getIMAParams(itemId, isLoadLastEpisode, isChannel,itemName, showName));
        finish();
    }

    // Start Preloader
    public void startPreloader() {
        // Shows the preloader with the item and show names from the intent; both are null for a
        // postroll launched with null params.
        progressAnimation.start();
        preloaderContainer.start(itemName, showName);
        preloaderContainer.setVisibility(View.VISIBLE);
        APLogger.info(TAG,"Freewheel video ad activity startPreloader()");
    }

    // Stop Preloader
    public void stopPreloader() {
        progressAnimation.stop();
        preloaderContainer.setVisibility(View.GONE);
        APLogger.info(TAG, "Freewheel video ad activity stopPreloader()");
    }

    // start ad activity
    public static void startFreewheelPlayerActivity(Context context, PlayerParameters params,String sectionId, boolean isPostRoll, String vod_externalId) {
        Intent intent = new Intent(context, FreewheelPlayerActivity.class);
        intent.putExtra(IS_POSTROLL, isPostRoll);
        intent.putExtra(FreewheelPlayerActivity.SECTION_ID, sectionId);
        intent.putExtra(VOD_EXTERNAL_ID, vod_externalId);

        if(params != null && !isPostRoll) {
            intent.putExtra(FreewheelPlayerActivity.VOD_ID_KEY, params.itemId);
            intent.putExtra(FreewheelPlayerActivity.LOAD_LAST_EPISODE_KEY, params.isLoadLastEpisode);
            intent.putExtra(FreewheelPlayerActivity.IS_CHANNEL_KEY, params.isChannel);
            intent.putExtra(FreewheelPlayerActivity.BROADCASTER_ID, params.broadcasterId);
            intent.putExtra(FreewheelPlayerActivity.ITEM_NAME, params.itemName);
            intent.putExtra(FreewheelPlayerActivity.ITEM_SHOW_NAME, params.showName);
        }

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
        // Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // start preroll activity
    public static void startFreewheelPlayerActivity(Context context, PlayerParameters params, boolean callPlayer, String categoryID, String vod_external_id) {
        String extensionName;

        if (OSUtil.isTablet()) {
            extensionName = "preroll_android_tablet";
        } else {
            extensionName = "preroll_android_phone";
        }

        startFreewheelPlayerActivity(context, params, null, callPlayer, categoryID, extensionName, vod_external_id);
    }

    // start preroll activity
    public static void startFreewheelPlayerActivity(Context context, PlayerParameters params, String sectionId, boolean callPlayer, String categoryID, String extensionName, String vod_externalId) {
        Intent intent = new Intent(context, FreewheelPlayerActivity.class);
        intent.putExtra(VOD_ID_KEY, params.itemId);
        intent.putExtra(LOAD_LAST_EPISODE_KEY, params.isLoadLastEpisode);
        intent.putExtra(IS_CHANNEL_KEY, params.isChannel);
        intent.putExtra(IS_POSTROLL, !callPlayer);
        intent.putExtra(SECTION_ID, sectionId);
        intent.putExtra(BROADCASTER_ID, params.broadcasterId);
        intent.putExtra(EXTENSION_STR, extensionName);
        intent.putExtra(CATEGORY_ID, categoryID);
        intent.putExtra(ITEM_NAME, params.itemName);
        intent.putExtra(ITEM_SHOW_NAME, params.showName);
        intent.putExtra(VOD_EXTERNAL_ID,vod_externalId);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
