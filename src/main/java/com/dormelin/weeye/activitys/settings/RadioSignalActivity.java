/*
 * Shows one switch for a bell's "charm" radio signal setting and sends each user toggle to the
 * device through the shared CameraPlayer. The switch starts from an "enable" intent extra. Each
 * change is posted as a JSON settings request, and the outcome is shown only as a toast. On
 * finish, the switch's state goes back to the caller as the "enable" result with RESULT_OK.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.SwitchButton;

public class RadioSignalActivity extends BaseActivity {

    @BindView(R.id.switch_radio_signal)
    SwitchButton switch_radio_signal;

    private int bell_charm_enable;
    private CameraInfo mCameraInfo;
    private CameraPlayer mCameraPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_signal);
        initData();
        initView();
    }

    private void initData() {
        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        mCameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");
        // A missing "enable" extra reads as 0, and only the value 1 turns the switch on.
        bell_charm_enable = getIntent().getExtras().getInt("enable", 0);
        mCameraPlayer = CommonUtils.getSdkUtil();
    }

    private void initView() {
        mCenter.setText(getString(R.string.device_setting_bell_radio));
        // Disabled while setting the initial state so the listener does not send it back
        switch_radio_signal.setEnabled(false);
        switch_radio_signal.setChecked(bell_charm_enable == 1);
        switch_radio_signal.setEnabled(true);
        switch_radio_signal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Changes made while the switch is disabled are not sent to the device.
                if (view.isEnabled())
                    sendCharmData(isChecked);
            }
        });
    }

    public void sendCharmData(boolean isChecked) {
        BaseJSONObject _top = new BaseJSONObject();
        BaseJSONObject _bell = new BaseJSONObject();
        BaseJSONObject _charm = new BaseJSONObject();
        _charm.put("enable", isChecked ? 1 : 0);
        _bell.put("charm", _charm);
        _top.put("bell", _bell);
        _top.put("action", "POST");
        _top.put("deviceurl", "http://127.0.0.1/devices/settings");
        // Both callbacks only show a toast, so the activity keeps no record of whether the last
        // request succeeded.
        mCameraPlayer.commondeviceparams2(_top.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String response) {
                CommonUtils.showToast(getString(R.string.toast_set_success));
            }

            @Override
            public void PPFailureError(String error) {
                CommonUtils.showToast(getString(R.string.toast_setting_fail));
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result reflects the switch as the user left it, not a state the device confirmed.
        bundle.putInt("enable", switch_radio_signal.isChecked() ? 1 : 0);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }


}
