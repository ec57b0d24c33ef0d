/*
 * Runs an ad playlist from an ad tag URL for a host that is both a Context and an ADPlaylistI.
 * load builds an AdsLoader and a request whose display container uses this object as the
 * VideoAdPlayer. The loaded AdsManager is initialised and then started on LOADED, after which the
 * SDK drives playback through loadAd, playAd and stopAd, all passed on to the host. Content pause
 * and resume requests become onPauseRequest and onResumeRequest once the main video has started,
 * or start it otherwise. The host reports player changes through onPlayerStatusChanged so SDK
 * callbacks fire, and calls onComplete when content ends.
 */
package com.calletro.util.ads.ima;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

public class ADPlayListController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, VideoAdPlayer {
    private static final String Tag = "ADPlayListController";
    Context context;


    protected AdsLoader adsLoader;
    protected AdDisplayContainer container;
    protected AdsManager adsManager;
    protected ImaSdkSettings sdkSettings;
    /**
     * Callbacks registered by the SDK; onPlayerStatusChanged fans host player events out to each
     * of them in registration order.
     */
    final List<VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayerCallback>(1);
    private FrameLayout adUiContainer;
    ADPlaylistI videoContainer;
    /**
     * Position held by getProgress while the host disallows mid-rolls; -1 means nothing is held
     * and the live position is reported.
     */
    protected long constantPosition = -1;
    boolean playingAD = false;
    String IMAUrl;
    /**
     * Set once the host's playVideo has run, so the error path and the resume path together start
     * the main content at most once.
     */
    boolean videoStarted = false;
    /**
     * Tracks the SDK's last content request, true after a resume and false after a pause;
     * onComplete reports content completion only while it is true.
     */
    boolean videoPlaying = false;

    public ADPlayListController(ADPlaylistI videoContainer, String theIMAUrl) {
        // The cast requires the ADPlaylistI implementation to also be a Context, otherwise this
        // throws ClassCastException.
        context = (Context) videoContainer;
        IMAUrl = theIMAUrl;
        this.videoContainer = videoContainer;

        adUiContainer = new FrameLayout(context);
        ViewGroup.LayoutParams uiContainerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adUiContainer.setLayoutParams(uiContainerParams);
    }

    public void load() {
        createAdsLoader();
    }

    private void createAdsLoader() {
        // Both listeners are registered before requestAds, so the load or error result has a
        // receiver when it arrives.
        adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, getImaSdkSettings());
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
        adsLoader.requestAds(buildAdsRequest());
    }

    private AdsRequest buildAdsRequest() {
        // A new display container and request are built on each load, with this object as the
        // player so the SDK's playback calls come back here.
        container = ImaSdkFactory.getInstance().createAdDisplayContainer();
        container.setPlayer(this);
        container.setAdContainer(adUiContainer);
        AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        request.setAdTagUrl(IMAUrl);
        request.setAdDisplayContainer(container);
        return request;
    }

    private ImaSdkSettings getImaSdkSettings() {
        if (sdkSettings == null) {
            sdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        }
        return sdkSettings;
    }


    @Override
    public void onAdError(AdErrorEvent event) {
        Log.e(Tag, "Error load ima - " + event.getError().getMessage());
        // An ad playlist that fails must not hold the content back.
        if (!videoStarted) {
            playVideo();
        }
    }


    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        Log.d(Tag, "Ima Ads list Loaded ");
        // The manager is kept for onAdEvent, which starts it on LOADED, and for destroy, which
        // releases it.
        adsManager = event.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        Log.d(Tag, "Starting init ima manger");
        adsManager.init();
    }


    @Override
    public void onAdEvent(AdEvent event) {

        Log.d(Tag, "Ima Event = " + event.getType());
        switch (event.getType()) {
            case LOADED:
                // Playback begins only after init has run and the SDK reports the ad loaded.
                adsManager.start();
                break;
            case CONTENT_RESUME_REQUESTED:
                videoPlaying = true;
                playingAD = false;
                // On the first resume request the main video has never played, so it is started
                // rather than resumed.
                if (videoStarted) {

                    videoContainer.onResumeRequest();
                } else {
                    playVideo();

                }
                break;
            case CONTENT_PAUSE_REQUESTED:
                // Before the main video has started there is nothing to pause, so only the flag
                // changes.
                videoPlaying = false;
                if (videoStarted) {
                    videoContainer.onPauseRequest();
                }
                break;
            case ALL_ADS_COMPLETED:
                playingAD = false;
                // The host is notified first; destroy then unhooks this object from the loader and
                // the manager and releases the manager.
                videoContainer.onImaPlaylistFinished();
                destroy();
                break;
        }
    }

    private void playVideo() {
        videoContainer.playVideo();
        videoStarted = true;
    }

    /**
     * adsManager is there only once onAdsManagerLoaded has run.
     */
    public void destroy() {
        adsLoader.removeAdErrorListener(this);
        adsLoader.removeAdsLoadedListener(this);
        if (adsManager != null) {
            adsManager.removeAdErrorListener(this);
            adsManager.removeAdEventListener(this);
            adsManager.destroy();
        }
    }


    @Override
    public VideoProgressUpdate getProgress() {
        int durationMs = videoContainer.getDuration();
        if (durationMs <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        long posotion;
        // freeze the reported position while mid-rolls should not play
        if (videoContainer.shouldPlayMiddRoll() == false) {
            // Example: if mid-rolls become disallowed at 30000 ms, the first call stores 30000 and
            // later calls keep reporting 30000 while the video moves on; once they are allowed
            // again the value resets to -1 and the live position is reported.
            if (constantPosition == -1) {
                constantPosition = videoContainer.getCurrentPosition();
            }
        } else {
            constantPosition = -1;
        }
        posotion = constantPosition == -1 ? videoContainer.getCurrentPosition() : constantPosition;
        VideoProgressUpdate vpu = new VideoProgressUpdate(posotion, durationMs);

        return vpu;
    }

    @Override
    public void loadAd(String url) {
        Log.d(Tag, "Load ima url  - " + url);
        // The host loads and plays the ad media; this object only passes the URL on.
        videoContainer.loadImaAd(url);
    }

    @Override
    public void playAd() {
        Log.i(Tag, "playAd");
        playingAD = true;
        Log.i(Tag, "playingAD = true");
        videoContainer.playImaAD();
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        adCallbacks.remove(callback);
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        adCallbacks.add(callback);
    }

    @Override
    public void resumeAd() {

    }

    @Override
    public void stopAd() {
        Log.i(Tag, "stopAd");
        videoContainer.stopImaAD();
        playingAD = false;
        Log.i(Tag, "playingAD = false");
    }


    public void onComplete(){
        if(videoPlaying){
            // Signals the loader that content has ended, which lets the SDK play post-rolls;
            // skipped unless the last SDK request was to resume content.
            adsLoader.contentComplete();
        }
    }

    public enum PlayerStatus {
        PLAY, RESUME, STOP, PAUSE, FINISHED
    }

    public void onPlayerStatusChanged(PlayerStatus status) {

        // STOP notifies no callback; each other status maps to the matching VideoAdPlayerCallback
        // method on every registered callback.
        switch (status) {
            case PLAY:
                for (VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPlay();
                }
                break;
            case STOP:
                break;
            case RESUME:
                for (VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onResume();
                }
                break;
            case PAUSE:
                for (VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPause();
                }
                break;
            case FINISHED:
                for (VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onEnded();
                }
                break;

        }
    }

    @Override
    public void pauseAd() {

    }

    public boolean isPlayingAD() {
        Log.i(Tag, "isPlayingAD = " + playingAD);
        return playingAD;
    }
}
