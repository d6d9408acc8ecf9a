/*
 * Screen that lets the user add a 4G camera either by QR code or through router WiFi. It reads
 * deviceTypeID, ApMode and DistributionType from the saved state or from the launch extras, and
 * saves them again on rotation. Each button starts the next activity for a result. A successful
 * result is handed back to this screen's caller and the screen finishes; any other result leaves
 * it open.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;

public class AddQr4GDeviceActivity extends BaseActivity {
    private int mDeviceTypeID;
    private boolean mIsApMode;
    private int mDistributionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_qr_device);
        ButterKnife.bind(this);
        // Binding runs before initData and initView, so the click handlers are attached by the
        // time the screen shows.
        initData(savedInstanceState);
        initView();
    }

    private void initView() {
        mCenter.setText(R.string.add_4G_camera);
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps the values it saved, not
        // the original extras.
        if (savedInstanceState != null) {
            mDeviceTypeID = savedInstanceState.getInt("deviceTypeID", 2);
            mIsApMode = savedInstanceState.getBoolean("ApMode", false);
            mDistributionType = savedInstanceState.getInt("DistributionType", 0);
        } else {
            Bundle bundle = getIntent().getExtras();
            mDeviceTypeID = bundle.getInt("deviceTypeID", 2);
            // Unlike the saved-state branch, no default is given here, so a missing ApMode reads
            // as false.
            mIsApMode = bundle.getBoolean("ApMode");
            mDistributionType = bundle.getInt("DistributionType", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match those read in initData, so the values survive recreation.
        outState.putInt("deviceTypeID", mDeviceTypeID);
        outState.putBoolean("ApMode", mIsApMode);
        outState.putInt("DistributionType", mDistributionType);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.btn_qr_add, R.id.btn_wifi_add})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("deviceTypeID", mDeviceTypeID);
        switch (view.getId()) {
            case R.id.btn_qr_add:
                // The QR path sends empty WiFi credentials and wifi_mode 0, and passes on the
                // stored DistributionType.
                bundle.putString("wifi_name", "");
                bundle.putString("wifi_pwd", "");
                bundle.putInt("wifi_mode",0);
                bundle.putInt("DistributionType", mDistributionType);
                // The request code 57 must match the case in onActivityResult, otherwise the
                // result is ignored.
                start2ActivityForResult(DeviceOperationActivity.class, bundle, 57);
                break;
            case R.id.btn_wifi_add:
                intent.setClass(this, RouterWiFiActivity.class);
                // The WiFi path always sends DistributionType 1, whatever value was stored.
                bundle.putInt("DistributionType", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 9);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes get the same handling: only RESULT_OK is forwarded, together with the
        // data intent.
        switch (requestCode) {
            case 9:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case 57:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }
}
