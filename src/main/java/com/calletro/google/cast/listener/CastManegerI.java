/*
 * What the discovery helper reports to its owner: device selection changes, whether any cast route
 * exists, and the connected device.
 */
package com.calletro.google.cast.listener;

import com.google.android.gms.cast.CastDevice;

public interface CastManegerI {

    public void onDeviceSelected(CastDevice castDevice);

    public void onDeviceUnselected(CastDevice castDevice);

    public void changeChromeCastIconVisiblity(boolean isCastDeviceFound);

    public CastDevice getConnectedDevice();

}
