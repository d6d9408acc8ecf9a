/*
 * Entry screen for adding one device type. It reports whether the phone is on Wi-Fi and branches
 * into the add flows, tagging each with a DistributionType that later screens read. When any
 * started screen returns RESULT_OK, the result is forwarded and this screen finishes, so a success
 * closes the chain back to the caller.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.user.ViewHelpActivity;
import com.dormelin.weeye.utils.NetUtil;

/**
 * How to add a camera: shows the phone's Wi-Fi; the Wi-Fi button starts the smart-config path
 * (DistributionType 0), the title's right text the screen with the other methods.
 */
public class AddCameraMethodActivity extends BaseActivity {
    @BindView(R.id.chb_wifi_status)
    public CheckBox chb_wifi_status;
    @BindView(R.id.wifi_add_btn)
    public View wifi_add_btn;
    @BindView(R.id.wifi_content)
    public TextView wifi_content;

    private int mDeviceTypeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_method);
        // Defaults to 2, the camera row in AddDeviceActivity, when the caller passes no type.
        mDeviceTypeID = getIntent().getIntExtra("deviceTypeID", 2);
        mCenter.setText(R.string.add_device);
        mRightText.setText(R.string.add_configuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean connected = NetUtil.isWifiConnect(this);
        WifiInfo info = NetUtil.getConnectWifiInfo(this);
        // Removes every double quote rather than only the outer pair. When the phone is not
        // connected, the label ends with an empty name.
        String ssid = connected && info != null ? info.getSSID().replace("\"", "") : "";
        wifi_content.setText(getString(R.string.device_preview_wifi) + ssid);
        // Reflects the Wi-Fi connection only. onWifiClick does not check it, so the flow can start
        // without Wi-Fi.
        chb_wifi_status.setChecked(connected);
    }

    public void onWifiClick() {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceTypeID", mDeviceTypeID);
        bundle.putInt("DistributionType", 0);
        // SearchCameraResultActivity treats DistributionType 0 as smart config and also sends the
        // Wi-Fi during its search.
        start2ActivityForResult(ResetDeviceActivity.class, bundle, 60);
    }

    public void onHelpClick() {
        Bundle bundle = new Bundle();
        bundle.putString("helpPage", "connection");
        start2Activity(ViewHelpActivity.class, bundle);
    }

    public void onRightClick() {
        Bundle bundle = new Bundle();
        bundle.putInt("deviceTypeID", mDeviceTypeID);
        bundle.putInt("DistributionType", 1);
        bundle.putBoolean("show_other", true);
        start2ActivityForResult(DistributionActivity.class, bundle, 36);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
