/*
 * Maps each connectivity broadcast to exactly one listener call, based on the active network: none
 * or not connected, Wi-Fi, or any other connected type.
 */
package com.dormelin.weeye.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** On CONNECTIVITY_ACTION tells its listener whether the phone is on Wi-Fi, on mobile data or offline. */
public class WifiReceiver extends BroadcastReceiver {
    private final WifiChangeListener mListener;

    public WifiReceiver(WifiChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and a receiver built with a null listener, are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || mListener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            mListener.disConnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // Only the Wi-Fi case reads WifiManager, to hand the listener the current connection
            // info; any other connected type counts as mobile data.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mListener.changeWifi(wm.getConnectionInfo());
        } else {
            mListener.connectTraffic();
        }
    }

    public interface WifiChangeListener {
        void changeWifi(WifiInfo wifiInfo);

        void connectTraffic();

        void disConnected();
    }
}
