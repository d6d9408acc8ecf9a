/*
 * Shows the share screen for one NVR by passing the NVRInfo extra to a new ShareNvrFragment in the
 * shared fragment container.
 */
package com.dormelin.weeye.activitys.nvr;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.fragment.ShareNvrFragment;
import com.dormelin.weeye.objects.NVRInfo;

/**
 * Hosts ShareNvrFragment for the NVR of the "NVRInfo" extra.
 */
public class ShareNvrActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);
        mCenter.setText(getString(R.string.device_setting_share));
        // Passed on as read. A missing extra reaches newInstance as null, since
        // getSerializableExtra returns null for an absent key.
        NVRInfo info = (NVRInfo) getIntent().getSerializableExtra("NVRInfo");
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_content, ShareNvrFragment.newInstance(info));
        tx.commit();
    }
}
