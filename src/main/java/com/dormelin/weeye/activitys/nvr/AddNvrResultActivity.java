package com.dormelin.weeye.activitys.nvr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.adddevice.SmartWiFiActivity;
import com.dormelin.weeye.objects.NVRInfo;

/**
 * Shown by SmartWiFiActivity once an NVR is bound to the account. Try again searches for another
 * NVR with the same extras; home returns to the main screen.
 */
public class AddNvrResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_nvr_result);
        mCenter.setText(R.string.add_nvr);
        mRightText.setText(R.string.add_try_again);
        NVRInfo info = (NVRInfo) getIntent().getSerializableExtra("NVR");
        if (info != null) {
            ((TextView) findViewById(R.id.tv_des)).setText(getString(R.string.add_device_success) + ": " + info.getDeviceName());
        }
    }

    public void goBackHome() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        finish();
    }

    public void onRefreshClick() {
        start2Activity(SmartWiFiActivity.class, getIntent().getExtras());
        finish();
    }
}
