/*
 * Stores and reads Wi-Fi passwords in the "wifi_info" preferences file, keyed by the SSID string
 * itself.
 */
package com.dormelin.weeye.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Wi-Fi passwords the user typed, by SSID. */
public class UtilsSharedPreference {
    private final SharedPreferences mPreferences;

    public UtilsSharedPreference(Context context) {
        mPreferences = context.getSharedPreferences("wifi_info", Context.MODE_PRIVATE);
    }

    public String getWifipwd(String ssid) {
        // Gives "" when no password was saved for the SSID.
        return mPreferences.getString(ssid, "");
    }

    public void savaWifiInfo(String ssid, String pwd) {
        // A second save for the same SSID replaces the first.
        mPreferences.edit().putString(ssid, pwd).apply();
    }
}
