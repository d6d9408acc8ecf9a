/*
 * Second screen of the hotspot method. It confirms the phone is still on a network other than the
 * router's, starts the camera configuration, and passes the same bundle on to the search screen.
 * The bundle from ApConnectActivity supplies the router SSID and password, and it gains
 * DistributionType and token before moving on. As on the other add-device screens, a RESULT_OK
 * coming back is passed up and closes this screen, so one success unwinds the whole chain.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.WifiConnectHelper;

/**
 * AP mode, step 2: shows the hotspot the phone is on. The Wi-Fi button hands the router's SSID and
 * password to the camera through the SDK, then the search runs as on the smart path.
 */
public class APModelActivity extends BaseActivity {

    @BindView(R.id.wifi_content)
    public TextView wifi_content;
    @BindView(R.id.chb_wifi_status)
    public CheckBox chb_wifi_status;
    @BindView(R.id.wifi_add_btn)
    public TextView wifi_add_btn;

    private Bundle bundle;
    private String mSsid;
    private WifiConnectHelper mWifiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_model);
        bundle = getIntent().getExtras();
        // Router SSID. Being connected to any other network counts as being on the camera's
        // hotspot.
        mSsid = bundle.getString("wifi_name");
        mWifiHelper = new WifiConnectHelper(this);
        mCenter.setText(R.string.add_configuration);
        mRightText.setText(R.string.add_wifi_setup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String ssid = ApConnectActivity.currentSsid(mWifiHelper);
        // Re-read on each resume, so returning from the Wi-Fi settings opened by onRightClick
        // updates both the label and the check box.
        wifi_content.setText(getString(R.string.device_preview_wifi) + (ssid == null ? "" : ssid));
        chb_wifi_status.setChecked(ssid != null && !ssid.equals(mSsid));
    }

    public void onWifiClick() {
        if (!chb_wifi_status.isChecked()) {
            CommonUtils.showToast(String.format(getString(R.string.toast_please_connect_phone), getString(R.string.com_camera)));
            return;
        }
        String token = Preference.getPreference().getToken();
        new CameraPlayer().startSmartConfig(mSsid, bundle.getString("wifi_pwd"), token);
        // DistributionType 2 makes SearchCameraResultActivity's startSearch pass sendConfig false,
        // and the non-empty token selects its token overload.
        bundle.putInt("DistributionType", 2);
        bundle.putString("token", token);
        start2ActivityForResult(Preference.getPreference().isAutoAdd ? SmartWiFiActivity.class
                : SearchCameraResultActivity.class, bundle, 35);
    }

    public void onRightClick() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void onHelpClick() {
        start2Activity(APHelpActivity.class);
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
