/*
 * Keeps one discovery helper per cast application ID, each with a route selector for that ID and a
 * router callback that feeds route events back into it. Added routes go into two parallel lists,
 * one of RouteInfo and one of display names, and every change, as well as each getInstance call,
 * tells the current CastManegerI whether any route is known. Selection events are forwarded to the
 * same listener. startDiscover registers the callback with active scanning, and stopDiscover
 * removes it and falls back to the default route.
 */
package com.calletro.google.cast.util;

import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.calletro.app.CustomApplication;
import com.calletro.google.cast.listener.APCastDeviceSelectionListener;
import com.calletro.google.cast.listener.APMediaRouterCallBack;
import com.calletro.google.cast.listener.CastManegerI;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Discovers Google Cast devices on the network. Notifies its listener upon every update of the
 * list of devices.
 */
public class MediaRouteDiscoverUtil implements APCastDeviceSelectionListener {

    private static final String TAG = "MediaRouteDiscoverUtil";
    private APMediaRouterCallBack mMediaRouterCallBack = null;
    private ImageView mImageView = null;
    private View mCastIconContainer = null;
    private MediaRouteSelector mMediaRouteSelector = null;
    /**
     * Static, so every instance shares the router that the latest constructor fetched from the
     * application context.
     */
    private static MediaRouter mMediaRouter = null;
    /**
     * Index-aligned with mRouteInfo: entry i is route i's name and description, e.g. a route named
     * TV with description Cast gives "TV (Cast)".
     */
    private ArrayList<String> mRouteName = new ArrayList<String>();
    private ArrayList<MediaRouter.RouteInfo> mRouteInfo = new ArrayList<MediaRouter.RouteInfo>();
    private CastManegerI mListener = null;

    /**
     * Cache keyed by application ID; entries are only ever added, so repeated IDs return the same
     * object.
     */
    private static HashMap<String, MediaRouteDiscoverUtil> mInstances = new HashMap<String, MediaRouteDiscoverUtil>();

    /**
     * Returns the instance associated with this application ID. If none exists a new instance is
     * created and returned.
     *
     * @param applicationId CastAppID
     * @return the instance associated with this application ID
     */

    public synchronized static MediaRouteDiscoverUtil getInstance(String applicationId,
                                                                  CastManegerI listener) {

        Log.d(TAG, "Cast Application ID is: " + applicationId);

        MediaRouteDiscoverUtil instance = null;
        if (mInstances.containsKey(applicationId)) {
            instance = mInstances.get(applicationId);
            mInstances.put(applicationId, instance);
        } else {
            instance = new MediaRouteDiscoverUtil(applicationId);
            mInstances.put(applicationId, instance);
        }
        // The listener is replaced on every call, so only the latest caller receives events, and
        // it is told at once whether routes are already known.
        instance.setListener(listener);

        instance.checkRouteViewVisibility();
        return instance;
    }

    /**
     * Private constructor
     *
     * @param applicationId CastAppID
     */
    private MediaRouteDiscoverUtil(String applicationId) {

        // The field starts as null in a new object, so each instance gets its own callback bound
        // to itself.
        if (mMediaRouterCallBack == null) {
            mMediaRouterCallBack = new APMediaRouterCallBack(this);
        }

        mMediaRouter = MediaRouter.getInstance(CustomApplication.getAppContext());
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(applicationId))
                .build();

    }

    private void setListener(CastManegerI listener) {

        this.mListener = listener;
    }

    /**
     * Starts the discovery process
     */
    public void startDiscover() {
        // Active scanning is requested, and the callback only hears routes that match this
        // instance's cast category.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallBack,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

    }

    /**
     * Stops the discovery process
     */
    public void stopDiscover() {
        mMediaRouter.removeCallback(mMediaRouterCallBack);
        // If a route is still selected after unregistering, selecting the default route switches
        // playback back to it.
        MediaRouter.RouteInfo selectedRoute = mMediaRouter.getSelectedRoute();
        if (selectedRoute != null && selectedRoute.isSelected()) {
            mMediaRouter.getDefaultRoute().select();
        }
    }


    @Override
    public void onDeviceSelected(CastDevice device) {

        mListener.onDeviceSelected(device);
    }

    @Override
    public void onDeviceUnselected(CastDevice device) {

        mListener.onDeviceUnselected(device);
    }

    /**
     * Called when a cast device is detected over route info. Not used.
     *
     * @param info the info of the detected device
     */
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
    }

    @Override
    public void onRouteAdd(MediaRouter.RouteInfo info) {
        mRouteInfo.add(info);
        mRouteName.add(info.getName() + " (" + info.getDescription() + ")");
        checkRouteViewVisibility();
    }

    @Override
    public void onRouteRemoved(MediaRouter.RouteInfo info) {

        // Indexes match in both lists, so removing at i from each keeps them aligned.
        for (int i = 0; i < mRouteInfo.size(); i++) {
            MediaRouter.RouteInfo routeInfo = mRouteInfo.get(i);
            if (routeInfo.equals(info)) {
                mRouteInfo.remove(i);
                mRouteName.remove(i);
            }
        }
        checkRouteViewVisibility();
    }

    private void checkRouteViewVisibility() {
        boolean isCastDeviceFound = (mRouteInfo.size() > 0);
        mListener.changeChromeCastIconVisiblity(isCastDeviceFound);
    }

    public MediaRouteSelector getMediaRouteSelector() {

        return mMediaRouteSelector;
    }

}
