/*
 * Hub for light settings. It holds the motion values (pir_enable, pir_duration) and the schedule
 * info from its extras, and passes them to LightMotionActivity (request 0x3e) or
 * LightScheduleActivity (request 0x3d). onActivityResult merges each screen's result back, and
 * finish returns all three values to its own caller.
 */
package com.dormelin.weeye.activitys.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.LightScheduleInfo;

/**
 * ProjectName:  WeEye.
 * Description:  // 灯光设置
 */

public class LightSettingActivity extends BaseActivity {
    /**
     * Default to 0 and 20 when the extras lack "enable" or "duration".
     */
    private int pir_duration, pir_enable;
    private LightScheduleInfo mLightScheduleInfo;
    private CameraInfo mCameraInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_setting);
        initData();
        mCenter.setText(getString(R.string.device_setting_light));
    }

    private void initData() {
        // Assumes the launching intent carries extras.
        Bundle bundle = getIntent().getExtras();
        pir_enable = bundle.getInt("enable", 0);
        pir_duration = bundle.getInt("duration", 20);
        mLightScheduleInfo = (LightScheduleInfo) bundle.getSerializable("scheduleInfo");
        mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
    }

    @OnClick(R.id.rl_motion)
    public void onMotionClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        bundle.putInt("enable", pir_enable);
        bundle.putInt("duration", pir_duration);
        new Intent(this, LightMotionActivity.class).putExtras(bundle);
        // Request code 0x3e is matched in onActivityResult to read back the motion values.
        start2ActivityForResult(LightMotionActivity.class, bundle, 0x3e);
    }

    @OnClick(R.id.rl_schedule)
    public void onScheduleClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        bundle.putSerializable("scheduleInfo", mLightScheduleInfo);
        // Request code 0x3d is matched in onActivityResult to read back the schedule.
        start2ActivityForResult(LightScheduleActivity.class, bundle, 0x3d);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored; LightScheduleActivity's finish always reports OK, so its
        // result is always read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0x3d: {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // The schedule is replaced only when the key is present, so a result without
                    // it keeps the current object.
                    if (bundle != null && bundle.containsKey("scheduleInfo")) { // 处理数据
                        mLightScheduleInfo = (LightScheduleInfo) bundle.getSerializable("scheduleInfo");
                    }
                }
            }
            break;
            case 0x3e:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Missing keys fall back to the same defaults as initData: 0 and 20.
                        pir_enable = bundle.getInt("enable", 0);
                        pir_duration = bundle.getInt("duration", 20);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("scheduleInfo", mLightScheduleInfo);
        bundle.putInt("enable", pir_enable);
        bundle.putInt("duration", pir_duration);
        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        super.finish();
    }
}
