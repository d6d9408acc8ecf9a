/*
 * Shows and changes the camera's motion detection: an on/off switch and a list of sensitivity
 * levels built from resource arrays. Each change is sent to the device, and mMotion, the state
 * passed in as "motion", is updated only from the success message, so the view shows what the
 * device accepted. finish is overridden so that every way out of the screen returns mMotion to the
 * caller. The ROI row opens RoiSettingActivity for the same camera.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PpsdevAlarmCfg;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.MotionAdapter;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.SwitchButton;

import java.util.ArrayList;

/**
 * Motion detection: on/off and the sensitivity level (miror_action). The choice goes to the
 * device as the arming parameters (setdeviceparams 1) and returns to the settings as "motion".
 */
public class MotionActivity extends BaseActivity {

    @BindView(R.id.frameRateList)
    RecyclerView mRecyclerView;
    @BindView(R.id.mirror_switchchk)
    SwitchButton mSwitchChk;

    /**
     * Results posted from the SDK callbacks to mEventHandler.
     */
    private final int MESSAGE_SETTING_ARMING_SUCCESS = 1001;
    private final int MESSAGE_SETTING_ARMING_FAILED = 1002;

    private CameraInfo mCameraInfo;
    /** The confirmed state of the device. */
    private ArmingInfo mMotion;
    private MotionAdapter mMotionAdapter;

    private Handler mEventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            // Every result ends the progress dialog started in setArming.
            stopProgressDialog();
            if (msg.what == MESSAGE_SETTING_ARMING_SUCCESS) {
                // Only the three fields that were sent are copied into mMotion; its other fields
                // stay as received.
                PpsdevAlarmCfg cfg = (PpsdevAlarmCfg) msg.obj;
                mMotion.cfg.enable = cfg.enable;
                mMotion.cfg.alarmtype = cfg.alarmtype;
                mMotion.cfg.sensitivity = cfg.sensitivity;
                CommonUtils.showToast(R.string.toast_set_success);
            } else {
                CommonUtils.showToast(R.string.toast_setting_fail);
            }
            // Also runs on failure, where it puts the switch back to the confirmed state and so
            // undoes the user's flip.
            showMotionView();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion);
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The extras must hold both "cameraInfo" and "motion".
        mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
        mMotion = (ArmingInfo) bundle.getSerializable("motion");
    }

    private void initView() {
        mCenter.setText(getString(R.string.device_setting_motion_detection));
        // names and values are parallel arrays; the loop is bounded by values, so names needs at
        // least as many entries.
        String[] names = getResources().getStringArray(R.array.miror_action);
        int[] values = getResources().getIntArray(R.array.miror_action_value);
        ArrayList<ArmingInfo> levels = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            ArmingInfo info = new ArmingInfo();
            info.cfg = new PpsdevAlarmCfg();
            // Each level item is a template with detection on. When it is tapped, only its
            // sensitivity is read.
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
        mMotionAdapter.setOnItemClickListener((adapter, view, position) ->
                setArming(1, mMotionAdapter.getItem(position).cfg.sensitivity));
        showMotionView();
        mSwitchChk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isEnabled()) {
                // The isEnabled check lets only user flips through, because showMotionView
                // disables the switch while it sets it. Turning detection on or off keeps the
                // confirmed sensitivity.
                setArming(isChecked ? 1 : 0, mMotion.cfg.sensitivity);
            }
        });
    }

    /** Shows the confirmed state: the switch, and the level list only while detection is on. */
    private void showMotionView() {
        // Disabling the switch around setChecked marks the change as programmatic for the listener
        // in initView.
        mSwitchChk.setEnabled(false);
        mSwitchChk.setChecked(mMotion.cfg.enable == 1);
        mSwitchChk.setEnabled(true);
        mRecyclerView.setVisibility(mMotion.cfg.enable == 1 ? View.VISIBLE : View.GONE);
        // The adapter gets the confirmed state after every result, so the item it shows as
        // selected follows the device.
        mMotionAdapter.setArmingInfo(mMotion);
        mMotionAdapter.notifyDataSetChanged();
    }

    private void setArming(int enable, int sensitivity) {
        startProgressDialog();
        final PpsdevAlarmCfg cfg = new PpsdevAlarmCfg();
        cfg.enable = enable;
        // The type is always 1, matching the level templates.
        cfg.alarmtype = 1;
        // A level the device never reported (-1 or 0) falls back to the lowest one.
        cfg.sensitivity = sensitivity > 0 ? sensitivity : 1;
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("enable", cfg.enable);
        jsonObject.put("alarmtype", cfg.alarmtype);
        jsonObject.put("sensitivity", cfg.sensitivity);
        CommonUtils.getSdkUtil().setdeviceparams(1, jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                Message msg = Message.obtain();
                msg.what = MESSAGE_SETTING_ARMING_SUCCESS;
                // cfg travels in the message so the handler commits exactly the values that were
                // sent.
                msg.obj = cfg;
                mEventHandler.sendMessage(msg);
            }

            @Override
            public void PPFailureError(String error) {
                mEventHandler.sendEmptyMessage(MESSAGE_SETTING_ARMING_FAILED);
            }
        });
    }

    @OnClick(R.id.layout_roi)
    public void onRoiClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        start2Activity(RoiSettingActivity.class, bundle);
    }

    @Override
    public void finish() {
        // Every exit returns mMotion, changed or not. Because mMotion changes only on device
        // success, the caller receives the confirmed state.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("motion", mMotion);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
