/*
 * Decides whether the device's active network is both connected and fast, using the application
 * context rather than a caller's. The public check first rejects a missing or disconnected
 * network, then classifies the network by its type and mobile subtype.
 */
package com.calletro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calletro.app.CustomApplication;

/**
 * Network state of the device, read from ConnectivityManager.
 */
public class APConnectivity {

	/**
	 * True when connected over Wi-Fi, Ethernet or a fast (3.5G or later) mobile network.
	 */
	public static boolean isConnectedFast() {
		ConnectivityManager cm = (ConnectivityManager) CustomApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
	}

	private static boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return true;
		}
		// Every type other than Wi-Fi, Ethernet and mobile counts as slow.
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				return true;
			// Older or unrecognised mobile subtypes, such as GPRS, EDGE, CDMA, UMTS or unknown,
			// count as slow.
			default:
				return false;
		}
	}
}
