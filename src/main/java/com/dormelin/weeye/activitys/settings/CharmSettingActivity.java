/*
 * Edits a doorbell's chime settings and opens the pairing screen. The settings live in mCharm,
 * seeded from the intent extras; SDK devices then query the camera through getCharm(), while
 * shadow devices (the iothub extra) read charm from the desired or reported state passed in. Each
 * control change sends exactly one key through setCharm(), over the SDK or as an HTTP shadow
 * update whose reply arrives in callback(). Every outcome is posted to mHandler, which merges the
 * confirmed key into mCharm and redraws all controls through showCharm().
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PpsdevAlarmCfg;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.MotionAdapter;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.MqttInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.IndicatorView;
import com.dormelin.weeye.view.SwitchButton;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Chime reminder: on/off, volume, repeats and ring tone of the chime (charm {enable, volume,
 * repeat, ring}), and the way to pairing. SDK devices take bell.charm through the camera;
 * shadow devices take charm as a desired state. Returns "enable", or the shadow keys.
 */
public class CharmSettingActivity extends BaseActivity {

    @BindView(R.id.switch_bell_reminder)
    SwitchButton switch_bell_reminder;
    @BindView(R.id.indicatorView_volume)
    IndicatorView indicatorView_volume;
    @BindView(R.id.indicatorView_repeat)
    IndicatorView indicatorView_repeat;
    @BindView(R.id.tv_volume)
    TextView tv_volume;
    @BindView(R.id.tv_repeat)
    TextView tv_repeat;
    @BindView(R.id.rv_ring)
    RecyclerView rv_ring;
    @BindView(R.id.rl_charmMatches)
    View rl_charmMatches;
    @BindView(R.id.rl_charm_matches_title)
    View rl_charm_matches_title;

    /**
     * Message codes for mHandler. A failed read reuses MSG_SET_CHARM_FAILED, so it shows the same
     * toast as a failed change.
     */
    private final int MSG_GET_CHARM_SUCCESS = 1001;
    private final int MSG_SET_CHARM_SUCCESS = 1002;
    private final int MSG_SET_CHARM_FAILED = 1003;

    private CameraInfo mCameraInfo;
    private MqttInfo mqttInfo;
    /**
     * True for shadow devices; selects the HTTP shadow path in setCharm() and skips the device
     * query in initView().
     */
    private boolean isIothub;
    /**
     * Latest shadow desired and reported states, set only for shadow devices and handed back from
     * finish().
     */
    private BaseJSONObject mDesiredJson, mReportedJson;
    /**
     * Shadow version: each update sends it plus one, and callback() takes the server's value from
     * the reply.
     */
    private int mIothubVersion;
    /** The chime settings the device confirmed. */
    private BaseJSONObject mCharm = new BaseJSONObject();
    private MotionAdapter mRingAdapter;

    /**
     * Every message first dismisses the dialog and ends in showCharm(), so after a failure the
     * controls snap back to the last confirmed values.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            stopProgressDialog();
            switch (msg.what) {
                case MSG_GET_CHARM_SUCCESS:
                    // Takes the device's whole charm object, replacing the enable value seeded
                    // from the extras.
                    mCharm = (BaseJSONObject) msg.obj;
                    break;
                case MSG_SET_CHARM_SUCCESS:
                    // obj carries the key and arg1 the value, so only the confirmed key is merged.
                    // For example, key volume with arg1 3 sets volume to 3.
                    mCharm.put((String) msg.obj, msg.arg1);
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                case MSG_SET_CHARM_FAILED:
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
            }
            showCharm();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charm_setting);
        mCenter.setText(getString(R.string.device_setting_chime));
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
        // Seeds enable so the switch and the pairing rows show a value before any reply; a charm
        // object found later replaces it.
        mCharm.put("enable", bundle.getInt("enable", 0));
        isIothub = bundle.getBoolean("iothub");
        if (isIothub) {
            mqttInfo = CommonUtils.getMqttInfo(this);
            try {
                // Both strings are parsed in one try block, so a failure on desired leaves
                // reported null and the version 0.
                mDesiredJson = new BaseJSONObject(bundle.getString("desired"));
                mReportedJson = new BaseJSONObject(bundle.getString("reported"));
                mIothubVersion = bundle.getInt("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The last requested state wins over the reported one.
            if (mDesiredJson != null && mDesiredJson.has("charm")) {
                mCharm = mDesiredJson.optBaseJSONObject("charm");
            } else if (mReportedJson != null && mReportedJson.has("charm")) {
                mCharm = mReportedJson.optBaseJSONObject("charm");
            }
        }
    }

    /**
     * Listeners are attached before showCharm() runs, so its programmatic changes pass through the
     * guards in those listeners.
     */
    private void initView() {
        String[] rings = getResources().getStringArray(R.array.charm_ring_list);
        ArrayList<ArmingInfo> ringList = new ArrayList<>();
        // Each ring row stores its index in cfg.sensitivity. A click sends the position as ring,
        // and showCharm() marks the current ring by the same number.
        for (int i = 0; i < rings.length; i++) {
            ArmingInfo info = new ArmingInfo();
            info.cfg = new PpsdevAlarmCfg();
            info.cfg.sensitivity = i;
            info.desc = rings[i];
            ringList.add(info);
        }
        // Starts with no current item; showCharm() supplies one from mCharm.
        mRingAdapter = new MotionAdapter(this, null);
        rv_ring.setLayoutManager(new LinearLayoutManager(this));
        rv_ring.setAdapter(mRingAdapter);
        mRingAdapter.setNewData(ringList);
        mRingAdapter.setOnItemClickListener((adapter, view, position) -> setCharm("ring", position));
        // Volume and repeat both go up to 5.
        indicatorView_volume.setMax(5);
        indicatorView_repeat.setMax(5);
        indicatorView_volume.setOnSeekBarChangeListener(new LevelListener(tv_volume, "volume"));
        indicatorView_repeat.setOnSeekBarChangeListener(new LevelListener(tv_repeat, "repeat"));
        switch_bell_reminder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // showCharm() disables the switch while setting it, so only user toggles pass this
            // check and send a request.
            if (buttonView.isEnabled()) {
                setCharm("enable", isChecked ? 1 : 0);
            }
        });
        showCharm();
        // Shadow devices rely on the state passed in the extras and are not queried.
        if (!isIothub) {
            getCharm();
        }
    }

    /** Shows the level while dragging and sends it when the finger lifts. */
    private class LevelListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView mText;
        private final String mKey;

        LevelListener(TextView text, String key) {
            mText = text;
            mKey = key;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Also fires for the setProgress calls in showCharm(), which keeps the number in step
            // with the bar.
            mText.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setCharm(mKey, seekBar.getProgress());
        }
    }

    private void showCharm() {
        boolean enable = mCharm.optInt("enable") == 1;
        // Disabling the switch around setChecked marks the change as programmatic for the listener
        // set in initView().
        switch_bell_reminder.setEnabled(false);
        switch_bell_reminder.setChecked(enable);
        switch_bell_reminder.setEnabled(true);
        // Pairing only makes sense while the chime rings.
        rl_charm_matches_title.setVisibility(enable ? View.VISIBLE : View.GONE);
        rl_charmMatches.setVisibility(enable ? View.VISIBLE : View.GONE);
        // A missing volume, repeat or ring reads as 0.
        indicatorView_volume.setProgress(mCharm.optInt("volume"));
        indicatorView_repeat.setProgress(mCharm.optInt("repeat"));
        tv_volume.setText(String.valueOf(mCharm.optInt("volume")));
        tv_repeat.setText(String.valueOf(mCharm.optInt("repeat")));
        // A throwaway item that carries only the ring number, in cfg.sensitivity, the same field
        // where each ring row holds its index.
        ArmingInfo ring = new ArmingInfo();
        ring.cfg = new PpsdevAlarmCfg();
        ring.cfg.sensitivity = mCharm.optInt("ring");
        mRingAdapter.setArmingInfo(ring);
        mRingAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the device settings over the SDK and uses only bell.charm. A missing bell or charm, or
     * unparsable JSON, takes the failure path and leaves mCharm unchanged.
     */
    private void getCharm() {
        startProgressDialog();
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "GET");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                try {
                    BaseJSONObject bell = new BaseJSONObject(result).optBaseJSONObject("bell");
                    BaseJSONObject charm = bell == null ? null : bell.optBaseJSONObject("charm");
                    if (charm != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_CHARM_SUCCESS, charm));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_SET_CHARM_FAILED);
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_SET_CHARM_FAILED);
            }
        });
    }

    /**
     * Sends one key per request; mCharm changes only after the reply, through mHandler. For
     * example, version 7 and volume 3 become the shadow body
     * {state:{desired:{charm:{volume:3}}},version:8}. Other devices get bell.charm in a POST to
     * the device settings.
     */
    private void setCharm(final String key, final int value) {
        startProgressDialog();
        BaseJSONObject charm = new BaseJSONObject();
        charm.put(key, value);
        if (isIothub) {
            BaseJSONObject desired = new BaseJSONObject();
            desired.put("charm", charm);
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", desired);
            BaseJSONObject newJson = new BaseJSONObject();
            newJson.put("state", state);
            newJson.put("version", mIothubVersion + 1);
            // The HTTP reply reaches callback() without the key, so the key and value are kept
            // here; a second change made before that reply overwrites them.
            mPendingKey = key;
            mPendingValue = value;
            // Posts to the shadow desired path built from getTp() and getSnNum(), with headers
            // from the MQTT product key, device name and secret. StringCallback(this) delivers the
            // reply to callback() with id 0.
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + String.format("/iothub/device/shadow/desired/%s/%s",
                    mCameraInfo.getTp(), mCameraInfo.getSnNum()))
                    .headers(CommonUtils.getIothubHeads(mqttInfo.getProductKey(), mqttInfo.getDeviceName(), mqttInfo.getIotSecret()))
                    .id(0)
                    .upJson(newJson)
                    .tag(this)
                    .execute(new StringCallback(this));
            return;
        }
        BaseJSONObject bell = new BaseJSONObject();
        bell.put("charm", charm);
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");
        jsonObject.put("bell", bell);
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                // The key travels as obj and the value as arg1.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_CHARM_SUCCESS, value, 0, key));
            }

            @Override
            public void PPFailureError(String error) {
                mHandler.sendEmptyMessage(MSG_SET_CHARM_FAILED);
            }
        });
    }

    /** The change a shadow request carries, applied when its reply arrives. */
    private String mPendingKey;
    private int mPendingValue;

    /** Reply of the shadow desired-state request (id 0): the new version and shadow state. */
    @Override
    public void callback(ResponseData data, int id) {
        super.callback(data, id);
        // On a failed request, mCharm and the version stay as they were.
        if (data.isErrorCaught()) {
            mHandler.sendEmptyMessage(MSG_SET_CHARM_FAILED);
            return;
        }
        // Takes data.version and data.state from the reply when present. For example, a reply with
        // no version turns 7 into 8, the version just sent.
        BaseJSONObject dataJson = data.getJsonResult() == null ? null : data.getJsonResult().optBaseJSONObject("data");
        if (dataJson != null) {
            mIothubVersion = dataJson.optInt("version", mIothubVersion + 1);
            BaseJSONObject stateJson = dataJson.optBaseJSONObject("state");
            if (stateJson != null && stateJson.has("desired")) {
                mDesiredJson = stateJson.optBaseJSONObject("desired");
            }
            if (stateJson != null && stateJson.has("reported")) {
                mReportedJson = stateJson.optBaseJSONObject("reported");
            }
        }
        // Counts as success even when data is absent, and applies the pending key.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_CHARM_SUCCESS, mPendingValue, 0, mPendingKey));
    }

    /**
     * Opens pairing for this camera; the row is only visible while the chime is enabled.
     */
    @OnClick(R.id.rl_charmMatches)
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        start2Activity(CharmMatchesActivity.class, bundle);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller gets the confirmed enable value, which is 0 when none was ever known.
        bundle.putInt("enable", mCharm.optInt("enable"));
        if (isIothub) {
            bundle.putString("reported", String.valueOf(mReportedJson));
            bundle.putString("desired", String.valueOf(mDesiredJson));
            bundle.putInt("version", mIothubVersion);
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
