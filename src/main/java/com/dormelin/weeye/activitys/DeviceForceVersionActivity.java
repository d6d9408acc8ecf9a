/*
 * Sends the firmware upgrade to the device and then waits out its restart. onUpdateClick builds a
 * POST body with the firmware url and version and passes it through the shared player. The
 * player's answer becomes a message for mHandler, which closes the spinner and then either starts
 * a round progress dialog or toasts a failure. When that dialog's progress ends, the screen closes
 * with isClosePreview true; every finish, including back, returns RESULT_OK carrying the flag.
 */
package com.dormelin.weeye.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.dialog.RoundProgressDialog;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

/**
 * The firmware upgrade the live view asks for (devVersionID, versionDesc, devUrl). The live
 * player comes through Preference; the device is told to fetch the firmware and restarts, so
 * the result asks the live view to close ("isClosePreview").
 */
public class DeviceForceVersionActivity extends BaseActivity {

    /**
     * Message codes that carry the player's answer to mHandler.
     */
    private final int MSG_UPGRADE_START = 1001;
    private final int MSG_UPGRADE_FAILED = 1002;

    private CameraPlayer mCameraPlayer;
    private String mVersion;
    private String mVersionDesc;
    private String mDevUrl;
    /**
     * Stays false unless the restart countdown ran to its end; finish reports it to the caller.
     */
    private boolean isClosePreview;

    /**
     * The Handler is created with the activity, so it runs on the main thread's looper, and the
     * player callbacks' dialog and toast work happens there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A message that arrives after the screen began closing is dropped, so no dialog opens
            // on a finishing activity.
            if (isFinishing()) {
                return false;
            }
            stopProgressDialog();
            if (msg.what == MSG_UPGRADE_START) {
                // The round dialog counts the time the device takes to flash and restart.
                setRoundProgressDialog(RoundProgressDialog.createDialog(DeviceForceVersionActivity.this));
                getRoundProgressDialog().setMessage(mVersionDesc);
                getRoundProgressDialog().setInterval(300);
                getRoundProgressDialog().addOnProgressListener(() -> {
                    CommonUtils.showToast(R.string.toast_operation_success);
                    isClosePreview = true;
                    finish();
                });
                getRoundProgressDialog().show();
                getRoundProgressDialog().startProgress();
            } else {
                CommonUtils.showToast(R.string.toast_fail);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_force_version);
        Bundle bundle = getIntent().getExtras();
        mVersion = bundle.getString("devVersionID");
        mVersionDesc = bundle.getString("versionDesc");
        mDevUrl = bundle.getString("devUrl");
        // The live view's connected player is taken from Preference; this screen opens no
        // connection of its own.
        mCameraPlayer = Preference.getPreference().getSdkNativeUtil();
    }

    @OnClick(R.id.update_text)
    public void onUpdateClick() {
        startProgressDialog();
        // The body names the device's own upgrade resource, and url and version tell it which
        // firmware to fetch.
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/upgrade");
        jsonObject.put("url", mDevUrl);
        jsonObject.put("version", mVersion);
        mCameraPlayer.commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                mHandler.sendEmptyMessage(MSG_UPGRADE_START);
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_UPGRADE_FAILED);
            }
        });
    }

    @Override
    public void finish() {
        // Set in finish itself, so the caller gets RESULT_OK with the flag whether the countdown
        // ended or the user left early.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isClosePreview", isClosePreview);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
