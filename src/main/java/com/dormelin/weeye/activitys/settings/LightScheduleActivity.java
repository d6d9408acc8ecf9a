/*
 * Lets the user edit a light schedule (an on/off flag plus "HH:MM" start and end times) and push
 * it to a camera. State comes from saved instance state or intent extras, and two time-picker
 * popups write the chosen times into text views. Saving is triggered by the save button or by
 * toggling the switch; either way it first passes isTimeAvailable. If the SDK is already logged
 * in, saveSetting sends at once; otherwise it connects first. Every device callback posts a
 * message to mEventHandle, which ends the progress dialog and updates mLightScheduleInfo, and
 * finish hands that object back to the caller.
 */
package com.dormelin.weeye.activitys.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.LightScheduleInfo;
import com.dormelin.weeye.pop.TimeSetPop;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.SwitchButton;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * ProjectName:  WeEye.
 * Description:  // 灯光-时间段
 */

public class LightScheduleActivity extends BaseActivity {
    @BindView(R.id.sb_light)
    SwitchButton sb_light;
    @BindView(R.id.text_start_time)
    TextView text_start_time;
    @BindView(R.id.text_end_time)
    TextView text_end_time;

    /**
     * Pickers for the start and end times; their listeners write the chosen hour and minute
     * straight into text_start_time and text_end_time.
     */
    private TimeSetPop mStartTimePop, mEndTimePop;
    private CameraInfo mCameraInfo;
    /**
     * initView calls getEnable on this, so the extras or saved state must carry "scheduleInfo". It
     * is replaced with UI values only after the device confirms a save, and finish returns it.
     */
    private LightScheduleInfo mLightScheduleInfo;

    /**
     * MESSAGE_CONNECT_SUCCESS leads on to sendData; the other three codes end the progress dialog
     * and show a toast.
     */
    private final int
            MESSAGE_CONNECT_SUCCESS = 0x1001,
            MESSAGE_CONNECT_FAILED = 0x1002,
            MESSAGE_SETTING_SUCCESS = 0x1003,
            MESSAGE_SETTING_FAILED = 0x1004;

    /**
     * Parallel to mMinItems: the minute options for hour mHourItems.get(h) are mMinItems.get(h),
     * so picker index h is also the hour value.
     */
    private ArrayList<String> mHourItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> mMinItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_schedule);
        // initData must run before initView, because initView reads mLightScheduleInfo.
        initData(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys initData reads, so a recreated activity rebuilds from this bundle
        // instead of the intent.
        outState.putSerializable("scheduleInfo", mLightScheduleInfo);
        outState.putSerializable("cameraInfo", mCameraInfo);
    }

    private void initView() {
        ArrayList<String> mintemp = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            mintemp.add(String.format("%02d", i));
        }
        // Hours 00 to 24; hours 0 to 23 share the one 00–59 list, while index 24 gets only "00",
        // so the latest selectable time is 24:00.
        for (int i = 0; i <= 24; i++) {
            mHourItems.add(String.format("%02d", i));
            if (i != 24) {
                mMinItems.add(mintemp);
            } else {
                ArrayList<String> lasthour = new ArrayList<>();
                lasthour.add("00");
                mMinItems.add(lasthour);
            }
        }
        mStartTimePop = new TimeSetPop(this);
        mStartTimePop.setPicker(mHourItems, mMinItems, true);
        mStartTimePop.setOnoptionsSelectListener(new TimeSetPop.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int hourpos, int minpos) {
                // Both lists are indexed by hourpos; for example, hourpos 7 and minpos 30 give
                // "07:30".
                String time = mHourItems.get(hourpos) + ":" + mMinItems.get(hourpos).get(minpos);
                text_start_time.setText(time);
            }
        });
        mEndTimePop = new TimeSetPop(this);
        mEndTimePop.setPicker(mHourItems, mMinItems, true);
        mEndTimePop.setSelectOptions(0, 0);
        mEndTimePop.setOnoptionsSelectListener(new TimeSetPop.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int hourpos, int minpos) {
                String time = mHourItems.get(hourpos) + ":" + mMinItems.get(hourpos).get(minpos);
                text_end_time.setText(time);
            }
        });

        // The change listener is attached only after setChecked, so restoring the stored state
        // does not trigger saveSetting; only later user toggles save.
        sb_light.setEnabled(false);
        sb_light.setChecked(mLightScheduleInfo.getEnable() == 1);
        sb_light.setEnabled(true);
        sb_light.setOnCheckedChangeListener((buttonView, isChecked) -> saveSetting());

        // An empty stored time is shown as "00:00", so the text views always hold a parsable
        // "HH:MM" after setup.
        if (TextUtils.isEmpty(mLightScheduleInfo.getFrom())) {
            text_start_time.setText("00:00");
        } else {
            text_start_time.setText(mLightScheduleInfo.getFrom());
        }
        if (TextUtils.isEmpty(mLightScheduleInfo.getTo())) {
            text_end_time.setText("00:00");
        } else {
            text_end_time.setText(mLightScheduleInfo.getTo());
        }

        mCenter.setText(getString(R.string.device_setting_light_schedule));
    }

    private void initData(Bundle bundle) {
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        // The saved state takes priority over the intent, so edits survive recreation.
        mLightScheduleInfo = (LightScheduleInfo) bundle.getSerializable("scheduleInfo");
        mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
    }

    @OnClick(R.id.start_layout)
    public void onStartClick() {
        // The displayed text is parsed to preselect the picker; "08:15" gives options (8, 15),
        // which are the matching indices because list positions equal hour and minute values.
        String cur_start_time = text_start_time.getText().toString();
        if (cur_start_time == null || cur_start_time.isEmpty()) {
            CommonUtils.showToast(R.string.toast_time_period_fail);
            return;
        }
        String[] start = cur_start_time.split(":");
        if (start.length != 2) {
            CommonUtils.showToast(R.string.toast_open_time_error);
            return;
        }
        // Showing and preselecting happen only when the popup is closed, so a repeated tap does
        // not reset an open picker.
        if (!mStartTimePop.isShowing()) {
            mStartTimePop.showAtLocation(text_start_time, Gravity.BOTTOM, 0, 0);
            mStartTimePop.setSelectOptions(Integer.valueOf(start[0]), Integer.valueOf(start[1]));
        }
    }

    @OnClick(R.id.end_layout)
    public void onEndClick() {
        String cur_end_time = text_end_time.getText().toString();
        if (cur_end_time == null || cur_end_time.isEmpty()) {
            CommonUtils.showToast(R.string.toast_end_time_error);
            return;
        }
        String[] start = cur_end_time.split(":");
        if (start.length != 2) {
            CommonUtils.showToast(R.string.toast_end_time_error);
            return;
        }
        if (!mEndTimePop.isShowing()) {
            mEndTimePop.showAtLocation(text_end_time, Gravity.BOTTOM, 0, 0);
            mEndTimePop.setSelectOptions(Integer.valueOf(start[0]), Integer.valueOf(start[1]));
        }
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        saveSetting();
    }

    /**
     * If validation fails, it returns before the progress dialog starts; otherwise the dialog is
     * stopped by the handler on each reported outcome.
     */
    private void saveSetting() {
        if (!isTimeAvailable()) {
            return;
        }
        startProgressDialog();
        // When not logged in, sending is deferred: a connect success posts
        // MESSAGE_CONNECT_SUCCESS, and the handler then calls sendData.
        if (CommonUtils.getSdkUtil().IsLogined()) {
            sendData();
        } else {
            CommonUtils.getSdkUtil().connectIPC2(CommonUtils.getCameraString(mCameraInfo), new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String result) {
                    Log.i(TAG, "connectIPC success==>" + result);
                    // Results go through mEventHandle rather than touching views here, and nothing
                    // is posted once the activity is finishing.
                    if (mEventHandle != null && !isFinishing()) {
                        mEventHandle.sendEmptyMessage(MESSAGE_CONNECT_SUCCESS);
                    }
                }

                @Override
                public void PPFailureError(String result) {
                    Log.e(TAG, "connectIPC failed==>" + result);
                    if (mEventHandle != null && !isFinishing()) {
                        try {
                            BaseJSONObject jsonObject = new BaseJSONObject(result);
                            // The error code is read from the "code" field, defaulting to 0; a
                            // body that is not JSON still posts a plain failure message.
                            int errcode = jsonObject.optInt("code", 0);
                            Message message = Message.obtain();
                            message.what = MESSAGE_CONNECT_FAILED;
                            message.obj = errcode;
                            mEventHandle.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mEventHandle.sendEmptyMessage(MESSAGE_CONNECT_FAILED);
                        }
                    }
                }
            });
        }
    }

    private void sendData() {
        BaseJSONObject cmd = new BaseJSONObject();
        BaseJSONObject flightObject = new BaseJSONObject();
        BaseJSONObject scheduleObject = new BaseJSONObject();
        // Values come from the UI, not from mLightScheduleInfo, which is updated only after the
        // device reports success.
        scheduleObject.put("enable", sb_light.isChecked() ? 1 : 0);
        scheduleObject.put("from", text_start_time.getText().toString());
        scheduleObject.put("to", text_end_time.getText().toString());

        flightObject.put("schedule", scheduleObject);
        cmd.put("action", "POST");
        cmd.put("deviceurl", "http://127.0.0.1/devices/settings");
        cmd.put("flight", flightObject);
        if (CommonUtils.getSdkUtil() != null) {
            CommonUtils.getSdkUtil().commondeviceparams2(cmd.toString(), new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String result) {
                    if (mEventHandle != null && !isFinishing()) {
                        mEventHandle.sendEmptyMessage(MESSAGE_SETTING_SUCCESS);
                    }
                }

                @Override
                public void PPFailureError(String result) {
                    if (mEventHandle != null && !isFinishing()) {
                        mEventHandle.sendEmptyMessage(MESSAGE_SETTING_FAILED);
                    }
                }
            });
        }
    }

    /**
     * Routes connect and setting results to UI work. Returning false lets the Handler's own
     * handleMessage run as well, as Handler.Callback defines.
     */
    private Handler mEventHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CONNECT_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(getString(R.string.toast_setting_fail));
                    break;
                case MESSAGE_CONNECT_SUCCESS:
                    sendData();
                    break;
                case MESSAGE_SETTING_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(getString(R.string.toast_setting_fail));
                    break;
                case MESSAGE_SETTING_SUCCESS:
                    stopProgressDialog();
                    CommonUtils.showToast(getString(R.string.toast_set_success));
                    // The stored info mirrors the UI only after a confirmed save; after a failed
                    // save it keeps the previous values, and finish returns those.
                    if (mLightScheduleInfo == null) {
                        mLightScheduleInfo = new LightScheduleInfo();
                    }
                    mLightScheduleInfo.setEnable(sb_light.isChecked() ? 1 : 0);
                    mLightScheduleInfo.setFrom(text_start_time.getText().toString());
                    mLightScheduleInfo.setTo(text_end_time.getText().toString());
                    break;
                default:

                    break;
            }
            return false;
        }
    });

    /**
     * Converts both times to minutes since midnight and accepts the pair when end is not earlier
     * than start. For example, 08:30 gives 510 and 07:00 gives 420, so that pair is rejected,
     * while 24:00 gives 1440. Each rejection shows a toast and returns false.
     */
    public boolean isTimeAvailable() {
        String cur_start_time = text_start_time.getText().toString();
        if (cur_start_time == null || cur_start_time.isEmpty()) {
            CommonUtils.showToast(R.string.toast_time_period_fail);
            return false;
        }
        String[] start = cur_start_time.split(":");
        if (start.length != 2) {
            CommonUtils.showToast(R.string.toast_open_time_error);
            return false;
        }
        int start_time_min = Integer.valueOf(start[0]) * 60 + Integer.valueOf(start[1]);
        String cur_end_time = text_end_time.getText().toString();
        if (cur_end_time == null || cur_end_time.isEmpty()) {
            CommonUtils.showToast(R.string.toast_time_period_fail);
            return false;
        }
        String[] end = cur_end_time.split(":");
        if (end.length != 2) {
            CommonUtils.showToast(R.string.toast_end_time_error);
            return false;
        }
        int end_time_min = Integer.valueOf(end[0]) * 60 + Integer.valueOf(end[1]);
        // Equal times pass, for example 00:00 to 00:00.
        if (end_time_min < start_time_min) {
            CommonUtils.showToast(R.string.toast_time_period_fail);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("scheduleInfo", mLightScheduleInfo);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
