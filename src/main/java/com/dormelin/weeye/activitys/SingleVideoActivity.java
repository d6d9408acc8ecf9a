/*
 * Runs one camera's video screen: live preview, playback of device or NVR recordings, and cloud
 * playback, with the ViewPager tab index used directly as the play type (0, 1, 2). initData builds
 * a direct-device controller and an NVR controller for every camera, plus a cloud controller when
 * getCst() is 1; getCurPlayMode picks one of them from the tab and from whether the camera has an
 * NVR UUID. The controllers report back through the PlayVideoCallback methods, which drive the
 * loading view, the refresh button, the time ruler and the page and tool fragments. The playback
 * ruler works in milliseconds shifted forward by one full day, so times of day are converted by
 * adding or removing 86,400,000. After a seek, progress updates are blocked through
 * isCanChangeProgress and unblocked by a delayed handler message. A static instance field keeps
 * one screen alive: a new one finishes the previous one, and finish() tears down every controller.
 */
package com.dormelin.weeye.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vallavel.ruler.RulerView;
import com.vallavel.ruler.bean.OnBarMoveListener;
import com.vallavel.ruler.bean.TimeSlot;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;
import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.settings.CameraSettingActivity;
import com.dormelin.weeye.activitys.settings.LightScheduleActivity;
import com.dormelin.weeye.adapter.PlayModeAdapter;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.common.PromptSharedPreferences;
import com.dormelin.weeye.fragment.BabyMonitorPreviewFragment;
import com.dormelin.weeye.fragment.BabyMonitorPreviewToolFragment;
import com.dormelin.weeye.fragment.BabyPlaybackToolFragment;
import com.dormelin.weeye.fragment.BellPreviewFragment;
import com.dormelin.weeye.fragment.IpcPreviewFragment;
import com.dormelin.weeye.fragment.PlayFragment;
import com.dormelin.weeye.fragment.PlaybackFragment;
import com.dormelin.weeye.fragment.PlaybackToolFragment;
import com.dormelin.weeye.fragment.PreviewToolFragment;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.LightScheduleInfo;
import com.dormelin.weeye.play.PlayVideoCallback;
import com.dormelin.weeye.play.PlayVideoControlMode;
import com.dormelin.weeye.play.PlayVideoMode;
import com.dormelin.weeye.play.PlaybackCloudControlMode;
import com.dormelin.weeye.pop.ScaleRulePop;
import com.dormelin.weeye.receiver.WifiReceiver;
import com.dormelin.weeye.runnable.MoveHandler;
import com.dormelin.weeye.runnable.MoveRunnable;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.DisplayUtil;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.HighLight;
import com.dormelin.weeye.view.LoadingView;
import com.dormelin.weeye.view.PTZRoundView;
import com.dormelin.weeye.view.SpeechDialog;
import com.dormelin.weeye.widget.media.IjkVideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Acts as the callback target for the play controllers, for the zoom pop-up's scale changes and
 * for the connectivity receiver registered in onCreate.
 */
public class SingleVideoActivity extends BaseActivity implements PlayVideoCallback, ScaleRulePop.ScaleCallback, WifiReceiver.WifiChangeListener {

    /**
     * Holds the most recent screen; onCreate finishes any earlier one before storing itself, and
     * finish() sets this back to null.
     */
    static SingleVideoActivity instance;
    /**
     * These values are compared straight against vp_single_play.getCurrentItem(), so tab 0 is
     * preview, tab 1 is device or NVR playback and tab 2 is cloud playback.
     */
    public static final int TYPE_PREVIEW = 0;//预览
    public static final int TYPE_PLAYBACK = 1;//回放
    public static final int TYPE_PLAYBACK_NVR = 4;// nvr 回放
    public static final int TYPE_PLAYBACK_CLOUD = 2;//云存回放

    /**
     * Codes passed to videoViewStatus. initChangeTabFragment also compares the tab position with
     * STATUS_PLAY, whose value 2 matches the cloud tab, to choose the hardware-decoded video_view.
     */
    public final static int STATUS_LOGIN_FAILED = -1;
    public final static int STATUS_LOADING = 0;
    public final static int STATUS_REFRESH = 1;
    public final static int STATUS_PLAY = 2;
    public final static int STATUS_PLAYING = 3;
    public final static int STATUS_NONE = 4;

    @BindView(R.id.rl_time_progress)
    RelativeLayout rl_time_progress;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tr_line)
    RulerView tr_playback;
    @BindView(R.id.img_black)
    ImageView img_black;
    @BindView(R.id.ll_video_view)
    LinearLayout ll_video_view;
    @BindView(R.id.btn_refresh)
    ImageView btn_refresh;
    @BindView(R.id.ll_camera_info)
    View ll_camera_info;
    @BindView(R.id.ll_rec)
    View ll_rec;
    @BindView(R.id.iv_electricity)
    ImageView iv_electricity;
    @BindView(R.id.ll_preview)
    View ll_preview;
    @BindView(R.id.loading_view)
    LoadingView loading_view;
    @BindView(R.id.sdv_camera)
    SimpleDraweeView sdv_camera;
    @BindView(R.id.chk_playback_playing)
    CheckBox chk_playback_playing;
    @BindView(R.id.rl_time)
    View rl_time;
    @BindView(R.id.iv_scale)
    ImageView iv_scale;
    @BindView(R.id.rl_cloud_control)
    RelativeLayout rl_cloud_control;
    @BindView(R.id.rv_cloud)
    PTZRoundView rv_cloud;
    @BindView(R.id.wifi_content_tv)
    TextView wifi_content_tv;
    @BindView(R.id.tv_wifi)
    TextView tv_wifi;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.vp_single_play)
    ViewPager vp_single_play;
    PlayModeAdapter mAdapter;
    @BindView(R.id.tv_bitrate)
    TextView tv_bitrate;
    /**
     * Shown only on the cloud tab and handed to PlaybackCloudControlMode; every other tab draws
     * into the GL surface mVideoView.
     */
    @BindView(R.id.video_view)
    IjkVideoView video_view;//硬解
    /**
     * Tool-bar fragments for the fl_tools_l container. initToolsView creates each one on first use
     * and reuses it afterwards, so a tab keeps its tool state across switches.
     */
    private PlayFragment mPreviewFragment;  //预览界面
    private PlayFragment mPlaybackCloudFragment;  //云存回放界面
    private PlayFragment mPlaybackFragment;//播放界面

    /**
     * Starting tab read from the "type" extra; it selects both the first page and, for playback,
     * which controller gets the seek time.
     */
    private int mType;
    /**
     * Read from "noise_type"; when it is 0, connectSuccess switches noise suppression on.
     */
    private int mNosType;
    /**
     * Optional start time from the "time" extra. initData uses it once and then sets it to null.
     */
    private String mSeekTime;

    private ScaleRulePop mScalePop;

    CameraInfo mCameraInfo; //摄像机对象

    private WifiReceiver mReceiver;


    private SharedPreferences mSoundPreferences;
    private boolean isEnableSound;


    /**
     * Blinking REC indicator, built lazily by initAnimation.
     */
    private AlphaAnimation mAnimation;
    private Animation mPushInAnimation;
    private Animation mPushOutAnimation;
    /**
     * Controller for a camera reached directly; it also serves preview, PTZ, talk and device
     * commands for every camera.
     */
    private PlayVideoControlMode mPlayVideoControlMode;//预览和回放控制器
    /**
     * Controller used for playback when the camera reports an NVR UUID.
     */
    private PlayVideoControlMode mNVRVideoControlMode;
    /**
     * Only created when getCst() is 1, so it is null for cameras without cloud storage.
     */
    private PlaybackCloudControlMode mCloudPlayVideoControlMode;//云存播放控制器


    /**
     * Single GL surface created in initOpenGL2 and shared by the direct and NVR controllers.
     */
    private PPSGLSurfaceView mVideoView;//自定义的Video

    private SpeechDialog mSpeechDialog;

    /**
     * Voice-call volume saved by openSpeaker before it raises the stream to maximum; closeSpeaker
     * restores it.
     */
    private int currVolume;//当前音量
    private GestureDetector mGestureDetector;
    /**
     * Six-second one-shot timer that hides the tool view; autoHideToolView replaces it and
     * finish() cancels it.
     */
    private Timer autoHideTimer;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Date comes from init: the parsed seek time, or today's date. The time is updated by
     * freshCurPlayTime. resetAlarmAndVideoData and the event-time strings format the date fields.
     */
    public int mHour, mMinute, mSecond, mYear, mMonth, mDay;

    /**
     * Set once the version query answers, so postUpDataDevice sends that request at most once per
     * screen.
     */
    private boolean isShowedDlg;

    /**
     * 是否是后台,停止画面
     */
    private boolean mIsBackground;

    /**
     * Returns the live screen, or null after finish().
     */
    public static synchronized SingleVideoActivity getInstance() {
        return instance;
    }

    @Override
    public boolean isBackground() {
        return mIsBackground;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_video);
        if (instance != null) {
            instance.finish();
        }
        instance = this;
        initData(savedInstanceState);
        if (mCameraInfo != null) {
            initView(mType);
        }
        registerWiFiChangeReceiver();
    }

    /**
     * Saved state takes priority over the launching intent's extras, so after a process restart
     * the saved camera, type and noise setting are used. With neither bundle, the screen closes.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState == null) {
            finish();
            return;
        }
        mCameraInfo = (CameraInfo) savedInstanceState.getSerializable("cameraInfo");
        mType = savedInstanceState.getInt("type", 0);
        mNosType = savedInstanceState.getInt("noise_type", 0);
        mSeekTime = savedInstanceState.getString("time", "");

        // Fills the date fields from the seek time, or from today when it is empty. The settings
        // button is only styled when no seek time was passed.
        init(mSeekTime);
        if (mSeekTime.equals("")) {
            initSetView();
        }
        // Both controllers exist for every camera. Later calls choose between them with
        // TextUtils.isEmpty(getNvrUUID()).
        mPlayVideoControlMode = new PlayVideoControlMode(this, this, 2);
        mNVRVideoControlMode = new PlayVideoControlMode(this, this, 1);
        if (mType == TYPE_PLAYBACK) {
            // Rebuilds the time as 14 digits from the parsed fields, so the controller receives
            // the compact form whatever separators the extra used.
            if (!TextUtils.isEmpty(mSeekTime)) {
                mSeekTime = String.format("%04d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
            }
            if (TextUtils.isEmpty(mCameraInfo.getNvrUUID())) {
                mPlayVideoControlMode.init(mSeekTime);
            } else {
                mNVRVideoControlMode.init(mSeekTime);
            }
        } else {
            if (TextUtils.isEmpty(mCameraInfo.getNvrUUID())) {
                mPlayVideoControlMode.init("");
            } else {
                mNVRVideoControlMode.init("");

            }
        }
        // The seek time reaches the cloud controller only when the screen opens on the cloud tab;
        // otherwise it gets null and starts without a position.
        if (mCameraInfo.getCst() == 1) {
            if (!TextUtils.isEmpty(mSeekTime)) {
                mSeekTime = String.format("%04d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
            }
            mCloudPlayVideoControlMode = new PlaybackCloudControlMode(this, this, mType == TYPE_PLAYBACK_CLOUD ? mSeekTime : null, video_view);
        }
        // Cleared so no later step reuses the launch time.
        mSeekTime = null;
        mPsp = new PromptSharedPreferences();
        mSoundPreferences = getSharedPreferences("SOUNDINFOS", 0);
        // Sound on or off is remembered per camera serial number in the SOUNDINFOS preferences and
        // defaults to off; changeVoiceStatus writes it back.
        isEnableSound = mSoundPreferences.getBoolean(mCameraInfo.getSnNum(), false);

    }

    /**
     * Needs at least 14 digits once spaces, dashes and colons are removed. A "YYYY-MM-DD hh:mm:ss"
     * string becomes one digit run that is split at offsets 4, 6, 8, 10 and 12; fewer digits make
     * substring throw.
     */
    public void init(String currentTime) {

        if (!TextUtils.isEmpty(currentTime)) {
            String time = currentTime.replace(" ", "").replace("-", "").replace(":", "");
            mYear = Integer.valueOf(time.substring(0, 4));
            mMonth = Integer.valueOf(time.substring(4, 6));
            mDay = Integer.valueOf(time.substring(6, 8));
            mHour = Integer.valueOf(time.substring(8, 10));
            mMinute = Integer.valueOf(time.substring(10, 12));
            mSecond = Integer.valueOf(time.substring(12, 14));
        } else {
            // With no time given, only the date is set to today and the time fields keep their
            // current values. Calendar months count from 0, hence the +1.
            Calendar calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Passing 1 (portrait) sizes the video area to 16:9 before any rotation. initOpenGL2 must run
     * before initViewPager because initChangeTabFragment changes the visibility of mVideoView.
     */
    private void initView(int type) {

        initVideoViewSize(1);
        // Device type 3 gets a different loading animation here, and the baby-monitor tool
        // fragments in initToolsView.
        if (mCameraInfo.getDevTypeID() == 3) {
            loading_view.init(true);
        } else {
            loading_view.init(false);
        }

        sdv_camera.getHierarchy().setFailureImage(R.mipmap.ic_default_ipc, ScalingUtils.ScaleType.FIT_XY);
        sdv_camera.setImageURI(Uri.parse(mCameraInfo.getDeviceTypeName()));
        mCenter.setText(mCameraInfo.getDeviceName());
        initOpenGL2();
        initViewPager(type);
        initPTZCloudView();
        // The listener does nothing on the preview tab. It also ignores changes made while the box
        // is disabled: setPauseView disables the box around its own setChecked, so those changes
        // are not sent back to the controller as a user pause.
        chk_playback_playing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (vp_single_play.getCurrentItem() == 0) {
                return;
            }
            if (chk_playback_playing.isEnabled()) {
                PlayVideoMode curPlayMode = getCurPlayMode(vp_single_play.getCurrentItem());
                if (curPlayMode != null) {
                    curPlayMode.onPausePlayback(isChecked);
                }
            }
        });
        //Nst不为1时隐藏网络信息
        if (mCameraInfo.getNst() != 1) {
            wifi_content_tv.setVisibility(View.GONE);
            tv_wifi.setVisibility(View.GONE);
        }

        addGuideImage(mType);
    }


    /**
     * Stores the drag offset from the touch-down point for moveMoveRunnable. The pan is queued
     * once per gesture when either axis passes 10 px; isPtzControl blocks further queuing until
     * stopMoveRunnable clears it on finger up.
     */
    private void moveCamera(float x, float y) {
        moveX = x;
        moveY = y;
        if (mPlayVideoControlMode.getCameraPlayer() != null) {
            if (Math.abs(y) > 10 || Math.abs(x) > 10) {
                if (!isPtzControl) {
                    moveHandler.addRunnable(moveMoveRunnable);
                    isPtzControl = true;
                }

            }
        }
    }

    @Override
    public void disConnected() {
        if (mPlayVideoControlMode != null && mPlayVideoControlMode.getCameraPlayer() != null) {
            mPlayVideoControlMode.getCameraPlayer().disconnectIPC(new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {

                }

                @Override
                public void PPFailureError(String s) {

                }
            });
            mPlayVideoControlMode.setSeeking(false);
        }
        if (mNVRVideoControlMode != null && mNVRVideoControlMode.getCameraPlayer() != null) {
            mNVRVideoControlMode.getCameraPlayer().disconnectIPC(new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {

                }

                @Override
                public void PPFailureError(String s) {

                }
            });
            mNVRVideoControlMode.setSeeking(false);
        }


    }

    /**
     * Listens for connectivity broadcasts through a WifiReceiver that reports to this screen. It
     * is unregistered in onDestroy.
     */
    public void registerWiFiChangeReceiver() {
        mReceiver = new WifiReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络变化
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Builds the four-segment PTZ pad. Each segment passes its index (1 to 4, in the order added)
     * to startPTZ when pressed and calls stopPTZ when released, and the centre button closes the
     * pad.
     */
    private void initPTZCloudView() {
        PTZRoundView.RoundMenu roundMenu = new PTZRoundView.RoundMenu();
        roundMenu.selectSolidColor = ContextCompat.getColor(this, R.color.ptz_press);
        roundMenu.strokeColor = ContextCompat.getColor(this, R.color.ptz_press);
        roundMenu.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptz_right);
        roundMenu.solidColor = ContextCompat.getColor(this, R.color.ptz_bg);
        roundMenu.downListener = () -> startPTZ(1);
        roundMenu.upListener = () -> stopPTZ();
        rv_cloud.addRoundMenu(roundMenu);
        PTZRoundView.RoundMenu roundMenu2 = new PTZRoundView.RoundMenu();
        roundMenu2.selectSolidColor = ContextCompat.getColor(this, R.color.ptz_press);
        roundMenu2.strokeColor = ContextCompat.getColor(this, R.color.ptz_press);
        roundMenu2.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptz_right);
        roundMenu2.solidColor = ContextCompat.getColor(this, R.color.ptz_bg);
        roundMenu2.downListener = () -> startPTZ(2);
        roundMenu2.upListener = () -> stopPTZ();
        rv_cloud.addRoundMenu(roundMenu2);
        PTZRoundView.RoundMenu roundMenu3 = new PTZRoundView.RoundMenu();
        roundMenu3.selectSolidColor = ContextCompat.getColor(this, R.color.ptz_press);
        roundMenu3.strokeColor = ContextCompat.getColor(this, R.color.ptz_press);
        roundMenu3.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptz_right);
        roundMenu3.solidColor = ContextCompat.getColor(this, R.color.ptz_bg);
        roundMenu3.downListener = () -> startPTZ(3);
        roundMenu3.upListener = () -> stopPTZ();
        rv_cloud.addRoundMenu(roundMenu3);
        PTZRoundView.RoundMenu roundMenu4 = new PTZRoundView.RoundMenu();
        roundMenu4.selectSolidColor = ContextCompat.getColor(this, R.color.ptz_press);
        roundMenu4.strokeColor = ContextCompat.getColor(this, R.color.ptz_press);
        roundMenu4.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptz_right);
        roundMenu4.solidColor = ContextCompat.getColor(this, R.color.ptz_bg);
        roundMenu4.downListener = () -> startPTZ(4);
        roundMenu4.upListener = () -> stopPTZ();
        rv_cloud.addRoundMenu(roundMenu4);
        rv_cloud.setCoreMenu(ContextCompat.getColor(this, R.color.bg_color_white),
                ContextCompat.getColor(this, R.color.gray_bg),
                ContextCompat.getColor(this, R.color.gray_bg),
                1, 0.4,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cloud_control),
                view -> onCloudControlClick(),
                view -> onCloudControlClick());
    }

    /**
     * Closes the pad and reports the click as not handled.
     */
    private boolean onCloudControlClick() {
        showPTZCloudView(false);
        return false;
    }

    /**
     * When hiding, the panel stays VISIBLE while the push-out animation plays and is set to GONE
     * in onAnimationEnd; setting GONE first would hide it with no animation. The shared animation
     * gets a fresh listener on each call.
     */
    public void showPTZCloudView(boolean show) {
        if (show) {
            if (mPushInAnimation == null) {
                mPushInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
            }
            rl_cloud_control.setVisibility(View.VISIBLE);
            rl_cloud_control.startAnimation(mPushInAnimation);
        } else {
            rl_cloud_control.setVisibility(View.VISIBLE);

            if (mPushOutAnimation == null) {
                mPushOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
            }
            mPushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_cloud_control.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rl_cloud_control.startAnimation(mPushOutAnimation);
        }
    }


    /**
     * Toggles the PTZ pad, choosing the direction from its current visibility.
     */
    public void onCloudClick() {
        showPTZCloudView(rl_cloud_control.getVisibility() == View.GONE);
    }

    /**
     * Makes initTimeRuler run only once; it is first called when a non-preview tab is selected.
     */
    private boolean isInitTimeRule;

    /**
     * Sets up the playback ruler: colours for alarm, visitor and video slots (yellow video for
     * device type 3), the starting zoom of -300 (the same value ScaleRulePop gets as its first
     * limit) and the drag handlers that turn ruler positions into seeks.
     */
    private void initTimeRuler() {
        if (isInitTimeRule) {
            return;
        }
        isInitTimeRule = true;
        tr_playback.setAlarmBg(ContextCompat.getColor(this, R.color.red));
        tr_playback.setVisitorBg(ContextCompat.getColor(this, R.color.alarm_visitor_color));
        if (mCameraInfo.getDevTypeID() != 3) {
            tr_playback.setVideoBg(ContextCompat.getColor(this, R.color.color_main));
        } else {
            tr_playback.setVideoBg(ContextCompat.getColor(this, R.color.com_yellow));
        }
        tr_playback.setZoom(-300);
        tr_playback.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMoveFinish(long timeMillis) {
                // Without a network the seek is dropped with a toast, and the ruler stays where it
                // was released.
                if (!NetUtil.checkNet(SingleVideoActivity.this)) {
                    CommonUtils.showToast(R.string.toast_server_error);
                    return;
                }
                // Clears every pending seek, toast and progress-unblock message so a delayed
                // action from an earlier drag cannot fire after this one.
                mHandler.removeCallbacksAndMessages(null);
                timeMillis -= 24L * 60 * 60 * 1000;
                long seconds = timeMillis / 1000;

                int hour = (int) (seconds / 3600);
                int temp = (int) (seconds % 3600);
                int minute = temp / 60;
                int second = temp % 60;
                tv_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                rl_time_progress.setVisibility(View.GONE);
                PlayVideoMode curPlayMode = getCurPlayMode(vp_single_play.getCurrentItem());
                if (curPlayMode == null) {
                    return;
                }
                //如果是低功耗除了录像片段，之外的可以随便拉。
                if (isLowPowerDevice()) {
                    curPlayMode.stopFreshPlayTime(true);
                    isCanChangeProgress = false;
                    videoViewStatus(STATUS_LOADING);
                    //刷新视频时间
                    curPlayMode.seekVideo(false, hour, minute, second);
                    mHandler.removeMessages(MSG_CHANGE_PROGRESS_RULE);
                } else {
                    // Other cameras seek only when the position falls inside a recording.
                    // Otherwise they jump to the nearest recording, or show a toast and unblock
                    // progress after 4 s when no recording exists.
                    if (curPlayMode.isExistFormVideoRecordList(hour, minute, second)) {
                        curPlayMode.stopFreshPlayTime(true);
                        isCanChangeProgress = false;
                        videoViewStatus(STATUS_LOADING);
                        mHandler.removeCallbacksAndMessages(null);
                        //刷新视频时间
                        curPlayMode.seekVideo(false, hour, minute, second);

                        //当前的秒不存在 弹出taost和 自动定位
                    } else {
                        VideoTimeRecord videoTimeRecord = curPlayMode.getNearVideoTime(hour, minute, second);
                        if (videoTimeRecord == null) {//判断是否存在记录
                            mHandler.removeMessages(MSG_SHOW_NO_VIDEO_TOAST);
                            // Posts the no-video toast through the handler, so it runs after the
                            // current ruler callback returns.
                            Message message = Message.obtain(mHandler, MSG_SHOW_NO_VIDEO_TOAST, 1000);
                            message.sendToTarget();
                            curPlayMode.stopFreshPlayTime(true);
                            isCanChangeProgress = false;
                            Message message2 = Message.obtain();
                            message2.what = MSG_CHANGE_PROGRESS_RULE;
                            message2.obj = true;
                            // With no seek started, nothing else would set isCanChangeProgress
                            // back to true, so this message does it after 4 s.
                            mHandler.sendMessageDelayed(message2, 4000);
                        } else {
                            // Progress stays blocked while the handler seeks to the start of the
                            // nearest recording found by getNearVideoTime.
                            isCanChangeProgress = false;
                            Message message = Message.obtain(mHandler, MSG_SHOW_SEEK_VIDEO, 2000);
                            message.obj = videoTimeRecord;
                            message.sendToTarget();
                        }
                    }
                }
            }

            @Override
            public void onMoveExceedStartTime() {

            }

            @Override
            public void onMoveExceedEndTime() {

            }

            @Override
            public void onDragBar(boolean isMoveRight, long timeMillis) {
                isCanChangeProgress = false;
                if (rl_time_progress.getVisibility() == View.GONE) {
                    rl_time_progress.setVisibility(View.VISIBLE);
                    tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                mHandler.removeMessages(MSG_CHANGE_PROGRESS_RULE);
                // Modulo one day removes the ruler's offset: 124,215,000 % 86,400,000 = 37,815,000
                // ms, shown as 10:30:15.
                timeMillis %= 24 * 60 * 60 * 1000;
                long seconds = timeMillis / 1000;

                int hour = (int) (seconds / 3600);
                int temp = (int) (seconds % 3600);
                int minute = temp / 60;
                int second = (int) (seconds % 60);
                tv_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            }

            @Override
            public void onBarMoving(long timeMillis) {
                if (rl_time_progress.getVisibility() == View.GONE) {
                    rl_time_progress.setVisibility(View.VISIBLE);
                    tv_time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                timeMillis %= 24 * 60 * 60 * 1000;
                long seconds = timeMillis / 1000;

                int hour = (int) (seconds / 3600);
                int temp = (int) (seconds % 3600);
                int minute = temp / 60;
                int second = (int) (seconds % 60);
                tv_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            }

            @Override
            public void onMaxScale() {

            }

            @Override
            public void onMinScale() {

            }
        });
        // Puts the cursor at 86,400,000 ms, which is 00:00:00 of the displayed day under the
        // one-day offset.
        tr_playback.setCurrentTimeMillis(24 * 60 * 60 * 1000);
    }

    /**
     * Shows the settings icon with a dot when getUpdatePersion() is "Y". The button is then
     * resized to 48 dp square with 9 dp padding, using the layout params read from mRightText.
     */
    public void initSetView() {
        if (mCameraInfo.getUpdatePersion().equals("Y")) {
            mRightBtn.setImageResource(R.mipmap.img_setting_dot);
        } else {
            mRightBtn.setImageResource(R.mipmap.img_setting);
        }
        //设置大小
        int size = DisplayUtil.dpToPx(this, 48);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRightText.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mRightBtn.setLayoutParams(lp);
        mRightBtn.setPadding(DisplayUtil.dpToPx(this, 9), DisplayUtil.dpToPx(this, 9),
                DisplayUtil.dpToPx(this, 9), DisplayUtil.dpToPx(this, 9));
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the tool fragment for a tab into fl_tools_l. Any type other than 0 or 1 gets the cloud
     * fragment. Several methods later read the active one back with
     * findFragmentById(R.id.fl_tools_l).
     */
    private void initToolsView(int type) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        PlayFragment mFragment;
        if (type == TYPE_PREVIEW) {
            if (mPreviewFragment == null) {
                if (mCameraInfo.getDevTypeID() == 3) {
                    mPreviewFragment = BabyMonitorPreviewToolFragment.newInstance();
                } else {
                    mPreviewFragment = PreviewToolFragment.newInstance();
                }
            }
            mFragment = mPreviewFragment;
        } else if (type == TYPE_PLAYBACK) {
            if (mPlaybackFragment == null) {
                if (mCameraInfo.getDevTypeID() == 3) {
                    mPlaybackFragment = BabyPlaybackToolFragment.newInstance(type);
                } else {
                    mPlaybackFragment = PlaybackToolFragment.newInstance(type);
                }
            }
            mFragment = mPlaybackFragment;
        } else {
            if (mPlaybackCloudFragment == null) {
                if (mCameraInfo.getDevTypeID() == 3) {
                    mPlaybackCloudFragment = BabyPlaybackToolFragment.newInstance(type);
                } else {
                    mPlaybackCloudFragment = PlaybackToolFragment.newInstance(type);
                }
            }
            mFragment = mPlaybackCloudFragment;
        }
        mFragmentTransaction.replace(R.id.fl_tools_l, mFragment);
        mFragmentTransaction.commit();
    }

    /**
     * The cloud title list is used only when the camera has cloud storage and is not a friend's
     * shared device. The adapter's titles therefore decide whether a cloud tab exists.
     */
    private void initViewPager(int initIndex) {
        if (mCameraInfo.getCst() == 1 && !mCameraInfo.isAsFriend()) {
            mAdapter = new PlayModeAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.play_mode_cloud_list), mCameraInfo);
        } else {
            mAdapter = new PlayModeAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.play_mode_list), mCameraInfo);
        }
        vp_single_play.setAdapter(mAdapter);
        int pageMargin = (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4,
                        getResources().getDisplayMetrics());
        vp_single_play.setPageMargin(pageMargin);
        // Keeps page fragments within two positions of the current page alive, so switching tabs
        // does not recreate the page views that later calls reach through mAdapter.getItem.
        vp_single_play.setOffscreenPageLimit(2);
        vp_single_play.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change rebinds the player modes, views and tool fragment, shows any
                // unseen guide, and cancels a pending nearest-recording seek meant for the old
                // tab.
                initChangeTabFragment(position);
                addGuideImage(position);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_SHOW_SEEK_VIDEO);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called directly because setCurrentItem to the page already shown (0) does not trigger
        // onPageSelected. For a non-zero start the listener can run this a second time.
        initChangeTabFragment(initIndex);
        initMagicIndicator();
        vp_single_play.setCurrentItem(initIndex);
    }

    /**
     * Builds the tab strip from the adapter's titles. Clicking a title changes the page, and
     * ViewPagerHelper makes the strip follow swipes. Titles are separated by 15 dp dividers.
     */
    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(SingleVideoActivity.this, R.color.gray_text));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(SingleVideoActivity.this, R.color.color_main));
                colorTransitionPagerTitleView.setText(mAdapter.getPageTitle(index));
                colorTransitionPagerTitleView.setOnClickListener((v) -> {
                    vp_single_play.setCurrentItem(index);
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 6));
                linePagerIndicator.setColors(ContextCompat.getColor(SingleVideoActivity.this, R.color.color_main));
                return linePagerIndicator;
            }
        });
        commonNavigator.setAdjustMode(true);

        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(SingleVideoActivity.this, 15);
            }
        });


        ViewPagerHelper.bind(magicIndicator, vp_single_play);
    }


    /**
     * Runs on every tab change. It sets each player's play mode, switches between preview and
     * playback chrome, chooses the video surface, reloads the day's recording and alarm slots for
     * playback tabs, stops the REC blink and swaps in the tab's tool fragment.
     */
    private void initChangeTabFragment(int position) {
        if (mPlayVideoControlMode != null && mPlayVideoControlMode.getCameraPlayer() != null) {

            // The direct player gets mode 0 on preview, 1 on playback and -1 elsewhere.
            switch (position) {
                case 0:
                    mPlayVideoControlMode.getCameraPlayer().setPlayMode(0);
                    break;
                case 1:
                    mPlayVideoControlMode.getCameraPlayer().setPlayMode(1);
                    break;
                default:
                    mPlayVideoControlMode.getCameraPlayer().setPlayMode(-1);
                    break;
            }
        }
        if (mNVRVideoControlMode != null && mNVRVideoControlMode.getCameraPlayer() != null) {

            // The NVR player gets mode 1 only on the playback tab and -1 everywhere else,
            // including preview.
            switch (position) {
                case 0:
                    mNVRVideoControlMode.getCameraPlayer().setPlayMode(-1);
                    break;
                case 1:
                    mNVRVideoControlMode.getCameraPlayer().setPlayMode(1);
                    break;
                default:
                    mNVRVideoControlMode.getCameraPlayer().setPlayMode(-1);
                    break;
            }
        }

        if (position == 0) {
            ll_camera_info.setVisibility(View.VISIBLE);
            rl_time.setVisibility(View.GONE);
            rl_time.setEnabled(false);
            chk_playback_playing.setVisibility(View.GONE);
            // The battery icon returns on preview only after setBatteryPercent has reported at
            // least once.
            if (mInitElectricity && iv_electricity.getVisibility() == View.GONE) {
                iv_electricity.setVisibility(View.VISIBLE);
            }
        } else {
            if (getCurPlayMode(TYPE_PREVIEW) != null) {
                if (getCurPlayMode(TYPE_PREVIEW).getCameraPlayer() != null) {
                    // Leaving preview resets the preview player's digital zoom to 1x.
                    getCurPlayMode(TYPE_PREVIEW).getCameraPlayer().zoom2(1.0f, 0);
                }
            }
            if (iv_electricity.getVisibility() == View.VISIBLE) {
                iv_electricity.setVisibility(View.GONE);
            }
            initTimeRuler();
            ll_camera_info.setVisibility(View.GONE);
            rl_time.setVisibility(View.VISIBLE);
            rl_time.setEnabled(true);
        }
        // Position 2 (cloud) shows the hardware-decoded IjkVideoView in front; every other tab
        // brings the GL surface forward and hides the Ijk view and its render view.
        if (position == STATUS_PLAY) {
            mVideoView.setVisibility(View.GONE);
            video_view.setVisibility(View.VISIBLE);
            video_view.bringToFront();
            if (video_view.mRenderView != null && video_view.mRenderView.getView() != null) {
                video_view.mRenderView.getView().setVisibility(View.VISIBLE);
            }
        } else {
            mVideoView.bringToFront();
            mVideoView.setVisibility(View.VISIBLE);
            video_view.setVisibility(View.GONE);
            if (video_view.mRenderView != null && video_view.mRenderView.getView() != null) {
                video_view.mRenderView.getView().setVisibility(View.GONE);
            }
        }
        if (position != 0) {
            PlayVideoMode curPlayMode = getCurPlayMode(position);
            // The day key is built as yyyyMMdd with zero padding, so month 3 and day 7 become "03"
            // and "07". The ruler is then refilled from the controller's lists, or emptied when a
            // list is missing or empty.
            curPlayMode.resetAlarmAndVideoData(String.format("%04d%02d%02d", mYear, mMonth, mDay));
            if (curPlayMode.getVideoTimeRecordList() != null && curPlayMode.getVideoTimeRecordList().size() > 0) {
                setVideoTime(curPlayMode.getVideoTimeRecordList());
            } else {
                tr_playback.setVideoTimeSlot(new ArrayList<>());
            }
            if (curPlayMode.getAlarmTimeList() != null && curPlayMode.getAlarmTimeList().size() > 0) {
                addAlarmTime(position, curPlayMode.getAlarmTimeList());
            } else {
                tr_playback.setAlarmTimeSlot(new ArrayList<>());
            }
        }
        if (ll_rec.getVisibility() == View.VISIBLE) {
            showRecordView(false);
        }
        initToolsView(position);
    }


    /**
     * Builds a 16 sp centred label with weight 1 and zero width, so several labels share a
     * horizontal row equally.
     */
    public TextView generateText(String name) {
        TextView t = new TextView(this);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        t.setTextColor(ContextCompat.getColor(this, R.color.font_dark));
        t.setGravity(Gravity.CENTER);
        t.setText(name);
        t.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return t;
    }


    /**
     * Creates the GL video surface at Constant.width by Constant.height, makes it fill
     * ll_video_view and hands it to both device controllers. It then routes touches on the video
     * area to the pinch and drag detectors.
     */
    private void initOpenGL2() {
        mVideoView = new PPSGLSurfaceView(this, Constant.width, Constant.height);
        mVideoView.setKeepScreenOn(true);
        ll_video_view.addView(mVideoView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(layoutParams);

        mPlayVideoControlMode.setVideoView(mVideoView);
        mNVRVideoControlMode.setVideoView(mVideoView);
        mScaleGestureDetector = new ScaleGestureDetector(this, scaleGestureListener);
        mGestureDetector = new GestureDetector(this, simpleOnGestureListener);
        // Finger up or cancel queues a PTZ stop. Returning true claims the gesture, so the
        // detectors keep receiving the later move events.
        ll_video_view.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                    stopCamera();
                    break;
                case MotionEvent.ACTION_UP:
                    stopCamera();
                    break;
                default:
                    break;
            }
            mScaleGestureDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            return true;
        });

    }

    /**
     * Queued on every finger up, even when no pan was started.
     */
    private void stopCamera() {
        moveHandler.addRunnable(stopMoveRunnable);
    }


    /**
     * mScale is the preview's digital zoom, kept between 1 and 8. mSpan is the damped pinch factor
     * for the current event. moveX and moveY are the drag offset read by moveMoveRunnable.
     */
    private float mScale = 1;//大小
    private float mSpan;
    private float moveX, moveY;

    /**
     * Multiplies the zoom by the damped factor and clamps it to 1..8 before sending it to the
     * preview player. From 1.0 with a span of 1.02 the zoom becomes 1.02; a zoom of 7.9 with a
     * span of 1.02 would give 8.058 and is clamped to 8.
     */
    private Runnable scaleRunnable = new Runnable() {
        @Override
        public void run() {

            mScale *= mSpan;
            if (mScale > 8f) {
                mScale = 8f;
                if (getCurPlayMode(TYPE_PREVIEW) != null) {
                    if (getCurPlayMode(TYPE_PREVIEW).getCameraPlayer() != null) {
                        getCurPlayMode(TYPE_PREVIEW).getCameraPlayer().zoom2(8.0f, 0);
                    }
                }
            } else if (mScale >= 1.0f) {
                if (getCurPlayMode(TYPE_PREVIEW) != null) {
                    if (getCurPlayMode(TYPE_PREVIEW).getCameraPlayer() != null) {
                        getCurPlayMode(TYPE_PREVIEW).getCameraPlayer().zoom2(mScale, 0);
                    }
                }
            } else {
                mScale = 1;
                if (getCurPlayMode(TYPE_PREVIEW) != null) {
                    if (getCurPlayMode(TYPE_PREVIEW).getCameraPlayer() != null) {
                        getCurPlayMode(TYPE_PREVIEW).getCameraPlayer().zoom2(1.0f, 0);
                    }
                }
            }
            Log.v("mScale", "-----mScale:" + String.valueOf(mSpan));
        }
    };
    ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Damps the pinch so zoom changes slowly. A raw factor of 1.3 becomes (0.3 / 15) + 1 =
            // 1.02, and 0.7 becomes (-0.3 / 10) + 1 = 0.97, so shrinking responds a little faster
            // than growing.
            mSpan = detector.getScaleFactor();
            if (mSpan > 1.0f) {
                mSpan = (mSpan - 1.0f) / 15 + 1.0f;
            } else {
                mSpan = (mSpan - 1.0f) / 10 + 1.0f;
            }
            // Each scale event applies the zoom in order on the UI thread.
            scaleRunnable.run();
            // Returning false leaves the detector's reference span unchanged, so each later
            // getScaleFactor is measured from the pinch start rather than from the previous event.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    /**
     * A confirmed single tap toggles the tools. A drag on the preview tab either pans the camera
     * (PTZ) or pans the digital zoom.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onVideoClick();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (vp_single_play.getCurrentItem() != 0) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            if (mPlayVideoControlMode == null) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // At 1x, a one-finger drag is treated as a PTZ request using the total offset since
            // touch-down. A multi-finger drag at 1x is consumed without action.
            if (mScale == 1.0f && e2.getPointerCount() == 1 && e1.getPointerCount() == 1) {
                moveCamera(e2.getX() - e1.getX(), e2.getY() - e1.getY());
                return super.onScroll(e1, e2, distanceX, distanceY);
            } else if (mScale == 1.0f) {
                return true;
            } else {

                if (mPlayVideoControlMode != null) {
                    if (mPlayVideoControlMode.getCameraPlayer() != null) {
                        // While zoomed in, the drag pans the zoomed picture; the x step is negated
                        // before being passed to move2.
                        mPlayVideoControlMode.getCameraPlayer().move2(0 - distanceX, distanceY, 0);
                    }
                }
                return true;
            }

        }
    };
    /**
     * Reads the latest drag offset when it runs and picks one direction. A horizontal drag beyond
     * 10 px with under 30 px of vertical movement pans by ±80; a vertical drag tilts by ∓20. For
     * example (50, 5) gives startptz(80, 0, 0), while (50, 50) matches no branch and the camera
     * does not move.
     */
    private MoveRunnable moveMoveRunnable = new MoveRunnable() {
        @Override
        public void run() {
            if (moveX > 10 && (Math.abs(moveY) < 30.0f)) {
                if (mPlayVideoControlMode != null) {
                    if (mPlayVideoControlMode.getCameraPlayer() != null)
                        mPlayVideoControlMode.getCameraPlayer().startptz(80, 0, 0, mMoveCameraLister);
                }
            } else if (moveX < -10 && (Math.abs(moveY) < 30.0f)) {
                if (mPlayVideoControlMode != null) {
                    if (mPlayVideoControlMode.getCameraPlayer() != null)
                        mPlayVideoControlMode.getCameraPlayer().startptz(-80, 0, 0, mMoveCameraLister);
                }
            } else if (moveY > 10 && (Math.abs(moveX) < 30.0f)) {
                if (mPlayVideoControlMode != null) {
                    if (mPlayVideoControlMode.getCameraPlayer() != null)
                        mPlayVideoControlMode.getCameraPlayer().startptz(0, -20, 0, mMoveCameraLister);
                }
            } else if (moveY < -10 && (Math.abs(moveX) < 30.0f)) {
                if (mPlayVideoControlMode != null) {
                    if (mPlayVideoControlMode.getCameraPlayer() != null)
                        mPlayVideoControlMode.getCameraPlayer().startptz(0, 20, 0, mMoveCameraLister);
                }
            }
        }

        @Override
        public boolean isMove() {
            return true;
        }
    };

    /**
     * True from the first queued pan until stopMoveRunnable runs, so one drag queues only one
     * move.
     */
    private boolean isPtzControl;

    private CameraPlayerListener mMoveCameraLister = new CameraPlayerListener() {
        @Override
        public void PPSuccessHandler(String ret) {
        }

        @Override
        public void PPFailureError(String error) {
        }
    };
    private MoveHandler moveHandler = MoveHandler.newMoveHandler();
    /**
     * Clears the pan gate and asks the direct player to stop PTZ motion.
     */
    private MoveRunnable stopMoveRunnable = new MoveRunnable() {
        @Override
        public void run() {
            isPtzControl = false;
            if (mPlayVideoControlMode != null) {
                if (mPlayVideoControlMode.getCameraPlayer() != null)
                    mPlayVideoControlMode.getCameraPlayer().stopptz(mMoveCameraLister);
            }

        }

        @Override
        public boolean isMove() {
            return false;
        }
    };

    /**
     * Lets the tool fragment show or hide its controls, and closes the PTZ pad at once without
     * animation.
     */
    public void onVideoClick() {
        ((PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_tools_l)).dealToolsView();
        if (rl_cloud_control.getVisibility() == View.VISIBLE) {
            rl_cloud_control.setVisibility(View.GONE);
        }
    }

    @Override
    public void videoViewStatus(int status) {
        switch (status) {
            case STATUS_LOGIN_FAILED:
                new Handler().postDelayed(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    loading_view.setVisibility(View.GONE);
                    loading_view.stopAnim();
                    btn_refresh.setVisibility(View.VISIBLE);
                }, 150);
                CommonUtils.showToast(R.string.toast_video_fail);

                break;
            case STATUS_LOADING:
                loading_view.stopAnim();
                btn_refresh.setVisibility(View.GONE);
                loading_view.setVisibility(View.VISIBLE);
                loading_view.startAnim();
                // Runs when the loading view reports completion. The cloud tab is left alone;
                // otherwise the NVR or direct player is disconnected if it is still logging in or
                // logged in, and the refresh button is offered.
                loading_view.setCompleteListener(() -> {
                    if (getCurPosition() == TYPE_PLAYBACK_CLOUD) {
                        return;
                    }
                    if (!TextUtils.isEmpty(mCameraInfo.getNvrUUID()) && getCurPosition() == TYPE_PLAYBACK) {
                        if (mNVRVideoControlMode != null && mNVRVideoControlMode.getCameraPlayer() != null) {
                            if (mNVRVideoControlMode.getCameraPlayer().isLogining() || mNVRVideoControlMode.getCameraPlayer().IsLogined()) {
                                mNVRVideoControlMode.getCameraPlayer().disconnectIPC(new CameraPlayerListener() {
                                    @Override
                                    public void PPSuccessHandler(String s) {

                                    }

                                    @Override
                                    public void PPFailureError(String s) {

                                    }
                                });
                            }
                        }
                    } else {
                        if (mPlayVideoControlMode != null && mPlayVideoControlMode.getCameraPlayer() != null) {
                            if (mPlayVideoControlMode.getCameraPlayer().isLogining() || mPlayVideoControlMode.getCameraPlayer().IsLogined()) {
                                mPlayVideoControlMode.getCameraPlayer().disconnectIPC(new CameraPlayerListener() {
                                    @Override
                                    public void PPSuccessHandler(String s) {

                                    }

                                    @Override
                                    public void PPFailureError(String s) {

                                    }
                                });
                            }
                        }
                    }


                    mPlayVideoControlMode.setSeeking(false);
                    loading_view.setVisibility(View.GONE);
                    btn_refresh.setVisibility(View.VISIBLE);
                });
                break;
            case STATUS_REFRESH:
                new Handler().postDelayed(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    loading_view.setVisibility(View.GONE);
                    loading_view.stopAnim();
                    btn_refresh.setVisibility(View.VISIBLE);
                }, 150);
                break;
            case STATUS_PLAY:
                // The connection is ready, so dealPlayVideoView starts the stream for the current
                // tab.
                dealPlayVideoView();

                break;
            case STATUS_PLAYING:
                btn_refresh.setVisibility(View.GONE);
                loading_view.loadOver();
                new Handler().postDelayed(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    loading_view.setVisibility(View.GONE);
                }, 150);
                // The first frames have arrived, so the black cover is removed.
                img_black.setVisibility(View.GONE);
                break;
            //当前什么Loading 都没有显示
            case STATUS_NONE:
                loading_view.setVisibility(View.GONE);
                loading_view.stopAnim();
                btn_refresh.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前Tab决定播放预览或回放
     */
    private void dealPlayVideoView() {
        // Starts playback for the visible tab unless the screen is in the background. Preview
        // starts the stream selected by the tool fragment's current video id; playback first asks
        // for the month's recording days and the day's recordings, and on NVR only once the NVR
        // player is logged in.
        if (!mIsBackground) {
            if (vp_single_play.getCurrentItem() == TYPE_PREVIEW) {
                PlayFragment previewFragment = (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_tools_l);
                previewFragment.showRecordView(true, false);
                int curVideoId = previewFragment.getCurVideoId();
                playPreviewVideo(curVideoId);
            } else if (vp_single_play.getCurrentItem() == TYPE_PLAYBACK) {
                if (TextUtils.isEmpty(mCameraInfo.getNvrUUID())) {
                    if (mPlayVideoControlMode != null) {
                        mPlayVideoControlMode.getDayOfMonth();
                        mPlayVideoControlMode.getVideoRecordByDay();
                    }
                } else {
                    if (mNVRVideoControlMode != null && (mNVRVideoControlMode.getCameraPlayer() != null && mNVRVideoControlMode.getCameraPlayer().IsLogined())) {
                        mNVRVideoControlMode.getDayOfMonth();
                        mNVRVideoControlMode.getVideoRecordByDay();
                    }
                }
            }
        }


    }

    // 消息处理Handler
    public Handler mHandler = new Handler(msg -> {
        PlayVideoMode curPlayMode;
        VideoTimeRecord videoTimeRecord;
        switch (msg.what) {
            case MSG_CHANGE_PROGRESS_RULE:
                // The message carries a Boolean in obj that becomes the new progress gate.
                isCanChangeProgress = (boolean) msg.obj;
                break;
            case MSG_SHOW_NO_VIDEO_TOAST:
                SingleVideoActivity.this.showToast(SingleVideoActivity.this.getString(R.string.toast_no_video));
                break;
            // The tab is read again on delivery; onPageSelected removes these messages when the
            // tab changes, so a seek is not applied to another tab's controller.
            case MSG_SHOW_SEEK_VIDEO:
                curPlayMode = getCurPlayMode(vp_single_play.getCurrentItem());
                if (curPlayMode == null) {
                    return false;
                }
                videoTimeRecord = (VideoTimeRecord) msg.obj;
                curPlayMode.stopFreshPlayTime(true);
                isCanChangeProgress = false;
                videoViewStatus(STATUS_LOADING);
                // Seeks to the start of the recording chosen in onBarMoveFinish, with loading
                // shown and progress blocked until the controller reports back.
                curPlayMode.seekVideo(false, videoTimeRecord.StartHour, videoTimeRecord.StartMinute, videoTimeRecord.StartSecond);
                break;
            default:
                break;
        }
        return false;
    });

    /**
     * 重新允许刷新进度
     */
    private static final int MSG_CHANGE_PROGRESS_RULE = 0x1000;
    /**
     * 显示没有视频
     */
    private static final int MSG_SHOW_NO_VIDEO_TOAST = 0x1001;
    /**
     * Carries the target VideoTimeRecord in obj.
     */
    private static final int MSG_SHOW_SEEK_VIDEO = 0x1002;


    /**
     * Checks the network first, then lets the current tab's controller reconnect or reload.
     */
    @OnClick(R.id.btn_refresh)
    @Override
    public void onRefreshClick() {

        if (!NetUtil.isNetworkAvailable()) {
            {
                CommonUtils.showToast(R.string.toast_network_error);
                return;
            }
        }

        PlayVideoMode curPlayMode = getCurPlayMode(getCurPosition());
        if (curPlayMode != null) {
            curPlayMode.onRefreshClick();
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @OnClick(R.id.right_text)
    public void onSettingClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        CommonUtils.setSdkUtil(mPlayVideoControlMode.getCameraPlayer());
        start2ActivityForResult(CameraSettingActivity.class, bundle, 8);
    }

    @OnClick(R.id.iv_scale)
    public void onScaleClick() {
        if (mScalePop == null) {
            mScalePop = new ScaleRulePop(this, -300, 8 * 60, this);
        }
        if (!mScalePop.isShowing()) {
            mScalePop.showAtLocation((View) findViewById(R.id.iv_scale), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        }
        mScalePop.setProgress(tr_playback.getZoom());
    }


    @Override
    public void showRecordView(boolean show) {
        if (show) {
            ll_rec.setVisibility(View.VISIBLE);
            if (mAnimation == null) {
                initAnimation();
            }
            ll_rec.startAnimation(mAnimation);
        } else {
            ll_rec.setVisibility(View.GONE);
            ll_rec.clearAnimation();
        }
    }

    @Override
    public void playPreviewVideo(int videoId) {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.startPreview3(mVideoView, videoId);
        }
    }

    @Override
    public void changePreviewVideo(int videoId) {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.changePreviewVideo(videoId);
        }
    }

    @Override
    public int getCurPosition() {
        return vp_single_play.getCurrentItem();
    }

    @Override
    public void onResumePlaybackVideo() {
        if (TextUtils.isEmpty(mCameraInfo.getNvrUUID())) {
            if (mPlayVideoControlMode != null) {
                mPlayVideoControlMode.onResumePlaybackVideo(true);
            }
        } else {
            if (mNVRVideoControlMode != null) {
                mNVRVideoControlMode.onResumePlaybackVideo(true);
            }
        }
    }

    @Override
    public void onResumePreview() {
        if (mPlayVideoControlMode != null) {
            PlayFragment previewFragment = (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_tools_l);
            previewFragment.showRecordView(true, false);
            int curVideoId = previewFragment.getCurVideoId();
            mPlayVideoControlMode.onResumePreview(curVideoId);
        }
    }

    @Override
    public void stopPlay(int type) {
        if (isFinishing()) {
            return;
        }
        PlayVideoMode curPlayMode = getCurPlayMode(type);
        if (curPlayMode != null) {
            curPlayMode.stopPlay(type);
        }
    }

    @Override
    public void showDoubleTalkView(boolean show, String time) {
        tv_time.setText(time);
        if (rl_time_progress.getVisibility() == View.GONE && show) {
            tv_time.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_mic), null, null, null);
        }
        if (show) {
            if (rl_time_progress.getVisibility() == View.GONE) {
                rl_time_progress.setVisibility(View.VISIBLE);
            }
        } else {
            if (rl_time_progress.getVisibility() == View.VISIBLE) {
                rl_time_progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void freshDoubleTalkView(String time) {
        tv_time.setText(time);
    }

    private void initAnimation() {
        mAnimation = new AlphaAnimation(1f, 0.0f);
        mAnimation.setDuration(300);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    public CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * Only the camera's owner triggers the version query. The reported version is stored on the
     * camera first. The request is tagged with id 0, which callback treats as the version
     * response, and it is skipped offline or once a reply has been handled.
     */
    @Override
    public void postUpDataDevice(String upDataVersion) {
        if (mCameraInfo.getUserID() != CommonUtils.getUserId(this)) {
            return;
        }
        mCameraInfo.setDeviceVersionID(upDataVersion);
        if (!NetUtil.checkNet(this) || isShowedDlg) {
            return;
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("devVersion", upDataVersion);
        params.put("lngType", CommonUtils.getLangType(this));
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/selectDeviceVersion.action").headers(CommonUtils.
                getOKHttpHeader(this, "/ppstrongs/selectDeviceVersion.action")).params(params.getParams()).id(
                0).tag(this).execute(new StringCallback(this));
    }


    /**
     * Has no effect until showSpeedDialog has created the dialog.
     */
    @Override
    public void setTalkVoiceVolume(int volume) {
        if (mSpeechDialog != null) {
            mSpeechDialog.setVolume(volume);
        }

    }

    @Override
    public void showSpeedDialog(boolean show) {
        if (mSpeechDialog == null) {
            mSpeechDialog = new SpeechDialog(this);
        }
        if (show) {
            if (!mSpeechDialog.isShowing()) {
                mSpeechDialog.show();
            }
        } else {
            mSpeechDialog.dismiss();
        }
    }


    @Override
    public void onPreviewScreenshot() {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.onPreviewScreenshot();
        }
    }

    @Override
    public void stopRecordVideo(int type) {
        showRecordView(false);
        mAdapter.getItem(type).showRecordView(true, false);
        //拿到底部的fragment
        PlayFragment fragment = type == TYPE_PREVIEW ? mPreviewFragment : type == TYPE_PLAYBACK ? mPlaybackFragment : mPlaybackCloudFragment;
        fragment.showRecordView(true, false);
        PlayVideoMode curPlayMode = getCurPlayMode(type);
        if (curPlayMode != null) {
            if (type == 0) {
                curPlayMode.stopRecordVideo();
            } else {
                curPlayMode.stopPlaybackRecordVideo();
            }
        }
    }

    @Override
    public void startRecordVideo(int type) {
        if (vp_single_play.getCurrentItem() != type) {
            return;
        }
        mAdapter.getItem(vp_single_play.getCurrentItem()).showRecordView(true, true);
        showRecordView(true);
        PlayFragment fragment = (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_tools_l);
        fragment.showRecordView(true, true);

        PlayVideoMode curPlayMode = getCurPlayMode(type);
        if (curPlayMode != null) {
            if (type == 0) {
                curPlayMode.startRecordVideo();
            } else {
                curPlayMode.startPlaybackRecordVideo();
            }
        }
    }


    @Override
    public void startVoiceTalkForVQE() {
        mPlayVideoControlMode.startVoiceTalkForVQE();
    }

    @Override
    public void stopVoiceTalkForVQE(boolean talk) {
        mPlayVideoControlMode.stopVoiceTalkForVQE(talk);
    }

    /**
     * Starts audio capture on the direct controller and shows the speech dialog whatever getVtk
     * returns.
     */
    @Override
    public void onRecodeAudio() {
        mPlayVideoControlMode.onRecodeAudio();
        if (mCameraInfo.getVtk() == 4) {
            showSpeedDialog(true);
        } else {
            showSpeedDialog(true);
        }
    }

    /**
     * Returns the audio mode to normal. When the speakerphone is on, it is switched off and the
     * voice-call volume saved by openSpeaker is put back. Failures are only logged.
     */
    public void closeSpeaker() {
        try {
            // 关闭扬声器
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // 把运行模式恢复到普通模式
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void setVoice(int type, boolean isEnable) {
        if (type != vp_single_play.getCurrentItem()) {
            return;
        }
        PlayVideoMode curPlayMode = getCurPlayMode(type);
        if (curPlayMode != null) {
            Logger.i("tag", "-----enableMute:" + isEnable);
            curPlayMode.enableMute(isEnable, vp_single_play.getCurrentItem() == 0 ? 0 : 1);
        }
    }

    /**
     * Enables the controls once video is really playing. Calls for a tab that is no longer visible
     * are ignored. Preview also fetches the camera's settings.
     */
    private void activationView(int type) {
        if (isFinishing()) {
            return;
        }
        if (vp_single_play.getCurrentItem() != type) {
            return;
        }
        mAdapter.getItem(vp_single_play.getCurrentItem()).activationView(true);
        if (vp_single_play.getCurrentItem() == 0) {
            if (mPlayVideoControlMode != null) {
                mPlayVideoControlMode.getCameraSettingData();
            }
        }
        PlayFragment fragment = (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_tools_l);
        fragment.activationView(true);
    }

    /**
     * Handles every HTTP reply for this screen. Errors are shown as toasts except for the version
     * query (flag 0), which quietly stops when there is no JSON.
     */
    @Override
    public void callback(ResponseData response, int flag) {
        stopProgressDialog();
        if (response.isErrorCaught() && flag != 0) {
            String errMsg = response.getErrorMessage();
            showToast(errMsg);
            return;
        }

        //服务端获取下一版本ID
        if (flag == 0) {
            if (response.getJsonResult() == null) {
                return;
            }
            /**
             * 获取版本更新内容
             */
            updatePerssion = response.getJsonResult().optString("updatePersion", "N");
            updateStatus = response.getJsonResult().optInt("isUpgrade", 0);
            mSerVersion = response.getJsonResult().optString("devVersionID", "");
            versionDesc = response.getJsonResult().optString("versionDesc", "");
            mDevUrl = response.getJsonResult().optString("devUrl", "");
            isShowedDlg = true;
            // An upgrade is offered when isUpgrade is 1. With updatePersion "Y" the dialog is
            // mandatory (last argument false); otherwise it is shown only once per camera serial,
            // tracked in the preference's mark list.
            if (updateStatus == 1) {
                if (updatePerssion.equals("Y")) {
                    CommonUtils.showDlg(this, getString(R.string.android_app_name), getString(
                            R.string.alert_device_version_low_must), getString(R.string.com_ok),
                            mPositiveOnClickListener, getString(R.string.com_cancel), mNegativeOnClickListener, false);
                } else {
                    if (!Preference.getPreference().showDialogBySn(mCameraInfo.getSnNum())) {
                        CommonUtils.showDlg(this, getString(R.string.android_app_name), getString(
                                R.string.alert_device_version_low), getString(R.string.com_ok),
                                mPositiveOnClickListener, getString(R.string.com_cancel), mNegativeOnClickListener, true);
                        if (Preference.getPreference().getUpdateMarkArray() != null) {
                            Preference.getPreference().getUpdateMarkArray().add(mCameraInfo.getSnNum());
                        }
                    }
                }
            }
        }
    }

    /**
     * Values from the version reply, read by the two dialog listeners.
     */
    private String updatePerssion;//控制更新版本
    private int updateStatus;
    private String versionDesc;
    private String mDevUrl;
    private String mSerVersion;

    /**
     * Cancelling a mandatory upgrade closes the screen; an optional one only closes the dialog.
     */
    public DialogInterface.OnClickListener mNegativeOnClickListener = (dialog, which) -> {
        dialog.dismiss();
        if (updateStatus == 1) {
            if (updatePerssion != null && updatePerssion.equals("Y")) {
                finish();
            }
        }
    };

    /**
     * Opens the upgrade screen with the server's version details and passes the direct player
     * through Preference. Request code 39 may ask this screen to close.
     */
    public DialogInterface.OnClickListener mPositiveOnClickListener = (dialog, which) -> {
        Intent intent = new Intent(SingleVideoActivity.this, DeviceForceVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("devVersionID", mSerVersion);
        bundle.putString("versionDesc", versionDesc);
        bundle.putString("devUrl", mDevUrl);
        bundle.putInt("type", 10);
        bundle.putInt("isUpgrade", updateStatus);
        bundle.putSerializable("cameraInfo", mCameraInfo);
        Preference.getPreference().setSdkNativeUtil(mPlayVideoControlMode.getCameraPlayer());
        Preference.getPreference().getSdkNativeUtil().setCameraInfo(mCameraInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 39);
        dialog.dismiss();
    };

    @Override
    protected void onResume() {
        super.onResume();
        mIsBackground = false;
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.setVolume(1);
        }
        if (mNVRVideoControlMode != null) {
            mNVRVideoControlMode.setVolume(1);
        }
        initVoice(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsBackground = true;
        if (mPlayVideoControlMode != null && !isFinishing()) {
            mPlayVideoControlMode.setVolume(0);
            mNVRVideoControlMode.setVolume(0);
        }

        closeSpeaker();

    }

    /**
     * Audio mode captured by initVoice before it changes anything.
     */
    private int mMode;

    /**
     * Cameras with getVtk() 4 get speakerphone routing; all others use normal mode.
     */
    private void initVoice(Context context) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMode = audioManager.getMode();
        if (mCameraInfo.getVtk() == 4) {
            openSpeaker();
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Saves the current voice-call volume for closeSpeaker, then turns on the speakerphone at
     * maximum voice-call volume; failures are only logged.
     */
    private void openSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void finish() {
        instance = null;
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.onDestroy();
        }
        if (mPlayVideoControlMode != null) {
            if (mPlayVideoControlMode.getCameraPlayer() != null) {
                mPlayVideoControlMode.getCameraPlayer().disconnectIPC(new CameraPlayerListener() {
                    @Override
                    public void PPSuccessHandler(String s) {

                    }

                    @Override
                    public void PPFailureError(String s) {

                    }
                });
            }
        }
        if (mNVRVideoControlMode != null) {
            if (mNVRVideoControlMode.getCameraPlayer() != null) {
                mNVRVideoControlMode.getCameraPlayer().disconnectIPC(new CameraPlayerListener() {
                    @Override
                    public void PPSuccessHandler(String s) {

                    }

                    @Override
                    public void PPFailureError(String s) {

                    }
                });
            }
        }
        if (mCloudPlayVideoControlMode != null) {
            mCloudPlayVideoControlMode.stopPlay(TYPE_PLAYBACK_CLOUD);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public boolean isEnableSound() {
        return isEnableSound;
    }


    @Override
    public void onChangeScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //切换为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void connectSuccess(int type) {
        if (type != TYPE_PLAYBACK) {
            CommonUtils.setSdkUtil(mPlayVideoControlMode.getCameraPlayer());
            videoViewStatus(SingleVideoActivity.STATUS_PLAY);
            if (mNosType == 0) {
                mPlayVideoControlMode.setNoiseSuppression(1);
            }

        } else {
            videoViewStatus(SingleVideoActivity.STATUS_PLAY);
            if (mNosType == 0) {
                mNVRVideoControlMode.setNoiseSuppression(1);
            }
        }
    }

    @Override
    public boolean startPTZ(int position) {
        switch (position) {
            case 1:
                mPlayVideoControlMode.startPTZ(0, -20, 0, null);
                break;
            case 2:
                mPlayVideoControlMode.startPTZ(-80, 0, 0, null);
                break;
            case 3:
                mPlayVideoControlMode.startPTZ(0, 20, 0, null);
                break;
            case 4:
                mPlayVideoControlMode.startPTZ(80, 0, 0, null);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void stopPTZ() {
        mPlayVideoControlMode.stopPTZ(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {

            }

            @Override
            public void PPFailureError(String s) {

            }
        });
    }

    @Override
    public void showRecordView(boolean show, boolean isRecording) {
        mAdapter.getItem(vp_single_play.getCurrentItem()).showRecordView(show, isRecording);
        ((PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_tools_l)).showRecordView(show, isRecording);
    }

    @Override
    public void setVoiceTalkView(boolean show, boolean isTalking) {
        if (mPreviewFragment != null) {
            mPreviewFragment.setVoiceTalkView(show, isTalking);
        }
        PlayFragment fragment = mAdapter.getItem(0);
        if (fragment != null) {
            fragment.setVoiceTalkView(show, isTalking);
        }
    }

    @Override
    public void setMotionView(boolean show, boolean isOpen) {
        mAdapter.getItem(vp_single_play.getCurrentItem()).setMotionView(show, isOpen);
    }

    @Override
    public void requestAudioPermissionClick() {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.requestAudioPermissionClick();
        }
    }

    @Override
    public void sendArmData(boolean open) {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.sendArmData(open);
        }
    }

    @Override
    public void sendPirData(boolean open) {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.sendPirData(open);
        }
    }

    @Override
    public void setPirView(boolean show, boolean isOpen) {
        mAdapter.getItem(vp_single_play.getCurrentItem()).setPirView(show, isOpen);
    }

    @Override
    public void sendCharmData(boolean open) {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.sendCharmData(open);
        }
    }

    /**
     * Only doorbell preview pages have chime controls; other page types ignore the call.
     */
    @Override
    public void setCharmView(boolean show, boolean isOpen) {
        PlayFragment fragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (fragment instanceof BellPreviewFragment) {
            ((BellPreviewFragment) fragment).setCharmView(show, isOpen);
        }
    }

    /**
     * Temperature and humidity appear only on baby-monitor preview pages.
     */
    @Override
    public void setHumidity(int humidity) {
        PlayFragment fragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (fragment instanceof BabyMonitorPreviewFragment) {
            ((BabyMonitorPreviewFragment) fragment).setHumidity(humidity);
        }
    }

    @Override
    public void setTemperature(int temperature) {
        PlayFragment fragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (fragment instanceof BabyMonitorPreviewFragment) {
            ((BabyMonitorPreviewFragment) fragment).setTemperature(temperature);
        }
    }

    @OnClick(R.id.rh_set)
    public void onSetClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", mCameraInfo);
        if (mPlayVideoControlMode != null) {
            CommonUtils.setSdkUtil(mPlayVideoControlMode.getCameraPlayer());
        }
        start2ActivityForResult(CameraSettingActivity.class, bundle, 8);
    }

    @Override
    public void connectFailed(int errorCode) {

        videoViewStatus(SingleVideoActivity.STATUS_LOGIN_FAILED);
        if (errorCode == -15) {
            if (getCurPosition() != TYPE_PLAYBACK_CLOUD) {
                CommonUtils.showToast(R.string.toast_offline_warning);
            }
        } else if (errorCode == -5) {
            if (getCurPosition() != TYPE_PLAYBACK_CLOUD) {
                CommonUtils.showToast(R.string.device_connect_err_fail);
            }
        } else if (errorCode == -2) {
            if (getCurPosition() != TYPE_PLAYBACK_CLOUD) {
                CommonUtils.showToast(R.string.toast_device_abnormal);
            }
        } else {
            if (getCurPosition() != TYPE_PLAYBACK_CLOUD) {
                CommonUtils.showToast(R.string.device_connect_err_fail);
            }
        }
    }

    @Override
    public boolean getEnableVoice() {
        return isEnableSound;
    }


    @Override
    public void setSleepView() {
        if (isFinishing()) {
            return;
        }

        if (findViewById(R.id.text_sleep) != null) {
            findViewById(R.id.text_sleep).setVisibility(View.VISIBLE);
        }
        videoViewStatus(SingleVideoActivity.STATUS_PLAYING);
        findViewById(R.id.img_black).setVisibility(View.VISIBLE);

    }

    @Override
    public void setBitRateView(String strBitRate) {
        tv_bitrate.setText(":" + strBitRate);
    }

    //连接类型
    @Override
    public void setNetworkStrength(int connectType, String netString) {
        if (connectType == 1) {
            wifi_content_tv.setText(getString(R.string.device_preview_wifi));
        } else if (connectType == 2) {
            wifi_content_tv.setText("4G:");
        } else if (connectType == 3) {
            wifi_content_tv.setText(getString(R.string.device_preview_wifi));
        }
        tv_wifi.setText(netString);
    }

    @Override
    public void playLiveSuccess() {
        if (isFinishing()) {
            return;
        }
        activationView(TYPE_PREVIEW);
        findViewById(R.id.text_sleep).setVisibility(View.GONE);
    }

    /**
     * 初始化电量
     */
    private boolean mInitElectricity = false;

    @Override
    public void setBatteryPercent(boolean show, boolean isCharge, int progress) {
        iv_electricity.setVisibility(show ? View.VISIBLE : View.GONE);
        mInitElectricity = true;
        if (isCharge) {
            if (progress <= 20) {
                iv_electricity.setImageResource(R.drawable.battery_ico_charging_20);
            } else if (progress <= 40) {
                iv_electricity.setImageResource(R.drawable.battery_ico_charging_40);
            } else if (progress <= 60) {
                iv_electricity.setImageResource(R.drawable.battery_ico_charging_60);
            } else if (progress <= 80) {
                iv_electricity.setImageResource(R.drawable.battery_ico_charging_80);
            } else {
                iv_electricity.setImageResource(R.drawable.battery_ico_charging_100);
            }
        } else {
            if (progress <= 20) {
                iv_electricity.setImageResource(R.drawable.battery_ico_20);
            } else if (progress <= 40) {
                iv_electricity.setImageResource(R.drawable.battery_ico_40);
            } else if (progress <= 60) {
                iv_electricity.setImageResource(R.drawable.battery_ico_60);
            } else if (progress <= 80) {
                iv_electricity.setImageResource(R.drawable.battery_ico_80);
            } else {
                iv_electricity.setImageResource(R.drawable.battery_ico_100);
            }
        }
        if (progress < 20 && !isCharge) {
            CommonUtils.showToast(R.string.toast_low_power_charge);
        }
    }


    @Override
    public void showCalendar(int type) {
        if (type != vp_single_play.getCurrentItem()) {
            return;
        }
        PlayVideoMode curPlayMode = getCurPlayMode(type);
        if (curPlayMode != null) {
            curPlayMode.showCalendar();
        }
    }

    @Override
    public PlayVideoMode getCurPlayMode(int tabType) {
        if (tabType == TYPE_PREVIEW) {
            return mPlayVideoControlMode;
        } else if (tabType == TYPE_PLAYBACK) {
            if (TextUtils.isEmpty(mCameraInfo.getNvrUUID())) {
                return mPlayVideoControlMode;
            } else {
                return mNVRVideoControlMode;
            }
        } else if (tabType == TYPE_PLAYBACK_CLOUD) {
            return mCloudPlayVideoControlMode;
        }
        return null;
    }

    @Override
    public void startRequestTemperHumidity() {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.startRequestTemperHumidity();
        }
    }

    @Override
    public void stopRequestTempHum() {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.stopRequestTempHum();
        }
    }

    @Override
    public void showToast(int type, String text) {
        switch (type) {
            case 0:
                if (vp_single_play.getCurrentItem() == 0) {
                    showToast(text);
                }
                break;
            case 1:
                if (vp_single_play.getCurrentItem() == 1) {
                    showToast(text);
                }
                break;
            case 2:
                if (vp_single_play.getCurrentItem() == 2) {
                    showToast(text);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void clearVideoTime() {
        tr_playback.setVideoTimeSlot(new ArrayList<>());
    }

    @Override
    public void clearAlarmTime() {
        tr_playback.setAlarmTimeSlot(new ArrayList<>());
        PlayFragment fragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (fragment instanceof PlaybackFragment) {
            ((PlaybackFragment) fragment).refreshAlarmList(new ArrayList<>());
        }
    }

    @Override
    public void freshCurPlayTime(int type, int hour, int minute, int second) {
        if (!isCanChangeProgress) {
            return;
        }
        if (type != vp_single_play.getCurrentItem()) {
            return;
        }
        tr_playback.setCurrentTimeMillis((hour * 3600 + minute * 60 + second) * 1000L + 24L * 60 * 60 * 1000);
        setHour(hour);
        setMinute(minute);
        setSecond(second);
        tv_time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        PlayFragment fragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (fragment == null) {
            return;
        }
        VideoTimeRecord timeRecord = new VideoTimeRecord();
        timeRecord.StartSecond = second;
        timeRecord.StartHour = hour;
        timeRecord.StartMinute = minute;
        if (fragment instanceof PlaybackFragment) {
            ((PlaybackFragment) fragment).refreshSelectVideoRec(timeRecord);
        }

    }

    @Override
    public void addAlarmTime(int type, ArrayList<VideoTimeRecord> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        List<TimeSlot> timeSlots = new ArrayList<>();
        for (VideoTimeRecord timeRecord : list) {
            TimeSlot timeSlot = new TimeSlot(24 * 60 * 60 * 1000, getMillisStartTime(timeRecord), getMillisEndTime(timeRecord));
            timeSlot.setType(timeRecord.recordType);
            timeSlots.add(timeSlot);
        }
        tr_playback.setAlarmTimeSlot(timeSlots);
    }

    @Override
    public void playPlaybackSuccess() {
        if (isFinishing()) {
            return;
        }
        if (vp_single_play.getCurrentItem() != TYPE_PLAYBACK) {
            return;
        }
        videoViewStatus(SingleVideoActivity.STATUS_PLAYING);
        activationView(TYPE_PLAYBACK);
        findViewById(R.id.text_sleep).setVisibility(View.GONE);
    }

    @Override
    public void playCloudPlaybackSuccess() {

        if (isFinishing()) {
            return;
        }
        if (vp_single_play.getCurrentItem() != TYPE_PLAYBACK_CLOUD) {
            return;
        }
        videoViewStatus(SingleVideoActivity.STATUS_PLAYING);
        activationView(TYPE_PLAYBACK_CLOUD);
        findViewById(R.id.text_sleep).setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackScreenshot(int type) {
        if (type != vp_single_play.getCurrentItem()) {
            return;
        }
        if (type == TYPE_PLAYBACK) {
            if (TextUtils.isEmpty(mCameraInfo.getNvrUUID())) {
                if (mPlayVideoControlMode != null) {
                    mPlayVideoControlMode.onPlaybackScreenshot();
                }
            } else {
                if (mNVRVideoControlMode != null) {
                    mNVRVideoControlMode.onPlaybackScreenshot();
                }
            }
        } else {
            if (mCloudPlayVideoControlMode != null) {
                mCloudPlayVideoControlMode.onPlaybackScreenshot();
            }
        }
    }

    @Override
    public boolean isPauseVideoPlayback() {
        return chk_playback_playing.isChecked();
    }


    @Override
    public void showBackView(boolean isShow) {
        iv_back.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showPauseView(boolean show) {
        chk_playback_playing.setVisibility((loading_view.getVisibility() == View.GONE && btn_refresh.getVisibility() == View.GONE) ? (show ? View.VISIBLE : View.GONE) : View.GONE);
    }

    @Override
    public void setPauseView(int type, boolean isPause) {
        if (type != vp_single_play.getCurrentItem()) {
            return;
        }
        chk_playback_playing.setEnabled(false);
        chk_playback_playing.setChecked(isPause);
        chk_playback_playing.setEnabled(true);
    }

    @Override
    public void setVideoTime(List<VideoTimeRecord> ovideoTimeRecords) {
        if (ovideoTimeRecords == null || ovideoTimeRecords.size() <= 0) return;
        List<TimeSlot> timeSlots = new ArrayList<>();
        VideoTimeRecord videoTimeRecord = ovideoTimeRecords.get(0);
        Log.i("tag", "-----设置的时间" + videoTimeRecord.StartHour + "," + videoTimeRecord.StartMinute + "," + videoTimeRecord.StartSecond);
        for (VideoTimeRecord timeRecord : ovideoTimeRecords) {
            timeSlots.add(new TimeSlot(24 * 60 * 60 * 1000, getMillisStartTime(timeRecord), getMillisEndTime(timeRecord)));
        }
        tr_playback.setVideoTimeSlot(timeSlots);
    }

    @Override
    public boolean isRecording(int type) {
        PlayFragment fragment = (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_tools_l);
        return fragment.isRecording();
    }


    @Override
    public void postLoginData() {
        if (mCloudPlayVideoControlMode != null) {
            mCloudPlayVideoControlMode.postLoginData();
        }
    }


    @Override
    public void onResumeCloudVideo() {
        if (mCloudPlayVideoControlMode != null) {
            mCloudPlayVideoControlMode.onResumeCloudVideo();
        }
    }

    /**
     * Ruler start position for a recording. 10:30:15 gives 36,000,000 + 1,800,000 + 15,000 +
     * 86,400,000 = 124,215,000 ms. The long literal makes the sum long; the other terms stay below
     * int overflow for valid times.
     */
    public long getMillisStartTime(VideoTimeRecord videoTimeRecord) {
        return videoTimeRecord.StartHour * 3600000L + videoTimeRecord.StartMinute * 60 * 1000 + videoTimeRecord.StartSecond * 1000 + 24L * 60 * 60 * 1000;
    }

    /**
     * Same conversion for the recording's end time.
     */
    public long getMillisEndTime(VideoTimeRecord videoTimeRecord) {
        return videoTimeRecord.EndHour * 3600 * 1000L + videoTimeRecord.EndMinute * 60 * 1000 + videoTimeRecord.EndSecond * 1000 + 24L * 60 * 60 * 1000;
    }

    public void setTabOnClickListener() {

    }

    @Override
    public void showAlertView(String str) {

    }

    @Override
    public void changeWifi(WifiInfo wifiInfo) {

    }

    @Override
    public void connectTraffic() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initVideoViewSize(newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            fullscreen(true);
            findViewById(R.id.top_view).setVisibility(View.GONE);
            findViewById(R.id.rl_camera_tools).setVisibility(View.GONE);
            findViewById(R.id.vp_single_play).setVisibility(View.GONE);
        } else {
            fullscreen(false);
            findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_camera_tools).setVisibility(View.VISIBLE);
            findViewById(R.id.vp_single_play).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back).setVisibility(View.GONE);
            rl_cloud_control.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int orientation = getResources().getConfiguration().orientation;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Portrait uses the stored screen width at 16:9, so a width of 1080 gives a height of 1080 * 9
     * / 16 = 607 after integer division. Landscape fills the parent.
     */
    private void initVideoViewSize(int orientation) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_preview.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = Constant.width;
            layoutParams.height = Constant.width * 9 / 16;
            Logger.i(TAG, "-----" + layoutParams.width + "," + layoutParams.height);
        }

        ll_preview.setLayoutParams(layoutParams);
    }

    @Override
    public void autoHideToolView() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
        autoHideTimer = new Timer();
        autoHideTimer.schedule(new AutoHideTask(), 6000);
    }

    @Override
    public void seekAlarmVideo(VideoTimeRecord record, boolean isCurrent) {
        PlayVideoMode curPlayMode = getCurPlayMode(vp_single_play.getCurrentItem());
        if (curPlayMode == null) {
            return;
        }
        videoViewStatus(SingleVideoActivity.STATUS_LOADING);
        int hour = record.StartHour;
        int minute = record.StartMinute;
        int second = record.StartSecond;
        tr_playback.setCurrentTimeMillis((hour * 3600 + minute * 60 + second) * 1000L + 24L * 60 * 60 * 1000);
        PlayFragment fragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (fragment != null) {
            VideoTimeRecord timeRecord = new VideoTimeRecord();
            timeRecord.StartSecond = second;
            timeRecord.StartHour = hour;
            timeRecord.StartMinute = minute;
            if (fragment instanceof PlaybackFragment) {
                ((PlaybackFragment) fragment).refreshSelectVideoRec(timeRecord);
            }
        }
        freshCurPlayTime(getCurPosition(), hour, minute, second);
        if (mCameraInfo.getDevTypeID() == 4 || mCameraInfo.getDevTypeID() == 5) {
            curPlayMode.stopFreshPlayTime(true);
            isCanChangeProgress = false;
            videoViewStatus(SingleVideoActivity.STATUS_LOADING);
            //刷新视频时间
            curPlayMode.seekVideo(false, hour, minute, second);
            mHandler.removeMessages(MSG_CHANGE_PROGRESS_RULE);
            Message message = Message.obtain();
            message.what = MSG_CHANGE_PROGRESS_RULE;
            message.obj = true;
            mHandler.sendMessageDelayed(message, 4000);
        } else {
            if (curPlayMode.isExistFormVideoRecordList(hour, minute, second)) {
                curPlayMode.stopFreshPlayTime(true);
                isCanChangeProgress = false;
                videoViewStatus(SingleVideoActivity.STATUS_LOADING);
                //刷新视频时间
                curPlayMode.seekVideo(false, hour, minute, second);
                Message message = Message.obtain();
                message.what = MSG_CHANGE_PROGRESS_RULE;
                message.obj = true;
                mHandler.sendMessageDelayed(message, 4000);
            } else {
                if (curPlayMode.getCameraPlayer() != null) {
                    chk_playback_playing.isChecked();
                }
                setPauseView(getCurPosition(), true);
                curPlayMode.stopFreshPlayTime(true);
                isCanChangeProgress = false;
            }
        }


    }

    /**
     * Below API 19 only a raw UI flag is set; from 19 immersive sticky mode hides both bars. Both
     * paths add FLAG_FULLSCREEN and allow layout under the system bars, and disabling clears all
     * of it.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            if (Build.VERSION.SDK_INT < 19) {
                getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void scaleCallback(int progress) {
        tr_playback.setZoom(progress);
    }

    @Override
    public void refreshAlarmList(int type, ArrayList<VideoTimeRecord> alarmTimeList) {
        if (getCurPosition() != type) {
            return;
        }
        PlayFragment fragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (fragment instanceof PlaybackFragment) {
            ((PlaybackFragment) fragment).refreshAlarmList(alarmTimeList);
        }
    }

    @Override
    public String getEventTime(int position) {
        PlayVideoMode curPlayMode = getCurPlayMode(position);
        if (curPlayMode != null) {
            return String.format("%04d.%02d.%02d", mYear, mMonth, mDay);
        }
        return "";
    }


    /**
     * Gate for freshCurPlayTime. Seeks and drags set it to false, and delayed messages or
     * controllers set it back to true.
     */
    public boolean isCanChangeProgress = true;

    /**
     * Runs on the Timer's thread, so it moves to the UI thread and checks isFinishing before
     * touching the tool fragment.
     */
    class AutoHideTask extends TimerTask {


        @Override
        public void run() {
            runOnUiThread(() -> {
                if (getActivity().isFinishing()) return;
                PlayFragment mNewFragment = (PlayFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_tools_l);
                mNewFragment.hideToolView();
            });
        }

        private SingleVideoActivity getActivity() {
            return SingleVideoActivity.this;
        }
    }

    @Override
    public String getEventTimeForBell(int position) {
        PlayVideoMode curPlayMode = getCurPlayMode(position);
        if (curPlayMode != null) {
            return String.format("%04d/%02d/%02d", mYear, mMonth, mDay);
        }
        return "";
    }

    @Override
    public void setFlightSwitchView(boolean value) {
        PlayFragment mPreviewFragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (mPreviewFragment instanceof IpcPreviewFragment) {
            mPreviewFragment.setFlightSwitchView(true, value);
        }
    }


    @Override
    public void setFlightSwitch(boolean open, int mPosition) {
        if (mPosition != getCurPosition()) {
            return;
        }
        PlayVideoMode curPlayMode = getCurPlayMode(mPosition);
        curPlayMode.setFlightSwitch(open);
    }


    @Override
    public void setSiren(int currentPtPosition) {
        if (currentPtPosition != getCurPosition()) {
            return;
        }
        PlayVideoMode curPlayMode = getCurPlayMode(currentPtPosition);
        curPlayMode.setSiren();
    }

    @Override
    public void setCloseSiren(int currentPtPosition) {
        if (currentPtPosition != getCurPosition()) {
            return;
        }
        PlayVideoMode curPlayMode = getCurPlayMode(currentPtPosition);
        curPlayMode.setCloseSiren();
    }

    @Override
    public void startCloseSirenTimeView() {
        PlayFragment mPreviewFragment = mAdapter.getItem(0);
        if (mPreviewFragment instanceof IpcPreviewFragment) {
            ((IpcPreviewFragment) mPreviewFragment).startCloseSirenTimeView();
        }
    }

    @Override
    public void setSdcardStatus(int sdcardStatus) {
        mSdCardStatus = sdcardStatus;
    }

    @Override
    public int getSdcardStatus() {
        return mSdCardStatus;
    }

    @Override
    public int getLightStatus() {
        if (mPlayVideoControlMode != null)
            return mPlayVideoControlMode.mLightState;
        return 0;

    }

    @Override
    public void changeVoiceStatus(boolean isEnableSound) {
        this.isEnableSound = isEnableSound;
        if (mSoundPreferences == null) {
            mSoundPreferences = getSharedPreferences("SOUNDINFOS", 0);
        }
        mSoundPreferences.edit().putBoolean(mCameraInfo.getSnNum(), isEnableSound).apply();
    }

    private int mSdCardStatus = 0;

    @Override
    public void setCanChangeProgress(boolean isCanChangeProgress) {
        this.isCanChangeProgress = isCanChangeProgress;

    }

    @Override
    public LightScheduleInfo getLightScheduleInfo(int type) {
        if (getCurPlayMode(type) != null) {
            return getCurPlayMode(type).getLightScheduleInfo();
        }
        return null;
    }

    @Override
    public void goScheduleActivity() {
        LightScheduleInfo lightScheduleInfo = getLightScheduleInfo(TYPE_PREVIEW);
        Bundle bundle = new Bundle();
        bundle.putSerializable("scheduleInfo", lightScheduleInfo);
        start2ActivityForResult(LightScheduleActivity.class, bundle, 61);
    }

    @Override
    public void startShowSirenTimeView(int type) {
        PlayFragment mPreviewFragment = mAdapter.getItem(vp_single_play.getCurrentItem());
        if (mPreviewFragment instanceof IpcPreviewFragment) {
            ((IpcPreviewFragment) mPreviewFragment).startShowSirenTimeView(type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                CameraInfo cameraInfo = (CameraInfo) data.getExtras().getSerializable("cameraInfo");
                if (cameraInfo != null) {
                    mCameraInfo = cameraInfo;
                    mCenter.setText(mCameraInfo.getDeviceName());
                }
                if (data.getExtras().getBoolean("isClosePreview", false)) {
                    finish();
                }

            }
        } else if (requestCode == 39 && data != null) {
            if (data.getExtras() == null) {
                return;
            }
            boolean isFinish = data.getExtras().getBoolean("isClosePreview", false);
            if (isFinish) {
                finish();
            }
        } else if (requestCode == 61 && data != null && data.getExtras() != null) {
            PlayVideoMode curPlayMode = getCurPlayMode(TYPE_PREVIEW);
            LightScheduleInfo info = (LightScheduleInfo) data.getExtras().getSerializable("scheduleInfo");
            if (curPlayMode instanceof PlayVideoControlMode) {
                ((PlayVideoControlMode) curPlayMode).setLightScheduleInfo(info);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cameraInfo", mCameraInfo);
        outState.putInt("type", mType);
        outState.putInt("noise_type", mNosType);
        super.onSaveInstanceState(outState);
    }

    private PromptSharedPreferences mPsp;

    /**
     * 当页面为我的预览或回放页面，出现新手教程
     */
    public void addGuideImage(int position) {
        if (mCameraInfo.getDevTypeID() == 4 || mCameraInfo.getDevTypeID() == 5) {
            if (position == TYPE_PREVIEW) {
                if (!mPsp.takeSharedPreferences(this, "BellPreviewFragment"))
                    new HighLight(this).setOnClickCallback(() -> {
                        mPsp.saveSharedPreferences(SingleVideoActivity.this, "BellPreviewFragment", "BellPreviewFragment");
                    }).addLayout(R.layout.layout_guide_preview_bell);
            } else {
                if (!mPsp.takeSharedPreferences(this, "BellPlaybackFragment"))
                    if (mCameraInfo.getPwm() == 1) {
                        new HighLight(this).setOnClickCallback(() -> {
                            mPsp.saveSharedPreferences(SingleVideoActivity.this, "BellPlaybackFragment", "BellPlaybackFragment");
                        }).addLayout(R.layout.layout_guide_playback);
                    } else {
                        new HighLight(this).setOnClickCallback(() -> {
                            mPsp.saveSharedPreferences(SingleVideoActivity.this, "BellPlaybackFragment", "BellPlaybackFragment");
                        }).addLayout(R.layout.layout_guide_playback);
                    }
            }
        } else {
            if (position == TYPE_PREVIEW) {
                if (!mPsp.takeSharedPreferences(this, "PreviewFragment"))
                    if (mCameraInfo.getVer() != -1 && mCameraInfo.getPtz() != 1) {
                        new HighLight(this).setOnClickCallback(() -> {
                            mPsp.saveSharedPreferences(SingleVideoActivity.this, "PreviewFragment", "PreviewFragment");
                        }).addLayout(R.layout.layout_guide_preview_bell);
                    } else {
                        new HighLight(this).setOnClickCallback(() -> {
                            mPsp.saveSharedPreferences(SingleVideoActivity.this, "PreviewFragment", "PreviewFragment");
                        }).addLayout(R.layout.layout_guide_preview);
                    }
            } else {
                if (!mPsp.takeSharedPreferences(this, "PlaybackFragment"))
                    new HighLight(this).setOnClickCallback(() -> {
                        mPsp.saveSharedPreferences(SingleVideoActivity.this, "PlaybackFragment", "PlaybackFragment");
                    }).addLayout(R.layout.layout_guide_playback);
            }
        }
    }

    @Override
    public void setDelayedChangeProgressRule() {
        if (mHandler == null) {
            return;
        }
        setCanChangeProgress(false);
        mHandler.removeMessages(MSG_CHANGE_PROGRESS_RULE);
        Message message = Message.obtain();
        message.what = MSG_CHANGE_PROGRESS_RULE;
        message.obj = true;
        mHandler.sendMessageDelayed(message, 4000);

    }

    @Override
    public void setHour(int mHour) {
        this.mHour = mHour;
    }

    @Override
    public void setMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    @Override
    public void setSecond(int mSecond) {
        this.mSecond = mSecond;
    }

    @Override
    public void setYear(int mYear) {
        this.mYear = mYear;
    }

    @Override
    public void setMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    @Override
    public void setDay(int mDay) {
        this.mDay = mDay;
    }

    @Override
    public int getHour() {
        return mHour;
    }

    @Override
    public int getMinute() {
        return mMinute;
    }

    @Override
    public int getSecond() {
        return mSecond;
    }

    @Override
    public int getYear() {
        return mYear;
    }

    @Override
    public int getMonth() {
        return mMonth;
    }

    @Override
    public int getDay() {
        return mDay;
    }

    /**
     * Door, lock and light commands go through the direct controller and do nothing when it does
     * not exist.
     */
    public void openDoor() {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.openDoor();
        }
    }

    public void openLock() {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.openLock();
        }
    }

    public void openLight() {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.openLight();
        }
    }

    public void closeLight() {
        if (mPlayVideoControlMode != null) {
            mPlayVideoControlMode.closeLight();
        }
    }

    /**
     * Only doorbell types 4 and 5 can be low-power, and then only when getPwm() is not 0; type 4
     * with pwm 1 is low-power, type 4 with pwm 0 is not.
     */
    public boolean isLowPowerDevice() {
        if (mCameraInfo.getDevTypeID() == 4 || mCameraInfo.getDevTypeID() == 5) {
            return mCameraInfo.getPwm() != 0;
        } else {
            return false;
        }
    }

}
