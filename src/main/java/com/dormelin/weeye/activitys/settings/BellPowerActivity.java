/*
 * Shows the doorbell's power source and battery state and toggles its power-management flag
 * through the player SDK's device-settings call. getPower sends a GET and setPwm a POST carrying a
 * bell object holding pwm. The SDK listeners only post messages to mHandler, which closes the
 * dialog, fills the texts, updates mPwm, then redraws the switch from mPwm. The switch is disabled
 * until the first handler message, so a write can only follow a finished read.
 */
package com.dormelin.weeye.activitys.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.SwitchButton;

import org.json.JSONException;

/**
 * Doorbell power management: the power source and battery state (bell.power, bell.battery
 * {percent, remain, status}) and the power-management switch (bell.pwm).
 */
public class BellPowerActivity extends BaseActivity {

    /**
     * Message codes for read and write results, handled only by mHandler.
     */
    private final int MSG_GET_POWER_SUCCESS = 1001;
    private final int MSG_GET_POWER_FAILED = 1002;
    private final int MSG_SET_PWM_SUCCESS = 1003;
    private final int MSG_SET_PWM_FAILED = 1004;

    private TextView tv_power, tv_battery_percent, tv_battery_remain, tv_battery_status;
    private SwitchButton switch_pwm;
    /**
     * Last pwm read or confirmed, 0 until then; the switch is checked only when it is 1.
     */
    private int mPwm;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after the screen starts closing touch no views.
            if (isFinishing()) {
                return false;
            }
            stopProgressDialog();
            switch (msg.what) {
                case MSG_GET_POWER_SUCCESS:
                    BaseJSONObject bell = (BaseJSONObject) msg.obj;
                    BaseJSONObject battery = bell.optBaseJSONObject("battery");
                    // The power text is always set from the reply; the battery fields change only
                    // when a battery object is present, and otherwise keep their layout text.
                    tv_power.setText(bell.optString("power"));
                    if (battery != null) {
                        // For example, a battery object with percent 80 shows "80%".
                        tv_battery_percent.setText(battery.optInt("percent") + "%");
                        // remain is read as a double, so 3 shows as "3.0".
                        tv_battery_remain.setText(String.valueOf(battery.optDouble("remain")));
                        tv_battery_status.setText(battery.optString("status"));
                    }
                    // A missing pwm reads as 0, which shows the switch off.
                    mPwm = bell.optInt("pwm");
                    break;
                case MSG_SET_PWM_SUCCESS:
                    // arg1 carries the requested pwm, since the success result is not parsed.
                    mPwm = msg.arg1;
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                // On either failure mPwm stays as it was, so the redraw below moves the switch
                // back to the last known state.
                case MSG_GET_POWER_FAILED:
                    CommonUtils.showToast(R.string.toast_load_failed);
                    break;
                case MSG_SET_PWM_FAILED:
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
            }
            // Disabling around setChecked keeps the listener from taking this change made in code
            // as a user toggle and sending a POST.
            switch_pwm.setEnabled(false);
            switch_pwm.setChecked(mPwm == 1);
            switch_pwm.setEnabled(true);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bell_power);
        mCenter.setText(getString(R.string.device_setting_power));
        tv_power = (TextView) findViewById(R.id.tv_power);
        tv_battery_percent = (TextView) findViewById(R.id.tv_battery_percent);
        tv_battery_remain = (TextView) findViewById(R.id.tv_battery_remain);
        tv_battery_status = (TextView) findViewById(R.id.tv_battery_status);
        switch_pwm = (SwitchButton) findViewById(R.id.switch_pwm);
        // Disabled until the first answer, so no tap can send a write before the first read has
        // finished.
        switch_pwm.setEnabled(false);
        switch_pwm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only changes made while the switch is enabled are taken as user input.
            if (buttonView.isEnabled()) {
                setPwm(isChecked ? 1 : 0);
            }
        });
        getPower();
    }

    private void getPower() {
        startProgressDialog();
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "GET");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                try {
                    // Unparsable JSON and a reply without a bell object both end as
                    // MSG_GET_POWER_FAILED below.
                    BaseJSONObject bell = new BaseJSONObject(result).optBaseJSONObject("bell");
                    if (bell != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_POWER_SUCCESS, bell));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_GET_POWER_FAILED);
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_GET_POWER_FAILED);
            }
        });
    }

    private void setPwm(final int pwm) {
        startProgressDialog();
        BaseJSONObject bell = new BaseJSONObject();
        // Only pwm is sent inside bell, so power and battery are read-only here.
        bell.put("pwm", pwm);
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        jsonObject.put("bell", bell);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                // The requested value goes back as arg1.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_PWM_SUCCESS, pwm, 0));
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_SET_PWM_FAILED);
            }
        });
    }
}
