/*
 * Reads the doorbell speaker volume through the player SDK's device-settings call, writes a new
 * value each time the user releases the 0..100 seek bar, and on close returns the caller's extras
 * with the confirmed volume. The SDK listeners only post messages to mHandler, which closes the
 * dialog, updates mVolume and mVolumeKnown, then redraws the bar and label from mVolume. finish
 * builds the result from those two fields, so it reflects only values the device reported or
 * accepted.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import org.json.JSONException;

/**
 * Doorbell speaker volume (bell.volume, 0..100). The settings read the result even on cancel:
 * "volume" and the shadow keys it passed in.
 */
public class BellVolumeActivity extends BaseActivity {

    @BindView(R.id.sb_volume)
    SeekBar sb_volume;
    @BindView(R.id.tv_volume)
    TextView tv_volume;

    /**
     * Message codes for read and write results; a failed read also posts MSG_SET_VOLUME_FAILED.
     */
    private final int MSG_GET_VOLUME_SUCCESS = 1001;
    private final int MSG_SET_VOLUME_SUCCESS = 1002;
    private final int MSG_SET_VOLUME_FAILED = 1003;

    /** The volume the device confirmed. */
    private int mVolume;
    /** Whether mVolume holds a value the device reported or confirmed. */
    private boolean mVolumeKnown;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after the screen starts closing touch no views.
            if (isFinishing()) {
                return false;
            }
            stopProgressDialog();
            switch (msg.what) {
                case MSG_GET_VOLUME_SUCCESS:
                    // A successful read marks the volume known even when the reply had no bell
                    // object and 0 was used.
                    mVolume = msg.arg1;
                    mVolumeKnown = true;
                    break;
                case MSG_SET_VOLUME_SUCCESS:
                    mVolume = msg.arg1;
                    mVolumeKnown = true;
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                // mVolume is left as it was, so the bar goes back to the last confirmed value. For
                // example, if the user drags from 40 to 80 and the write fails, the bar returns to
                // 40; before anything is known it returns to 0.
                case MSG_SET_VOLUME_FAILED:
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
            }
            // setProgress from code does not call onStopTrackingTouch, so this redraw never sends
            // another write.
            sb_volume.setProgress(mVolume);
            tv_volume.setText(String.valueOf(mVolume));
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bell_volume);
        mCenter.setText(getString(R.string.device_setting_speak_volume));
        // Matches the 0..100 range of bell.volume.
        sb_volume.setMax(100);
        sb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the drag live; nothing is sent until the finger lifts.
                tv_volume.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One POST per release, carrying the final position.
                setVolume(seekBar.getProgress());
            }
        });
        getVolume();
    }

    private void getVolume() {
        startProgressDialog();
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "GET");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                try {
                    BaseJSONObject bell = new BaseJSONObject(result).optBaseJSONObject("bell");
                    // A reply without a bell object counts as a successful read of 0.
                    int volume = bell == null ? 0 : bell.optInt("volume");
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_VOLUME_SUCCESS, volume, 0));
                } catch (JSONException e) {
                    // A read failure reuses the set-failure code, so the user sees the "setting
                    // failed" toast and mVolumeKnown stays false.
                    mHandler.sendEmptyMessage(MSG_SET_VOLUME_FAILED);
                }
            }

            @Override
            public void PPFailureError(String error) {
                // An SDK error on the read takes the same path as a parse failure.
                mHandler.sendEmptyMessage(MSG_SET_VOLUME_FAILED);
            }
        });
    }

    private void setVolume(final int volume) {
        startProgressDialog();
        BaseJSONObject bell = new BaseJSONObject();
        bell.put("volume", volume);
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        jsonObject.put("bell", bell);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                // The requested volume goes back as arg1, since the success result is not parsed.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_VOLUME_SUCCESS, volume, 0));
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_SET_VOLUME_FAILED);
            }
        });
    }

    @Override
    public void finish() {
        // The caller's extras carry the shadow keys; they go back unchanged with the volume.
        Intent intent = new Intent();
        // The intent that started this screen provides the bundle, and the result is built from
        // it.
        Bundle bundle = getIntent().getExtras();
        // Until a read or write succeeds, no "volume" key is added, so the caller gets back
        // whatever "volume" it passed in, if any.
        if (mVolumeKnown) {
            bundle.putInt("volume", mVolume);
        }
        intent.putExtras(bundle);
        // RESULT_OK is set on every close, back included, which is why the caller can read the
        // result even on cancel.
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
