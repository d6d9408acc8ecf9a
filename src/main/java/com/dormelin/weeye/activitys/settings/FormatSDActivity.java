/*
 * Formats the camera's SD card through the player that CommonUtils.getSdkUtil() returns at
 * creation. A click is refused with a toast unless that player exists and is logged in. Otherwise
 * the button is disabled, a ring creeps one step per 100 ms up to 95, and a storage POST is sent.
 * The reply, posted to mHandler on the main thread, ends the ring at 100 or 0, enables the button
 * and, on success, marks the card usable in an open live view.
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
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.RoundProgressBar;

/**
 * Formats the camera's SD card. The player is the one the caller handed to CommonUtils, so the
 * screen also works when opened from the live view without extras.
 */
public class FormatSDActivity extends BaseActivity {

    @BindView(R.id.update_text)
    TextView mFormatBtn;
    @BindView(R.id.update_progress)
    RoundProgressBar mProgressBar;

    /**
     * mHandler message codes; MSG_PROGRESS queues itself again.
     */
    private final int MSG_PROGRESS = 1000;
    private final int MSG_FORMAT_SUCCESS = 1001;
    private final int MSG_FORMAT_FAILED = 1002;

    /**
     * Fetched once in onCreate(), so a player set in CommonUtils later is not picked up.
     */
    private CameraPlayer mCameraPlayer;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Creeps towards 95 % while the device works; the reply completes it.
                    if (mProgressBar.getProgress() < 95) {
                        // From 0 the ring reaches 95 after 95 ticks, about 9.5 s, and then waits
                        // for the reply.
                        mProgressBar.setProgress(mProgressBar.getProgress() + 1);
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
                    }
                    break;
                case MSG_FORMAT_SUCCESS:
                    // Queued ticks are dropped first, so none can move the ring after its final
                    // value.
                    mHandler.removeMessages(MSG_PROGRESS);
                    mProgressBar.setProgress(100);
                    mFormatBtn.setEnabled(true);
                    // The live view checks the card status of its last query before its next
                    // answer comes: a formatted card is usable (0), so playback asks no more.
                    if (SingleVideoActivity.getInstance() != null) {
                        SingleVideoActivity.getInstance().setSdcardStatus(0);
                    }
                    CommonUtils.showToast(R.string.toast_operation_success);
                    break;
                case MSG_FORMAT_FAILED:
                    mHandler.removeMessages(MSG_PROGRESS);
                    mProgressBar.setProgress(0);
                    mFormatBtn.setEnabled(true);
                    CommonUtils.showToast(R.string.toast_fail);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_sd);
        mCenter.setText(getString(R.string.device_setting_sd_card));
        mCameraPlayer = CommonUtils.getSdkUtil();
    }

    @OnClick(R.id.update_text)
    public void onFormatSdClick() {
        // Without a logged-in player nothing starts: no ticks run and the button stays enabled.
        if (mCameraPlayer == null || !mCameraPlayer.IsLogined()) {
            CommonUtils.showToast(R.string.device_connect_err_fail);
            return;
        }
        // Disabled until a reply enables it again, so a second click cannot start another format
        // meanwhile.
        mFormatBtn.setEnabled(false);
        mProgressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS);
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/storage");
        // Only whether the reply succeeds or fails is used.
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
        // Drops queued ticks and replies once the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
