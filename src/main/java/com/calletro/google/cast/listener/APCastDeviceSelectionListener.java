package com.calletro.google.cast.listener;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

public interface APCastDeviceSelectionListener {
    /**
     * Called once a cast device was selected
     */
    void onDeviceSelected(CastDevice device);

    /**
     * Called once a cast device was unselected
     */
    void onDeviceUnselected(CastDevice device);

    /**
     * Called once a cast device was detected on the network
     *
     * @param info the info of the detected device
     */
    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onRouteAdd(MediaRouter.RouteInfo route);

    void onRouteRemoved(MediaRouter.RouteInfo info);
}
