/*
 * Reports whether the phone's active network is a connected Wi-Fi network, since the cameras are
 * reached over their own Wi-Fi.
 */
package com.lannotix.mobilecam.data.SystemInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wi-Fi state: the cameras are reached over their own Wi-Fi.
 */
public class MWifiManager {
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False with no active network, one not yet connected, or a non-Wi-Fi type such as mobile
        // data.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
