/*
 * Shows the device's firmware version and the server's latest one, then upgrades it. The version
 * query uses request id 0, and its reply enables the button only when isUpgrade is 1. A tap either
 * sends the upgrade command through the SDK or posts the desired version to the device shadow as
 * request id 1. Either success sends MSG_UPGRADE_START to mHandler. The handler sets the settings
 * screen's static flag and then fills the ring one percent per STEP_MILLIS, so the ring is a timer
 * and not progress the device reports. When the ring is full it sets isUpgraded and finishes, and
 * finish() picks the result code from that flag.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.MqttInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.RoundProgressBar;

/**
 * Firmware of the device: its version, the latest one the server offers (selectDeviceVersion)
 * with the change notes, and the upgrade. An SDK device is told to fetch the firmware
 * (POST /devices/upgrade {url, version}) and restarts, so RESULT_OK closes settings and preview;
 * a shadow device gets the new version as its desired state, and the shadow keys go back.
 */
public class UpdateDeviceActivity extends BaseActivity {

    @BindView(R.id.device_text)
    TextView mDeviceText;
    @BindView(R.id.ser_version_text)
    TextView mSerText;
    @BindView(R.id.update_progress)
    RoundProgressBar mProgressBar;
    @BindView(R.id.tv_update_content)
    TextView tv_update_content;
    @BindView(R.id.update_text)
    TextView mUpdateBtn;

    /**
     * Message codes for mHandler; MSG_PROGRESS keeps posting itself until the ring is full.
     */
    private final int MSG_PROGRESS = 1000;
    private final int MSG_UPGRADE_START = 1001;
    private final int MSG_UPGRADE_FAILED = 1002;
    /** One percent of the time the device takes to flash and restart. */
    private final int STEP_MILLIS = 300;

    private CameraInfo mCameraInfo;
    private MqttInfo mqttInfo;
    private boolean isIothub;
    /**
     * Shadow state from the extras; a successful id 1 reply replaces it, and finish() returns it
     * for shadow devices.
     */
    private String mReported, mDesired;
    private int mIothubVersion;
    private String mSerVersion;
    private String mDevUrl;
    /**
     * Set only when the ring reaches 100; leaving earlier returns RESULT_CANCELED even if the
     * device is already flashing.
     */
    private boolean isUpgraded;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages still queued after finishing starts are dropped, so views aren't touched on
            // a closing screen.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case MSG_UPGRADE_START:
                    // Set when the wait starts, not when it ends, so the settings screen sees the
                    // flag even if the user leaves mid-progress.
                    CameraSettingActivity.mBUpdate = true;
                    mHandler.sendEmptyMessage(MSG_PROGRESS);
                    break;
                // From an empty ring this takes 100 steps of 300 ms, about 30 seconds, before the
                // success toast and finish().
                case MSG_PROGRESS:
                    mProgressBar.setProgress(mProgressBar.getProgress() + 1);
                    if (mProgressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, STEP_MILLIS);
                    } else {
                        CommonUtils.showToast(R.string.toast_operation_success);
                        isUpgraded = true;
                        finish();
                    }
                    break;
                case MSG_UPGRADE_FAILED:
                    // Re-enables the button so the user can try again after the SDK reports a
                    // failure.
                    mUpdateBtn.setEnabled(true);
                    CommonUtils.showToast(R.string.toast_fail);
                    break;
            }
            // Returning false hands the message on to the Handler's own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_device);
        Bundle bundle = getIntent().getExtras();
        mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
        // The shadow extras are optional: missing keys give false, null and 0, and the SDK path is
        // then used.
        isIothub = bundle.getBoolean("iothub");
        mReported = bundle.getString("reported");
        mDesired = bundle.getString("desired");
        mIothubVersion = bundle.getInt("version");
        mqttInfo = CommonUtils.getMqttInfo(this);
        String version = bundle.getString("device_version", "");
        mDeviceText.setText(lastPart(version));
        // Stays disabled until the id 0 reply says an upgrade is offered.
        mUpdateBtn.setEnabled(false);
        getServerVersion(version);
    }

    /** Versions are shown by their last dash-separated part, as in the settings. */
    private String lastPart(String version) {
        // Example: "abc-1.0.2" shows as "1.0.2"; a version without a dash shows whole, and null
        // shows as "".
        String[] parts = version == null ? new String[0] : version.split("-");
        return parts.length == 0 ? "" : parts[parts.length - 1];
    }

    private void getServerVersion(String version) {
        startProgressDialog();
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("devVersion", version);
        params.put("lngType", CommonUtils.getLangType(this));
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/selectDeviceVersion.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/selectDeviceVersion.action"))
                .params(params.getParams())
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    /** 0: the server's version; 1: the shadow's answer to the desired version. */
    @Override
    public void callback(ResponseData data, int id) {
        super.callback(data, id);
        stopProgressDialog();
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            // After an error only a failed shadow post re-enables the button; a failed version
            // query leaves nothing to upgrade to.
            mUpdateBtn.setEnabled(id == 1);
            return;
        }
        BaseJSONObject json = data.getJsonResult();
        if (id == 0) {
            // mSerVersion and mDevUrl are the values later sent in the upgrade request; they
            // default to "" when the reply lacks them.
            mSerVersion = json.optString("devVersionID", "");
            mDevUrl = json.optString("devUrl", "");
            mSerText.setText(lastPart(mSerVersion));
            tv_update_content.setText(json.optString("versionDesc", ""));
            mUpdateBtn.setEnabled(json.optInt("isUpgrade", 0) == 1);
        } else {
            // Walks data.state null-safely; without a state the stored shadow values are kept but
            // the progress still starts.
            BaseJSONObject dataJson = json == null ? null : json.optBaseJSONObject("data");
            BaseJSONObject state = dataJson == null ? null : dataJson.optBaseJSONObject("state");
            if (state != null) {
                // Falls back to the version this screen posted (the old one plus one) when the
                // reply lacks a number.
                mIothubVersion = dataJson.optInt("version", mIothubVersion + 1);
                mDesired = String.valueOf(state.optBaseJSONObject("desired"));
                mReported = String.valueOf(state.optBaseJSONObject("reported"));
            }
            mHandler.sendEmptyMessage(MSG_UPGRADE_START);
        }
    }

    @OnClick(R.id.update_text)
    public void onUpdateClick() {
        // Disabled against double taps; only a failure re-enables it.
        mUpdateBtn.setEnabled(false);
        if (isIothub) {
            postDesiredVersion();
            return;
        }
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        // The command addresses the device's own upgrade endpoint and carries the firmware URL and
        // version from the id 0 reply.
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/upgrade");
        jsonObject.put("url", mDevUrl);
        jsonObject.put("version", mSerVersion);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                // The listener posts to mHandler rather than touching views. mHandler was built on
                // the thread that created the activity, so its work runs there.
                mHandler.sendEmptyMessage(MSG_UPGRADE_START);
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_UPGRADE_FAILED);
            }
        });
    }

    /**
     * Posts {"state":{"desired":{"version":…}},"version":n+1}; with mIothubVersion 5 the body
     * carries version 6.
     */
    private void postDesiredVersion() {
        startProgressDialog();
        BaseJSONObject desired = new BaseJSONObject();
        desired.put("version", mSerVersion);
        BaseJSONObject state = new BaseJSONObject();
        state.put("desired", desired);
        BaseJSONObject newJson = new BaseJSONObject();
        newJson.put("state", state);
        newJson.put("version", mIothubVersion + 1);
        // The shadow is addressed by the camera's tp and serial number, and the headers are built
        // from the stored MQTT credentials.
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + String.format("/iothub/device/shadow/desired/%s/%s",
                mCameraInfo.getTp(), mCameraInfo.getSnNum()))
                .headers(CommonUtils.getIothubHeads(mqttInfo.getProductKey(), mqttInfo.getDeviceName(), mqttInfo.getIotSecret()))
                .id(1)
                .upJson(newJson)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        // Shadow keys go back only for shadow devices, carrying whatever the last id 1 reply
        // stored.
        if (isIothub) {
            bundle.putString("reported", mReported);
            bundle.putString("desired", mDesired);
            bundle.putInt("version", mIothubVersion);
        }
        intent.putExtras(bundle);
        setResult(isUpgraded ? RESULT_OK : RESULT_CANCELED, intent);
        // Pending progress steps are cleared so none run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.finish();
    }
}
