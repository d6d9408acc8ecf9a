/*
 * Wraps the system WifiManager, taken from the application context, to turn Wi-Fi on, request a
 * scan and read the networks found.
 */
package com.dormelin.weeye.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/** Access to the phone's Wi-Fi: switch it on, scan and read the networks found. */
public class WifiConnectHelper {
    private final WifiManager mWifiManager;

    public WifiConnectHelper(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    public void openWifi() {
        // It only asks to enable Wi-Fi when it is off.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        // This only requests a scan; results arrive later.
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        // Returns the scan results the system currently holds, which may predate the last
        // startScan call.
        return mWifiManager.getScanResults();
    }
}
