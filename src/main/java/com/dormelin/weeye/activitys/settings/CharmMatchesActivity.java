/*
 * Runs one timed chime-pairing session on the camera that CommonUtils.getSdkUtil() returns. A
 * start click shows the progress dialog and sends pair 1. The SDK reply is posted to mHandler; on
 * success it swaps the buttons and starts 300 ms ticks that add one percent to the ring. The
 * hundredth tick, or a cancel click, sends pair 0 and resets the ring through showMatching(false).
 * The app does not wait for the reply to pair 0.
 */
package com.dormelin.weeye.activitys.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.RoundProgressBar;

/**
 * Chime pairing: start opens the doorbell's pairing window (bell.charm.pair 1) for 30 seconds,
 * counted down on the ring; cancel, or the end of the window, closes it again (pair 0).
 */
public class CharmMatchesActivity extends BaseActivity {

    @BindView(R.id.rpb_matches)
    RoundProgressBar rpb_matches;
    @BindView(R.id.tv_startMatches)
    TextView tv_startMatches;
    @BindView(R.id.tv_cancelMatches)
    TextView tv_cancelMatches;

    private final int MSG_PROGRESS = 1000;
    private final int MSG_START_SUCCESS = 1001;
    private final int MSG_START_FAILED = 1002;
    /** One percent of the 30 s window. */
    private final int STEP_MILLIS = 300;

    /**
     * Created with the activity on the main thread, so SDK replies reach the views through it;
     * once the activity is finishing, queued messages are dropped.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case MSG_START_SUCCESS:
                    stopProgressDialog();
                    showMatching(true);
                    // First tick of the countdown: 100 ticks of 300 ms make the 30 s window.
                    mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, STEP_MILLIS);
                    break;
                case MSG_START_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
                case MSG_PROGRESS:
                    // Each tick adds one percent. For example, a tick at 99 makes 100, so no tick
                    // is queued and the window is closed instead.
                    rpb_matches.setProgress(rpb_matches.getProgress() + 1);
                    if (rpb_matches.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, STEP_MILLIS);
                    } else {
                        // The success toast follows at once, since replies to pair 0 post no
                        // message.
                        sendPair(0);
                        showMatching(false);
                        CommonUtils.showToast(R.string.toast_operation_success);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charm_matches);
        mCenter.setText(getString(R.string.device_setting_chime_pairing));
        showMatching(false);
    }

    /**
     * Leaving the matching state also drops any queued tick and resets the ring, so a new start
     * counts from 0 again.
     */
    private void showMatching(boolean matching) {
        tv_startMatches.setVisibility(matching ? View.GONE : View.VISIBLE);
        tv_cancelMatches.setVisibility(matching ? View.VISIBLE : View.GONE);
        if (!matching) {
            mHandler.removeMessages(MSG_PROGRESS);
            rpb_matches.setProgress(0);
        }
    }

    /**
     * Sends POST bell.charm.pair to the device settings. pair is final so the listener can tell a
     * start (1) from a close (0) and report only a start.
     */
    private void sendPair(final int pair) {
        BaseJSONObject charm = new BaseJSONObject();
        charm.put("pair", pair);
        BaseJSONObject bell = new BaseJSONObject();
        bell.put("charm", charm);
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        jsonObject.put("bell", bell);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                if (pair == 1) {
                    mHandler.sendEmptyMessage(MSG_START_SUCCESS);
                }
            }

            @Override
            public void PPFailureError(String error) {
                if (pair == 1) {
                    mHandler.sendEmptyMessage(MSG_START_FAILED);
                }
            }
        });
    }

    @OnClick({R.id.tv_startMatches, R.id.tv_cancelMatches})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_startMatches) {
            // The dialog stays until MSG_START_SUCCESS or MSG_START_FAILED dismisses it.
            startProgressDialog();
            sendPair(1);
        } else {
            sendPair(0);
            showMatching(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued ticks and replies, so nothing touches the views or sends pair 0 after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
