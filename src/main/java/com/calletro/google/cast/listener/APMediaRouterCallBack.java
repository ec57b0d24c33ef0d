/*
 * Relays MediaRouter route events to the one APCastDeviceSelectionListener given at construction.
 * A selected route becomes a CastDevice read from the route's extras, an unselected route is
 * reported with null, and added or removed routes are passed on unchanged. Provider-added and
 * route-changed events go to the superclass, and route changes are also logged.
 */
package com.calletro.google.cast.listener;

import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.CastDevice;

/**
 * Intercepts callbacks from the {@link MediaRouter} in order to determine what new
 * {@link MediaRouter.RouteInfo} have been added or removed. Notifies a listener upon changes.
 */
public class APMediaRouterCallBack extends MediaRouter.Callback {

    private static final String TAG = "APMediaRouterCallBack";
    /**
     * Receives every forwarded event and is never checked for null, so the constructor argument
     * must be non-null before the router delivers events.
     */
    APCastDeviceSelectionListener mDeviceSelectionListener;

    /**
     * Constructor
     *
     * @param deviceSelectionListener the object to be notified upon changes
     */
    public APMediaRouterCallBack(APCastDeviceSelectionListener deviceSelectionListener) {
        mDeviceSelectionListener = deviceSelectionListener;
        Log.d(TAG, "APMediaRouterCallBack");
    }

    @Override
    public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
        super.onProviderAdded(router, provider);
    }

    @Override
    public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
        super.onRouteChanged(router, info);
        Log.d(TAG, "onRouteChanged - info = " + info);
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
        Log.d(TAG, "onRouteSelected - info = " + info);

        // The CastDevice is rebuilt from the route's extras bundle, not taken from the RouteInfo
        // itself.
        CastDevice selectedDevice = CastDevice.getFromBundle(info.getExtras());

        /**
         * Update current cast device
         */
        mDeviceSelectionListener.onDeviceSelected(selectedDevice);

    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
        Log.d(TAG, "onRouteUnselected - info = " + info);

        /**
         * Update current cast device
         */
        mDeviceSelectionListener.onDeviceUnselected(null);
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
        super.onRouteAdded(router, info);

        Log.d(TAG, "onRouteAdded - info = " + info);
        // Adds and removes both run under this callback's monitor, so the listener's route-list
        // updates from the two methods do not interleave.
        synchronized (this) {
            mDeviceSelectionListener.onRouteAdd(info);
        }


    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
        super.onRouteRemoved(router, info);
        Log.d(TAG, "onRouteRemoved info = " + info);
        synchronized (this) {
            mDeviceSelectionListener.onRouteRemoved(info);
        }


    }
}
