/*
 * Switches the camera's sound alarm on or off and picks its threshold from a list. mMotion, passed
 * in as the "motion" extra, is the single state object: the adapter gets it to mark the current
 * level, showMotionView() draws from it, and finish() returns it. A switch toggle or a row click
 * goes to setArming(), which posts decibel_alarm over the SDK. Only a success copies the sent
 * enable and threshold into mMotion, and every reply redraws the screen, so a failure restores the
 * previous state.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PpsdevAlarmCfg;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.MotionAdapter;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.SwitchButton;

import java.util.ArrayList;

/**
 * Sound alarm: on/off and the threshold (decibel_action_value, named like the motion levels),
 * sent as decibel_alarm {enable, threshold}. The result "motion" carries enable and the threshold
 * as sensitivity.
 */
public class DecibelAlarmActivity extends BaseActivity {

    private SwitchButton mSwitch_decibel;
    private RecyclerView mRecyclerView;

    /**
     * Message codes for mEventHandler; a success carries the sent PpsdevAlarmCfg as obj.
     */
    private final int MESSAGE_SETTING_ARMING_SUCCESS = 1001;
    private final int MESSAGE_SETTING_ARMING_FAILED = 1002;

    /** The confirmed state of the device. */
    private ArmingInfo mMotion;
    private MotionAdapter mMotionAdapter;

    /**
     * Runs on the main thread and dismisses the dialog before handling any reply.
     */
    private Handler mEventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            stopProgressDialog();
            if (msg.what == MESSAGE_SETTING_ARMING_SUCCESS) {
                PpsdevAlarmCfg cfg = (PpsdevAlarmCfg) msg.obj;
                // Copies field by field into the existing mMotion, so the adapter and the result
                // of finish() both see the new values.
                mMotion.cfg.enable = cfg.enable;
                mMotion.cfg.sensitivity = cfg.sensitivity;
                CommonUtils.showToast(R.string.toast_set_success);
            } else {
                CommonUtils.showToast(R.string.toast_setting_fail);
            }
            showMotionView();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decibel_alarm);
        mCenter.setText(getString(R.string.device_setting_sound_alarm));
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Must hold an ArmingInfo with a non-null cfg, because every draw and every send reads
        // mMotion.cfg.
        mMotion = (ArmingInfo) bundle.getSerializable("motion");
    }

    private void initView() {
        mSwitch_decibel = (SwitchButton) findViewById(R.id.switch_decibel);
        mRecyclerView = (RecyclerView) findViewById(R.id.decibel_rl);
        String[] names = getResources().getStringArray(R.array.miror_action);
        // Thresholds and labels are paired by index, so names needs at least as many entries as
        // values.
        int[] values = getResources().getIntArray(R.array.decibel_action_value);
        ArrayList<ArmingInfo> levels = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            ArmingInfo info = new ArmingInfo();
            info.cfg = new PpsdevAlarmCfg();
            // Rows carry enable 1 and alarmtype 1, but a click uses only the row's sensitivity.
            info.cfg.enable = 1;
            info.cfg.alarmtype = 1;
            info.cfg.sensitivity = values[i];
            info.desc = names[i];
            levels.add(info);
        }
        mMotionAdapter = new MotionAdapter(this, mMotion);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMotionAdapter);
        mMotionAdapter.setNewData(levels);
        // Choosing a level also switches the alarm on (enable 1).
        mMotionAdapter.setOnItemClickListener((adapter, view, position) ->
                setArming(1, mMotionAdapter.getItem(position).cfg.sensitivity));
        // Draws the received state before the switch listener is attached.
        showMotionView();
        mSwitch_decibel.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // showMotionView() disables the switch while setting it, so only user toggles send a
            // request.
            if (buttonView.isEnabled()) {
                // Keeps the current threshold; switching off sends enable 0 together with it.
                setArming(isChecked ? 1 : 0, mMotion.cfg.sensitivity);
            }
        });
    }

    /** Shows the confirmed state: the switch, and the level list only while detection is on. */
    private void showMotionView() {
        mSwitch_decibel.setEnabled(false);
        mSwitch_decibel.setChecked(mMotion.cfg.enable == 1);
        mSwitch_decibel.setEnabled(true);
        mRecyclerView.setVisibility(mMotion.cfg.enable == 1 ? View.VISIBLE : View.GONE);
        mMotionAdapter.setArmingInfo(mMotion);
        mMotionAdapter.notifyDataSetChanged();
    }

    /**
     * For example, switching on with sensitivity 0 sends threshold 1, and a success then stores 1
     * in mMotion.
     */
    private void setArming(int enable, int sensitivity) {
        startProgressDialog();
        final PpsdevAlarmCfg cfg = new PpsdevAlarmCfg();
        cfg.enable = enable;
        // A level the device never reported (0) falls back to the lowest one.
        cfg.sensitivity = sensitivity > 0 ? sensitivity : 1;
        // The body is action POST to the device settings URL, with decibel_alarm {enable,
        // threshold}.
        BaseJSONObject decibel = new BaseJSONObject();
        decibel.put("enable", cfg.enable);
        decibel.put("threshold", cfg.sensitivity);
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        jsonObject.put("decibel_alarm", decibel);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                Message msg = Message.obtain();
                msg.what = MESSAGE_SETTING_ARMING_SUCCESS;
                // cfg is final and built per call, so each reply carries exactly the values its
                // own request sent.
                msg.obj = cfg;
                mEventHandler.sendMessage(msg);
            }

            @Override
            public void PPFailureError(String error) {
                mEventHandler.sendEmptyMessage(MESSAGE_SETTING_ARMING_FAILED);
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Returns the confirmed state, changed or not, under the same key it came in with.
        bundle.putSerializable("motion", mMotion);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
