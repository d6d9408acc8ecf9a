/*
 * Formats the NVR's storage while showing a simulated progress ring. A click disables the button
 * and starts ticks that raise the ring one step every 100 ms, up to 95. It then reuses the
 * logged-in NVR player from CommonUtils or, if there is none, builds a new CameraPlayer and
 * connects it with the NVR's UUID and host key before sending the storage POST. Either reply is
 * posted to mHandler, which stops the ticks, sets the ring to 100 or 0 and enables the button
 * again.
 */
package com.dormelin.weeye.activitys.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.RoundProgressBar;

/**
 * Formats the NVR's disk ("NVRInfo" extra from the NVR settings) through the NVR's player.
 */
public class FormatNvrActivity extends BaseActivity {

    @BindView(R.id.format_sdcard_tv)
    TextView format_sdcard_tv;
    @BindView(R.id.format_pr)
    RoundProgressBar mProgressbar;

    /**
     * mHandler message codes; MSG_PROGRESS queues itself again.
     */
    private final int MSG_PROGRESS = 1000;
    private final int MSG_FORMAT_SUCCESS = 1001;
    private final int MSG_FORMAT_FAILED = 1002;

    /**
     * Replaced by a newly connected player when the shared one is absent or not logged in; later
     * clicks reuse it while it stays logged in.
     */
    private CameraPlayer mCameraPlayer;
    private NVRInfo mInfo;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Creeps towards 95 % while the device works; the reply completes it.
                    if (mProgressbar.getProgress() < 95) {
                        // From 0 the ticks stop after 95 steps, about 9.5 s, and the ring then
                        // waits at 95.
                        mProgressbar.setProgress(mProgressbar.getProgress() + 1);
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
                    }
                    break;
                case MSG_FORMAT_SUCCESS:
                    // Dropping queued ticks keeps a late tick from moving the ring after its final
                    // value; after a failure the ring would otherwise creep up again from 0.
                    mHandler.removeMessages(MSG_PROGRESS);
                    mProgressbar.setProgress(100);
                    format_sdcard_tv.setEnabled(true);
                    CommonUtils.showToast(R.string.toast_operation_success);
                    break;
                case MSG_FORMAT_FAILED:
                    mHandler.removeMessages(MSG_PROGRESS);
                    mProgressbar.setProgress(0);
                    format_sdcard_tv.setEnabled(true);
                    CommonUtils.showToast(R.string.toast_fail);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_nvr);
        mCameraPlayer = CommonUtils.getSdkNVRNativeUtil();
        // NVRInfo is required here; its device name becomes the screen title.
        mInfo = (NVRInfo) getIntent().getExtras().getSerializable("NVRInfo");
        mCenter.setText(mInfo.getDeviceName());
    }

    @OnClick(R.id.format_sdcard_tv)
    public void onFormatSdClick() {
        // Stays disabled until a reply arrives, so a second format cannot start in the meantime.
        format_sdcard_tv.setEnabled(false);
        mProgressbar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS);
        if (mCameraPlayer != null && mCameraPlayer.IsLogined()) {
            format();
            return;
        }
        // No NVR session is open (only an NVR camera's playback leaves one): connect to the NVR.
        CameraInfo nvr = new CameraInfo();
        nvr.setNvrUUID(mInfo.getDeviceUUID());
        nvr.setNvrKey(mInfo.getHostKey());
        mCameraPlayer = new CameraPlayer();
        // The format runs only once the connection succeeds; a failed connection ends like a
        // failed format.
        mCameraPlayer.connectIPC2(CommonUtils.getNVRString(nvr), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                format();
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_FORMAT_FAILED);
            }
        });
    }

    private void format() {
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/storage");
        // The reply content is not read; only success or failure matters.
        mCameraPlayer.commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                mHandler.sendEmptyMessage(MSG_FORMAT_SUCCESS);
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_FORMAT_FAILED);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks and drops queued replies once the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
