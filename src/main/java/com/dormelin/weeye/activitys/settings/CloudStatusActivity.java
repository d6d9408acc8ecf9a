/*
 * Shows the cloud storage service state of one camera and lets the user start a trial, buy a plan,
 * see orders and switch the camera's cloud upload on or off. The CameraInfo from the launching
 * intent supplies the device ID, which postCameraCloudData() sends to the server, and callback()
 * picks its branch by the request id that comes back. That branch stores the due date, trial flag,
 * plan infos and trial length, then updateCloudStatus() redraws the screen. For status 3 the
 * camera itself is asked, through the shared CameraPlayer, whether upload is enabled; player
 * callbacks only post message codes to mHandler, which changes the views. finish() always returns
 * the camera info, carrying the current status, to the caller.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.CloudInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.DisplayUtil;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * 云存储状态
 */
public class CloudStatusActivity extends BaseActivity {

    /**
     * Views bound by ButterKnife; they are only usable once the layout is set in onCreate, which
     * happens before initView touches them.
     */
    @BindView(R.id.nickname_tv)
    TextView nickname_tv;
    @BindView(R.id.status_img)
    ImageView status_img;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.validity_tv)
    TextView validity_tv;
    @BindView(R.id.ll_cloud_upload)
    View ll_cloud_upload;

    @BindView(R.id.tv_buy_cloud)
    TextView tv_buy_cloud;

    /**
     * Loading indicator for the upload row; it shows the dialog_anim frames while the camera is
     * queried, and the refresh image after a failure.
     */
    @BindView(R.id.loading_upload_video)
    ImageView loading_upload_video;

    @BindView(R.id.sb_upload_cloud)
    SwitchButton sb_upload_cloud;
    /**
     * Set only after dialog_anim is put on loading_upload_video, in updateCloudStatus and
     * refresh(); the handler stops it when the device query ends.
     */
    private AnimationDrawable uploadAnimationDrawable;

    private CameraInfo mCameraInfo;

    /**
     * Expiry time from the server's dueDate, used as milliseconds by new Date and shown as
     * yyyy-MM-dd.
     */
    private long dueDate;

    /**
     * Server's trialCloud value; updateCloudStatus1 shows the trial offer only when it is 0.
     */
    private int trialCloud;
    /**
     * Starts from the intent's CameraInfo and picks the branch in updateCloudStatus (1, 2, 3, 4)
     * and goPacketActivity (1 starts a trial). It is forced to 3 after a trial or payment succeeds
     * and is written back in finish().
     */
    private int cloudStatus;

    /**
     * Plan details parsed from storageEvent and storageContinue; they are only handed on to
     * CloudPacketActivity.
     */
    private CloudInfo mEventCloudInfo;
    private CloudInfo mDayCloudInfo;
    private CameraPlayer mCameraPlayer;

    /**
     * Codes posted to mHandler by the player callbacks, so that all view changes run on the
     * handler's looper.
     */
    private final int MSG_CONNECT_DEVICE_SUCCESS = 1000;
    private final int MSG_CONNECT_DEVICE_FAILED = 1001;
    private final int MSG_GET_DEVICE_STATUS_SUCCESS = 1002;
    private final int MSG_GET_DEVICE_STATUS_FAILED = 1003;

    private final int MESSAGE_SETTING_UPLOADCLOUD_SUCCESS = 1017;
    private final int MESSAGE_SETTING_UPLOADCLOUD_FAILED = 1018;
    /**
     * 1 means the camera has cloud upload on. It comes first from the optional uploadStatus extra,
     * then from the camera's own reply in getDeviceStatus.
     */
    private int mUploadStatus;
    /**
     * Trial length and unit used by the trial text; they stay at 7 and "D" unless the server reply
     * carries tryTime or tryUnit.
     */
    private int mTryTime = 7;
    private String mTryUnit = "D";


    private boolean isUpload = true;

    /**
     * The handler is created during field setup with no looper given, so it runs on the looper of
     * the thread that builds the activity. Every branch returns false.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the screen starts closing are dropped, so no view is
            // touched on a finishing activity.
            if (isFinishing()) {
                return false;
            }
            if (mHandler == null) {
                return false;
            }
            switch (msg.what) {
                case MESSAGE_SETTING_UPLOADCLOUD_SUCCESS:
                    stopProgressDialog();
                    break;
                case MESSAGE_SETTING_UPLOADCLOUD_FAILED:
                    stopProgressDialog();
                    break;
                // Login succeeded, so the settings read can now go to the camera.
                case MSG_CONNECT_DEVICE_SUCCESS:
                    getDeviceStatus();
                    break;
                case MSG_CONNECT_DEVICE_FAILED:
                    // The loading image turns into the refresh image and becomes clickable again,
                    // because updateCloudStatus and refresh() made it unclickable while the query
                    // ran.
                    uploadAnimationDrawable.stop();
                    loading_upload_video.setImageResource(R.mipmap.img_set_refresh);
                    loading_upload_video.setClickable(true);
                    CommonUtils.showToast(getString(R.string.toast_connect_fail));
                    break;
                case MSG_GET_DEVICE_STATUS_SUCCESS:
                    ll_cloud_upload.setVisibility(View.VISIBLE);
                    if (uploadAnimationDrawable != null) {
                        uploadAnimationDrawable.stop();
                    }
                    loading_upload_video.setVisibility(View.GONE);
                    sb_upload_cloud.setVisibility(View.VISIBLE);
                    // The switch is disabled around setChecked so that its listener, which only
                    // writes when isEnabled() is true, does not send the state just read from the
                    // camera back to it as a new setting.
                    if (mUploadStatus == 1) {  //1是开启云上传
                        sb_upload_cloud.setEnabled(false);
                        sb_upload_cloud.setChecked(true);
                        sb_upload_cloud.setEnabled(true);
                    } else {
                        sb_upload_cloud.setEnabled(false);
                        sb_upload_cloud.setChecked(false);
                        sb_upload_cloud.setEnabled(true);
                    }

                    break;
                case MSG_GET_DEVICE_STATUS_FAILED:
                    uploadAnimationDrawable.stop();
                    loading_upload_video.setImageResource(R.mipmap.img_set_refresh);
                    loading_upload_video.setClickable(true);
                    CommonUtils.showToast(getString(R.string.toast_connect_fail));
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads mCameraInfo for the title
        // text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_info);
        initData();
        initView();
    }

    private void initData() {
        // With no extras the method leaves every field at its default.
        Bundle intent = getIntent().getExtras();
        if (intent == null) {
            return;
        }
        // The key here is "cameraInfo", the same key that finish() uses for the result.
        mCameraInfo = (CameraInfo) intent.getSerializable("cameraInfo");
        if (mCameraInfo != null) {
            cloudStatus = mCameraInfo.getCloudstatus();
        }
        // Without this extra, mUploadStatus stays 0 until the camera answers.
        if (intent.containsKey("uploadStatus")) {
            mUploadStatus = intent.getInt("uploadStatus");
        }
        Logger.i("tag", "-----cloudStatus" + cloudStatus + ",mUploadStatus" + mUploadStatus);
    }

    private void initView() {
        mCenter.setText(R.string.cloud_storage_service);
        action_bar_rl.setVisibility(View.VISIBLE);
        mRightText.setText(getString(R.string.cloud_pay_my_order));
        // The camera's SN number is put into the cloud_service_camera format string.
        String nickname_str = String.format(getString(R.string.cloud_service_camera), mCameraInfo.getSnNum());
        nickname_tv.setText(nickname_str);

        // Only changes made by the user reach setUploadCloud: 1 when checked, 0 when unchecked.
        // Changes made in code happen while the switch is disabled, so they are skipped.
        sb_upload_cloud.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (sb_upload_cloud.isEnabled()) {
                    setUploadCloud(1);
                }
            } else {
                if (sb_upload_cloud.isEnabled()) {
                    setUploadCloud(0);
                }
            }
        });

        // The dialog stays up until the key 0 reply stops it. Cancelling it cancels every request
        // tagged with this activity and closes the screen.
        startProgressDialog();
        if (getProgressDialog() != null) {
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    stopProgressDialog();
                    OkGo.getInstance().cancelTag(CloudStatusActivity.this);
                    finish();
                }
            });
        }
        // Request id 0 sends the reply to the first branch of callback(), which then calls
        // updateCloudStatus().
        postCameraCloudData(0);
    }


    /**
     * Uses the shared player from CommonUtils.getSdkUtil(). If it is already logged in, the
     * settings are read at once; otherwise connectDevice() runs first, and its success message
     * leads to getDeviceStatus() through the handler.
     */
    private void getUploadStatus() {
        mCameraPlayer = CommonUtils.getSdkUtil();
        if (mCameraPlayer.IsLogined()) {
            getDeviceStatus();
        } else {
            connectDevice();
        }
    }

    private void connectDevice() {
        // Both results are only turned into messages, so the listener does no UI work itself.
        mCameraPlayer.connectIPC2(CommonUtils.getCameraString(mCameraInfo), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                mHandler.sendEmptyMessage(MSG_CONNECT_DEVICE_SUCCESS);
            }

            @Override
            public void PPFailureError(String s) {
                mHandler.sendEmptyMessage(MSG_CONNECT_DEVICE_FAILED);
            }
        });
    }

    /**
     * Sends a GET for the device settings through the player and reads cloud_storage.enable from
     * the reply. For example, a reply of {"cloud_storage":{"enable":1}} sets mUploadStatus to 1,
     * and the handler then shows the switch checked.
     */
    private void getDeviceStatus() {

        BaseJSONObject param = new BaseJSONObject();
        param.put("action", "GET");
        param.put("deviceurl", "http://127.0.0.1/devices/settings");
        mCameraPlayer.commondeviceparams2(param.toString(), new CameraPlayerListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPSuccessHandler(String s) {
                Logger.i(TAG, "------打洞成功：" + s);
                try {
                    BaseJSONObject jsonObject = new BaseJSONObject(s);
                    BaseJSONObject object = jsonObject.optBaseJSONObject("cloud_storage");
                    // A reply without a cloud_storage object is handled like a failed request, so
                    // the refresh image comes back.
                    if (object == null) {
                        mHandler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_FAILED);
                        return;
                    }
                    // Written before the success message is sent, so the handler reads the new
                    // value when it sets the switch.
                    mUploadStatus = object.optInt("enable", 0);
                    mHandler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_FAILED);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPFailureError(String s) {
                mHandler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_FAILED);
            }
        });
    }


    /**
     * 点击导航栏上"我的云订单"回调的方法
     */
    @OnClick(R.id.right_tv)
    public void onRightClick() {
        // Opens the order list with the camera info under the key "CameraInfo".
        Intent intent = new Intent();
        intent.setClass(this, CloudOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CameraInfo", mCameraInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 请求设备的云存储信息
     */
    private void postCameraCloudData(int key) {
        // The key becomes the request id and returns as callback()'s key: 0 for the first load, 2
        // after a trial, 3 after a payment. The tag lets the dialog's cancel listener drop the
        // request.
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", mCameraInfo.getDeviceID());
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/selectCloudInfoNew.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/selectCloudInfoNew.action"))
                .params(params.getParams())
                .id(key)
                .tag(this)
                .execute(new StringCallback(this));
    }

    /**
     * 更新状态
     */
    private void updateCloudStatus() {
        // The image and text are reset to the unopened look first, so statuses 1, 2 and 4, and any
        // other value, keep it; only status 3 replaces it.
        status_img.setImageResource(R.mipmap.ic_cloud_pic);
        status_tv.setText(getString(R.string.cloud_service_status_unopened));
        String nickname_str = String.format(getString(R.string.cloud_service_camera), mCameraInfo.getSnNum());
        nickname_tv.setText(nickname_str);

        // Status 1 shows the trial length on the buy button, and status 2 shows the activate text.
        if (cloudStatus == 1) {
            tv_buy_cloud.setText(getTryTime());
        } else if (cloudStatus == 2) {
            tv_buy_cloud.setText(R.string.alert_siren_activate);
        } else if (cloudStatus == 3) {
            status_img.setImageResource(R.mipmap.ic_cloud_run);
            status_tv.setText(getString(R.string.cloud_service_status_opened));
            status_tv.setTextColor(ContextCompat.getColor(this, R.color.color_main));

            validity_tv.setVisibility(View.VISIBLE);
            // SimpleDateFormat uses the device's default time zone and locale, so the shown day
            // can differ between devices for the same dueDate.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(dueDate));
            String form = String.format(getString(R.string.cloud_service_expire_date), date);
            validity_tv.setText(form);
            tv_buy_cloud.setText(R.string.cloud_service_buy);
        } else if (cloudStatus == 4) {
            status_tv.setText(getString(R.string.cloud_service_status_expired));
            tv_buy_cloud.setText(R.string.cloud_service_buy);
        }

        // Only status 3 shows the upload row. It starts with the animation and the switch hidden,
        // and the switch appears once the camera's own setting is known.
        if (cloudStatus == 3) {
            ll_cloud_upload.setVisibility(View.VISIBLE);
            loading_upload_video.setVisibility(View.VISIBLE);
            loading_upload_video.setClickable(false);
            sb_upload_cloud.setVisibility(View.GONE);
            // This cast needs the view's current drawable to be an AnimationDrawable. Like
            // refresh(), dialog_anim is set again before casting, because a failure leaves the
            // static refresh image in place.
            loading_upload_video.setImageResource(R.drawable.dialog_anim);
            uploadAnimationDrawable = (AnimationDrawable) loading_upload_video.getDrawable();
            uploadAnimationDrawable.start();
            getUploadStatus();
        } else {
            ll_cloud_upload.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the trial text for the buy button. The unit chooses months, days or years, and any
     * other unit counts as days; mTryTime above 1 picks the plural string. For example, tryTime 1
     * with unit "M" gives cloud_service_month with 1, and tryTime 0 also takes the singular
     * string. The result is wrapped in cloud_service_try.
     */
    private String getTryTime() {
        String form;
        switch (mTryUnit) {
            case "M":
                if (mTryTime > 1) {
                    form = String.format(getString(R.string.cloud_service_months), mTryTime);
                } else {
                    form = String.format(getString(R.string.cloud_service_month), mTryTime);
                }
                break;
            case "D":
                if (mTryTime > 1) {
                    form = String.format(getString(R.string.cloud_service_days), mTryTime);
                } else {
                    form = String.format(getString(R.string.cloud_service_day), mTryTime);
                }

                break;
            case "Y":
                if (mTryTime > 1) {
                    form = String.format(getString(R.string.cloud_service_years), mTryTime);
                } else {
                    form = String.format(getString(R.string.cloud_service_year), mTryTime);
                }

                break;
            default:
                if (mTryTime > 1) {
                    form = String.format(getString(R.string.cloud_service_days), mTryTime);
                } else {
                    form = String.format(getString(R.string.cloud_service_day), mTryTime);
                }
                break;
        }

        return String.format(getString(R.string.cloud_service_try), form);
    }


    /**
     * 更新最新状态
     */
    private void updateCloudStatus1() {
        // Here -1 gives the unopened look, 1 gives the expired look, and every other value, 0
        // included, gives the opened look.
        if (cloudStatus == -1) {
            status_img.setImageResource(R.mipmap.ic_cloud_pic);
            status_tv.setText(getString(R.string.cloud_service_status_unopened));
            validity_tv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
        } else if (cloudStatus == 1) {
            status_img.setImageResource(R.mipmap.ic_cloud_pic);
            validity_tv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
            status_tv.setText(getString(R.string.cloud_service_status_expired));
        } else {
            status_img.setImageResource(R.mipmap.ic_cloud_run);
            status_tv.setText(getString(R.string.cloud_service_status_opened));
            validity_tv.setTextColor(ContextCompat.getColor(this, R.color.color_main));
        }

        String nickname_str = String.format(getString(R.string.cloud_service_camera), mCameraInfo.getSnNum());
        nickname_tv.setText(nickname_str);

        // The validity line is always shown here, either as a trial offer or as an expiry date.
        validity_tv.setVisibility(View.VISIBLE);

        // With trialCloud 0 the validity line is given a button background, colour and side
        // padding to show the trial offer, and the buy button is hidden.
        if (trialCloud == 0) {//未试用
            String form;
            // The same unit and plural rules as getTryTime() choose the string here.
            switch (mTryUnit) {
                case "M":
                    if (mTryTime > 1) {
                        form = String.format(getString(R.string.cloud_service_months), mTryTime);
                    } else {
                        form = String.format(getString(R.string.cloud_service_month), mTryTime);
                    }
                    break;
                case "D":
                    if (mTryTime > 1) {
                        form = String.format(getString(R.string.cloud_service_days), mTryTime);
                    } else {
                        form = String.format(getString(R.string.cloud_service_day), mTryTime);
                    }

                    break;
                case "Y":
                    if (mTryTime > 1) {
                        form = String.format(getString(R.string.cloud_service_years), mTryTime);
                    } else {
                        form = String.format(getString(R.string.cloud_service_year), mTryTime);
                    }

                    break;
                default:
                    if (mTryTime > 1) {
                        form = String.format(getString(R.string.cloud_service_days), mTryTime);
                    } else {
                        form = String.format(getString(R.string.cloud_service_day), mTryTime);
                    }
                    break;
            }
            String str = String.format(getString(R.string.cloud_service_try), form);
            validity_tv.setText(str);
            validity_tv.setBackgroundResource(R.drawable.btn_ractange_bule);
            validity_tv.setTextColor(ContextCompat.getColor(this, R.color.btn_green_light));
            validity_tv.setPadding(DisplayUtil.dpToPx(this, 8), 0, DisplayUtil.dpToPx(this, 8), 0);
            tv_buy_cloud.setVisibility(View.GONE);
        } else {
            // Otherwise the trial styling is removed (padding, background, click) and the expiry
            // date is shown, so the view looks right even if it was styled as a trial before.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(dueDate));
            String form = String.format(getString(R.string.cloud_service_expire_date), date);
            validity_tv.setText(form);
            validity_tv.setTextColor(ContextCompat.getColor(this, R.color.light_gray));
            validity_tv.setPadding(0, 0, 0, 0);
            validity_tv.setClickable(false);
            validity_tv.setBackgroundResource(0);

            // The buy button shows the activate text for -1 and the buy text for every other
            // status.
            if (cloudStatus == -1) {
                tv_buy_cloud.setText(getString(R.string.alert_siren_activate));
            } else {
                tv_buy_cloud.setText(getString(R.string.cloud_service_buy));
            }
            tv_buy_cloud.setVisibility(View.VISIBLE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void callback(ResponseData data, int key) {
        Log.i("tag", "----yun" + data.getResult());
        // A reply that arrives after the screen is closing or destroyed is ignored before anything
        // else runs, including super.callback.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        super.callback(data, key);
        // On an error, a toast is the only thing that happens here; the fields and views keep
        // their earlier values.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            Logger.i(TAG, "-----data:" + data.getResult());


            switch (key) {
                case 0:
                    stopProgressDialog();
                    // Cases 0, 2 and 3 parse the reply in the same way and redraw; they differ
                    // only in which request they answer.
                    dueDate = data.getJsonResult().optLong("dueDate");
                    trialCloud = data.getJsonResult().optInt("trialCloud");
                    mEventCloudInfo = JsonUtil.getCloudInfo(data.getJsonResult().optBaseJSONObject("storageEvent"));
                    mDayCloudInfo = JsonUtil.getCloudInfo(data.getJsonResult().optBaseJSONObject("storageContinue"));
                    // tryTime and tryUnit are read only when the keys are present, so an older
                    // value or the defaults 7 and "D" stay otherwise.
                    if (data.getJsonResult() != null && data.getJsonResult().has("tryTime")) {
                        mTryTime = data.getJsonResult().optInt("tryTime", 7);
                    }

                    if (data.getJsonResult() != null && data.getJsonResult().has("tryUnit")) {
                        mTryUnit = data.getJsonResult().optString("tryUnit", "D");
                    }
                    updateCloudStatus();
                    break;
                // The trial request succeeded. The status is set to 3 here and in mCameraInfo, so
                // finish() reports it even if the screen closes before the refresh.
                case 1: //试用接口回调
                    cloudStatus = 3;
                    mCameraInfo.setCloudstatus(3);
                    Handler handler = new Handler();
                    // The refresh waits 5000 ms before asking for id 2. The lambda checks the
                    // lifecycle again because the activity may have closed during the wait. The
                    // progress dialog from goPacketActivity stays up until case 2 stops it.
                    handler.postDelayed(() -> {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        postCameraCloudData(2);
                    }, 5000);
                    break;
                case 2: //试用后刷新回调
                    stopProgressDialog();
                    dueDate = data.getJsonResult().optLong("dueDate");
                    trialCloud = data.getJsonResult().optInt("trialCloud");
                    mEventCloudInfo = JsonUtil.getCloudInfo(data.getJsonResult().optBaseJSONObject("storageEvent"));
                    mDayCloudInfo = JsonUtil.getCloudInfo(data.getJsonResult().optBaseJSONObject("storageContinue"));
                    if (data.getJsonResult() != null && data.getJsonResult().has("tryTime")) {
                        mTryTime = data.getJsonResult().optInt("tryTime", 7);
                    }

                    if (data.getJsonResult() != null && data.getJsonResult().has("tryUnit")) {
                        mTryUnit = data.getJsonResult().optString("tryUnit", "D");
                    }
                    updateCloudStatus();
                    break;
                case 3:
                    stopProgressDialog();
                    dueDate = data.getJsonResult().optLong("dueDate");
                    trialCloud = data.getJsonResult().optInt("trialCloud");
                    mEventCloudInfo = JsonUtil.getCloudInfo(data.getJsonResult().optBaseJSONObject("storageEvent"));
                    mDayCloudInfo = JsonUtil.getCloudInfo(data.getJsonResult().optBaseJSONObject("storageContinue"));
                    if (data.getJsonResult() != null && data.getJsonResult().has("tryTime")) {
                        mTryTime = data.getJsonResult().optInt("tryTime", 7);
                    }

                    if (data.getJsonResult() != null && data.getJsonResult().has("tryUnit")) {
                        mTryUnit = data.getJsonResult().optString("tryUnit", "D");
                    }
                    updateCloudStatus();
                    break;
                default:
                    break;
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 40 with RESULT_OK and data are handled.
        if (requestCode == 40 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // home equal to 1 passes the returned data to this screen's caller and calls
                // super.finish() directly, so this class's finish() does not replace that result
                // with the camera info.
                if (bundle.getInt("home") == 1) {
                    setResult(RESULT_OK, data);
                    super.finish();
                }
                // A finished payment marks the status as 3, shows the dialog and asks for fresh
                // data with id 3 after 5000 ms; case 3 of callback() then stops the dialog and
                // redraws.
                if (bundle.getInt("payStatus") == 1) {
                    cloudStatus = 3;
                    mCameraInfo.setCloudstatus(3);
                    startProgressDialog();
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        postCameraCloudData(3);
                    }, 5000);
                }
            }
        }
    }

    @OnClick(R.id.tv_buy_cloud)
    public void goPacketActivity() {
        // Status 1 starts a trial on the server with request id 1, after a network check. Any
        // other status opens CloudPacketActivity with both plan infos and the camera info.
        if (cloudStatus == 1) {
            if (!NetUtil.checkNet(this)) {
                CommonUtils.showToast(getString(R.string.toast_network_error));
                return;
            }
            startProgressDialog();
            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("deviceID", mCameraInfo.getDeviceID());
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/cloudStorageTrials.action")
                    .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/cloudStorageTrials.action"))
                    .params(params.getParams())
                    .id(1)
                    .tag(this)
                    .execute(new StringCallback(this));
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("storageEvent", mEventCloudInfo);
            bundle.putSerializable("storageContinue", mDayCloudInfo);
            bundle.putSerializable("cameraInfo", mCameraInfo);
            start2Activity(CloudPacketActivity.class, bundle);
        }
    }

    @OnClick(R.id.refresh)
    public void refresh() {
        // The view is made unclickable while the query runs. dialog_anim is set again before the
        // cast because a failed query leaves the static refresh image, which is not an
        // AnimationDrawable.
        loading_upload_video.setClickable(false);
        loading_upload_video.setImageResource(R.drawable.dialog_anim);
        uploadAnimationDrawable = (AnimationDrawable) loading_upload_video.getDrawable();
        uploadAnimationDrawable.start();
        getUploadStatus();
    }

    /**
     * Sends a POST of cloud_storage.enable with the given value (1 or 0 from the switch) to the
     * camera through the shared player. Both outcomes only close the progress dialog through the
     * handler, and the switch keeps whatever the user chose.
     */
    private void setUploadCloud(int etable) {
        startProgressDialog();

        BaseJSONObject param = new BaseJSONObject();
        BaseJSONObject params = new BaseJSONObject();
        params.put("enable", etable);
        param.put("action", "POST");
        param.put("cloud_storage", params);
        param.put("deviceurl", "http://127.0.0.1/devices/settings");

        CommonUtils.getSdkUtil().commondeviceparams2(param.toString(), new CameraPlayerListener() {

            @Override
            public void PPSuccessHandler(String s) {
                // The null checks match the handler's own guard; a message is only posted while
                // the handler exists.
                if (mHandler == null) {
                    return;
                }
                Message message = Message.obtain();
                message.what = MESSAGE_SETTING_UPLOADCLOUD_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void PPFailureError(String s) {
                if (mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessage(MESSAGE_SETTING_UPLOADCLOUD_FAILED);
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The current status is copied into mCameraInfo first, so the caller receives any change
        // made by a trial or payment in RESULT_OK's cameraInfo extra.
        mCameraInfo.setCloudstatus(cloudStatus);
        bundle.putSerializable("cameraInfo", mCameraInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
