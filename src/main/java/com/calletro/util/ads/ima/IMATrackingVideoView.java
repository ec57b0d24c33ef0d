/*
 * A VideoView that keeps its own STOPPED, PAUSED or PLAYING state and turns start, pause,
 * completion and error into VideoAdPlayerCallback events for every registered callback. It
 * installs itself as the MediaPlayer completion and error listener in its constructor and blocks
 * replacing the completion listener, so tracking cannot be detached. Completion also notifies one
 * CompleteCallback set by the owner.
 */
package com.calletro.util.ads.ima;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoView that wraps the platform VideoView, allowing us to track and report
 * on playback state.
 */
public class IMATrackingVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Callbacks added through IMAPlayer; they are notified in the order they were added.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);

    /**
     * Callback interface for a {@link VideoAdPlayer} wrapping this object.
     */
    public interface CompleteCallback {
        /**
         * Called when the video completes.
         */
        public void onComplete();
    }

    /**
     * Internal tracking of the state of playback.
     */
    private enum PlaybackState {
        STOPPED, PAUSED, PLAYING
    }

    private PlaybackState state = PlaybackState.STOPPED;

    private CompleteCallback completeCallback;

    /**
     * Constructor that resets the object state and installs internal callbacks.
     *
     * @param context the application's context.
     */
    public IMATrackingVideoView(Context context) {
        super(context);
        // The super calls are needed because this class's own setOnCompletionListener throws.
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
    }

    public void setCompleteCallback(CompleteCallback callback) {
        completeCallback = callback;
    }

    @Override
    public void start() {
        // The old state picks the event: from PAUSED it is onResume, from STOPPED onPlay, and a
        // start while already PLAYING notifies no one.
        super.start();
        PlaybackState oldState = state;
        state = PlaybackState.PLAYING;
        switch (oldState) {
            case PAUSED:
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onResume();
                }
                break;
            case STOPPED:
                for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                    callback.onPlay();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Unlike start, pause notifies even when already paused, so repeated calls give repeated
        // onPause events.
        state = PlaybackState.PAUSED;
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        onStop();
    }

    private void onStop() {
        // Stopping only resets state and tells no callback, so the next start reports onPlay.
        state = PlaybackState.STOPPED;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            callback.onError();
        }
        onStop();
        // Returning true marks the error handled, so VideoView neither shows its error dialog nor
        // goes on to call onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // State resets before onEnded goes out, so a callback that restarts playback produces an
        // onPlay; the CompleteCallback runs after every SDK callback.
        onStop();
        for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
            callback.onEnded();
        }
        completeCallback.onComplete();
    }


    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        adCallbacks.add(callback);
    }


    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        adCallbacks.remove(callback);
    }

    @Override
    public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener l) {
        // The view registered itself as completion listener in the constructor, and a replacement
        // would cut off its state tracking and onEnded events.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }

}
