/*
 * Answers whether the device has a connected mobile or wifi network, asking ConnectivityManager
 * afresh on each call.
 */
package com.af.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnectivity {

	/**
	 * True when the mobile or the wifi network is connected; either may be absent on the device.
	 */
	public boolean checkNow(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the CONNECTED state counts, so a network still connecting reads as offline, and
		// network types other than these two are never checked.
		return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
	}
}
