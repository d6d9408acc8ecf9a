/*
 * Reads connectivity from the system services of the application context: whether any network is
 * connected, whether that network is Wi-Fi, and the current Wi-Fi connection details.
 */
package com.dormelin.weeye.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dormelin.weeye.application.MeariApplication;

/** State of the phone's network. */
public class NetUtil {
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        // Same check using the context from MeariApplication.getInstance(), for callers without a
        // context.
        return checkNet(MeariApplication.getInstance());
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected active network of Wi-Fi type counts; a phone on mobile data gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static WifiInfo getConnectWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when the Wi-Fi service is unavailable.
        return wm == null ? null : wm.getConnectionInfo();
    }
}
