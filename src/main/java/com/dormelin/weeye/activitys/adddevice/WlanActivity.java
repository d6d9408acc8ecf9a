/*
 * Shows the WLAN setup step under the Wi-Fi setup title by placing a new WlanFragment in the
 * shared fragment container.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.fragment.WlanFragment;

/**
 * Hosts WlanFragment; the network picked there comes back to RouterWiFiActivity (request 9).
 */
public class WlanActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);
        mCenter.setText(getString(R.string.add_wifi_setup));
        // Uses replace rather than add, so when the activity is recreated the fragment the manager
        // restored is swapped out instead of a second one being stacked over it.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_content, WlanFragment.newInstance());
        tx.commit();
    }
}
