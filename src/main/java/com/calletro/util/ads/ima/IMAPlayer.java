/*
 * A layout that plays ads itself: it stacks an IMATrackingVideoView under a FrameLayout for ad UI
 * and implements VideoAdPlayer by mapping each SDK call directly onto the video view. Progress and
 * callback registration are also delegated to that view, so SDK callbacks fire from its own
 * playback state changes. getUiContainer supplies the overlay that goes to the SDK's display
 * container.
 */
package com.calletro.util.ads.ima;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public class IMAPlayer extends RelativeLayout implements VideoAdPlayer {

    private IMATrackingVideoView video;
    private FrameLayout adUiContainer;

    public IMAPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
	public IMAPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IMAPlayer(Context context) {
		super(context);
		init();
	}

	/**
	 * All three constructors call this, so both child views exist however the layout is built or
	 * inflated.
	 */
	private void init() {
        RelativeLayout.LayoutParams videoLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        video = new IMATrackingVideoView(getContext());
        video.setLayoutParams(videoLayoutParams);
        // Index 0 puts the video at the bottom of the stack, so the ad UI added at index 1 draws
        // on top of it.
        addView(video, 0);

        adUiContainer = new FrameLayout(getContext());
        ViewGroup.LayoutParams uiContainerParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adUiContainer.setLayoutParams(uiContainerParams);
        addView(adUiContainer, 1);
        
    }

    public ViewGroup getUiContainer() {
        return adUiContainer;
    }

    public void setCompletionCallback(IMATrackingVideoView.CompleteCallback completeCallback) {
        video.setCompleteCallback(completeCallback);
    }

    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        video.addCallback(videoAdPlayerCallback);
    }

    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        video.removeCallback(videoAdPlayerCallback);
    }

    public IMATrackingVideoView getVideo() {
        return video;
    }

    /**
     * Only swaps the reference: later delegated calls go to the given view, while the layout's
     * child views stay as they are.
     */
    public void setVideo(IMATrackingVideoView video) {
        this.video = video;
    }

    @Override
    public VideoProgressUpdate getProgress() {
        int durationMs = video.getDuration();
        // VideoView reports a non-positive duration before the media is ready, so
        // VIDEO_TIME_NOT_READY is returned instead of a zero-length progress.
        if (durationMs <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        VideoProgressUpdate vpu = new VideoProgressUpdate(video.getCurrentPosition(), durationMs);
        Log.i("PLAYER",vpu.toString());
        return vpu;

    }

    @Override
    public void loadAd(String url) {
        video.setVideoPath(url);
    }

    @Override
    public void pauseAd() {
        video.pause();
    }

    @Override
    public void playAd() {
        video.start();
    }

    @Override
    public void resumeAd() {
        video.resume();
    }

    @Override
    public void stopAd() {
        video.stopPlayback();
    }


}
