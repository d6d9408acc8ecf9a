/*
 * Reads and writes the doorbell's battery-lock flag through the player SDK's device-settings call.
 * getLock sends a GET and setLock a POST carrying a bell object. Both SDK listeners only post
 * messages to mHandler, which closes the dialog, updates mLock and the battery text, then redraws
 * the switch from mLock. The switch starts disabled and is enabled by the first handler message,
 * so no write can go out before the first read has succeeded or failed.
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
 * Battery lock of a battery doorbell: the battery level (bell.battery.percent) and the lock
 * switch (bell.battery_lock). The settings open it only for a device on battery.
 */
public class BellLockActivity extends BaseActivity {

    /**
     * Message codes for read and write results, handled only by mHandler.
     */
    private final int MSG_GET_LOCK_SUCCESS = 1001;
    private final int MSG_GET_LOCK_FAILED = 1002;
    private final int MSG_SET_LOCK_SUCCESS = 1003;
    private final int MSG_SET_LOCK_FAILED = 1004;

    private TextView tv_battery_percent;
    private SwitchButton switch_battery_lock;
    /**
     * Last value read or confirmed, 0 until then; the switch is checked only when it is 1.
     */
    private int mLock;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after the screen starts closing touch no views.
            if (isFinishing()) {
                return false;
            }
            stopProgressDialog();
            switch (msg.what) {
                case MSG_GET_LOCK_SUCCESS:
                    BaseJSONObject bell = (BaseJSONObject) msg.obj;
                    BaseJSONObject battery = bell.optBaseJSONObject("battery");
                    if (battery != null) {
                        // The percent is shown only when the reply has a battery object; a missing
                        // percent shows "0%".
                        tv_battery_percent.setText(battery.optInt("percent") + "%");
                    }
                    // A missing battery_lock reads as 0, which shows the switch off.
                    mLock = bell.optInt("battery_lock");
                    break;
                case MSG_SET_LOCK_SUCCESS:
                    // arg1 carries the value that was requested, which the device has now
                    // accepted.
                    mLock = msg.arg1;
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                // On either failure mLock stays as it was, so the redraw below moves the switch
                // back to the last known state.
                case MSG_GET_LOCK_FAILED:
                    CommonUtils.showToast(R.string.toast_load_failed);
                    break;
                case MSG_SET_LOCK_FAILED:
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
            }
            // Disabling around setChecked makes the listener ignore this change made in code, so
            // redrawing never sends another POST.
            switch_battery_lock.setEnabled(false);
            switch_battery_lock.setChecked(mLock == 1);
            switch_battery_lock.setEnabled(true);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bell_lock);
        mCenter.setText(getString(R.string.device_setting_battery_lock));
        tv_battery_percent = (TextView) findViewById(R.id.tv_battery_percent);
        switch_battery_lock = (SwitchButton) findViewById(R.id.switch_battery_lock);
        // Stays disabled until the first handler message, so a tap before then sends nothing.
        switch_battery_lock.setEnabled(false);
        switch_battery_lock.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only changes made while the switch is enabled are taken as user input.
            if (buttonView.isEnabled()) {
                setLock(isChecked ? 1 : 0);
            }
        });
        getLock();
    }

    private void getLock() {
        startProgressDialog();
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "GET");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                try {
                    // Unparsable JSON and a reply without a bell object both end as
                    // MSG_GET_LOCK_FAILED below.
                    BaseJSONObject bell = new BaseJSONObject(result).optBaseJSONObject("bell");
                    if (bell != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_LOCK_SUCCESS, bell));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_GET_LOCK_FAILED);
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_GET_LOCK_FAILED);
            }
        });
    }

    private void setLock(final int lock) {
        startProgressDialog();
        BaseJSONObject bell = new BaseJSONObject();
        // Only battery_lock is sent inside bell, and no other bell keys.
        bell.put("battery_lock", lock);
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        jsonObject.put("bell", bell);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                // The requested lock goes back as arg1, since the success result is not parsed.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_LOCK_SUCCESS, lock, 0));
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_SET_LOCK_FAILED);
            }
        });
    }
}
