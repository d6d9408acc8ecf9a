/*
 * Runs the settings screen of one device: it takes a CameraInfo from the launching intent and
 * hands it back, possibly changed, when the screen closes. Shared devices get a reduced set of
 * rows. For own devices, rows are hidden by capability flags, then current values load either from
 * a server-side device shadow (device type 6, reply in callback) or through the shared
 * CameraPlayer SDK. The SDK listeners post codes to mHandler, which stops each row's loading
 * animation and fills the row. Sub-screens opened with request codes report back through
 * onActivityResult, and finish returns the state and clears mHandler, which every asynchronous
 * path checks.
 */
package com.dormelin.weeye.activitys.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PpsdevAlarmCfg;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.LightScheduleInfo;
import com.dormelin.weeye.objects.MqttInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.SwitchButton;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Implements HttpRequestCallback so that each OkGo request built here with new
 * StringCallback(this) delivers its reply to callback. The number passed to .id() tells the
 * replies apart: 0 rename, 1 delete, 2 bind, 4 push switch, 6 shadow read, 7 clear records, 8
 * tamper alarm write.
 */
@SuppressLint("HandlerLeak")
public class CameraSettingActivity extends BaseActivity implements HttpRequestCallback {
    /**
     * Rows bound by ButterKnife. initFriendView or isItemVisible only switch their visibility, and
     * isGroupVisible then hides any group container whose rows all ended up not visible. Many of
     * these rows open a sub-screen through onViewClicked.
     */
    @BindView(R.id.layout_device_info)
    ViewGroup layout_device_info;

    @BindView(R.id.layout_device_setting_motion)
    ViewGroup layout_device_setting_motion;
    @BindView(R.id.layout_device_flight_light)
    ViewGroup layout_device_flight_light;

    @BindView(R.id.layout_netInfo)
    ViewGroup layout_netInfo;

    @BindView(R.id.layout_share)
    ViewGroup layout_share;
    @BindView(R.id.layout_cloud)
    ViewGroup layout_cloud;
    @BindView(R.id.layout_upload_cloud)
    ViewGroup layout_upload_cloud;
    @BindView(R.id.layout_day_night_mode)
    ViewGroup layout_day_night_mode;
    @BindView(R.id.layout_sd_card)
    ViewGroup layout_sd_card;
    @BindView(R.id.layout_led_light)
    ViewGroup layout_led_light;
    @BindView(R.id.layout_sleep_mode)
    ViewGroup layout_sleep_mode;
    @BindView(R.id.layout_video_flip)
    ViewGroup layout_video_flip;
    @BindView(R.id.layout_nvr)
    ViewGroup layout_nvr;
    @BindView(R.id.layout_sound_alarm)
    ViewGroup layout_sound_alarm;
    @BindView(R.id.layout_playback_setting)
    ViewGroup layout_playback_setting;
    @BindView(R.id.layout_body_detection)
    ViewGroup layout_body_detection;
    @BindView(R.id.layout_host_message)
    ViewGroup layout_host_message;
    @BindView(R.id.layout_speak_volume)
    ViewGroup layout_speak_volume;
    @BindView(R.id.layout_power_management)
    ViewGroup layout_power_management;
    @BindView(R.id.layout_receive_alarm)
    ViewGroup layout_receive_alarm;

    @BindView(R.id.layout_user_share)
    ViewGroup layout_user_share;
    @BindView(R.id.layout_tamper_alarm)
    ViewGroup layout_tamper_alarm;
    @BindView(R.id.layout_update_device)
    ViewGroup layout_update_device;
    @BindView(R.id.layout_message_setting)
    ViewGroup layout_message_setting;

    @BindView(R.id.layout_clear_record)
    ViewGroup layout_clear_record;
    @BindView(R.id.layout_battery_lock)
    ViewGroup layout_battery_lock;
    @BindView(R.id.layout_radio_signal)
    ViewGroup layout_radio_signal;
    @BindView(R.id.layout_onvif_settings)
    ViewGroup layout_onvif_settings;
    @BindView(R.id.layout_bell_setting)
    ViewGroup layout_bell_setting;

    /**
     * Holds the editable device name. initSelfView fills it from mCameraInfo, and postEditName
     * reads it, trims it and writes it back before sending the rename request.
     */
    @BindView(R.id.setting_aliasText)
    EditText mAliasEdit;//设备名称

    /**
     * Tick/edit icon beside the name. Its String tag, "true" or "false", is the mode flag that
     * postEditName toggles; a "false" tag means the next tap sends the rename.
     */
    @BindView(R.id.setting_alias_ok)
    ImageView setting_alias_ok;
    /**
     * Push switch: checked means closePush is 0 on the server, so unchecking it sends closePush 1.
     */
    @BindView(R.id.disturb_switchchk)
    SwitchButton mDisturbSwitchBtn;
    @BindView(R.id.tv_user_self)
    TextView tv_user_self;
    @BindView(R.id.tv_user_share)
    TextView tv_user_share;
    @BindView(R.id.tv_sn)
    TextView tv_sn;
    @BindView(R.id.update_hot)
    ImageView update_hot;

    /**
     * Loading icons, one per status row, each showing an AnimationDrawable while its value loads.
     * stopAnimation either hides one on success or turns it into a clickable refresh icon on
     * failure, and tapping that icon runs onRefreshClick.
     */
    @BindView(R.id.loading_update_device)
    ImageView loading_update_device;
    @BindView(R.id.loading_motion_detection)
    ImageView loading_motion_detection;
    @BindView(R.id.loading_body_detection)
    ImageView loading_body_detection;
    @BindView(R.id.loading_day_night)
    ImageView loading_day_night;
    @BindView(R.id.loading_decibel_detection)
    ImageView loading_decibel_detection;
    @BindView(R.id.loading_speak_volume)
    ImageView loading_speak_volume;
    @BindView(R.id.loading_led)
    ImageView loading_led;
    @BindView(R.id.loading_tamper_alarm)
    ImageView loading_tamper_alarm;
    /**
     * LED switch, hidden until the LED value arrives. Its listener sends the new state only while
     * the switch is enabled.
     */
    @BindView(R.id.switch_led)
    SwitchButton switch_led;
    @BindView(R.id.switch_tamper_alarm)
    SwitchButton switch_tamper_alarm;
    @BindView(R.id.loading_rotate_video)
    ImageView loading_rotate_video;
    @BindView(R.id.switch_rotate_video)
    SwitchButton switch_rotate_video;
    @BindView(R.id.tv_day_night_status)
    TextView tv_day_night_status;
    /**
     * Cloud-upload switch, set from the cloud_storage enable value in the settings reply. Its
     * listener sends changes through setUploadCloud.
     */
    @BindView(R.id.sb_upload_cloud)
    SwitchButton sb_upload_cloud;
    //更新布防信息(获取设备参数之后)
    private final int MSG_CONNECT_DEVICE_SUCCESS = 1001;
    /**
     * Handler message codes. The 10xx values report results of the first settings load and also
     * key stopAnimation's switch; the 20xx values report the outcome of a change the user made.
     * MSG_INIT_FLIGHT_LIGHT_SUCCESS has only empty cases in both places. The codes must stay
     * distinct, because both switches branch on them.
     */
    private final int MSG_CONNECT_DEVICE_FAILED = 1002;
    private final int MSG_GET_DEVICE_STATUS_SUCCESS = 1003;
    private final int MSG_GET_DEVICE_STATUS_FAILED = 1004;

    private final int MSG_INIT_VERSION_SUCCESS = 1005;
    private final int MSG_INIT_VERSION_FAILED = 1006;
    private final int MSG_INIT_LED_SUCCESS = 1007;
    private final int MSG_INIT_LED_FAILED = 1008;
    private final int MSG_INIT_MIRROR_SUCCESS = 1009;
    private final int MSG_INIT_MIRROR_FAILED = 1010;
    private final int MSG_INIT_MOTION_SUCCESS = 1011;
    private final int MSG_INIT_MOTION_FAILED = 1012;
    private final int MSG_INIT_PIR_SUCCESS = 1013;
    private final int MSG_INIT_PIR_FAILED = 1014;
    private final int MSG_INIT_DAYNIGHT_SUCCESS = 1015;
    private final int MSG_INIT_DAYNIGHT_FAILED = 1016;
    private final int MSG_INIT_DECIBEL_SUCCESS = 1017;
    private final int MSG_INIT_DECIBEL_FAILED = 1018;
    private final int MSG_INIT_SPEAK_VOLUME_SUCCESS = 1019;
    private final int MSG_INIT_SPEAK_VOLUME_FAILED = 1020;
    private final int MSG_INIT_TAMPER_ALARM_SUCCESS = 1021;
    private final int MSG_INIT_TAMPER_ALARM_FAILED = 1022;
    private final int MSG_INIT_UPLOADCLOUD_SUCCESS = 1023;
    private final int MSG_INIT_UPLOADCLOUD_FAILED = 1024;
    private final int MSG_INIT_FLIGHT_LIGHT_SUCCESS = 12370;
    private final int MESSAGE_SET_LED_SUCCESS = 2001;
    private final int MESSAGE_SET_LED_FAILED = 2002;
    private final int MESSAGE_SETTING_MIRROR_SUCCESS = 2003;
    private final int MESSAGE_SETTING_MIRROR_FAILED = 2004;
    private final int MESSAGE_SETTING_UPLOADCLOUD_SUCCESS = 2005;
    private final int MESSAGE_SETTING_UPLOADCLOUD_FAILED = 2006;


    /**
     * Current AnimationDrawable of each loading icon, kept so stopAnimation can stop it.
     * onRefreshClick reassigns these after setting a new image resource, because the icon then
     * holds a different drawable object.
     */
    private AnimationDrawable anim_update_device;
    private AnimationDrawable anim_body_detection;
    private AnimationDrawable anim_motion_detection;
    private AnimationDrawable anim_day_night;
    private AnimationDrawable anim_decibel_detection;
    private AnimationDrawable anim_led;
    private AnimationDrawable anim_tamper_alarm;
    private AnimationDrawable anim_rotate_video;
    private AnimationDrawable anim_speak_volume;
    /**
     * Motion-detection arming state. It is filled from the motion_detect section or the SDK
     * fallback query, replaced by the result of MotionActivity (request 3), and passed back to
     * that screen as "motion".
     */
    private ArmingInfo mAlarm = new ArmingInfo();//动测
    /**
     * Sound-detection arming state from the decibel_alarm section. Its sensitivity holds the
     * reply's threshold value, which setDeciBelArmingStatus matches against mDecibelAlarmList.
     */
    private ArmingInfo mDecibelAlarmInfo = new ArmingInfo();//声音
    /**
     * Night-vision setting. Only cfg.sensitivity (the day_night_mode value), cfg.enable and desc
     * are filled; desc is the label chosen in the handler or returned by DayNightActivity (request
     * 54).
     */
    private ArmingInfo mDayNightInfo = new ArmingInfo();//夜视
    /**
     * Light schedule sent to LightSettingActivity and returned by finish for device type 8. It
     * starts empty in initData and is replaced by the flight.schedule section or by the request 63
     * result.
     */
    private LightScheduleInfo mLightScheduleInfo;
    private AnimationDrawable versionAnimationDrawable;
    /**
     * Logged-in user, read in initCommonView. Its token signs the clear-records request, and
     * getShadowDeviceInfo returns early while it is null.
     */
    private UserInfo mUserInfo;//用来存储用户信息
    /**
     * Lookup tables built once in initArmList. Each entry pairs a sensitivity value with its
     * display label, and the status setters show the label of the first entry whose sensitivity
     * and enable match the device's.
     */
    private ArrayList<ArmingInfo> mDevAlarmList;
    private ArrayList<ArmingInfo> mDecibelAlarmList;
    /**
     * Names and device values from the motion level resource arrays, paired by index. The names
     * also label the sound-detection entries.
     */
    private String[] levelNameList;//等级数据
    private int[] levelValueList;//等级数据
    /**
     * True only after an SDK connection succeeds. It is passed to the cloud screen as "upload"
     * and, for device type 8, decides whether finish returns the light settings.
     */
    private boolean deviceIsConnected = false;
    /**
     * Set once the settings reply has been parsed without a JSONException. Until then,
     * onViewClicked ignores row taps on devices not served by the shadow.
     */
    private boolean initComplete = false;
    private boolean bInitSwitch = false;
    /**
     * Returned by finish as "isClosePreview". It is set after the device is deleted, or when the
     * firmware screen (request 13) returns RESULT_OK on a non-shadow device.
     */
    private boolean isClosePreview = false;
    /**
     * Derived from the bell section's power string: any non-empty value other than "wire" counts
     * as a battery, e.g. "battery" gives true while "wire" or "" gives false. Only a battery opens
     * the battery lock screen.
     */
    private boolean hasBattery = false;
    /**
     * Body-detection arming state shown by setPirView and handed to PIRActivity. setPirView keeps
     * its enable and sensitivity in step with the shown text.
     */
    private ArmingInfo pirArmingInfo = new ArmingInfo();
    /**
     * Bell volume from the settings reply or from BellVolumeActivity (request 46), shown as plain
     * number text.
     */
    private int bellVolume;
    /**
     * Cloud upload state from the cloud_storage enable value or from CloudStatusActivity (request
     * 10). It is forwarded to that screen as "uploadStatus".
     */
    private int mUploadStatus;
    /**
     * Both preference files are fetched lazily on device deletion, and the entries keyed by the
     * device serial are removed from each.
     */
    private SharedPreferences mVideoPreferences;
    private SharedPreferences mSoundPreferences;
    /**
     * Read when the firmware screen returns on a non-shadow device: when set, the update badge is
     * hidden.
     */
    public static boolean mBUpdate;
    /**
     * version默认值
     */
    public static String mVersion = "";

    /**
     * Shared SDK instance from CommonUtils.getSdkUtil(), used for the connect and disconnect
     * calls. The other SDK calls fetch the instance again each time.
     */
    private CameraPlayer cameraPlayer;

    /**
     * Light settings from the flight section. They are passed to LightSettingActivity as "enable"
     * and "duration" and updated from its result (request 63).
     */
    private int pir_enable;
    private int pir_duration;

    /**
     * Set as soon as a request 6 reply arrives, even one without data. From then on, onViewClicked
     * no longer waits for initComplete and passes the shadow JSON, and the results of requests 13,
     * 46, 48 and 56 refresh the shadow copies.
     */
    private boolean isIothub;

    /**
     * Last known reported state of the device shadow. It stays null until the shadow reply or a
     * sub-screen result sets it.
     */
    private BaseJSONObject mReportedJson;

    /**
     * Last known desired state of the shadow. getDeviceVersion reads its version before the
     * reported one.
     */
    private BaseJSONObject mDesiredJson;

    /**
     * Shadow version taken from the shadow reply or from sub-screen results. setDestroyAlarm
     * raises it by one for each write.
     */
    private int mIothubVersion;

    /**
     * Supplies the product key, device name and secret for the shadow request headers; loaded in
     * initData.
     */
    private MqttInfo mqttInfo;

    /**
     * The callback runs on the Looper of the thread that constructs the activity, which is the
     * main thread. That makes it the place where every asynchronous result touches the views.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops messages once the activity is finishing, since the rows are on their way out.
            if (isFinishing()) {
                return false;
            }
            // finish sets mHandler to null; messages still queued at that point end here.
            if (mHandler == null) {
                return false;
            }
            switch (msg.what) {
                // A usable connection is followed by one settings read, and each section of that
                // read posts its own result code.
                case MSG_CONNECT_DEVICE_SUCCESS:
                    deviceIsConnected = true;
                    Log.i(TAG, "------deviceIsConnected:" + deviceIsConnected);
                    getDeviceStatus();

                    break;
                case MSG_CONNECT_DEVICE_FAILED:
                    // obj holds the code parsed from the SDK failure JSON, or 0 when no code could
                    // be read. Codes -15, -5 and -2 pick specific toasts; any other value, 0
                    // included, gets the generic connect-failure toast.
                    int failedMsgCode = (int) msg.obj;
                    if (failedMsgCode == -15) {
                        CommonUtils.showToast(R.string.toast_offline_warning);
                    } else if (failedMsgCode == -5) {
                        CommonUtils.showToast(R.string.device_connect_err_fail);
                    } else if (failedMsgCode == -2) {
                        CommonUtils.showToast(R.string.toast_device_abnormal);
                    } else {
                        CommonUtils.showToast(R.string.device_connect_err_fail);
                    }
                    // A connection failure turns every loading icon into a refresh icon, since
                    // none of the row values can arrive.
                    stopAnimation(MSG_CONNECT_DEVICE_FAILED);
                    break;
                case MSG_GET_DEVICE_STATUS_SUCCESS:
                    // Unlocks onViewClicked for SDK devices. This is sent after all sections are
                    // parsed, even when some values still wait on fallback queries.
                    initComplete = true;
                    break;
                case MSG_GET_DEVICE_STATUS_FAILED:
                    stopAnimation(MSG_GET_DEVICE_STATUS_FAILED);
                    break;
                case MSG_INIT_VERSION_SUCCESS:
                    stopAnimation(MSG_INIT_VERSION_SUCCESS);
                    setDeviceVersion();
                    break;
                case MSG_INIT_VERSION_FAILED:
                    stopAnimation(MSG_INIT_VERSION_FAILED);
                    break;
                case MSG_INIT_LED_SUCCESS:
                    stopAnimation(MSG_INIT_LED_SUCCESS);
                    setLEDStatusUI((int) msg.obj);
                    break;
                case MSG_INIT_LED_FAILED:
                    stopAnimation(MSG_INIT_LED_FAILED);
                    break;
                // The switch listeners act only while the switch is enabled, so disabling it
                // around setChecked shows the device value without sending a write back.
                // isOpenDestroyAlarm comes from the shadow's steal_proof_enable.
                case MSG_INIT_TAMPER_ALARM_SUCCESS:
                    stopAnimation(MSG_INIT_TAMPER_ALARM_SUCCESS);
                    switch_tamper_alarm.setVisibility(View.VISIBLE);
                    switch_tamper_alarm.setEnabled(false);
                    switch_tamper_alarm.setChecked(isOpenDestroyAlarm);
                    switch_tamper_alarm.setEnabled(true);
                    break;
                case MSG_INIT_TAMPER_ALARM_FAILED:
                    stopAnimation(MSG_INIT_TAMPER_ALARM_FAILED);
                    break;
                case MSG_INIT_MIRROR_SUCCESS:
                    stopAnimation(MSG_INIT_MIRROR_SUCCESS);
                    // obj is the boxed mirror value: 3 turns the switch on, and any other value,
                    // including the -1 fallback, turns it off.
                    setMirrorSwiftImgStatus((int) msg.obj);
                    break;
                case MSG_INIT_MIRROR_FAILED:
                    stopAnimation(MSG_INIT_MIRROR_FAILED);
                    break;
                case MSG_INIT_MOTION_SUCCESS:
                    stopAnimation(MSG_INIT_MOTION_SUCCESS);
                    setArmingSwiftImgStatus(mAlarm.cfg);
                    break;
                case MSG_INIT_MOTION_FAILED:
                    stopAnimation(MSG_INIT_MOTION_FAILED);
                    break;
                case MSG_INIT_PIR_SUCCESS:
                    stopAnimation(MSG_INIT_PIR_SUCCESS);
                    // The PIR values travel in the message bundle under "enable" and "level". They
                    // are also stored on mCameraInfo, so finish returns them.
                    boolean pirEnable = msg.getData().getBoolean("enable");
                    int pirLevel = msg.getData().getInt("level");
                    mCameraInfo.setPirEnable(pirEnable);
                    mCameraInfo.setPirLevel(pirLevel);
                    setPirView(pirEnable, pirLevel);
                    break;
                case MSG_INIT_PIR_FAILED:
                    stopAnimation(MSG_INIT_PIR_FAILED);
                    break;
                case MSG_INIT_DAYNIGHT_SUCCESS:
                    stopAnimation(MSG_INIT_DAYNIGHT_SUCCESS);
                    // dayAction is indexed by the day_night_mode value. A value of 0, 1 or 2 picks
                    // that label, and anything else falls back to the first, e.g. mode 5 shows
                    // dayAction[0]. enable is set to 1 whatever the device sent.
                    String[] dayAction = getResources().getStringArray(R.array.daynight_action);
                    mDayNightInfo.cfg.enable = 1;
                    int sensitivity = mDayNightInfo.cfg.sensitivity;
                    if (sensitivity >= 0 && sensitivity <= 2) {
                        mDayNightInfo.desc = dayAction[mDayNightInfo.cfg.sensitivity];
                    } else {
                        mDayNightInfo.desc = dayAction[0];
                    }
                    findViewById(R.id.status_day_night).setVisibility(View.VISIBLE);
                    TextView tv_daynight = (TextView) findViewById(R.id.tv_day_night_status);
                    tv_daynight.setText(mDayNightInfo.desc);
                    break;
                case MSG_INIT_DAYNIGHT_FAILED:
                    stopAnimation(MSG_INIT_DAYNIGHT_FAILED);
                    break;
                case MSG_INIT_DECIBEL_SUCCESS:
                    stopAnimation(MSG_INIT_DECIBEL_SUCCESS);
                    setDeciBelArmingStatus(mDecibelAlarmInfo.cfg);
                    break;
                case MSG_INIT_DECIBEL_FAILED:
                    stopAnimation(MSG_INIT_DECIBEL_FAILED);
                    break;
                case MSG_INIT_SPEAK_VOLUME_SUCCESS:
                    stopAnimation(MSG_INIT_SPEAK_VOLUME_SUCCESS);
                    findViewById(R.id.status_speak_volume).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_speak_volume)).setText(String.valueOf(bellVolume));
                    break;
                case MSG_INIT_SPEAK_VOLUME_FAILED:
                    stopAnimation(MSG_INIT_SPEAK_VOLUME_FAILED);
                    break;
                case MSG_INIT_UPLOADCLOUD_SUCCESS:
                    // arg1 carries the cloud_storage enable value: 0 unchecks the switch and any
                    // other value checks it, e.g. 2 shows on. The value is also kept for the cloud
                    // screen.
                    mUploadStatus = msg.arg1;
                    sb_upload_cloud.setEnabled(false);
                    if (msg.arg1 == 0) {
                        sb_upload_cloud.setChecked(false);
                    } else {
                        sb_upload_cloud.setChecked(true);
                    }
                    sb_upload_cloud.setEnabled(true);
                    break;
                case MSG_INIT_UPLOADCLOUD_FAILED:
                    break;
                case MESSAGE_SET_LED_SUCCESS:
                    stopProgressDialog();
                    break;
                // The user's tap flipped the switch before the request was sent, so a failure
                // means the shown state no longer matches the device. For example, a failed
                // turn-on ends with the switch showing off again.
                case MESSAGE_SET_LED_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    // 禁用期间回退开关状态，不再触发设置请求
                    switch_led.setEnabled(false);
                    boolean isChecked = switch_led.isChecked();
                    switch_led.setChecked(!isChecked);
                    switch_led.setEnabled(true);
                    break;
                // obj is the mirror value that was requested, 3 or 0, so the switch shows what was
                // sent.
                case MESSAGE_SETTING_MIRROR_SUCCESS:
                    stopProgressDialog();
                    setMirrorSwiftImgStatus((int) msg.obj);
                    break;
                case MESSAGE_SETTING_MIRROR_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
                case MSG_INIT_FLIGHT_LIGHT_SUCCESS:
                    break;
                case MESSAGE_SETTING_UPLOADCLOUD_SUCCESS:
                    stopProgressDialog();
                    break;
                case MESSAGE_SETTING_UPLOADCLOUD_FAILED:
                    stopProgressDialog();
                    break;

            }

            return false;
        }
    });

    /**
     * Device record taken from the intent. Rename, push, bind and sub-screen results change it,
     * and finish returns it as "cameraInfo"; the results of requests 10 and 33 replace the whole
     * object.
     */
    private CameraInfo mCameraInfo;

    /**
     * initData must run first, because every later step reads mCameraInfo. Own devices build the
     * level tables and start the loading animations before the load begins, since results stop
     * those animations and look up labels. isItemVisible then hides rows, and isGroupVisible must
     * come after it because it reads the rows' final visibility. Shared devices start no load at
     * all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);

        initData();
        initCommonView();
        if (mCameraInfo.isAsFriend()) {
            initFriendView();
        } else {
            initSelfView();
            initArmList();
            initLoadingView();
            // Device type 6 reads its settings from the server shadow over HTTP; every other type
            // goes through the SDK connection.
            if (mCameraInfo.getDevTypeID() == 6) {
                getShadowDeviceInfo();
            } else {
                getDeviceInfo();
            }

            isItemVisible();
            isGroupVisible();


        }
    }

    private void initData() {
        // The launching intent must carry a serializable "cameraInfo" extra. The light schedule
        // starts as an empty object, so LightSettingActivity and finish have one to pass even when
        // the device sends no schedule.
        mCameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");
        mqttInfo = CommonUtils.getMqttInfo(this);
        mLightScheduleInfo = new LightScheduleInfo();
    }

    /**
     * Shared device: only the share and receive-alarm rows are shown, and every settings row is
     * hidden. No loading starts and isGroupVisible is not run, so the group containers keep their
     * layout visibility.
     */
    private void initFriendView() {
        layout_device_info.setVisibility(View.GONE);
        layout_user_share.setVisibility(View.VISIBLE);
        layout_receive_alarm.setVisibility(View.VISIBLE);
        // 上面这些settings界面必须要显示的

        layout_netInfo.setVisibility(View.GONE);
        layout_share.setVisibility(View.GONE);
        layout_cloud.setVisibility(View.GONE);
        layout_upload_cloud.setVisibility(View.GONE);
        layout_day_night_mode.setVisibility(View.GONE);
        layout_sd_card.setVisibility(View.GONE);
        layout_led_light.setVisibility(View.GONE);
        layout_sleep_mode.setVisibility(View.GONE);
        layout_video_flip.setVisibility(View.GONE);
        layout_nvr.setVisibility(View.GONE);
        layout_device_setting_motion.setVisibility(View.GONE);
        layout_sound_alarm.setVisibility(View.GONE);
        layout_playback_setting.setVisibility(View.GONE);
        layout_body_detection.setVisibility(View.GONE);
        layout_host_message.setVisibility(View.GONE);
        layout_speak_volume.setVisibility(View.GONE);
        layout_power_management.setVisibility(View.GONE);
        layout_bell_setting.setVisibility(View.GONE);
        layout_radio_signal.setVisibility(View.GONE);
        layout_battery_lock.setVisibility(View.GONE);
        layout_update_device.setVisibility(View.GONE);
        layout_clear_record.setVisibility(View.GONE);
        layout_tamper_alarm.setVisibility(View.GONE);
        layout_message_setting.setVisibility(View.GONE);
        layout_onvif_settings.setVisibility(View.GONE);
        layout_device_flight_light.setVisibility(View.GONE);
        // 上面这些settings界面不显示的
    }

    /**
     * getTopTitleView is called before mCenter and mRightBtn are used; those fields are not
     * declared in this class. The right button gets the delete icon, and a tap on it runs
     * showDialog.
     */
    private void initCommonView() {
        getTopTitleView();
        mUserInfo = CommonUtils.getUserInfo(this);
        mCenter.setText(getString(R.string.com_setting));
        mRightBtn.setImageResource(R.drawable.btn_delete);
        mRightBtn.setVisibility(View.VISIBLE);

        tv_user_self.setText(mCameraInfo.getUserAccount());
        tv_user_share.setText(mCameraInfo.getUserAccount());
        tv_sn.setText(mCameraInfo.getSnNum());
        // Checked means closePush 0. callback later disables the switch around its own setChecked,
        // so only user taps pass the isEnabled test in the listener.
        mDisturbSwitchBtn.setChecked(mCameraInfo.getClosePush() == 0);
        mDisturbSwitchBtn.setEnabled(true);
        // Unchecking sends closePush 1 and checking sends 0. The request 4 reply then sets the
        // switch from the server's stored value.
        mDisturbSwitchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (mDisturbSwitchBtn.isEnabled()) {
                    postClosePush(0);
                }
            } else {
                if (mDisturbSwitchBtn.isEnabled()) {
                    postClosePush(1);
                }
            }
        });
    }

    /**
     * Reads the device shadow. The path holds the device's getTp() value and serial, the headers
     * come from mqttInfo, and the reply arrives in callback as request 6. When the user or MQTT
     * info is missing, it returns before sending anything and the loading icons stay as they are.
     */
    private void getShadowDeviceInfo() {
        if (isFinishing() || mUserInfo == null || mqttInfo == null) {
            return;
        }
        startProgressDialog();
        ((GetRequest) OkGo.get(Preference.BASE_URL_DEFAULT + String.format("/iothub/device/shadow/%s/%s", mCameraInfo.getTp(), mCameraInfo.getSnNum()))
                .headers(CommonUtils.getIothubHeads(mqttInfo.getProductKey(), mqttInfo.getDeviceName(), mqttInfo.getIotSecret()))
                .id(6)
                .tag(this))
                .execute(new StringCallback(this));

    }

    //得到设备设置信息(人体布防 声音检测)
    private void getDeviceInfo() {
        // Hands mCameraInfo to the shared SDK instance, then either reuses an existing login or
        // drops the old connection first. connectDevice runs after the disconnect succeeds, fails
        // or throws, so a connect attempt follows in every outcome. onRefreshClick also calls this
        // to reload every row.
        CommonUtils.getSdkUtil().setCameraInfo(mCameraInfo);
        cameraPlayer = CommonUtils.getSdkUtil();
        if (cameraPlayer != null && cameraPlayer.IsLogined()) {
            mHandler.sendEmptyMessage(MSG_CONNECT_DEVICE_SUCCESS);
        } else {
            try {
                cameraPlayer.disconnectIPC(new CameraPlayerListener() {
                    @Override
                    public void PPSuccessHandler(String result) {
                        connectDevice();
                    }

                    @Override
                    public void PPFailureError(String result) {
                        connectDevice();
                    }
                });
            } catch (Exception e) {
                connectDevice();
            }
        }
    }

    /**
     * The connection string comes from CommonUtils.getCameraString. On failure, the result JSON's
     * "code" is forwarded: {"code":-5} posts -5, a result without a code posts 0, and unparseable
     * text also posts 0.
     */
    private void connectDevice() {
        cameraPlayer.connectIPC2(CommonUtils.getCameraString(mCameraInfo), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                Log.i(TAG, "connectIPC success==>" + result);
                // The SDK may answer after the screen has closed. finish nulls mHandler, so this
                // check avoids posting to it.
                if (mHandler == null || isFinishing()) {
                    return;
                }
                mHandler.sendEmptyMessage(MSG_CONNECT_DEVICE_SUCCESS);
            }

            @Override
            public void PPFailureError(String result) {
                Log.e(TAG, "connectIPC failed==>" + result);
                if (mHandler == null || isFinishing()) {
                    return;
                }
                try {
                    BaseJSONObject jsonObject = new BaseJSONObject(result);
                    int code = jsonObject.optInt("code", 0);
                    Message message = Message.obtain();
                    message.what = MSG_CONNECT_DEVICE_FAILED;
                    message.obj = code;
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_CONNECT_DEVICE_FAILED, 0));
                }
            }
        });
    }

    /**
     * The update badge is hidden unless mCameraInfo reports a pending update; callback's case 3
     * can show it again.
     */
    private void initSelfView() {
        if (!mCameraInfo.isUpdateVersion()) {
            update_hot.setVisibility(View.GONE);
        }

        layout_device_info.setVisibility(View.VISIBLE);
        layout_user_share.setVisibility(View.GONE);


        mAliasEdit.setText(mCameraInfo.getDeviceName());//设备名称
        mAliasEdit.requestFocus();
        if (!mCameraInfo.isAsFriend()) {
            // Tapping the name field switches the tick icon to its save image and sets the tag to
            // "false", so the next tap on the tick sends the rename.
            mAliasEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setting_alias_ok.setImageResource(R.mipmap.set_img_ok);
                    setting_alias_ok.setTag("false");
                }
            });
        }
    }

    /**
     * Hides the rows the device does not support. Only the bell and radio signal rows are ever set
     * to visible here; every other row is only hidden. For a getVer() of 6 or more the capability
     * flags decide, and a flag must equal 1; older values fall back to fixed lists of device
     * types.
     */
    private void isItemVisible() {
        if (mCameraInfo.isAsFriend()) {
            return;
        }

        // A non-positive NVR id, e.g. 0, hides the NVR row.
        if (mCameraInfo.getNvrID() <= 0) {
            layout_nvr.setVisibility(View.GONE);
        }

        if (mCameraInfo.getLed() != 1) {
            layout_led_light.setVisibility(View.GONE);
        }

        if (mCameraInfo.getNst() != 1) {
            layout_netInfo.setVisibility(View.GONE);
        }

        // For a getVer() of 6 or more, the getSd() flag decides; older devices keep the row except
        // for device type 6.
        if (mCameraInfo.getVer() >= 6) {

            if (mCameraInfo.getSd() != 1) {
                layout_sd_card.setVisibility(View.GONE);
            }
        } else {
            if (mCameraInfo.getDevTypeID() == 6) {
                layout_sd_card.setVisibility(View.GONE);
            }

        }

        //如果 有视频镜像配置
        if (mCameraInfo.getVer() >= 6) {
            if (mCameraInfo.getFlp() != 1) {
                layout_video_flip.setVisibility(View.GONE);
            }
        } else {
            if (mCameraInfo.getDevTypeID() == 4 || mCameraInfo.getDevTypeID() == 6) {
                layout_video_flip.setVisibility(View.GONE);
            }

        }

        // A second test on the getTp() string compares the four characters ending two before its
        // end with "0402". For example, "AB040201" yields "0402" and hides video flip. Strings
        // shorter than 6 characters skip the test.
        String tp = mCameraInfo.getTp();
        if (tp != null && tp.length() >= 6) {
            if ("0402".equals(tp.substring(tp.length() - 6, tp.length() - 2))) {
                layout_video_flip.setVisibility(View.GONE);
            }
        }

        //如果有电量管理配置
        if (mCameraInfo.getVer() >= 6) {
            // Power management uses the same split: the getPwm() flag on newer devices, and device
            // types 4 and 5 on older ones.
            if (mCameraInfo.getPwm() != 1) {
                layout_power_management.setVisibility(View.GONE);
            }
        } else {
            if (mCameraInfo.getDevTypeID() != 4 && mCameraInfo.getDevTypeID() != 5) {
                layout_power_management.setVisibility(View.GONE);
            }
        }
        //有主机消息设置
        if (mCameraInfo.getVer() >= 6) {
            // Host message row: the getHms() flag for a getVer() of 6 or more, and device type 4
            // only otherwise.
            if (mCameraInfo.getHms() != 1) {
                layout_host_message.setVisibility(View.GONE);
            }
        } else {
            if (mCameraInfo.getDevTypeID() != 4) {
                layout_host_message.setVisibility(View.GONE);
            }
        }


        mCameraInfo.getCst();
        // Both cloud rows are hidden for every device here, whatever getCst() returns.
        layout_cloud.setVisibility(View.GONE);
        layout_upload_cloud.setVisibility(View.GONE);

        // The night vision, playback, battery lock and body detection rows each need their flag to
        // equal 1; for example, getPir() of 0 or -1 hides body detection.
        if (mCameraInfo.getDnm() != 1) {
            layout_day_night_mode.setVisibility(View.GONE);
        }

        mCameraInfo.getDcb();
        // The sound alarm row is hidden for every device, whatever getDcb() returns.
        layout_sound_alarm.setVisibility(View.GONE);

        if (mCameraInfo.getEvs() != 1) {
            layout_playback_setting.setVisibility(View.GONE);
        }

        if (mCameraInfo.getBtl() != 1) {
            layout_battery_lock.setVisibility(View.GONE);
        }

        if (mCameraInfo.getPir() != 1) {
            layout_body_detection.setVisibility(View.GONE);
        }


        if (mCameraInfo.getSvc() <= 0) {
            layout_onvif_settings.setVisibility(View.GONE);
        }

        //hasBell
        if (mCameraInfo.getVer() >= 8) {
            // From a getVer() of 8, the getRng() bitmask decides: bit value 2 shows the bell row
            // and bit 0x80 shows the radio signal row. A value of -1 hides both, even though all
            // its bits are set. For example, 0x82 shows both rows, 0x02 only the bell row, and
            // 0x80 only radio signal.
            int rng = mCameraInfo.getRng();
            if (rng != -1 && (2 == (rng & 2))) {
                layout_bell_setting.setVisibility(View.VISIBLE);
            } else {
                layout_bell_setting.setVisibility(View.GONE);
            }

            if (rng != -1 && (0x80 == (rng & 0x80))) {
                layout_radio_signal.setVisibility(View.VISIBLE);
            } else {
                layout_radio_signal.setVisibility(View.GONE);
            }
        } else {
            // Older devices keep the bell row only for device types 4 and 6, and never show radio
            // signal.
            if (mCameraInfo.getDevTypeID() != 4 && mCameraInfo.getDevTypeID() != 6) {
                layout_bell_setting.setVisibility(View.GONE);
            }
            layout_radio_signal.setVisibility(View.GONE);
        }


        // Sleep mode stays only for device types 2, 3 and 7. Below, speak volume stays only for
        // types 4 and 5, and clear record, tamper alarm and message setting only for type 6.
        if (mCameraInfo.getDevTypeID() != 2
                && mCameraInfo.getDevTypeID() != 3 && mCameraInfo.getDevTypeID() != 7) {
            layout_sleep_mode.setVisibility(View.GONE);
        }

        //支持门铃音量
        if (mCameraInfo.getDevTypeID() == 4 || mCameraInfo.getDevTypeID() == 5) {

        } else {
            layout_speak_volume.setVisibility(View.GONE);
        }

        //清空访问记录
        if (mCameraInfo.getDevTypeID() == 6){

        }else {
            layout_clear_record.setVisibility(View.GONE);
        }
        //防拆报警提示
        if (mCameraInfo.getDevTypeID() == 6){

        }else {
            layout_tamper_alarm.setVisibility(View.GONE);
        }

        if (mCameraInfo.getDevTypeID() == 6){

        }else {
            layout_message_setting.setVisibility(View.GONE);
        }
        // The flight light row needs getFlt() to equal 1.
        if (mCameraInfo.getFlt() != 1) {
            layout_device_flight_light.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses empty sections. All four groups are hidden first, and each is shown again as soon
     * as one direct child is VISIBLE, so a group whose rows are all GONE or INVISIBLE stays
     * hidden. For example, a group whose three rows were all hidden by isItemVisible disappears
     * entirely.
     */
    private void isGroupVisible(){
        LinearLayout group1 = (LinearLayout) findViewById(R.id.group1);
        LinearLayout group2 = (LinearLayout) findViewById(R.id.group2);
        LinearLayout group3 = (LinearLayout) findViewById(R.id.group3);
        LinearLayout group4 = (LinearLayout) findViewById(R.id.group4);
        group1.setVisibility(View.GONE);
        group2.setVisibility(View.GONE);
        group3.setVisibility(View.GONE);
        group4.setVisibility(View.GONE);

        for (int i = 0; i < group1.getChildCount(); i++) {
            if (group1.getChildAt(i).getVisibility() == View.VISIBLE) {
                group1.setVisibility(View.VISIBLE);
                break;
            }
        }

        for (int i = 0; i < group2.getChildCount(); i++) {
            if (group2.getChildAt(i).getVisibility() == View.VISIBLE) {
                group2.setVisibility(View.VISIBLE);
                break;
            }
        }

        for (int i = 0; i < group3.getChildCount(); i++) {
            if (group3.getChildAt(i).getVisibility() == View.VISIBLE) {
                group3.setVisibility(View.VISIBLE);
                break;
            }
        }

        for (int i = 0; i < group4.getChildCount(); i++) {
            if (group4.getChildAt(i).getVisibility() == View.VISIBLE) {
                group4.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Builds the label lookup tables read by setArmingSwiftImgStatus and setDeciBelArmingStatus;
     * it must run before any result reaches them. Each entry has enable 1 and alarmtype 1, so a
     * device cfg with enable 1 matches on sensitivity alone.
     */
    private void initArmList() {
        levelNameList = getResources().getStringArray(R.array.miror_action);
        levelValueList = getResources().getIntArray(R.array.miror_action_value);//传到设备值
        //设备布防信息
        mDevAlarmList = new ArrayList<ArmingInfo>();
        // Values and names are paired by index, e.g. the second device value is shown with the
        // second name.
        for (int i = 0; i < levelValueList.length; i++) {
            ArmingInfo armingInfo = new ArmingInfo();
            PpsdevAlarmCfg alarmCfg = new PpsdevAlarmCfg();
            alarmCfg.sensitivity = levelValueList[i];
            alarmCfg.enable = 1;
            alarmCfg.alarmtype = 1;
            armingInfo.cfg = alarmCfg;
            armingInfo.desc = levelNameList[i];
            mDevAlarmList.add(armingInfo);
        }
        //声音
        mDecibelAlarmList = new ArrayList<ArmingInfo>();
        // Sound levels take their device values from the decibel value array but their labels from
        // the motion name array, paired by index.
        int[] decibelLevelValueList = getResources().getIntArray(R.array.decibel_action_value);//传到设备值
        for (int i = 0; i < decibelLevelValueList.length; i++) {
            ArmingInfo armingInfo = new ArmingInfo();
            PpsdevAlarmCfg alarmCfg = new PpsdevAlarmCfg();
            alarmCfg.sensitivity = decibelLevelValueList[i];
            alarmCfg.enable = 1;
            alarmCfg.alarmtype = 1;
            armingInfo.cfg = alarmCfg;
            armingInfo.desc = levelNameList[i];
            mDecibelAlarmList.add(armingInfo);
        }
    }

    /**
     * Sends the LED state through commondeviceparams as a JSON command: action POST, a local
     * device URL, and enable 1 or 0. The outcome is posted as MESSAGE_SET_LED_SUCCESS or
     * MESSAGE_SET_LED_FAILED, and the failure path flips the switch back.
     */
    private void setLEDStatus(boolean turnOn) {
        startProgressDialog();

        BaseJSONObject message = new BaseJSONObject();
        message.put("action", "POST");
        message.put("deviceurl", "http://127.0.0.1/devices/led/all");
        message.put("enable", turnOn ? 1 : 0);

        CommonUtils.getSdkUtil().commondeviceparams(message.toString(), new CameraPlayerListener() {
            @RequiresApi(api = 17)
            @Override
            public void PPSuccessHandler(String result) {
                // The SDK may answer after the screen has closed. A null result posts nothing.
                if (!isFinishing() && !isDestroyed() && mHandler != null && result != null) {
                    mHandler.sendEmptyMessage(MESSAGE_SET_LED_SUCCESS);
                }
            }

            @RequiresApi(api = 17)
            @Override
            public void PPFailureError(String result) {
                if (!isFinishing() && !isDestroyed() && mHandler != null && result != null) {
                    mHandler.sendEmptyMessage(MESSAGE_SET_LED_FAILED);
                }
            }
        });
    }

    /**
     * Writes the mirror value through setdeviceparams type 0, as a string inside a {"mirror": ...}
     * object; the listener passes 3 to turn mirroring on and 0 to turn it off. Success echoes the
     * requested value to the handler, so the switch matches what was sent.
     */
    private void setMirror(int mirror) {
        startProgressDialog();
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("mirror", String.valueOf(mirror));

        CommonUtils.getSdkUtil().setdeviceparams(0, jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                if (result == null || mHandler == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = MESSAGE_SETTING_MIRROR_SUCCESS;
                msg.obj = mirror;
                mHandler.sendMessage(msg);
            }

            @Override
            public void PPFailureError(String result) {
                if (result == null || mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessage(MESSAGE_SETTING_MIRROR_FAILED);
            }
        });
    }

    /**
     * 显示删除设备提示框
     */
    @OnClick(R.id.common_right_btn)
    public void showDialog() {

        // Tapping the title bar's right button asks for confirmation. Confirming runs
        // postDeleteDevice through positiveClick; cancelling only closes the dialog.
        CommonUtils.showDlg(
                CameraSettingActivity.this,
                getString(R.string.android_app_name),
                getString(R.string.alert_delete),
                getString(R.string.com_ok),
                positiveClick,
                getString(R.string.com_cancel),
                negativeClick,
                true
        );
    }

    /**
     * 显示修改设备名称
     */
    @OnClick(R.id.setting_alias_ok)
    public void postEditName() {
        // Shared devices cannot be renamed; they get this toast instead of entering edit mode.
        if (mCameraInfo.isAsFriend()) {
            CommonUtils.showToast(R.string.toast_not_yours_cant_set);
            return;
        }
        // The tag works as a two-state toggle: "true" returns to editing (tick image, tag
        // "false"), while "false" switches to the edit image, sets the tag to "true" and submits.
        if (((String) setting_alias_ok.getTag()).equals("true")) {
            setting_alias_ok.setImageResource(R.mipmap.set_img_ok);
            setting_alias_ok.setTag("false");

        } else {
            setting_alias_ok.setImageResource(R.mipmap.set_img_edit);
            setting_alias_ok.setTag("true");
            // The name is trimmed, so "  Door  " is sent as "Door" and written back into the
            // field. A name of only whitespace becomes empty, which gives a toast and sends no
            // request.
            String deviceName = mAliasEdit.getText().toString().trim();
            if (deviceName == null || deviceName.length() == 0) {
                CommonUtils.showToast(getString(R.string.toast_null_nickname));
                return;
            } else {
                mAliasEdit.setText(deviceName);
            }

            // Request 0 posts the new name with the device id. callback copies the field's text
            // into mCameraInfo only after the server accepts it.
            startProgressDialog(getString(R.string.toast_wait));

            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("deviceName", deviceName);
            params.put("deviceID", String.valueOf(mCameraInfo.getDeviceID()));

            ((PostRequest) ((PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/updateDeviceNameByDeviceID.action")
                    .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/updateDeviceNameByDeviceID.action")))
                    .params(params.getParams())
                    .id(0)
                    .tag(this))
                    .execute(new StringCallback(this));
        }

    }

    /**
     * 删除设备处理方法
     */
    private DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
        // Confirming closes the dialog and sends delete request 1.
        public void onClick(DialogInterface dialog,
                            int which) {
            dialog.dismiss();
            postDeleteDevice();
        }
    };
    /**
     * 删除设备取消方法
     */
    private DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * 删除
     */
    private void postDeleteDevice() {
        // Without a network, only a toast appears and no request is sent.
        if (!NetUtil.checkNet(this)) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }

        // Request 1 deletes by device id; callback then clears local per-device data and closes
        // the screen.
        startProgressDialog(getString(R.string.toast_wait));

        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(mCameraInfo.getDeviceID()));

        ((PostRequest) ((PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/deleteDeviceByUUIDAndUserID.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/deleteDeviceByUUIDAndUserID.action")))
                .params(params.getParams())
                .id(1)
                .tag(this))
                .execute(new StringCallback(this));
    }

    /**
     * Every reply first closes the progress dialog, errors included. Replies that arrive after the
     * activity finished or was destroyed are ignored, and an error reply shows its message and
     * stops there. Otherwise, the request id picks the case.
     */
    @RequiresApi(api = 17)
    @Override
    public void callback(ResponseData data, final int requestCode) {
        stopProgressDialog();
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }

        Intent intent;
        Bundle bundle;
        switch (requestCode) {
            case 0:
                showToast(getString(R.string.device_update_name_success));
                mCameraInfo.setDeviceName(mAliasEdit.getText().toString());
                break;
            // Delete success: sets a result carrying type 1, removes the device's entries keyed by
            // its serial from both preference files and from Preference's stored devices, then
            // closes the screen with isClosePreview true.
            case 1:
                intent = new Intent();
                bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("cameraInfo", mCameraInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                if (mSoundPreferences == null) {
                    mSoundPreferences = getSharedPreferences("SOUNDINFOS", MODE_MULTI_PROCESS);
                }
                mSoundPreferences.edit().remove(mCameraInfo.getSnNum()).apply();
                if (mVideoPreferences == null) {
                    mVideoPreferences = getSharedPreferences("videoType_Preference", MODE_MULTI_PROCESS);
                }
                mVideoPreferences.edit().remove(mCameraInfo.getSnNum()).apply();
                Preference.getPreference().removeDeviceBySn(mCameraInfo.getSnNum());
                isClosePreview = true;
                finish();
                break;
            case 2:
                // Bind reply: isBindingTY defaults to "N" when absent, and is stored on
                // mCameraInfo before the cloud status screen opens with request 10.
                String bindingTY = data.getJsonResult().optString("isBindingTY", "N");
                mCameraInfo.setBindingTy(bindingTY);
                intent = new Intent(this, CloudStatusActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("cameraInfo", mCameraInfo);
                bundle.putInt("uploadStatus", mUploadStatus);
                bundle.putBoolean("upload", deviceIsConnected);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
                break;
            case 3:
                // A nonzero isUpgrade shows the update badge; a missing value counts as 0.
                if (data.getJsonResult().optInt("isUpgrade", 0) != 0) {
                    findViewById(R.id.update_hot).setVisibility(View.VISIBLE);
                }
                break;
            // Applies the server's closePush with the switch disabled, so setting it sends no
            // further request; for example, closePush 1 leaves it unchecked. The value is also
            // stored on mCameraInfo.
            case 4:
                int closePush = data.getJsonResult().optInt("closePush", 0);
                mDisturbSwitchBtn.setEnabled(false);
                mDisturbSwitchBtn.setChecked(closePush == 0);
                mDisturbSwitchBtn.setEnabled(true);
                mCameraInfo.setClosePush(closePush);
                break;
            case 6:
                // Set before the reply is checked, so a shadow device counts as shadow-served even
                // when the reply carries no data.
                isIothub = true;
                if (data.getJsonResult() == null || !data.getJsonResult().has("data")) {
                    break;
                }
                BaseJSONObject json = data.getJsonResult().optBaseJSONObject("data");
                if (json != null) {
                    // optInt turns a missing version into 0.
                    mIothubVersion = json.optInt("version");
                }

                if (json != null && json.has("state")) {
                    BaseJSONObject json1 = json.optBaseJSONObject("state");
                    if (json1 != null && json1.has("desired")) {
                        mDesiredJson = json1.optBaseJSONObject("desired");
                    }
                    if (json1 != null && json1.has("reported")) {
                        mReportedJson = json1.optBaseJSONObject("reported");
                        // The reported firmware version drives the version row: a non-empty value
                        // is shown, while an empty or missing one ends with the refresh icon.
                        mVersion = mReportedJson.optString("version");
                        if (mVersion != null && !mVersion.equals("")) {
                            mHandler.sendEmptyMessage(MSG_INIT_VERSION_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MSG_INIT_VERSION_FAILED);
                        }
                        // steal_proof_enable is read as false when absent, and the tamper row is
                        // shown whenever the reported state exists.
                        isOpenDestroyAlarm = mReportedJson.optBoolean("steal_proof_enable");
                        mHandler.sendEmptyMessage(MSG_INIT_TAMPER_ALARM_SUCCESS);
                    }
                }
                break;
            case 7:
                stopProgressDialog();
                // finish returns this flag, so the caller learns that the voice records were
                // cleared.
                isClearMessage = true;
                CommonUtils.showToast(R.string.toast_operation_success);
                break;
            case 8:
                stopProgressDialog();
                // Reply to the tamper alarm write (request 8); the switch already shows the user's
                // choice.
                CommonUtils.showToast(R.string.toast_set_success);
                break;
        }
    }


    /**
     * Shows the body-detection text and stores the same values in pirArmingInfo for PIRActivity.
     * With detection on, level 1 shows low, 2 shows medium, and any other value shows high, e.g. 0
     * or 3. With detection off, the level is still kept.
     */
    private void setPirView(boolean turnOn, int pirLevel) {
        findViewById(R.id.status_body_detection).setVisibility(View.VISIBLE);
        TextView tv_body_detection = (TextView) findViewById(R.id.tv_body_detection);

        tv_body_detection.setVisibility(View.VISIBLE);

        if (!turnOn) {
            tv_body_detection.setText(R.string.com_off);
            pirArmingInfo.cfg.enable = 0;
            pirArmingInfo.cfg.sensitivity = pirLevel;
        } else {
            if (pirLevel == 1) {
                tv_body_detection.setText(R.string.device_setting_motion_low);
            } else if (pirLevel == 2) {
                tv_body_detection.setText(R.string.device_setting_motion_medium);
            } else {
                tv_body_detection.setText(R.string.device_setting_motion_high);
            }
            pirArmingInfo.cfg.enable = 1;
            pirArmingInfo.cfg.sensitivity = pirLevel;
        }
        // When the device's getTp() string contains "0703", the text is hidden again while its
        // status row stays visible.
        if (mCameraInfo.getTp().contains("0703")) {
            tv_body_detection.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the part of mVersion after its last dash: "V2-1.0.3" shows "1.0.3", and "1.0.3" shows
     * itself. An empty version shows the failure text, and so does one made only of dashes, which
     * splits into no parts.
     */
    private void setDeviceVersion() {
        findViewById(R.id.status_update_device).setVisibility(View.VISIBLE);
        TextView tv_update_device = (TextView) findViewById(R.id.tv_update_device);
        if (mVersion == null || mVersion.equals("")) {
            tv_update_device.setText(getString(R.string.toast_fail));

        } else {
            String[] tempString = mVersion.split("-");
            if (tempString.length == 0) {
                tv_update_device.setText(getString(R.string.toast_fail));
            } else {
                tv_update_device.setText(tempString[tempString.length - 1]);
            }
        }
    }


    /**
     * Reads all settings in one GET through commondeviceparams2 and splits the reply by section,
     * with each present section posting its own success code. A missing mirror, firmware or motion
     * section falls back to a separate query, while missing sound, night, cloud or bell sections
     * post failure codes. A JSONException part way through skips the remaining sections.
     */
    private void getDeviceStatus() {
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "GET");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/settings");

        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @RequiresApi(api = 17)
            @Override
            public void PPSuccessHandler(String result) {
                Logger.d(TAG, "------successMsg：" + result);
                // The screen may have closed while the SDK was working; nothing is posted then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mHandler == null) {
                    return;
                }
                try {
                    BaseJSONObject obj = new BaseJSONObject(result);
                    Message message = Message.obtain();

                    if (obj.has("decibel_alarm")) {
                        BaseJSONObject decibelObj = obj.optBaseJSONObject("decibel_alarm");

                        // The reply's threshold is stored as the sensitivity, so it can be matched
                        // against the sound level values.
                        mDecibelAlarmInfo.cfg.enable = decibelObj.optInt("enable");
                        mDecibelAlarmInfo.cfg.sensitivity = decibelObj.optInt("threshold");

                        message.what = MSG_INIT_DECIBEL_SUCCESS;
                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    } else {
                        message.what = MSG_INIT_DECIBEL_FAILED;
                        if (mHandler != null) {
                            mHandler.sendMessage(message);
                        }
                    }

                    Message dayNightMsg = Message.obtain();
                    if (obj.has("day_night_mode")) {
                        // Stored raw; the handler turns values 0 to 2 into a label.
                        int day_night_data = obj.optInt("day_night_mode");
                        mDayNightInfo.cfg.sensitivity = day_night_data;
                        dayNightMsg.what = MSG_INIT_DAYNIGHT_SUCCESS;
                        if (mHandler != null) {
                            mHandler.sendMessage(dayNightMsg);
                        }
                    } else {
                        dayNightMsg.what = MSG_INIT_DAYNIGHT_FAILED;
                        if (mHandler != null) {
                            mHandler.sendMessage(dayNightMsg);
                        }
                    }


                    // The cloud_storage enable value travels in arg1. optInt gives 0 when it is
                    // missing, which unchecks the switch.
                    if (obj.has("cloud_storage")) {
                        BaseJSONObject cloudJson = obj.optBaseJSONObject("cloud_storage");
                        int enable = cloudJson.optInt("enable");
                        Message uploadStatusMsg = Message.obtain();
                        uploadStatusMsg.what = MSG_INIT_UPLOADCLOUD_SUCCESS;
                        uploadStatusMsg.arg1 = enable;
                        Log.d("tag", "---enable" + enable);

                        mHandler.sendMessage(uploadStatusMsg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_INIT_UPLOADCLOUD_FAILED);
                    }
                    if (obj.has("bell")) {
                        BaseJSONObject bell_json_data = obj.optBaseJSONObject("bell");
                        BaseJSONObject pir_json_data = bell_json_data.optBaseJSONObject("pir");
                        // Inside bell, the pir, power, volume and battery values are read with
                        // get-style getters that take no default, unlike the opt calls elsewhere.
                        // PIR counts as enabled only when its value is 1.
                        boolean pirEnable = pir_json_data.getInt("enable") == 1;
                        int pirLevel = pir_json_data.getInt("level");
                        Message pirMsg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("enable", pirEnable);
                        bundle.putInt("level", pirLevel);
                        pirMsg.setData(bundle);
                        pirMsg.what = MSG_INIT_PIR_SUCCESS;
                        mHandler.sendMessage(pirMsg);

                        String power = bell_json_data.getString("power");
                        hasBattery = !TextUtils.isEmpty(power) && !power.equals("wire");
                        bellVolume = bell_json_data.getInt("volume");
                        mHandler.sendEmptyMessage(MSG_INIT_SPEAK_VOLUME_SUCCESS);

                        BaseJSONObject batteryJson = bell_json_data.optBaseJSONObject("battery");
                        int percent = batteryJson.getInt("percent");
                        double remain = batteryJson.getDouble("remain");
                        String status = batteryJson.getString("status");
                        int pwm = bell_json_data.getInt("pwm");
                        BaseJSONObject charmJson = bell_json_data.optBaseJSONObject("charm");
                        // The charm enable defaults to 0 and is later passed to the charm and
                        // radio signal screens.
                        bell_charm_enable = charmJson.optInt("enable", 0);
                    } else {
                        mHandler.sendEmptyMessage(MSG_INIT_PIR_FAILED);
                        mHandler.sendEmptyMessage(MSG_INIT_SPEAK_VOLUME_FAILED);
                    }
                    if (obj.has("video_mirror")) {
                        int video_mirror = obj.optInt("video_mirror");

                        Message mirrorMsg = Message.obtain();
                        mirrorMsg.obj = video_mirror;
                        mirrorMsg.what = MSG_INIT_MIRROR_SUCCESS;
                        mHandler.sendMessage(mirrorMsg);
                    } else {
                        // The reply has no mirror value, so getdeviceparams type 1 is asked for it
                        // separately.
                        postDeviceMirrorData();
                    }
                    // The firmware version comes from device.firmware_version when present;
                    // otherwise a getdeviceparams type 0 query supplies it.
                    if (obj.has("device")) {
                        BaseJSONObject deviceObj = obj.optBaseJSONObject("device");
                        if (deviceObj.has("firmware_version")) {
                            mVersion = deviceObj.optString("firmware_version");
                            mHandler.sendEmptyMessage(MSG_INIT_VERSION_SUCCESS);
                        } else {
                            postDeviceInfoData();
                        }
                    } else {
                        postDeviceInfoData();
                    }


                    if (obj.has("motion_detect")) {
                        BaseJSONObject bellObj = obj.optBaseJSONObject("motion_detect");
                        if (bellObj != null) {
                            // Missing keys become -1. An enable of -1 matches no lookup entry, so
                            // the motion text keeps whatever it showed before.
                            mAlarm.cfg.enable = bellObj.optInt("enable", -1);
                            mAlarm.cfg.alarmtype = bellObj.optInt("alarmtype", -1);
                            mAlarm.cfg.sensitivity = bellObj.optInt("sensitivity", -1);
                            mHandler.sendEmptyMessage(MSG_INIT_MOTION_SUCCESS);
                        } else {
                            postMotionDetectData();
                        }
                    } else {
                        postMotionDetectData();
                    }

                    if (obj.has("led")) {
                        BaseJSONObject ledJson = obj.optBaseJSONObject("led");
                        if (ledJson != null) {
                            BaseJSONObject ledObj = ledJson.optBaseJSONObject("all");
                            if (ledObj != null) {
                                // The LED state sits at led.all.enable. A missing value becomes
                                // -1, which the handler shows as off.
                                int enable = ledObj.optInt("enable", -1);
                                Message ledStatusMsg = Message.obtain();
                                ledStatusMsg.what = MSG_INIT_LED_SUCCESS;
                                ledStatusMsg.obj = enable;
                                mHandler.sendMessage(ledStatusMsg);
                            } else {
                                postLedData();
                            }
                        } else {
                            postLedData();
                        }

                    } else {
                        postLedData();
                    }

                    if (obj.has("flight")) {
                        BaseJSONObject bellObj = obj.optBaseJSONObject("flight");
                        if (bellObj != null) {
                            if (bellObj.has("pir_duration")) {
                                // Light values overwrite the fields only when their key is
                                // present, so earlier values stay otherwise. A duration that is
                                // present but not a number gives 20.
                                pir_duration = bellObj.optInt("pir_duration", 20);
                            }
                            if (bellObj.has("pir_enable")) {
                                pir_enable = bellObj.optInt("pir_enable");
                            }
                            if (bellObj.has("schedule")) {
                                BaseJSONObject scheduleObj = bellObj.optBaseJSONObject("schedule");
                                mLightScheduleInfo = JsonUtil.getLightScheduleInfo(scheduleObj);
                            }
                        }
                    }

                    // Posted after all sections have been handled, even while fallback queries are
                    // still running, so onViewClicked can unlock before every row has its value.
                    mHandler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_SUCCESS);

                } catch (JSONException e) {
                    // Parsing stopped early. Sound and general failure codes are posted, which
                    // turns every loading icon into a refresh icon.
                    Message message = Message.obtain();
                    message.what = MSG_INIT_DECIBEL_FAILED;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                    mHandler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_FAILED);
                }
            }

            @RequiresApi(api = 17)
            @Override
            public void PPFailureError(String result) {
                // An SDK failure posts the same two failure codes as a parse error.
                if (mHandler == null) {
                    return;
                }
                Message message = Message.obtain();
                message.what = MSG_INIT_DECIBEL_FAILED;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
                mHandler.sendEmptyMessage(MSG_GET_DEVICE_STATUS_FAILED);
            }
        });
    }

    /**
     * Fallback motion query (getdeviceparams type 2), made only when the camera record's getMd()
     * flag is 1; otherwise nothing is posted for the motion row. A parse error also posts nothing.
     */
    private void postMotionDetectData() {
        //如果原来就没有配置动测
        if (mCameraInfo.getMd() != 1) {
            return;
        }

        CommonUtils.getSdkUtil().getdeviceparams(2, new CameraPlayerListener() {
            @RequiresApi(api = 17)
            @Override
            public void PPSuccessHandler(String result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mHandler == null || result == null) {
                    return;
                }
                try {
                    BaseJSONObject obj = new BaseJSONObject(result);
                    mAlarm.cfg.enable = obj.optInt("enable", -1);
                    mAlarm.cfg.alarmtype = obj.optInt("alarmtype", -1);
                    mAlarm.cfg.sensitivity = obj.optInt("sensitivity", -1);
                    mHandler.sendEmptyMessage(MSG_INIT_MOTION_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @RequiresApi(api = 17)
            @Override
            public void PPFailureError(String result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mHandler == null || result == null) {
                    return;
                }
                // Failure posts MSG_INIT_MOTION_FAILED, so the motion icon becomes a refresh icon.
                Message msg = Message.obtain();
                msg.what = MSG_INIT_MOTION_FAILED;
                msg.obj = -1;

                mHandler.sendMessage(msg);
            }
        });
    }

    private void postLedData() {
        mCameraInfo.getDevTypeID();
    }

    private void postDeviceMirrorData() {
        //获取视频镜像信息
        CommonUtils.getSdkUtil().getdeviceparams(1, new CameraPlayerListener() {
            @RequiresApi(api = 17)
            @Override
            public void PPSuccessHandler(String result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mHandler == null || result == null) {
                    return;
                }
                try {
                    BaseJSONObject jsonObject = new BaseJSONObject(result);
                    // A missing mirror key gives -1, which shows the switch off.
                    int mirror = jsonObject.optInt("mirror", -1);
                    Message msg = Message.obtain();
                    msg.what = MSG_INIT_MIRROR_SUCCESS;
                    msg.obj = mirror;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @RequiresApi(api = 17)
            @Override
            public void PPFailureError(String result) {
                if (mHandler == null) {
                    return;
                }
                // Failure turns the video flip icon into a refresh icon.
                mHandler.sendEmptyMessage(MSG_INIT_MIRROR_FAILED);
            }
        });
    }

    private void postDeviceInfoData() {
        //设备固件
        CommonUtils.getSdkUtil().getdeviceparams(0, new CameraPlayerListener() {
            @RequiresApi(api = 17)
            @Override
            public void PPSuccessHandler(String result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mHandler == null || result == null) {
                    return;
                }
                try {
                    BaseJSONObject jsonObject = new BaseJSONObject(result);
                    // A missing firmwareversion gives "", and setDeviceVersion then shows the
                    // failure text.
                    mVersion = jsonObject.optString("firmwareversion", "");
                    mHandler.sendEmptyMessage(MSG_INIT_VERSION_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void PPFailureError(String result) {
                if (mHandler == null) {
                    return;
                }
                // Failure posts the version failure code; mVersion keeps its last value.
                mHandler.sendEmptyMessage(MSG_INIT_VERSION_FAILED);
            }
        });
    }


    /**
     * Sets the sound-detection text: enable 0 shows off, and otherwise the label of the first
     * entry matching both sensitivity and enable is shown. With no match, the text keeps what it
     * showed; with an empty table, nothing is written at all, even for enable 0.
     */
    private void setDeciBelArmingStatus(PpsdevAlarmCfg cfg) {
        findViewById(R.id.status_decibel_detection).setVisibility(View.VISIBLE);
        TextView tv_decibel_detection = (TextView) findViewById(R.id.tv_decibel_detection);

        for (int i = 0; i < mDecibelAlarmList.size(); i++) {
            ArmingInfo info = mDecibelAlarmList.get(i);
            if (cfg.enable == 0) {
                tv_decibel_detection.setText(getString(R.string.com_off));
                return;
            } else if (info.cfg.sensitivity == cfg.sensitivity && info.cfg.enable == cfg.enable) {
                tv_decibel_detection.setText(info.desc);
                return;
            }
        }

    }

    /**
     * Runs the same lookup for motion detection against mDevAlarmList; a null cfg shows the
     * failure text. For example, enable 1 with a sensitivity equal to the second value shows the
     * second name.
     */
    private void setArmingSwiftImgStatus(PpsdevAlarmCfg cfg) {
        findViewById(R.id.status_motion_detection).setVisibility(View.VISIBLE);
        TextView tv_motion_detection = (TextView) findViewById(R.id.tv_motion_detection);

        if (cfg == null) {
            tv_motion_detection.setText(getString(R.string.toast_fail));
            return;
        }

        for (int i = 0; i < mDevAlarmList.size(); i++) {
            ArmingInfo info = mDevAlarmList.get(i);
            if (cfg.enable == 0) {
                tv_motion_detection.setText(getString(R.string.com_off));
                return;
            } else if (info.cfg.sensitivity == cfg.sensitivity && info.cfg.enable == cfg.enable) {
                tv_motion_detection.setText(info.desc);
                return;
            }
        }

    }


    /**
     * Results without extras are ignored for every request code. Requests 3, 27, 42 and 45 apply
     * their result only with RESULT_OK; 13 and 54 check it for part of their work; the rest apply
     * whatever the sub-screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    mAlarm = (ArmingInfo) bundle.getSerializable("motion");
                    setArmingSwiftImgStatus(mAlarm.cfg);
                }
                break;
            case 10:
                // The cloud screen returns the whole CameraInfo, which replaces the current one;
                // uploadStatus is taken only when present.
                mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
                if (bundle.containsKey("uploadStatus")) {
                    mUploadStatus = bundle.getInt("uploadStatus", 0);
                }

                break;
            case 13:
                // Shadow devices refresh their shadow copies and reread the version, preferring
                // the desired one. Other devices hide the update badge when mBUpdate is set, and
                // close this screen too when the firmware screen returns RESULT_OK.
                if (isIothub) {
                    initIothubData(bundle);
                    mVersion = getDeviceVersion();
                    setDeviceVersion();
                } else {
                    if (mBUpdate && findViewById(R.id.update_hot) != null) {
                        findViewById(R.id.update_hot).setVisibility(View.GONE);
                    }
                    if (resultCode == RESULT_OK) {
                        isClosePreview = true;
                        finish();
                    }
                }
                break;
            case 27:
                if (resultCode == RESULT_OK) {
                    // The NVR removal succeeded, so its row is hidden.
                    findViewById(R.id.layout_nvr).setVisibility(View.GONE);
                }
                break;
            case 33:
                // The sleep mode screen returns the whole CameraInfo, which replaces the current
                // one.
                mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
                break;
            case 42:
                if (resultCode == RESULT_OK) {
                    mDecibelAlarmInfo = (ArmingInfo) bundle.getSerializable("motion");
                    setDeciBelArmingStatus(mDecibelAlarmInfo.cfg);
                }
                break;
            case 44:
                if (bundle.containsKey("motion")) {
                    ArmingInfo armingInfo = (ArmingInfo) bundle.getSerializable("motion");
                    // Applied whenever "motion" is present, whatever the result code; an enable of
                    // 0 means off.
                    mCameraInfo.setPirEnable(armingInfo.cfg.enable != 0);
                    mCameraInfo.setPirLevel(armingInfo.cfg.sensitivity);
                    setPirView(armingInfo.cfg.enable != 0, armingInfo.cfg.sensitivity);
                }
                break;
            case 45:
                if (resultCode == RESULT_OK) {
                    // The returned host message voice URL is stored on mCameraInfo.
                    mCameraInfo.setBellVoiceURL(bundle.getString("wordURL"));
                }
                break;
            case 46:
                // Keeps the old volume when the result carries none, then refreshes the shadow
                // copies when the device is shadow-served.
                bellVolume = bundle.getInt("volume", bellVolume);
                ((TextView) findViewById(R.id.tv_speak_volume)).setText(String.valueOf(bellVolume));

                initIothubData(bundle);
                break;
            // The charm and ONVIF screens both use request 48. Shadow devices refresh their shadow
            // copies; other devices read the charm enable, which is 0 when absent.
            case 48:
                if (isIothub) {
                    initIothubData(bundle);
                } else {
                    bell_charm_enable = bundle.getInt("enable", 0);
                }
                break;
            case 54:
                if (resultCode == RESULT_OK) {
                    mDayNightInfo = (ArmingInfo) bundle.getSerializable("motion");
                }
                // The label is refreshed even when the result was not OK; in that case it shows
                // the unchanged mDayNightInfo.desc.
                tv_day_night_status.setText(mDayNightInfo.desc);
                break;
            case 56:
                initIothubData(bundle);
                break;
            case 63:
                // Light schedule result; enable and duration keep their current values when
                // absent.
                mLightScheduleInfo = (LightScheduleInfo) bundle.getSerializable("scheduleInfo");
                pir_enable = bundle.getInt("enable", pir_enable);
                pir_duration = bundle.getInt("duration", pir_duration);
                break;
            case 64:
                // The radio signal screen returns the charm enable value, 0 when absent.
                bell_charm_enable = bundle.getInt("enable", 0);
                break;
        }
    }

    /**
     * Charm enable from the bell section or from sub-screen results, sent to both the charm and
     * radio signal screens as "enable".
     */
    private int bell_charm_enable;

    /**
     * Tamper alarm state read from the shadow's steal_proof_enable and shown by the handler.
     */
    private boolean isOpenDestroyAlarm = false;

    /**
     * Returned by finish; set after the clear-records request succeeds.
     */
    private boolean isClearMessage = false;


    /**
     * Replaces the shadow copies from a sub-screen result's "reported", "desired" and "version",
     * on shadow devices only. Each JSON string is parsed in its own try, so one that fails to
     * parse leaves that copy unchanged. A missing version becomes 0.
     */
    public void initIothubData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (isIothub) {
            String reported = bundle.getString("reported");
            String desired = bundle.getString("desired");
            try {
                mReportedJson = new BaseJSONObject(reported);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mDesiredJson = new BaseJSONObject(desired);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mIothubVersion = bundle.getInt("version");
        }
    }

    /**
     * A value of 1 checks the LED switch, and anything else, -1 included, unchecks it. The switch
     * is disabled meanwhile, so its listener sends nothing.
     */
    private void setLEDStatusUI(int ledStatus) {

        switch_led.setVisibility(View.VISIBLE);
        switch_led.setEnabled(false);
        if (ledStatus == 1) {
            switch_led.setChecked(true);
        } else {
            switch_led.setChecked(false);
        }
        switch_led.setEnabled(true);
    }

    /**
     * Mirror value 3 checks the switch and any other value unchecks it, matching the 3 and 0
     * values the listener sends.
     */
    public void setMirrorSwiftImgStatus(int mirror) {

        switch_rotate_video.setVisibility(View.VISIBLE);
        switch_rotate_video.setEnabled(false);
        if (mirror == 3) {
            switch_rotate_video.setChecked(true);
        } else {
            switch_rotate_video.setChecked(false);
        }
        switch_rotate_video.setEnabled(true);
    }

    /**
     * Sets RESULT_OK with the current CameraInfo and the isClosePreview and isClearMessage flags.
     * Device type 8 with a successful connection also returns the light schedule, enable and
     * duration. mHandler is nulled after super.finish, so SDK callbacks and queued messages that
     * arrive later are dropped.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        bundle.putBoolean("isClosePreview", isClosePreview);
        bundle.putBoolean("isClearMessage", isClearMessage);
        if (mCameraInfo.getDevTypeID() == 8 && deviceIsConnected) {
            bundle.putSerializable("scheduleInfo", mLightScheduleInfo);
            bundle.putInt("enable", pir_enable);
            bundle.putInt("duration", pir_duration);
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
        mHandler = null;
        if (CommonUtils.getSdkUtil() != null && CommonUtils.getSdkUtil().getCameraInfo() != null) {
        }

    }


    /**
     * Request 2 binds the device by id; its reply opens the cloud status screen.
     */
    private void postBindDevice(CameraInfo cameraInfo) {
        startProgressDialog();

        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(cameraInfo.getDeviceID()));

        ((PostRequest) ((PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/registerAndBindingDev.action")
                .headers(CommonUtils.getOKHttpHeader(this,"/ppstrongs/registerAndBindingDev.action")))
                .params(params.getParams())
                .id(2)
                .tag(this))
                .execute(new StringCallback(this));
    }

    private void postClosePush(int close) {
        startProgressDialog();

        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(mCameraInfo.getDeviceID()));
        // The value 1 is sent when the push switch is unchecked and 0 when it is checked; the
        // request 4 reply reports the stored value.
        params.put("closePush", String.valueOf(close));

        ((PostRequest) ((PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/pushCtrl.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/pushCtrl.action")))
                .params(params.getParams())
                .id(4)
                .tag(this))
                .execute(new StringCallback(this));
    }

    private void setUploadCloud(int status) {
        startProgressDialog();

        // Sends action POST with a nested cloud_storage enable through commondeviceparams2,
        // addressed to the same local settings URL as the read. Both outcomes only close the
        // progress dialog.
        BaseJSONObject message = new BaseJSONObject();
        BaseJSONObject json = new BaseJSONObject();
        json.put("enable", status);
        message.put("action", "POST");
        message.put("cloud_storage", json);
        message.put("deviceurl", "http://127.0.0.1/devices/settings");

        CommonUtils.getSdkUtil().commondeviceparams2(message.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                if (mHandler == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = MESSAGE_SETTING_UPLOADCLOUD_SUCCESS;

                mHandler.sendMessage(msg);
            }

            @Override
            public void PPFailureError(String result) {
                if (mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessage(MESSAGE_SETTING_UPLOADCLOUD_FAILED);
            }
        });
    }

    /**
     * Writes the tamper alarm into the shadow's desired state as state.desired.steal_proof_enable,
     * along with the shadow version; the reply arrives as request 8.
     */
    private void setDestroyAlarm(boolean turnOn) {
        startProgressDialog();
        BaseJSONObject jsonObject = new BaseJSONObject();
        BaseJSONObject desired = new BaseJSONObject();
        BaseJSONObject state = new BaseJSONObject();
        state.put("steal_proof_enable", turnOn);
        desired.put("desired", state);
        jsonObject.put("state", desired);
        // Pre-increment: after a reply with version 5 the write carries 6, and the field keeps 6
        // for the next write.
        jsonObject.put("version", ++mIothubVersion);
        ((PostRequest) OkGo.post(Preference.BASE_URL_DEFAULT + String.format("/iothub/device/shadow/desired/%s/%s", mCameraInfo.getTp(), mCameraInfo.getSnNum()))
                .headers(CommonUtils.getIothubHeads(mqttInfo.getProductKey(), mqttInfo.getDeviceName(), mqttInfo.getIotSecret()))
                .id(8)
                .upJson(jsonObject)
                .tag(this))
                .execute(new StringCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-press event (repeat count 0) sets a type 0 result and finishes;
        // repeats from a held key go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putSerializable("cameraInfo", mCameraInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            return super.onKeyDown(keyCode, event);
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request 7 removes all voice messages of the device in one call, with headers built from the
     * user's token. Its reply sets isClearMessage.
     */
    private void deleteAllVisitorMsg() {
        startProgressDialog();
        ((GetRequest) OkGo.get(Preference.BASE_URL_DEFAULT + String.format("/doorbell/voice/msg/remove/batch/%s", mCameraInfo.getDeviceID()))
                .headers(CommonUtils.getOKHttpHeaderParams(new OKHttpRequestParams(2).getParams(), mUserInfo.getUserToken()))
                .id(7)
                .tag(this))
                .execute(new StringCallback(this));
    }

    /**
     * Puts loading icons into their end state: success hides the icon, while failure stops the
     * animation and leaves a clickable refresh icon. A connection or settings-read failure resets
     * all nine icons at once; every other code touches only its own row.
     */
    private void stopAnimation(int message) {
        switch (message) {
            case MSG_CONNECT_DEVICE_FAILED:
            case MSG_GET_DEVICE_STATUS_FAILED:
                if (anim_update_device != null) {
                    anim_update_device.stop();
                }
                loading_update_device.setImageResource(R.mipmap.img_set_refresh);
                loading_update_device.setClickable(true);

                if (anim_led != null) {
                    anim_led.stop();
                }
                loading_led.setImageResource(R.mipmap.img_set_refresh);
                loading_led.setClickable(true);

                if (anim_tamper_alarm != null) {
                    anim_tamper_alarm.stop();
                }
                loading_tamper_alarm.setImageResource(R.mipmap.img_set_refresh);
                loading_tamper_alarm.setClickable(true);

                if (anim_rotate_video != null) {
                    anim_rotate_video.stop();
                }
                loading_rotate_video.setImageResource(R.mipmap.img_set_refresh);
                loading_rotate_video.setClickable(true);


                if (anim_motion_detection != null) {
                    anim_motion_detection.stop();
                }
                loading_motion_detection.setImageResource(R.mipmap.img_set_refresh);
                loading_motion_detection.setClickable(true);

                if (anim_body_detection != null) {
                    anim_body_detection.stop();
                }
                loading_body_detection.setImageResource(R.mipmap.img_set_refresh);
                loading_body_detection.setClickable(true);

                if (anim_day_night != null) {
                    anim_day_night.stop();
                }
                loading_day_night.setImageResource(R.mipmap.img_set_refresh);
                loading_day_night.setClickable(true);


                if (anim_decibel_detection != null) {
                    anim_decibel_detection.stop();
                }
                loading_decibel_detection.setImageResource(R.mipmap.img_set_refresh);
                loading_decibel_detection.setClickable(true);

                if (anim_speak_volume != null) {
                    anim_speak_volume.stop();
                }
                loading_speak_volume.setImageResource(R.mipmap.img_set_refresh);
                loading_speak_volume.setClickable(true);

                break;

            case MSG_INIT_VERSION_SUCCESS://固件
                loading_update_device.setVisibility(View.GONE);
                if (anim_update_device != null) {
                    anim_update_device.stop();
                }
                break;
            case MSG_INIT_VERSION_FAILED:
                if (anim_update_device != null) {
                    anim_update_device.stop();
                }
                loading_update_device.setImageResource(R.mipmap.img_set_refresh);
                loading_update_device.setClickable(true);
                break;
            case MSG_INIT_LED_SUCCESS: //led开关
                loading_led.setVisibility(View.GONE);
                if (anim_led != null) {
                    anim_led.stop();
                }
                break;
            case MSG_INIT_LED_FAILED:
                if (anim_led != null) {
                    anim_led.stop();
                }
                loading_led.setImageResource(R.mipmap.img_set_refresh);
                loading_led.setClickable(true);
                break;
            case MSG_INIT_MIRROR_SUCCESS://视频翻转

                loading_rotate_video.setVisibility(View.GONE);
                if (anim_rotate_video != null) {
                    anim_rotate_video.stop();
                }
                break;
            case MSG_INIT_MIRROR_FAILED:
                if (anim_rotate_video != null) {
                    anim_rotate_video.stop();
                }
                loading_rotate_video.setImageResource(R.mipmap.img_set_refresh);
                loading_rotate_video.setClickable(true);
                break;
            case MSG_INIT_MOTION_SUCCESS://动测

                loading_motion_detection.setVisibility(View.GONE);
                if (anim_motion_detection != null) {
                    anim_motion_detection.stop();
                }
                break;
            case MSG_INIT_MOTION_FAILED:
                if (anim_motion_detection != null) {
                    anim_motion_detection.stop();
                }
                loading_motion_detection.setImageResource(R.mipmap.img_set_refresh);
                loading_motion_detection.setClickable(true);
                break;
            case MSG_INIT_PIR_SUCCESS:  // 人体布防
                loading_body_detection.setVisibility(View.GONE);
                if (anim_body_detection != null) {
                    anim_body_detection.stop();
                }
                break;
            case MSG_INIT_PIR_FAILED:
                if (anim_body_detection != null) {
                    anim_body_detection.stop();
                }
                loading_body_detection.setImageResource(R.mipmap.img_set_refresh);
                loading_body_detection.setClickable(true);
                break;
            case MSG_INIT_DAYNIGHT_SUCCESS:  // 夜视
                loading_day_night.setVisibility(View.GONE);
                if (anim_day_night != null) {
                    anim_day_night.stop();
                }
                break;
            case MSG_INIT_DAYNIGHT_FAILED:
                if (anim_day_night != null) {
                    anim_day_night.stop();
                }
                loading_day_night.setImageResource(R.mipmap.img_set_refresh);
                loading_day_night.setClickable(true);
                break;
            case MSG_INIT_DECIBEL_SUCCESS: //声音检测
                loading_decibel_detection.setVisibility(View.GONE);
                if (anim_decibel_detection != null) {
                    anim_decibel_detection.stop();
                }
                break;
            case MSG_INIT_DECIBEL_FAILED:
                if (anim_decibel_detection != null) {
                    anim_decibel_detection.stop();
                }
                loading_decibel_detection.setImageResource(R.mipmap.img_set_refresh);
                loading_decibel_detection.setClickable(true);
                break;
            case MSG_INIT_SPEAK_VOLUME_SUCCESS://门铃音量

                loading_speak_volume.setVisibility(View.GONE);
                if (anim_speak_volume != null) {
                    anim_speak_volume.stop();
                }
                break;
            case MSG_INIT_SPEAK_VOLUME_FAILED:
                if (anim_speak_volume != null) {
                    anim_speak_volume.stop();
                }
                loading_speak_volume.setImageResource(R.mipmap.img_set_refresh);
                loading_speak_volume.setClickable(true);
                break;
            case MSG_INIT_TAMPER_ALARM_SUCCESS:  //防拆报警
                loading_tamper_alarm.setVisibility(View.GONE);
                if (anim_tamper_alarm != null) {
                    anim_tamper_alarm.stop();
                }
                break;
            case MSG_INIT_TAMPER_ALARM_FAILED:
                if (anim_tamper_alarm != null) {
                    anim_tamper_alarm.stop();
                }
                loading_tamper_alarm.setImageResource(R.mipmap.img_set_refresh);
                loading_tamper_alarm.setClickable(true);
                break;
            case MSG_INIT_FLIGHT_LIGHT_SUCCESS:
                break;


        }
    }

    /**
     * Starts every loading animation before the load and hides the status texts the results will
     * fill. Each icon's drawable is cast to AnimationDrawable, so the layout must give each one an
     * animation. The switch listeners registered here send changes only while their switch is
     * enabled, which lets code set a switch silently by disabling it first.
     */
    private void initLoadingView() {
        loading_update_device.setVisibility(View.VISIBLE);
        anim_update_device = (AnimationDrawable) loading_update_device.getDrawable();
        anim_update_device.start();
        findViewById(R.id.status_update_device).setVisibility(View.GONE);

        loading_motion_detection.setVisibility(View.VISIBLE);
        anim_motion_detection = (AnimationDrawable) loading_motion_detection.getDrawable();
        anim_motion_detection.start();
        findViewById(R.id.status_motion_detection).setVisibility(View.GONE);

        loading_body_detection.setVisibility(View.VISIBLE);
        anim_body_detection = (AnimationDrawable) loading_body_detection.getDrawable();
        anim_body_detection.start();
        findViewById(R.id.status_body_detection).setVisibility(View.GONE);

        loading_day_night.setVisibility(View.VISIBLE);
        anim_day_night = (AnimationDrawable) loading_day_night.getDrawable();
        anim_day_night.start();
        findViewById(R.id.status_day_night).setVisibility(View.GONE);

        loading_decibel_detection.setVisibility(View.VISIBLE);
        anim_decibel_detection = (AnimationDrawable) loading_decibel_detection.getDrawable();
        anim_decibel_detection.start();
        findViewById(R.id.status_decibel_detection).setVisibility(View.GONE);

        loading_speak_volume.setVisibility(View.VISIBLE);
        anim_speak_volume = (AnimationDrawable) loading_speak_volume.getDrawable();
        anim_speak_volume.start();
        findViewById(R.id.status_speak_volume).setVisibility(View.GONE);

        // Checking sends enable 1 and unchecking sends 0.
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

        loading_led.setVisibility(View.VISIBLE);
        anim_led = (AnimationDrawable) loading_led.getDrawable();
        anim_led.start();
        switch_led.setVisibility(View.GONE);
        // The LED change goes to the device only while the switch is enabled, that is, when the
        // user tapped it.
        switch_led.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switch_led.isEnabled()) {
                    setLEDStatus(isChecked);
                }
            }
        });

        loading_tamper_alarm.setVisibility(View.VISIBLE);
        anim_tamper_alarm = (AnimationDrawable) loading_tamper_alarm.getDrawable();
        anim_tamper_alarm.start();
        switch_tamper_alarm.setVisibility(View.GONE);
        // The tamper change is written to the device shadow.
        switch_tamper_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switch_tamper_alarm.isEnabled()) {
                    setDestroyAlarm(isChecked);
                }
            }
        });

        loading_rotate_video.setVisibility(View.VISIBLE);
        anim_rotate_video = (AnimationDrawable) loading_rotate_video.getDrawable();
        anim_rotate_video.start();
        switch_rotate_video.setVisibility(View.GONE);
        switch_rotate_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switch_rotate_video.isEnabled()) {
                    // Checked sends mirror value 3; unchecked sends 0.
                    if (isChecked) {
                        setMirror(3);
                    } else {
                        setMirror(0);
                    }
                }
            }
        });
    }


    /**
     * Tapping a refresh icon restarts its animation and then reloads through getDeviceInfo, which
     * rereads every row over the SDK whichever icon was tapped.
     */
    @OnClick({R.id.loading_motion_detection, R.id.loading_update_device, R.id.loading_body_detection, R.id.loading_day_night,
            R.id.loading_tamper_alarm, R.id.loading_rotate_video, R.id.loading_decibel_detection, R.id.loading_led})
    public void onRefreshClick(View view) {
        switch (view.getId()) {
            case R.id.loading_update_device:
                loading_update_device.setClickable(false);
                loading_update_device.setImageResource(R.drawable.dialog_anim);
                // setImageResource installs a new drawable, so the field is reread before start is
                // called.
                anim_update_device = (AnimationDrawable) loading_update_device.getDrawable();
                anim_update_device.start();
                break;

            case R.id.loading_motion_detection://动测
                loading_motion_detection.setClickable(false);
                loading_motion_detection.setImageResource(R.drawable.dialog_anim);
                anim_motion_detection = (AnimationDrawable) loading_motion_detection.getDrawable();
                anim_motion_detection.start();
                break;
            case R.id.loading_body_detection://人体
                loading_body_detection.setClickable(false);
                loading_body_detection.setImageResource(R.drawable.dialog_anim);
                anim_body_detection = (AnimationDrawable) loading_body_detection.getDrawable();
                anim_body_detection.start();
                break;
            case R.id.loading_day_night://夜视
                loading_day_night.setClickable(false);
                loading_day_night.setImageResource(R.drawable.dialog_anim);
                anim_day_night = (AnimationDrawable) loading_day_night.getDrawable();
                anim_day_night.start();
                break;
            case R.id.loading_decibel_detection://声音检测
                loading_decibel_detection.setClickable(false);
                loading_decibel_detection.setImageResource(R.drawable.dialog_anim);
                anim_decibel_detection = (AnimationDrawable) loading_decibel_detection.getDrawable();
                anim_decibel_detection.start();
                break;
            case R.id.loading_led: //led灯
                loading_led.setClickable(false);
                loading_led.setImageResource(R.drawable.dialog_anim);
                anim_led = (AnimationDrawable) loading_led.getDrawable();
                anim_led.start();
                break;
            case R.id.loading_tamper_alarm://防拆报警提示
                loading_tamper_alarm.setClickable(false);
                loading_tamper_alarm.setImageResource(R.drawable.dialog_anim);
                anim_tamper_alarm = (AnimationDrawable) loading_tamper_alarm.getDrawable();
                anim_tamper_alarm.start();
                break;
            case R.id.loading_rotate_video://视频翻转
                loading_rotate_video.setClickable(false);
                loading_rotate_video.setImageResource(R.drawable.dialog_anim);
                anim_rotate_video = (AnimationDrawable) loading_rotate_video.getDrawable();
                anim_rotate_video.start();
                break;
        }
        getDeviceInfo();
    }


    /**
     * Share opens ShareDeviceActivity. Cloud opens CloudStatusActivity with request 10, adding
     * type 2 when getBindingTy() is anything other than "N".
     */
    @OnClick({R.id.layout_share, R.id.layout_cloud})
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);

        switch (view.getId()) {
            case R.id.layout_share:
                intent.setClass(this, ShareDeviceActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_cloud:
                if (mCameraInfo.getBindingTy().equals("N")) {
                    intent.setClass(this, CloudStatusActivity.class);
                    bundle.putInt("uploadStatus", mUploadStatus);
                    bundle.putBoolean("upload", deviceIsConnected);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                } else {
                    intent.setClass(this, CloudStatusActivity.class);
                    bundle.putInt("type", 2);
                    bundle.putInt("uploadStatus", mUploadStatus);
                    bundle.putBoolean("upload", deviceIsConnected);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                }

                break;
        }

    }


    /**
     * Opens the sub-screen for a tapped row, passing the CameraInfo and, for shadow devices, the
     * shadow state. Shared devices only get a toast, and SDK devices ignore taps until the
     * settings read has finished.
     */
    @OnClick({R.id.layout_netInfo, R.id.layout_share, R.id.layout_day_night_mode, R.id.layout_sd_card,
            R.id.layout_sleep_mode, R.id.layout_message_setting, R.id.layout_clear_record, R.id.layout_nvr,
            R.id.layout_device_setting_motion, R.id.layout_sound_alarm, R.id.layout_playback_setting,
            R.id.layout_body_detection, R.id.layout_host_message, R.id.layout_speak_volume,
            R.id.layout_power_management, R.id.layout_bell_setting, R.id.layout_battery_lock,
            R.id.layout_update_device, R.id.layout_onvif_settings, R.id.layout_device_flight_light,
            R.id.layout_radio_signal})
    public void onViewClicked(View view) {

        if (mCameraInfo.isAsFriend()) {
            CommonUtils.showToast(R.string.toast_not_yours_cant_set);
            return;
        }

        // Shadow-served devices skip this wait, because their values come from the shadow reply.
        if (!isIothub && !initComplete) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        if (isIothub) {
            // A shadow JSON object that is not set yet is passed as an empty object. They come
            // from the request 6 reply or from a sub-screen's result.
            bundle.putString("reported", mReportedJson == null ? "{}" : mReportedJson.toString());
            bundle.putString("desired", mDesiredJson == null ? "{}" : mDesiredJson.toString());
            bundle.putInt("version", mIothubVersion);
            bundle.putBoolean("iothub", isIothub);
        }
        switch (view.getId()) {
            case R.id.layout_host_message://主机消息
                // The request codes here must match the cases in onActivityResult; for example,
                // host message 45 stores the returned voice URL.
                start2ActivityForResult(WordActivity.class, bundle, 45);
                break;
            case R.id.layout_netInfo://网络信息
                start2Activity(NetInfoActivity.class, bundle);
                break;
            case R.id.layout_day_night_mode: //夜视
                intent.setClass(this, DayNightActivity.class);
                bundle.putSerializable("motion", mDayNightInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 54);
                break;
            case R.id.layout_body_detection://人体
                // pirArmingInfo carries the shown body-detection state as "motion".
                bundle.putSerializable("motion", pirArmingInfo);
                start2ActivityForResult(PIRActivity.class, bundle, 44);
                break;
            case R.id.layout_device_setting_motion://动作检测
                intent.setClass(this, MotionActivity.class);
                bundle.putSerializable("cameraInfo", mCameraInfo);
                bundle.putSerializable("motion", mAlarm);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                break;
            case R.id.layout_sound_alarm: //声音检测
                intent.setClass(this, DecibelAlarmActivity.class);
                bundle.putSerializable("motion", mDecibelAlarmInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 42);
                break;
            case R.id.layout_playback_setting://录像存储设置
                start2Activity(RecordSettingActivity.class, bundle);
                break;
            case R.id.layout_sd_card:
                intent.setClass(this, FormatSDActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);
                break;
            case R.id.layout_sleep_mode:
                // Sleep mode needs getProtocolVersion() of 2 or more; older devices get a toast
                // instead.
                if (mCameraInfo.getProtocolVersion() < 2) {
                    CommonUtils.showToast(getString(R.string.alert_device_version_low_msg));
                    return;
                }
                intent.setClass(this, SleepModeMethodActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 33);

                break;
            case R.id.layout_nvr: //nvr
                intent.setClass(this, NvrRemoveCameraActivity.class);
                bundle.putInt("nvrID", mCameraInfo.getNvrID());
                intent.putExtras(bundle);
                startActivityForResult(intent, 27);
                break;
            case R.id.layout_battery_lock:
                // The battery lock screen gets a fresh bundle holding only the CameraInfo, without
                // the shadow state. It opens only when the bell section reported a battery.
                if (hasBattery) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("cameraInfo", mCameraInfo);
                    start2ActivityForResult(BellLockActivity.class, bundle1, 49);
                } else {
                    CommonUtils.showToast(R.string.toast_null_battery);
                }
                break;
            case R.id.layout_speak_volume: //音量选择
                start2ActivityForResult(BellVolumeActivity.class, bundle, 46);
                break;
            case R.id.layout_power_management: //电源管理
                start2ActivityForResult(BellPowerActivity.class, bundle, 47);
                break;
            case R.id.layout_bell_setting: //和弦设置
                // The charm and radio signal screens both receive bell_charm_enable as "enable".
                bundle.putInt("enable", bell_charm_enable);
                start2ActivityForResult(CharmSettingActivity.class, bundle, 48);
                break;
            case R.id.layout_radio_signal: //射频信号
                bundle.putInt("enable", bell_charm_enable);
                start2ActivityForResult(RadioSignalActivity.class, bundle, 64);
                break;
            case R.id.layout_onvif_settings: //ONVIF
                // ONVIF shares request 48 with the charm screen, so its result takes the same
                // branch in onActivityResult.
                start2ActivityForResult(OnvifSettingActivity.class, bundle, 48);
                break;
            case R.id.layout_clear_record:
                // Clearing records asks for confirmation first; confirming sends request 7.
                CommonUtils.showDlg(this, getString(R.string.device_setting_clear_record), getString(R.string.alert_delete_all_voice_record), getString(R.string.com_ok), (dialog, which) -> {
                    dialog.dismiss();
                    deleteAllVisitorMsg();
                }, getString(R.string.com_cancel), (dialog, which) -> {
                    dialog.dismiss();
                }, false);
                break;
            case R.id.layout_update_device: //固件升级
                intent.setClass(this, UpdateDeviceActivity.class);
                bundle.putString("device_version", mVersion);
                // The second put replaces the first, so the firmware screen receives
                // getDeviceVersion(). That equals mVersion unless the shadow holds a version.
                bundle.putString("device_version", getDeviceVersion());
                intent.putExtras(bundle);
                startActivityForResult(intent, 13);
                break;
            case R.id.layout_device_flight_light:
                // The light settings screen receives the schedule, enable and duration, and
                // request 63 brings them back.
                bundle.putSerializable("scheduleInfo", mLightScheduleInfo);
                bundle.putInt("enable", pir_enable);
                bundle.putInt("duration", pir_duration);
                start2ActivityForResult(LightSettingActivity.class, bundle, 63);
                break;
            case R.id.layout_message_setting:
                intent.setClass(this, MessageSettingActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 56);
                break;
            default:
                break;
        }

    }

    /**
     * Shadow devices prefer the desired version, then the reported one. Otherwise, or when neither
     * has one, mVersion is returned. For example, desired {"version":"2"} with reported
     * {"version":"1"} gives "2".
     */
    public String getDeviceVersion() {
        if (isIothub) {
            if (mDesiredJson != null && mDesiredJson.has("version")) {
                return mDesiredJson.optString("version", "");
            } else if (mReportedJson != null && mReportedJson.has("version")) {
                return mReportedJson.optString("version", "");
            }
        }
        return mVersion;
    }
}
