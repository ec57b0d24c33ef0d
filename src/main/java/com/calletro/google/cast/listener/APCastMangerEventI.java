/*
 * Callbacks a cast manager fires as a remote playback session connects, loads, plays, buffers,
 * finishes or disconnects; two of them return values to the caller.
 */
package com.calletro.google.cast.listener;

import com.calletro.model.APVodItem;

public interface APCastMangerEventI {

    public int onCastConnectionStarted(String deviceName);

    public APVodItem onReceiverApplicationConnected();

    public void onVideoLoaded(boolean visible);

    public void onRemotePlayerPlaying();

    public void onRemotePlayerBuffering();

    public void onRemotePlayerDisconnected();

    public void onReceiverApplicationConnectionError();

    public void onRemotePlayerVideoFinished();

}
