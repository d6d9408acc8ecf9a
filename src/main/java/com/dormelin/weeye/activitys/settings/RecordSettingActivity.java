/*
 * Shows and changes a camera's event-recording setting: an on/off switch plus a list of recording
 * durations. On create it reads the intent extras, builds the duration list, then sends a GET to
 * the device through the player SDK. Each SDK callback posts a message to mEventHandler, which
 * updates the shared mMotion state and the views on the handler's thread. Toggling the switch
 * calls setArming and tapping a list entry calls setPirSensitivity; both send POSTs whose results
 * come back through the same handler. On finish, mMotion is handed back to the caller as the
 * activity result.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PpsdevAlarmCfg;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.MotionAdapter;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.SwitchButton;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 录制设置
 */
public class RecordSettingActivity extends BaseActivity {
    private static final String TAG = "PIRActivity";
    @BindView(R.id.switch_eventRecord)
    public SwitchButton mSwitch_eventRecord;
    @BindView(R.id.event_rv)
    public RecyclerView mRecyclerView;

    private MotionAdapter mMotionRateAdapter;
    private CameraInfo mCameraInfo;
    private CameraPlayer mCameraPlayer;

    /**
     * Rows of the duration list, built once by initArmList from resources.
     */
    private ArrayList<ArmingInfo> mDevAlarmList;
    /**
     * Current device setting as this screen knows it: cfg.enable is 1 or 0, and cfg.sensitivity
     * holds the duration level (1, 2 or 3 for durations 60, 120 or 180). This object is returned
     * from finish.
     */
    private ArmingInfo mMotion;

    private Animation mShowViewAnimation;
    private Animation mHideAnimation;
    /**
     * Message codes for mEventHandler: a pair for the GET result, then result pairs for the enable
     * POST and the duration POST.
     */
    private final int MSG_GET_RECORD_SETTING_SUCCESS = 1001;
    private final int MSG_GET_RECORD_SETTING_FAILED = 1002;
    private final int MESSAGE_SETTING_EVENT_FAILED = 1003;
    private final int MESSAGE_SETTING_EVENT_SUCCESS = 1004;
    private final int MESSAGE_SETTING_TIME_SUCCESS = 1005;
    private final int MESSAGE_SETTING_TIME_FAILED = 1006;
    /**
     * Built on the thread that creates the activity, so SDK callbacks that post here get their
     * view updates run on that thread. Returning false also lets Handler's own handleMessage run,
     * which is not overridden here.
     */
    private Handler mEventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_RECORD_SETTING_SUCCESS:
                    stopProgressDialog();
                    Bundle data = msg.getData();

                    // Despite the Pir names, these are the GET reply's enable flag and recording
                    // duration.
                    int PirEnable = data.getInt("enable");
                    int PirLevel = data.getInt("duration");
                    mMotion.cfg.enable = PirEnable;
                    if (PirEnable == 1) {
                        mSwitch_eventRecord.setChecked(true);
                        // map the recording duration to its level
                        if (PirLevel == 60) {
                            // For example, duration 120 gives level 2. A duration other than 60,
                            // 120 or 180 leaves sensitivity unchanged.
                            mMotion.cfg.sensitivity = (0 + 1);
                        } else if (PirLevel == 120) {
                            mMotion.cfg.sensitivity = (1 + 1);
                        } else if (PirLevel == 180) {
                            mMotion.cfg.sensitivity = (2 + 1);
                        }
                    } else {
                        // With recording off the level falls back to 2, which setArming sends as
                        // 120 if recording is later switched on.
                        mMotion.cfg.sensitivity = 2;
                        mSwitch_eventRecord.setChecked(false);
                    }
                    mSwitch_eventRecord.setEnabled(true);
                    // The list is built and the switch listener bound only here, after mMotion
                    // holds the device values; this runs again after each GET result.
                    initRecyclerView();

                    break;
                case MSG_GET_RECORD_SETTING_FAILED:
                    CommonUtils.showToast(R.string.toast_connect_fail);
                    RecordSettingActivity.this.stopProgressDialog();
                    // On a failed read the screen still opens, showing recording off at level 2.
                    mMotion.cfg.sensitivity = (1 + 1);
                    mMotion.cfg.enable = 0;
                    initRecyclerView();
                    mSwitch_eventRecord.setEnabled(true);
                    break;
                case MESSAGE_SETTING_EVENT_FAILED:

                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    // Disabling the switch around setChecked makes its listener return early.
                    // Restoring the old state from mMotion.cfg.enable therefore sends no new POST.
                    mSwitch_eventRecord.setEnabled(false);
                    mSwitch_eventRecord.setChecked((mMotion.cfg.enable == 0) ? false : true);
                    mSwitch_eventRecord.setEnabled(true);
                    break;
                case MESSAGE_SETTING_EVENT_SUCCESS:
                    stopProgressDialog();
                    // obj is the Boolean that setArming was called with.
                    boolean isChecked = (boolean) msg.obj;
                    int isEnable = isChecked ? 1 : 0;
                    // Same disable, set, enable pattern, so the confirmed state is shown without
                    // firing another POST.
                    mSwitch_eventRecord.setEnabled(false);
                    CommonUtils.showToast(R.string.toast_set_success);
                    mSwitch_eventRecord.setChecked(isEnable == 0 ? false : true);
                    mMotion.cfg.enable = isEnable;
                    mSwitch_eventRecord.setEnabled(true);
                    mMotionRateAdapter.setArmingInfo(mMotion);
                    mMotionRateAdapter.notifyDataSetChanged();
                    // The duration list is shown only while recording is on.
                    showMotionView(isEnable == 0 ? false : true);
                    break;
                case MESSAGE_SETTING_TIME_SUCCESS:
                    stopProgressDialog();
                    ArmingInfo motionInfo = (ArmingInfo) msg.obj;
                    // Only the level is copied from the tapped row; mMotion.cfg.enable is left as
                    // it was.
                    mMotion.cfg.sensitivity = motionInfo.cfg.sensitivity;
                    CommonUtils.showToast(R.string.toast_set_success);
                    mMotionRateAdapter.setArmingInfo(mMotion);
                    mMotionRateAdapter.notifyDataSetChanged();
                    break;
                case MESSAGE_SETTING_TIME_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    // Redraws from the unchanged mMotion, so the list goes back to showing the
                    // previous level.
                    mMotionRateAdapter.setArmingInfo(mMotion);
                    mMotionRateAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_setting);
        // initData must run first, because getRecordSetting in initView needs mCameraPlayer and
        // mMotion.
        initData();
        if (mShowViewAnimation == null) {
            // Loaded once and reused by every showMotionView call.
            mShowViewAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        }
        if (mHideAnimation == null) {
            mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
            mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layout is hidden only after the slide-out ends, so the animation stays
                    // visible while it plays.
                    findViewById(R.id.layout_pir_ll).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        initView();
    }

    private void initView() {
        mCenter.setText(getString(R.string.device_setting_playback_setting));
        // The dialog stays up until the GET result arrives. Cancelling it closes the screen, which
        // still returns mMotion through finish.
        startProgressDialog();
        if (null != getProgressDialog()) {
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    RecordSettingActivity.this.finish();
                }
            });
        }
        getRecordSetting();
    }

    private void initRecyclerView() {

        // Each call makes a new adapter, holding mMotion for the current level and mDevAlarmList
        // as its rows.
        mMotionRateAdapter = new MotionAdapter(this, mMotion);
        mRecyclerView.setAdapter(mMotionRateAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mMotionRateAdapter.setNewData(mDevAlarmList);
        mMotionRateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ArmingInfo>() {
            @Override
            public void onItemClick(BaseQuickAdapter<ArmingInfo, ? extends BaseViewHolder> adapter, View view, int position) {
                ArmingInfo data = mMotionRateAdapter.getItem(position);
                // Tapping a row sends that row's level to the device.
                setPirSensitivity(data);
            }
        });

        mRecyclerView.getItemAnimator().setChangeDuration(300);
        mRecyclerView.getItemAnimator().setMoveDuration(300);
        mRecyclerView.getItemAnimator().setRemoveDuration(300);

        // Disabled during setChecked, so any listener already attached by an earlier call ignores
        // this change.
        mSwitch_eventRecord.setEnabled(false);
        if (mMotion.cfg.enable == 0) {
            mSwitch_eventRecord.setChecked(false);
            showMotionView(false);
        } else {
            mSwitch_eventRecord.setChecked(true);
            showMotionView(true);
        }
        mSwitch_eventRecord.setEnabled(true);
        mSwitch_eventRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made while the switch is disabled stop here; only changes made while it
                // is enabled reach setArming.
                if (!buttonView.isEnabled()) {
                    return;
                }
                startProgressDialog();
                if (null != getProgressDialog()) {
                    getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            RecordSettingActivity.this.finish();
                        }
                    });
                }
                setArming(isChecked);
            }
        });
    }

    /**
     * Reads enable, duration and continuity from the device with a GET. A reply that fails to
     * parse, or an SDK failure, both post MSG_GET_RECORD_SETTING_FAILED. Callbacks that arrive
     * once the activity is finishing are dropped.
     */
    public void getRecordSetting() {
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "GET");
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/sd_event");
        mCameraPlayer.commondeviceparams(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String data) {
                if (isFinishing() || mEventHandler == null)
                    return;
                try {
                    BaseJSONObject jSONObject = new BaseJSONObject(data);
                    int enable = jSONObject.optInt("enable");
                    int duration = jSONObject.optInt("duration");
                    int continuity = jSONObject.optInt("continuity");
                    Message msg = Message.obtain();
                    msg.what = MSG_GET_RECORD_SETTING_SUCCESS;
                    Bundle bundle = new Bundle();
                    bundle.putInt("enable", enable);
                    bundle.putInt("duration", duration);
                    bundle.putInt("continuity", continuity);
                    msg.setData(bundle);
                    mEventHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mEventHandler.sendEmptyMessage(MSG_GET_RECORD_SETTING_FAILED);
                }
            }

            @Override
            public void PPFailureError(String data) {
                if (isFinishing() || mEventHandler == null)
                    return;
                mEventHandler.sendEmptyMessage(MSG_GET_RECORD_SETTING_FAILED);
            }
        });
    }

    /**
     * turn event recording on the device on or off
     *
     * @param bEnable
     */
    public void setArming(final boolean bEnable) {
        startProgressDialog();
        if (null != getProgressDialog()) {
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    RecordSettingActivity.this.finish();
                }
            });
        }
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        // Keeps the current duration while changing only enable: levels 1, 2 and 3 send 60, 120
        // and 180, and any other level sends 120. For example, level 3 with bEnable false posts
        // duration 180 and enable 0.
        if (mMotion.cfg.sensitivity == 1) {
            jsonObject.put("duration", 60);
        } else if (mMotion.cfg.sensitivity == 2) {
            jsonObject.put("duration", 120);
        } else if (mMotion.cfg.sensitivity == 3) {
            jsonObject.put("duration", 180);
        } else {
            jsonObject.put("duration", 120);
        }
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/sd_event");
        // continuity is always sent as 1.
        jsonObject.put("continuity", 1);
        jsonObject.put("enable", bEnable ?1:0 );
        // Gets the SDK object straight from CommonUtils.getSdkUtil(), the same getter whose result
        // initData stores in mCameraPlayer.
        CommonUtils.getSdkUtil().commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String data) {
                // Unlike getRecordSetting, these callbacks do not check isFinishing.
                if (mEventHandler == null)
                    return;
                Message message = Message.obtain();
                message.what = MESSAGE_SETTING_EVENT_SUCCESS;
                // Autoboxed to Boolean; the handler casts it back to read the requested state.
                message.obj = bEnable;
                mEventHandler.sendMessage(message);
            }

            @Override
            public void PPFailureError(String data) {
                if (mEventHandler == null)
                    return;
                mEventHandler.sendEmptyMessage(MESSAGE_SETTING_EVENT_FAILED);
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Requires extras on the intent; with no extras, bundle is null and this call throws.
        mCameraInfo = (CameraInfo) bundle.getSerializable("cameraInfo");
        mMotion = new ArmingInfo();
        mCameraPlayer = CommonUtils.getSdkUtil();
        // The duration list is built here, before the GET, so it is ready when the handler calls
        // initRecyclerView.
        initArmList();
    }

    /**
     * show or hide the duration list
     *
     * @param isShow
     */
    public void showMotionView(boolean isShow) {
        // Showing makes the layout visible before sliding it in. Hiding only starts the slide-out;
        // the listener set in onCreate makes it GONE when the animation ends.
        if (isShow) {
            findViewById(R.id.layout_pir_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_pir_ll).startAnimation(mShowViewAnimation);
        } else {
            findViewById(R.id.layout_pir_ll).startAnimation(mHideAnimation);
        }
    }

    private void initArmList() {
        // Row i pairs levels[i] with actions[i], so event_action needs at least as many entries as
        // pir_value.
        int[] levels = this.getResources().getIntArray(R.array.pir_value);
        String[] actions = this.getResources().getStringArray(R.array.event_action);
        mDevAlarmList = new ArrayList<ArmingInfo>();
        for (int i = 0; i < levels.length; i++) {
            ArmingInfo armingInfo = new ArmingInfo();
            PpsdevAlarmCfg ppsdevAlarmCfg = new PpsdevAlarmCfg();
            ppsdevAlarmCfg.sensitivity = levels[i];
            // Every row carries enable 1 and alarm type 1, and setPirSensitivity sends this enable
            // value.
            ppsdevAlarmCfg.enable = 1;
            ppsdevAlarmCfg.alarmtype = 1;
            armingInfo.cfg = ppsdevAlarmCfg;
            armingInfo.desc = actions[i];
            mDevAlarmList.add(armingInfo);
        }
    }

    /**
     * recording duration set
     *
     * @param armingInfo
     */
    public void setPirSensitivity(final ArmingInfo armingInfo) {
        // Maps the tapped row's level to a duration the same way setArming does, and sends the
        // row's enable value, which initArmList sets to 1. On success the handler copies only the
        // level into mMotion.
        startProgressDialog();

        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("action", "POST");
        if (armingInfo.cfg.sensitivity == 1) {
            jsonObject.put("duration", 60);
        } else if (armingInfo.cfg.sensitivity == 2) {
            jsonObject.put("duration", 120);
        } else if (armingInfo.cfg.sensitivity == 3) {
            jsonObject.put("duration", 180);
        } else {
            jsonObject.put("duration", 120);
        }
        jsonObject.put("deviceurl", "http://127.0.0.1/devices/sd_event");
        jsonObject.put("continuity", 1);

        jsonObject.put("enable", armingInfo.cfg.enable);

        mCameraPlayer.commondeviceparams2(jsonObject.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String data) {
                if (mEventHandler == null)
                    return;
                Message message = Message.obtain();
                message.what = MESSAGE_SETTING_TIME_SUCCESS;
                message.obj = armingInfo;
                mEventHandler.sendMessage(message);
            }

            @Override
            public void PPFailureError(String data) {
                if (mEventHandler == null)
                    return;
                mEventHandler.sendEmptyMessage(MESSAGE_SETTING_TIME_FAILED);
            }
        });
    }

    @Override
    public void finish() {
        // Exits that go through finish, including the progress-dialog cancels, hand the caller the
        // last known mMotion under "motion" with RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("motion", mMotion);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
