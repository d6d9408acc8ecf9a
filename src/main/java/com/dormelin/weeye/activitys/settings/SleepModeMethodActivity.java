/*
 * Lists one ArmingInfo per entry of sleep_mode_value and keeps each entry's array index in
 * cfg.sensitivity, so a row maps straight back to the string sent to the server. mSelected and the
 * adapter always hold the same picked row: onCreate sets it first, and the item listener updates
 * both. Saving posts that string. Only a successful reply writes it into mCameraInfo and closes
 * the screen. Every call to finish() returns RESULT_OK with the camera, so a screen closed without
 * saving hands back the camera unchanged.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.PpsdevAlarmCfg;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.MotionAdapter;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Sleep mode of the camera (off, always, on schedule, at home). The title bar's text button
 * saves the choice through sleepMode.action; the schedule's periods are edited in
 * HomeModelActivity. The settings get the camera back as "cameraInfo".
 */
public class SleepModeMethodActivity extends BaseActivity {

    @BindView(R.id.sleep_mode_recycler)
    RecyclerView mRecyclerView;

    private CameraInfo mCameraInfo;
    private String[] mModeValues;
    private MotionAdapter mAdapter;
    /** The picked mode; its cfg.sensitivity is the index into sleep_mode_value. */
    private ArmingInfo mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_mode_method);
        mCenter.setText(getString(R.string.device_setting_sleep_mode));
        // Precondition: the starting intent must carry extras with a CameraInfo under
        // "cameraInfo"; otherwise getSleep() below throws.
        mCameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");
        mRightText.setText(R.string.com_done);
        mRightText.setVisibility(View.VISIBLE);
        // names and mModeValues are parallel arrays indexed by the same i; names must have at
        // least as many entries as mModeValues or names[i] throws.
        String[] names = getResources().getStringArray(R.array.sleep_mode_list);
        mModeValues = getResources().getStringArray(R.array.sleep_mode_value);
        ArrayList<ArmingInfo> modes = new ArrayList<>();
        for (int i = 0; i < mModeValues.length; i++) {
            ArmingInfo info = new ArmingInfo();
            info.cfg = new PpsdevAlarmCfg();
            info.cfg.sensitivity = i;
            info.desc = names[i];
            modes.add(info);
            // A camera that never had a mode shows "off".
            if (i == 0 || mModeValues[i].equals(mCameraInfo.getSleep())) {
                // i == 0 sets the default first and a match overwrites it; if the camera's value
                // were "time" at index 2, mSelected ends on that row.
                mSelected = info;
            }
        }
        // The adapter gets the starting selection before its data, so the first drawing already
        // marks the right row.
        mAdapter = new MotionAdapter(this, mSelected);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(modes);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions follow the order of mModeValues because the list was built in that order,
            // so the same position indexes both.
            mSelected = mAdapter.getItem(position);
            mAdapter.setArmingInfo(mSelected);
            // Every row is redrawn so the mark leaves the previously picked row.
            mAdapter.notifyDataSetChanged();
            // Only the "time" value opens the schedule editor; the pick is still saved through the
            // title bar button like any other.
            if ("time".equals(mModeValues[position])) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("cameraInfo", mCameraInfo);
                start2Activity(HomeModelActivity.class, bundle);
            }
        });
    }

    @OnClick(R.id.right_text)
    public void onRightClick() {
        startProgressDialog();
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceList", mCameraInfo.getDeviceID());
        // Sends the same string that onCreate compared with mCameraInfo.getSleep(), looked up by
        // the index kept in cfg.sensitivity.
        params.put("mode", mModeValues[mSelected.cfg.sensitivity]);
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/sleepMode.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/sleepMode.action"))
                .params(params.getParams())
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData data, int id) {
        super.callback(data, id);
        stopProgressDialog();
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        // The local camera changes only after the server accepts, so a failed save leaves the old
        // mode in what finish() returns.
        mCameraInfo.setSleep(mModeValues[mSelected.cfg.sensitivity]);
        CommonUtils.showToast(R.string.toast_set_success);
        finish();
    }

    @Override
    public void finish() {
        // Overrides finish() so the caller gets the camera back on every path that calls it, not
        // only after a save.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
