/*
 * Shows and edits two settings of a camera's device shadow, wait_time and msg_time_limit, each in
 * seconds. On start, the launching intent supplies the camera info and, when its iothub flag is
 * set, the desired and reported JSON plus a version; desired values win over reported ones for the
 * labels. Picking an option in one of two TimeSetPop pickers posts a new desired state with the
 * next version. The reply arrives in callback under request id 0 or 1, which queues a handler
 * message to update the label and stores the returned shadow and version. On finish, the latest
 * shadow strings and version go back to the caller as the result.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.MqttInfo;
import com.dormelin.weeye.pop.TimeSetPop;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class MessageSettingActivity extends BaseActivity {

    @BindView(R.id.tv_wait_time)
    TextView tvWaitTime;
    @BindView(R.id.tv_message_time)
    TextView tvMessageTime;

    private CameraInfo mCameraInfo;
    /**
     * Both pickers are built once in initView and opened from onViewClicked.
     */
    private TimeSetPop pop_wait_time, pop_msg_time;
    /**
     * Each value is held as a label with a trailing "s", such as "30s"; the picker listeners
     * overwrite it before sending, so the success handler can display it.
     */
    private String waitTime, maxMsgTime;
    private MqttInfo mqttInfo;
    private boolean isIothub;
    /**
     * These start as objects parsed from the intent strings and are later replaced from server
     * replies; they stay null when the flag is off or parsing fails.
     */
    private BaseJSONObject mDesiredJson, mReportedJson;
    /**
     * This is the version sent with each update; every setter pre-increments it, and each reply
     * overwrites it with the server's value.
     */
    private int mIothubVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mCenter.setText(R.string.device_setting_message_board);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras, because the bundle is used without a null check;
        // "cameraInfo" provides the type and serial number used in the request path.
        mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
        mqttInfo = CommonUtils.getMqttInfo(this);
        isIothub = bundle.getBoolean("iothub");
        // The shadow is parsed only when the flag is set; a parse failure leaves the objects null
        // and the labels keep their layout text.
        if (isIothub) {
            try {
                mDesiredJson = new BaseJSONObject(bundle.getString("desired"));
                mReportedJson = new BaseJSONObject(bundle.getString("reported"));
                mIothubVersion = bundle.getInt("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Desired wins over reported: with desired {"wait_time":40} and reported {"wait_time":30},
        // the label shows "40s".
        if (mDesiredJson != null && mDesiredJson.has("wait_time")) {
            waitTime = mDesiredJson.optInt("wait_time") + "s";
            tvWaitTime.setText(waitTime);
        } else if (mReportedJson != null && mReportedJson.has("wait_time")) {
            waitTime = mReportedJson.optInt("wait_time") + "s";
            tvWaitTime.setText(waitTime);
        }

        if (mDesiredJson != null && mDesiredJson.has("msg_time_limit")) {
            maxMsgTime = mDesiredJson.optInt("msg_time_limit") + "s";
            tvMessageTime.setText(maxMsgTime);
        } else if (mReportedJson != null && mReportedJson.has("msg_time_limit")) {
            maxMsgTime = mReportedJson.optInt("msg_time_limit") + "s";
            tvMessageTime.setText(maxMsgTime);
        }

        final ArrayList<String> list_wait_time = new ArrayList<>();
        // With a from 0 to 4, (a + 2) followed by "0s" builds "20s", "30s", "40s", "50s" and
        // "60s".
        for (int a = 0; a < 5; a++) {
            list_wait_time.add((a + 2) + "0s");
        }

        final ArrayList<String> list_max_msg_time = new ArrayList<>();
        for (int a = 0; a < 5; a++) {
            list_max_msg_time.add((a + 2) + "0s");
        }

        pop_wait_time = new TimeSetPop(this);
        pop_wait_time.setPicker(list_wait_time);
        // This preselects the entry matching the current value. Each miss before a match resets
        // the selection to 0, so a value outside the list, such as "45s", or a null leaves the
        // first option selected.
        for (int a = 0; a < list_wait_time.size(); a++) {
            if (list_wait_time.get(a).equals(waitTime)) {
                pop_wait_time.setSelectOptions(a);
                break;
            } else {
                pop_wait_time.setSelectOptions(0);
            }
        }
        // The chosen index maps back to its label, which is stored before sending so the handler
        // can show it after success.
        pop_wait_time.setOnoptionsSelectListener((options1, option2) -> {
            waitTime = list_wait_time.get(options1);
            setWaitTime(waitTime);
        });

        pop_msg_time = new TimeSetPop(this);
        pop_msg_time.setPicker(list_wait_time);
        for (int a = 0; a < list_max_msg_time.size(); a++) {
            if (list_max_msg_time.get(a).equals(maxMsgTime)) {
                pop_msg_time.setSelectOptions(a);
                break;
            } else {
                pop_msg_time.setSelectOptions(0);
            }
        }
        pop_msg_time.setOnoptionsSelectListener((options1, option2) -> {
            maxMsgTime = list_max_msg_time.get(options1);
            setMaxMsgTime(maxMsgTime);
        });
    }

    @Override
    public void callback(ResponseData responseData, int requestId) {
        super.callback(responseData, requestId);
        switch (requestId) {
            // wait time
            case 0:
                // The message is queued before the shadow is updated; the label uses the value
                // chosen in the picker, not the one in the reply.
                mHandler.sendEmptyMessage(MSG_SET_WAIT_TIME_SUCCESS);
                updateIotInfo(responseData);
                break;
            // msg time
            case 1:
                mHandler.sendEmptyMessage(MSG_SET_MAX_MSG_TIME_SUCCESS);
                updateIotInfo(responseData);
                break;
            default:
                break;
        }
    }

    private void updateIotInfo(ResponseData responseData) {
        // The version is read from data whenever data is present. The desired and reported objects
        // are replaced only when the reply has state with those keys, so a reply without "state"
        // updates only the version.
        BaseJSONObject jsonResult = responseData.getJsonResult();
        if (jsonResult != null && jsonResult.has("data")) {
            BaseJSONObject dataJson = jsonResult.optBaseJSONObject("data");
            if (dataJson != null) {
                mIothubVersion = dataJson.optInt("version");
                if (dataJson != null && dataJson.has("state")) {
                    BaseJSONObject stateJson = dataJson.optBaseJSONObject("state");
                    if (stateJson != null && stateJson.has("desired")) {
                        mDesiredJson = stateJson.optBaseJSONObject("desired");
                    }
                    if (stateJson != null && stateJson.has("reported")) {
                        mReportedJson = stateJson.optBaseJSONObject("reported");
                    }
                }
            }
        }
    }

    private final int MSG_SET_WAIT_TIME_SUCCESS = 1000;
    private final int MSG_SET_MAX_MSG_TIME_SUCCESS = 1001;

    /**
     * Built in a field initializer, this handler binds to the looper of the thread that constructs
     * the activity. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_WAIT_TIME_SUCCESS:
                    stopProgressDialog();
                    tvWaitTime.setText(waitTime);
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                case MSG_SET_MAX_MSG_TIME_SUCCESS:
                    stopProgressDialog();
                    tvMessageTime.setText(maxMsgTime);
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
            }
            return false;
        }
    });

    private void setWaitTime(String waitTime) {
        startProgressDialog();
        BaseJSONObject newJson = new BaseJSONObject();
        BaseJSONObject state = new BaseJSONObject();
        BaseJSONObject desired = new BaseJSONObject();
        // "40s" becomes "40" and then 40; if the version was 5, the body sent is
        // {"state":{"desired":{"wait_time":40}},"version":6}.
        desired.put("wait_time", Integer.valueOf(waitTime.replace("s", "")));
        state.put("desired", desired);
        newJson.put("state", state);
        newJson.put("version", ++mIothubVersion);
        // The path ends in the camera type and serial number, and the headers come from the MQTT
        // info. id(0) routes the reply to case 0 of callback, and tag(this) ties the request to
        // this activity.
        PostRequest request = (PostRequest) OkGo.<String>post(Preference.BASE_URL_DEFAULT + String.format("/iothub/device/shadow/desired/%s/%s",
                mCameraInfo.getTp(), mCameraInfo.getSnNum()))
                .headers(CommonUtils.getIothubHeads(mqttInfo.getProductKey(), mqttInfo.getDeviceName(), mqttInfo.getIotSecret()))
                .id(0)
                .upJson(newJson)
                .tag(this);
        request.execute(new StringCallback(this));
    }

    private void setMaxMsgTime(String maxMsgTime) {
        startProgressDialog();
        BaseJSONObject newJson = new BaseJSONObject();
        BaseJSONObject state = new BaseJSONObject();
        BaseJSONObject desired = new BaseJSONObject();
        // Works like setWaitTime, but with the key msg_time_limit and request id 1.
        desired.put("msg_time_limit", Integer.valueOf(maxMsgTime.replace("s", "")));
        state.put("desired", desired);
        newJson.put("state", state);
        newJson.put("version", ++mIothubVersion);
        PostRequest request = (PostRequest) OkGo.<String>post(Preference.BASE_URL_DEFAULT + String.format("/iothub/device/shadow/desired/%s/%s",
                mCameraInfo.getTp(), mCameraInfo.getSnNum()))
                .headers(CommonUtils.getIothubHeads(mqttInfo.getProductKey(), mqttInfo.getDeviceName(), mqttInfo.getIotSecret()))
                .id(1)
                .upJson(newJson)
                .tag(this);
        request.execute(new StringCallback(this));
    }

    @OnClick({R.id.layout_wait_time, R.id.layout_message_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_wait_time:
                // The isShowing check keeps an open picker from being shown again; it is anchored
                // to its label at the bottom of the window.
                if (!pop_wait_time.isShowing()) {
                    pop_wait_time.showAtLocation(tvWaitTime, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.layout_message_time:
                if (!pop_msg_time.isShowing()) {
                    pop_msg_time.showAtLocation(tvMessageTime, Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK; without the flag, the bundle is empty.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (isIothub) {
            // A shadow object that is not set goes back as it came in, so the caller keeps its own.
            bundle.putString("reported", mReportedJson == null ? getIntent().getStringExtra("reported") : mReportedJson.toString());
            bundle.putString("desired", mDesiredJson == null ? getIntent().getStringExtra("desired") : mDesiredJson.toString());
            // The version returned is the latest one seen, either from a reply or from the last
            // pre-increment.
            bundle.putInt("version", mIothubVersion);
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
