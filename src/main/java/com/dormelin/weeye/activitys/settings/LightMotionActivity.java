/*
 * Shows and changes two camera motion-detection settings: whether PIR detection is on, and its
 * duration in seconds. State comes from the saved-instance bundle or the launching intent, and
 * goes back to the caller as the result on finish. Each change opens a progress dialog. If the SDK
 * reports no login, it logs into the camera first, then posts a small JSON settings request. SDK
 * callbacks only post messages to mHandler, which closes the dialog, shows a toast and updates
 * views or local state; a failed login or enable request puts the switch back to the last
 * confirmed value.
 */
package com.dormelin.weeye.activitys.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.pop.TimeSetPop;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.SwitchButton;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Implements the picker callback so TimeSetPop reports the chosen duration row straight to
 * onOptionsSelect.
 */
public class LightMotionActivity extends BaseActivity implements TimeSetPop.OnOptionsSelectListener {

    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.sb_motion)
    SwitchButton sb_motion;
    @BindView(R.id.ll_detail)
    View ll_detail;

    /**
     * isEnable is 1 when PIR detection is on and 0 otherwise; pir_duration is in seconds, and the
     * picker maps only 20, 40 and 60 to its rows. After loading, both change only when the camera
     * reports success.
     */
    private int isEnable, pir_duration;
    /**
     * Camera to log into when the SDK is not logged in; read from the bundle and saved again in
     * onSaveInstanceState.
     */
    private CameraInfo mCameraInfo;

    /**
     * Picker labels whose positions 0, 1 and 2 match the 20, 40 and 60 second durations used in
     * onTimeClick and setTime.
     */
    ArrayList<String> mTimes;
    /**
     * Created on the first click and then reused, so its initial selection is set only once.
     */
    private TimeSetPop pop_duration_time;

    /**
     * Codes for mHandler messages: SET is the duration request, PIR the enable request, and
     * CONNECT the login step that can come before either.
     */
    private final int MESSAGE_SET_SUCCESS = 0x1000;//设置成功
    private final int MESSAGE_SET_FAILED = 0x1001;
    private final int MESSAGE_PIR_SUCCESS = 0x1002;
    private final int MESSAGE_PIR_FAILED = 0x1003;
    private final int MESSAGE_CONNECT_SUCCESS = 0x1004;//登录成功
    private final int MESSAGE_CONNECT_SUCCESS_TIME = 0x1005;//登录成功
    private final int MESSAGE_CONNECT_FAILED = 0x1006;//登录失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_motion);
        // A saved state wins over the intent extras, so a recreated screen keeps values confirmed
        // after launch.
        if (savedInstanceState != null) {
            initData(savedInstanceState);
        } else {
            initData(getIntent().getExtras());
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in initData and those returned in finish.
        outState.putInt("enable", isEnable);
        outState.putInt("duration", pir_duration);
        outState.putSerializable("cameraInfo", mCameraInfo);
    }

    private void initView() {
        tv_time.setText(pir_duration + "s");

        mCenter.setText(getString(R.string.device_setting_light_motion));
        // The switch is disabled while its checked state is set, so the listener below, which acts
        // only on an enabled switch, does not treat this restore as a user tap and send a request.
        sb_motion.setEnabled(false);
        sb_motion.setChecked(isEnable == 1);
        sb_motion.setEnabled(true);

        // The detail row holding the duration is shown only while detection is on.
        ll_detail.setVisibility(isEnable == 1 ? View.VISIBLE : View.GONE);

        sb_motion.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isEnabled()) {
                saveSetting(isChecked);
                // Visibility follows the tap at once, before the camera answers; a failure reverts
                // it through initView.
                ll_detail.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Opens the progress dialog, then sends the new state right away if the SDK is logged in.
     * Otherwise it logs in first, and the login callback passes the state to mHandler as a Boolean
     * in obj, where it reaches senEnablePirData.
     */
    private void saveSetting(boolean isChecked) {
        startProgressDialog();
        if (CommonUtils.getSdkUtil().IsLogined()) {
            senEnablePirData(isChecked);
        } else {
            CommonUtils.getSdkUtil().connectIPC2(
                    CommonUtils.getCameraString(mCameraInfo),
                    new CameraPlayerListener() {
                        @Override
                        public void PPSuccessHandler(String s) {
                            Log.i(TAG, "connectIPC success==>" + s);
                            // No view is touched here; all UI work is left to mHandler, and
                            // nothing is posted once the screen is finishing.
                            if (mHandler != null && !isFinishing()) {
                                Message message = Message.obtain();
                                message.what = MESSAGE_CONNECT_SUCCESS;
                                message.obj = isChecked;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void PPFailureError(String s) {
                            Log.e(TAG, "connectIPC failed==>" + s);
                            if (mHandler != null && !isFinishing()) {
                                try {
                                    BaseJSONObject baseJSONObject = new BaseJSONObject(s);
                                    // A failure body without "code" yields 0, and so does a body
                                    // that is not JSON.
                                    int code = baseJSONObject.optInt("code", 0);
                                    Message message = Message.obtain();
                                    message.what = MESSAGE_CONNECT_FAILED;
                                    // The error code travels in obj, and the handler shows the
                                    // same failure toast whatever its value.
                                    message.obj = code;
                                    mHandler.sendMessage(message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Message message = Message.obtain();
                                    message.what = MESSAGE_CONNECT_FAILED;
                                    message.obj = 0;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends {"action":"POST","deviceurl":..., "flight":{"pir_enable":1 or 0}} through the SDK; for
     * isChecked true the body carries pir_enable 1. isEnable takes the new value only in the
     * success callback, so after a failure the old value is still there for initView to restore.
     */
    private void senEnablePirData(boolean isChecked) {
        BaseJSONObject data = new BaseJSONObject();
        BaseJSONObject flight = new BaseJSONObject();
        flight.put("pir_enable", isChecked ? 1 : 0);
        data.put("action", "POST");
        data.put("deviceurl", "http://127.0.0.1/devices/settings");
        data.put("flight", flight);
        if (CommonUtils.getSdkUtil() != null) {
            CommonUtils.getSdkUtil().commondeviceparams2(data.toString(),
                    new CameraPlayerListener() {

                        @Override
                        public void PPSuccessHandler(String s) {
                            if (mHandler != null) {
                                Message message = Message.obtain();
                                message.what = MESSAGE_PIR_SUCCESS;
                                mHandler.sendMessage(message);
                                isEnable = isChecked ? 1 : 0;
                            }
                        }

                        @Override
                        public void PPFailureError(String s) {
                            if (mHandler != null) {
                                Message message = Message.obtain();
                                message.what = MESSAGE_PIR_FAILED;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
        }
    }

    /**
     * Uses defaults of off and 20 seconds when the keys are absent, and builds the picker labels
     * before any popup can open.
     */
    private void initData(Bundle savedInstanceState) {
        isEnable = savedInstanceState.getInt("enable", 0);
        pir_duration = savedInstanceState.getInt("duration", 20);
        mCameraInfo = (CameraInfo) savedInstanceState.getSerializable("cameraInfo");
        getPickTimes();
    }

    @OnClick(R.id.tv_time)
    public void onTimeClick() {
        // Maps the current duration to a picker row: 20 to 0, 40 to 1, 60 to 2, and any other
        // value to row 0.
        if (pop_duration_time == null) {
            pop_duration_time = new TimeSetPop(this);
            pop_duration_time.setPicker(mTimes);
            pop_duration_time.setOnoptionsSelectListener(this);
            int currentOption = 0;
            switch (pir_duration) {
                case 20:
                    currentOption = 0;
                    break;
                case 40:
                    currentOption = 1;
                    break;
                case 60:
                    currentOption = 2;
                    break;
            }
            pop_duration_time.setSelectOptions(currentOption);
        }
        // Shown at the bottom of the window; a tap while it is already open does nothing.
        if (!pop_duration_time.isShowing()) {
            pop_duration_time.showAtLocation(tv_time, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a new mTimes list on each call and returns it.
     */
    public ArrayList<String> getPickTimes() {
        mTimes = new ArrayList<>();
        mTimes.add("20s");
        mTimes.add("40s");
        mTimes.add("60s");
        return mTimes;
    }

    /**
     * TimeSetPop passes the chosen row in options1. This follows the same login-first path as
     * saveSetting, but hands both indexes to the handler in arg1 and arg2 instead of obj.
     */
    @Override
    public void onOptionsSelect(int options1, int option2) {
        startProgressDialog();
        if (CommonUtils.getSdkUtil().IsLogined()) {
            setTime(options1, option2);
        } else {
            CommonUtils.getSdkUtil().connectIPC2(
                    CommonUtils.getCameraString(mCameraInfo),
                    new CameraPlayerListener() {
                        @Override
                        public void PPSuccessHandler(String s) {
                            Log.i(TAG, "connectIPC success==>" + s);
                            if (mHandler != null && !isFinishing()) {
                                Message message = Message.obtain();
                                message.what = MESSAGE_CONNECT_SUCCESS_TIME;
                                message.arg1 = options1;
                                message.arg2 = option2;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void PPFailureError(String s) {
                            Log.e(TAG, "connectIPC failed==>" + s);
                            if (mHandler != null && !isFinishing()) {
                                try {
                                    BaseJSONObject baseJSONObject = new BaseJSONObject(s);
                                    int code = baseJSONObject.optInt("code", 0);
                                    Message message = Message.obtain();
                                    message.what = MESSAGE_CONNECT_FAILED;
                                    message.obj = code;
                                    mHandler.sendMessage(message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Message message = Message.obtain();
                                    message.what = MESSAGE_CONNECT_FAILED;
                                    message.obj = 0;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Converts the picked row to seconds and posts it as pir_duration. Example: with pir_duration
     * 20 and row 2 picked, currentOption is 0 and duration becomes 60. The request carries 60, and
     * on success pir_duration becomes 60 and the label reads "60s".
     */
    private void setTime(int options1, int option2) {
        int currentOption = 0;
        switch (pir_duration) {
            case 20:
                currentOption = 0;
                break;
            case 40:
                currentOption = 1;
                break;
            case 60:
                currentOption = 2;
                break;
        }
        // Picking the option that is already set sends no request and closes the progress dialog.
        if (options1 == currentOption) {
            stopProgressDialog();
            return;
        }
        int duration = 60;
        switch (options1) {
            case 0:
                duration = 20;
                break;
            case 1:
                duration = 40;
                break;
            case 2:
            // Row 2 and any unexpected row both mean 60 seconds.
            default:
                duration = 60;
                break;
        }

        BaseJSONObject data = new BaseJSONObject();
        BaseJSONObject flight = new BaseJSONObject();
        flight.put("pir_duration", duration);
        data.put("action", "POST");
        data.put("deviceurl", "http://127.0.0.1/devices/settings");
        data.put("flight", flight);
        if (CommonUtils.getSdkUtil() != null) {
            // duration is assigned more than once, so it is not effectively final; this copy is
            // what the anonymous callback can capture.
            int newDuration = duration;
            CommonUtils.getSdkUtil().commondeviceparams2(data.toString(),
                    new CameraPlayerListener() {

                        @Override
                        public void PPSuccessHandler(String s) {
                            if (mHandler != null) {
                                // Updated before the message is queued, so MESSAGE_SET_SUCCESS
                                // reads the new value when it redraws the label.
                                pir_duration = newDuration;
                                Message message = Message.obtain();
                                message.what = MESSAGE_SET_SUCCESS;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void PPFailureError(String s) {
                            if (mHandler != null) {
                                Message message = Message.obtain();
                                message.what = MESSAGE_SET_FAILED;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
        }
    }


    /**
     * Handler(Callback) binds to the looper of the thread that constructs the activity, the main
     * thread, so every case below may touch views. Returning false also lets Handler's own
     * handleMessage run after this callback.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PIR_SUCCESS:
                    stopProgressDialog();
                    CommonUtils.showToast(getString(R.string.toast_set_success));
                    break;

                case MESSAGE_PIR_FAILED:
                    stopProgressDialog();
                    // initView re-applies the last confirmed isEnable to the switch and detail
                    // row. It disables the switch while doing so, so the revert sends no new
                    // request.
                    sb_motion.setEnabled(false);
                    CommonUtils.showToast(getString(R.string.toast_setting_fail));
                    initView();
                    sb_motion.setEnabled(true);
                    break;

                case MESSAGE_SET_SUCCESS:
                    stopProgressDialog();
                    CommonUtils.showToast(getString(R.string.toast_set_success));
                    tv_time.setText(pir_duration + "s");
                    break;

                case MESSAGE_SET_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(getString(R.string.toast_setting_fail));
                    break;

                case MESSAGE_CONNECT_SUCCESS:
                    // The Boolean that the login callback in saveSetting put in obj.
                    senEnablePirData((Boolean) msg.obj);
                    break;

                case MESSAGE_CONNECT_SUCCESS_TIME:
                    // Retries the duration change now that login has succeeded; setTime again
                    // skips the request when the row matches the current duration.
                    setTime(msg.arg1, msg.arg2);
                    break;

                case MESSAGE_CONNECT_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(getString(R.string.toast_setting_fail));
                    // Puts the switch and detail row back to the confirmed state, undoing the tap
                    // that started the failed login. The duration label is redrawn from the
                    // unchanged pir_duration.
                    initView();
                    break;
            }
            return false;
        }
    });

    /**
     * Every call to finish returns RESULT_OK with the confirmed enable flag and duration, under
     * the same keys used for the saved state.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("enable", isEnable);
        bundle.putInt("duration", pir_duration);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
