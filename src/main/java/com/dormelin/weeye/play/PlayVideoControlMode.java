/*
 * Runs one remote camera session through a CameraPlayer: connecting, live preview, SD-card
 * playback on a timeline, snapshots, MP4 recording, two-way talk and device settings such as
 * motion arming, PIR, chime, light and siren. Player calls report back through listeners, which
 * mostly wrap results in Message objects for mEventHandler; its switch then updates the screen
 * through getCallback(). Shared flags tie the flows together. isAlreadyPlayback decides between
 * starting playback and seeking, isFirstPlayback decides whether a freshly loaded day list starts
 * playing, and isSeeking serialises seeks. connectDevice has to succeed before preview, playback
 * or settings calls, and a day search has to fill mVideoRecordList before playVideo can pick a
 * start time. Periodic polling runs as Runnables reposted on the same handler, and onDestroy sets
 * isFinished and empties the handler queue so late callbacks are dropped.
 */
package com.dormelin.weeye.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.CameraPlayerRecordVolumeListener;
import com.dormelin.ppsplayer.CameraPlayerVideoStopListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;
import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.settings.FormatSDActivity;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.ServerUrl;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.LightScheduleInfo;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.CalendarDialog;
import com.dormelin.weeye.view.CalendarView;
import com.dormelin.weeye.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;

/**
 *
 * IPC控制
 */
public class PlayVideoControlMode extends PlayVideoMode implements CalendarDialog.CalendarDayInterface, ServerUrl,HttpRequestCallback {
    private final String TAG = "PlayControlMode";
    /**
     * Codes for mEventHandler's switch. Listeners post one of these instead of touching views, so
     * the screen is updated on the handler's thread. A new code needs its own case, or it reaches
     * default and is dropped.
     */
    private final int MSG_CONNECT_SUCCESS = 0x1001;
    private final int MSG_LOGIN_FAILED = 0x1002;
    /**
     * Posted when a connect attempt fails with code -2 and a second host key is available. The
     * handler answers by calling onRefreshClick, which reconnects with the swapped key.
     */
    private final int MSG_RECONNECT_IPC = 0x99;
    private final int MSG_PLAY_SUCCESS = 0x1003;
    private final int MSG_PLAY_FAILED = 0x1004;
    private final int MSG_SNAP_SUCCESS = 0x1005;
    private final int MSG_SNAP_FAILED = 0x1006;
    private final int MSG_RECORD_SAVE_SUCCESS = 0x1007;
    private final int MSG_RECORD_SAVE_FAILED = 0x1008;
    private final int MSG_RECORD_FAILED = 0x1009;
    private final int MSG_RECORD_VIDEO_START = 0x1010;
    private final int MSG_TALK_CLOSE = 0x1011;
    private final int MSG_TALK_SUCCESS = 0x1012;
    private final int MSG_TALK_FAILED = 0x1013;
    private final int MSG_ALARM_INIT = 0x1014;
    private final int MSG_ALARM_INIT_FAILED = 0x1015;
    private final int MSG_MODE_INIT_FAILED = 0x1016;
    private final int MSG_MODE_INIT = 0x1017;
    private final int MSG_NO_FIND_MIC = 0x1018;
    private final int MSG_SET_VOLUME = 0x1019;
    private final int MSG_SLEEP = 0x1020;
    private final int MSG_PLAY_STOP = 0x1021;
    private final int MSG_PLAYING = 0x1022;
    private final int MSG_SLEEP_STOP = 0x1023;
    private final int MSG_BITRATE = 0x1024;
    private final int MSG_NETWORK = 0x1025;
    private final int MSG_BATTERY_INIT = 0x1026;
    private final int MSG_GET_DAYS_MONTH_FAILED = 0x1027;
    private final int MSG_SEARCH_DAY = 0x1028;
    private final int MESSAGE_GET_RECORD_LIST_SUCCESS = 0x1029;
    private final int MESSAGE_GET_RECORD_LIST_FAILED = 0x1030;
    private final int MESSAGE_CHANGE_RECORD_LIST_SUCCESS = 0x1031;
    private final int MSG_REFRESH_PLAYBACK_TIME = 0x1032;
    private final int MSG_NO_ALARM_TODAY = 0x1033;
    private final int MSG_PLAYBACK_SUCCESS = 0x1034;
    private final int MSG_PLAYBACK_FAILED = 0x1035;
    private final int MSG_EVENT_SCALE = 0x1036;
    private final int MESSAGE_RESUME_PAUSE_SUCCESS = 0x1037;
    private final int MESSAGE_ON_RESUME_FAILED = 0x1038;
    private final int MESSAGE_PAUSE_SUCCESS = 0x1039;
    private final int MESSAGE_PAUSE_FAILED = 0x1040;
    private final int MESSAGE_SEEK_SUCCESS = 0x1041;
    private final int MESSAGE_SEEK_FAILED = 0x1042;
    private final int MESSAGE_CHANGE_PLAY_FAILED = 0x1043;
    private final int MESSAGE_CHANGE_PLAY_SUCCESS = 0x1044;
    private final int MESSAGE_TALK_TICK = 0x1045;
    private final int MESSAGE_PIR_INIT = 0x1046;
    private final int MESSAGE_CHARM_INIT = 0x1047;
    private final int MESSAGE_TEM_HUMI_REFRSH = 0x1048;
    private final int MESSAGE_FLIGHT_SWITCH = 0x1049;
    private final int MESSAGE_STOP_LOADING = 0x1050;
    private final int MESSAGE_SIREN_SUCCESS = 0x1051;
    private final int MESSAGE_SIREN_TIME = 0x1052;
    private final int MESSAGE_CLOSE_SIREN_SUCCESS = 0x1053;
    private final int MESSAGE_CHARM_MESSAGE = 0x1054;
    private final int MESSAGE_GET_STORAGE_SUCCESS = 0x1055;
    /**
     * Created lazily by connectDevice and set to null in onRefreshClick's disconnect callbacks
     * before reconnecting. Some methods check it for null; others, such as startPTZ and
     * sendPirData, assume a connection already exists.
     */
    private CameraPlayer mCameraPlayer;
    /**
     * Set by both record-start methods before the player starts writing. The handler reads it to
     * show where the file was saved, or to delete the partial file when saving or starting fails.
     */
    public String mRecordPath;
    /**
     * Text such as "6KB/s", written by mBitRateRunnable and mStopListener and shown when
     * MSG_BITRATE is handled.
     */
    private String mBitRate;
    private CalendarDialog mCalendarDialog;
    private PPSGLSurfaceView mGLSurface;
    /**
     * Alarm events for the shown day that match a recorded span. EventTimeTask replaces its
     * contents, searchVideo and resetAlarmAndVideoData clear it, and getAlarmTimeList exposes it.
     */
    private ArrayList<VideoTimeRecord> mEventList = new ArrayList<>();
    /**
     * Last known motion-detection config from MSG_ALARM_INIT. sendArmData reuses its sensitivity
     * so that arming or disarming does not change it.
     */
    private ArmingInfo mAlarmInfo = new ArmingInfo();
    /**
     * Ticks once a second during two-way talk by posting MESSAGE_TALK_TICK. mVoiceTalkTime counts
     * the elapsed seconds that dealTimeTick formats.
     */
    private Timer talkCountTimer;
    private int mVoiceTalkTime;
    /**
     * Becomes true once startPlaybackSd3 succeeds and false when stopPlaybackSd3 succeeds.
     * postSeekData uses it to choose between starting playback and sending a seek, and
     * onResumePlaybackVideo uses it to choose between resume and reload.
     */
    private boolean isAlreadyPlayback;
    /**
     * While true, the next day list that arrives starts playback by itself in
     * dealMessageVideoListDate. It becomes false once playback succeeds or when init receives a
     * resume timestamp.
     */
    private boolean isFirstPlayback = true;
    /**
     * Set while a seek command is in flight. postSeekData queues later seek times instead of
     * sending them until the current seek finishes or fails.
     */
    private boolean isSeeking;
    /**
     * Pending resume position as a 14-digit yyyyMMddHHmmss string. While it is non-null,
     * addVideoTimeRecord keeps the callback's time instead of jumping to the first clip; playVideo
     * clears it.
     */
    private String mSeekString;

    /**
     * Set by stop codes 0x06 to 0x08 and cleared by codes 0x09 and 0x0A in mStopListener.
     */
    private boolean isSleep;
    /**
     * Ring position in btss that getAVG overwrites next; it wraps from 4 back to 0.
     */
    private int index;
    /**
     * Becomes true once traffic is seen or a cover snapshot is saved. After that, mStopListener
     * stops scheduling snapRunnable.
     */
    private boolean mIsSnopt;

    /**
     * Days that have recordings, keyed by String.format("%04d%02d", year, month). An absent key
     * means the month was never fetched successfully, and showCalendar fetches it again.
     */
    HashMap<String, ArrayList<Integer>> mVideoDays = new HashMap<>();
    /**
     * 连续拖动进度条
     */
    private Queue<String> mSeekQueue = new LinkedBlockingQueue<>();

    /**
     * Floodlight state, read from the settings key light_state and overwritten when
     * setFlightSwitch succeeds (1 for on, 0 for off).
     */
    public int mLightState;
    /**
     * Value 1 selects the NVR connect string and takes the playback channel from the serial
     * number. Any other value uses channel 0 and queries SD status after connecting.
     */
    public int mDeviceType;
    /**
     * PIR level read from settings. sendPirData sends it back unchanged, so toggling PIR keeps the
     * device's level.
     */
    private int mLevel;

    private LightScheduleInfo mLightScheduleInfo = new LightScheduleInfo();
    /**
     * Set by onDestroy. Listeners and runnables test it so that results arriving after teardown do
     * not reach the callback.
     */
    private boolean isFinished;

    /**
     * Polls network strength. In the background it only reschedules itself through
     * requestWifiStrength. In the foreground it asks the device for /devices/network and posts
     * MSG_NETWORK, and that handler case reschedules it, which keeps the loop going. A failure or
     * an unparsable reply reschedules it directly.
     */
    private Runnable mWifiStrengthRunnable = () -> {
        if (isFinished) return;
        // Reschedules without querying, so polling resumes at the normal interval once the app is
        // back in the foreground.
        if (getCallback().isBackground()) {
            /**
             * 后台定时获取网络变化
             */
            requestWifiStrength(true);
            return;
        }
        /**
         * 前台实时获取网络强度
         */
        BaseJSONObject requestParams = new BaseJSONObject();
        requestParams.put("action", "GET");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/network");
        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                // Drops replies that arrive after teardown; the handler is not used once the
                // screen is finished.
                if (isFinished || mEventHandler == null) return;
                try {
                    BaseJSONObject json = new BaseJSONObject(s);
                    Message msg = Message.obtain();
                    msg.what = MSG_NETWORK;
                    // A reply without "signal" reports 0, and one without "cur_network_mode"
                    // reports mode 1.
                    msg.obj = json.optInt("signal", 0);
                    msg.arg1 = json.optInt("cur_network_mode", 1);
                    mEventHandler.sendMessage(msg);
                } catch (JSONException e) {
                    requestWifiStrength(true);
                }
            }

            @Override
            public void PPFailureError(String s) {
                if (isFinished) return;
                requestWifiStrength(true);
            }
        });
    };
    /**
     * Shared by every startPlaybackSd3 call. On success it marks playback as started and clears
     * isFirstPlayback before the handler runs, so a day-list reload that follows does not start a
     * second playback. On failure it forwards the raw error string for MSG_PLAYBACK_FAILED to
     * parse.
     */
    private CameraPlayerListener mPlayListener = new CameraPlayerListener() {
        @Override
        public void PPSuccessHandler(String s) {
            if(mEventHandler == null) return;
            isAlreadyPlayback = true;
            isFirstPlayback = false;
            Logger.i("PlayControlMode", "startPlaybackSd3成功");
            mEventHandler.sendEmptyMessage(MSG_PLAYBACK_SUCCESS);
        }

        @Override
        public void PPFailureError(String s) {
            Logger.i("PlayControlMode", "startPlaybackSd3失败==" + s);
            if (mEventHandler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_PLAYBACK_FAILED;
                msg.obj = s;
                mEventHandler.sendMessage(msg);
            }
        }
    };
    /**
     * The five latest byte counts behind getAVG's moving average. A zero slot counts as unfilled
     * and takes the current sample.
     */
    private long[] btss = {0, 0, 0, 0, 0};

    /**
     * Picking the day already shown just hides the dialog. Another day is posted as MSG_SEARCH_DAY
     * so that the search runs on the handler. Calendar.MONTH starts at 0, hence the +1 before
     * comparing with the callback's months 1 to 12.
     */
    private CalendarView.OnItemClickListener onItemClickListener = new CalendarView.OnItemClickListener() {

        @Override
        public void OnItemClick(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            if (year == getCallback().getYear() && month == getCallback().getMonth() && day == getCallback().getDay()) {
                mCalendarDialog.hide();
            } else {
                Message msg = Message.obtain();
                msg.what = MSG_SEARCH_DAY;
                msg.obj = date;
                if (mEventHandler != null) {
                    mEventHandler.sendMessage(msg);
                }
            }
        }
    };
    /**
     * The four Runnables below are assigned in the instance initializer block further down.
     */
    private Runnable refreshPlayTimeRunnable;
    private Runnable videoDataRunnable;
    private Runnable freshPlayTimeRunnable;
    private Runnable mTemperatureHumRunnable;
    /**
     * 录像数据集合
     */
    private List<VideoTimeRecord> mVideoRecordList = Collections.synchronizedList(new ArrayList<VideoTimeRecord>());
    /**
     * Keeps the device type that selects NVR or camera behaviour for connecting and choosing
     * channels.
     */
    public PlayVideoControlMode(PlayVideoCallback mCallback, Context context,int mDeviceType) {
        super(mCallback, context);
        this.mDeviceType = mDeviceType;
    }

    /**
     * Central dispatcher, bound to the Looper of the thread that builds this object. Once
     * isFinished is set or the callback is gone, messages are ignored. Returning false lets the
     * Handler go on to its own handleMessage.
     */
    Handler mEventHandler = new Handler(msg -> {
        if (isFinished||getCallback() == null) return false;
        switch (msg.what) {
            case MSG_CONNECT_SUCCESS:
                Logger.i("tag", "-----打洞成功");
                getCallback().connectSuccess(mDeviceType);
                break;
            case MSG_LOGIN_FAILED:
                Logger.i("tag", "-----打洞失败");
                getCallback().connectFailed(msg.arg1);
                break;
            // Live preview is up: sound settings are applied again, bit-rate polling starts after
            // one second, and Wi-Fi polling starts after five or ten seconds.
            case MSG_PLAY_SUCCESS:
                initVoiceStatus(0);
                startRequestBitRate();
                requestWifiStrength(true);
                getCallback().playLiveSuccess();
                break;
            case MSG_PLAY_FAILED:
                break;
            // obj holds the saved image path returned by the player, which the toast appends.
            case MSG_SNAP_SUCCESS:
                String snapPath = (String) msg.obj;
                CommonUtils.showToast(mContext.getString(R.string.toast_photo_save) + snapPath);
                break;
            case MSG_SNAP_FAILED:
                // obj holds the player's error text. The exact text "storage permission denied"
                // gets the permission toast and anything else gets the generic failure toast. The
                // listeners post this code only for a non-null string.
                String errorMsgId = (String) msg.obj;
                if (errorMsgId.equals("storage permission denied")) {
                    CommonUtils.showToast(mContext.getString(R.string.toast_permission_storage));
                } else {
                    CommonUtils.showToast(mContext.getString(R.string.totsa_snapshot_fail));
                }
                break;
            // Hides the recording indicator and shows the saved path held in mRecordPath.
            case MSG_RECORD_SAVE_SUCCESS:
                getCallback().showRecordView(true,false);
                CommonUtils.showToast(mContext.getString(R.string.toast_record_save) + mRecordPath);
                Logger.i("PlayControlMode", "-----停止录像MSG_RECORD_SAVE_SUCCESS");
                break;
            // Deletes the partly written file at mRecordPath so that no broken MP4 stays in the
            // user folder.
            case MSG_RECORD_SAVE_FAILED:
                getCallback().showRecordView(true,false);
                File mediaFile = new File(mRecordPath);
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
                CommonUtils.showToast(mContext.getString(R.string.device_record_fail));
                break;
            // obj holds the failure text from the record-start listener; the string "-1" maps to
            // the storage-permission toast.
            case MSG_RECORD_FAILED:
                getCallback().showRecordView(true,false);
                if(getCallback() == null){
                    break;
                }
                File mediafile = new File(mRecordPath);
                if (mediafile.exists()) {
                    mediafile.delete();
                }
                // Any other value, including null, falls through to the generic start-failure
                // toast.
                String errorCode = (String) msg.obj;
                if (errorCode != null) {
                    if (errorCode.equals("-1")) {
                        CommonUtils.showToast(mContext.getString(R.string.toast_permission_storage));
                        break;
                    }
                }
                CommonUtils.showToast(mContext.getString(R.string.toast_start_record_fail));
                break;
            // The recording has started, so the recording indicator is switched on.
            case MSG_RECORD_VIDEO_START:
                getCallback().showRecordView(true,true);
                break;
            case MSG_TALK_CLOSE:
                getCallback().setVoiceTalkView(true,false);
                break;
            // The timer view appears only for devices whose vtk equals 4. Any running timer is
            // cancelled first so two timers never tick together, and the count restarts at zero.
            // The TimerTask fires at once and then every 1000 ms on the Timer's own thread,
            // posting ticks back to this handler.
            case MSG_TALK_SUCCESS:
                if (getCallback().getCameraInfo().getVtk() == 4) {
                    getCallback().showDoubleTalkView(true, "00:00:00");
                    if (talkCountTimer != null) {
                        talkCountTimer.cancel();
                        talkCountTimer = null;
                    }
                    mVoiceTalkTime=0;
                    talkCountTimer = new Timer();
                    talkCountTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (mEventHandler != null) {
                                mEventHandler.sendEmptyMessage(MESSAGE_TALK_TICK);
                            }
                        }
                    }, 0L, 1000L);
                    break;
                }
                break;
            case MSG_NO_FIND_MIC:
                CommonUtils.showToast(mContext.getString(R.string.alert_unauthorized_microPhone));
                break;
            case MSG_SET_VOLUME:
                // obj holds the boxed level from the volume listener in onRecodeAudio.
                int level = (int) msg.obj;
                getCallback().setTalkVoiceVolume(level);
                break;
            // Changes the view state only while position 0 (preview) is shown, so a playback
            // screen is not altered by live-stream events.
            case MSG_PLAYING:
                if (getCallback().getCurPosition() == 0) {
                    getCallback().videoViewStatus(3);
                }
                break;
            case MSG_BITRATE:
                getCallback().setBitRateView(mBitRate);
                break;
            // arg1 holds the network mode and obj holds the signal value shown with a percent
            // sign. Polling is rescheduled even when obj is null, so the loop carries on.
            case MSG_NETWORK:
                if (msg.obj != null) {
                    int networkStrength = (int) msg.obj;
                    getCallback().setNetworkStrength(msg.arg1, networkStrength + "%");
                }
                requestWifiStrength(true);
                break;
            case MSG_BATTERY_INIT:
                dealBattery(msg);
                break;
            case MSG_GET_DAYS_MONTH_FAILED:
                getCallback().showToast(1, mContext.getString(R.string.toast_no_records));
                break;
            // The dialog is hidden first, then searchVideo stops playback and loads the chosen
            // day.
            case MSG_SEARCH_DAY://点击日历弹出
                if (mCalendarDialog != null) {
                    mCalendarDialog.hide();
                }
                Date selectDate = (Date) msg.obj;
                searchVideo(selectDate);
                break;
            // Day list for the callback's current date; alarm points for the same date are
            // requested right after it is applied.
            case MESSAGE_GET_RECORD_LIST_SUCCESS://获取正常日的录像数据成功
                String strVideosDateDay = (String) msg.obj;
                dealMessageVideoListDate(strVideosDateDay, false);
                postEventTime(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
                break;
            // Day list for the calendar-chosen date; alarms are requested for the mChange date
            // rather than the callback date.
            case MESSAGE_CHANGE_RECORD_LIST_SUCCESS://获取指定日的录像数据
                String strGetRecList = (String) msg.obj;
                dealMessageVideoListDate(strGetRecList, true);
                postEventTime(mChangeYear, mChangeMonth, mChangeDay);
                break;
            // Reports "no records" only when nothing is loaded, so a failed periodic refresh keeps
            // the timeline that is already shown.
            case MESSAGE_GET_RECORD_LIST_FAILED:// 获取日视频数据失败
                if (mVideoRecordList == null || mVideoRecordList.size() <= 0) {
                    getCallback().showToast(1, mContext.getString(R.string.toast_no_records));
                    getCallback().videoViewStatus(1);//日视频数据为空
                    getCallback().showAlertView(mContext.getString(R.string.toast_no_records));//事件列表也展示
                }
                break;
            // Moves the timeline pointer to the time that refreshPlayTimeRunnable just stored
            // through setCurrentTime.
            case MSG_REFRESH_PLAYBACK_TIME:
                if(getCallback() != null) {
                    getCallback().freshCurPlayTime(1, getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
                }
                break;
            // Playback is running: pause state and sound are refreshed, and refreshPlayTime
            // schedules the time refresher after 2 s and the day-list refresher after 60 s.
            case MSG_PLAYBACK_SUCCESS:
                getCallback().playPlaybackSuccess();
                isAlreadyPlayback = true;
                getCallback().setPauseView(1, true);
                initVoiceStatus(1);
                refreshPlayTime();
                getCallback().videoViewStatus(3);
                break;
            // obj holds the error JSON. errorcode -14 shows the "someone else is watching" toast;
            // other codes show the generic failure toast, and unparsable text shows no toast.
            case MSG_PLAYBACK_FAILED:
                getCallback().videoViewStatus(1);
                String errorHttpCode = (String) msg.obj;
                try {
                    BaseJSONObject jsonObj = new BaseJSONObject(errorHttpCode);
                    if (jsonObj.optInt("errorcode", -1) == -14) {
                        getCallback().showToast(1, mContext.getString(R.string.toast_other_watching));
                        break;
                    }
                    getCallback().showToast(1, mContext.getString(R.string.toast_fail));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MESSAGE_PAUSE_FAILED:
            case MESSAGE_SEEK_FAILED:
                break;
            // Same timeline update as MSG_REFRESH_PLAYBACK_TIME, but triggered by
            // freshPlayTimeRunnable.
            case MSG_EVENT_SCALE:
                if(getCallback() != null) {
                    getCallback().freshCurPlayTime(1, getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
                }
                break;
            // Resume worked: refreshPlayTimeRunnable is removed and posted again after 1 s.
            case MESSAGE_RESUME_PAUSE_SUCCESS:
                getCallback().videoViewStatus(3);
                getCallback().setPauseView(1, true);
                stopFreshPlayTime(false);
                break;
            case MESSAGE_ON_RESUME_FAILED:
                getCallback().videoViewStatus(1);
                break;
            // Pause worked: refreshPlayTimeRunnable is removed and not posted again, so the
            // timeline stays still.
            case MESSAGE_PAUSE_SUCCESS:
                stopFreshPlayTime(true);
                break;
            // Sent 500 ms after a seek in postSeekData so that sound and the view state are
            // reapplied after the stream restarts.
            case MESSAGE_SEEK_SUCCESS:
                initVoiceStatus(1);
                getCallback().videoViewStatus(3);
                break;
            case MESSAGE_CHANGE_PLAY_FAILED:
                getCallback().videoViewStatus(1);
                break;
            case MESSAGE_CHANGE_PLAY_SUCCESS:
                getCallback().videoViewStatus(3);
                break;
            // Runs dealTimeTick on this thread, because the Timer thread must not touch views.
            case MESSAGE_TALK_TICK:
                dealTimeTick();
                break;
            // obj holds the PIR enable value from settings, where 1 means on.
            case MESSAGE_PIR_INIT:
                int pirEnable = (int) msg.obj;
                getCallback().setPirView(true, pirEnable == 1);
                break;
            // arg1 holds light_state from the settings reply, where 1 means the switch is shown as
            // on.
            case MESSAGE_FLIGHT_SWITCH:
                getCallback().setFlightSwitchView(msg.arg1 == 1);
                break;
            // The siren was switched on, so the loading dialog closes and a 30-second siren
            // countdown view starts.
            case MESSAGE_SIREN_SUCCESS:
                if (getCallback() instanceof BaseActivity) {
                    ((BaseActivity) getCallback()).stopProgressDialog();
                }
                getCallback().startShowSirenTimeView(30);
                break;
            case MESSAGE_CLOSE_SIREN_SUCCESS:
                if (getCallback() instanceof BaseActivity) {
                    ((BaseActivity) getCallback()).stopProgressDialog();
                }
                getCallback().startCloseSirenTimeView();
                break;
            case MESSAGE_SIREN_TIME:
                getCallback().startShowSirenTimeView(msg.arg1);
                break;
            // Closes the loading dialog; arg1 set to 1 marks a failed setting and adds a failure
            // toast.
            case MESSAGE_STOP_LOADING:
                if (getCallback() instanceof BaseActivity) {
                    ((BaseActivity) getCallback()).stopProgressDialog();
                }
                if (msg.arg1 == 1) {
                    CommonUtils.showToast(mContext.getString(R.string.toast_setting_fail));
                }
                break;
            // obj holds the chime enable value, where 1 means on.
            case MESSAGE_CHARM_INIT:
                int charmEnable = (int) msg.obj;
                getCallback().setCharmView(true, charmEnable == 1);
                break;
            // Prompts about the external chime only when the device is not shared with this
            // account.
            case MESSAGE_CHARM_MESSAGE:

                if (!getCallback().getCameraInfo().isAsFriend()) {
                    showCharmDialog();
                }
                break;
            // arg1 holds the SD status from getSdStatus. Status 4 shows the format dialog, but
            // only while playback (position 1) is on screen.
            case MESSAGE_GET_STORAGE_SUCCESS:
                int sdcardStatus = msg.arg1;
                if (sdcardStatus == 4 && getCallback().getCurPosition() == 1) {
                    showSDDialog();
                }
                break;
            // obj holds the raw JSON with temperature, humidity and their error flags; a missing
            // number defaults to -10, or 0 for humidity. An error flag of 255 or 256 hides the
            // matching value. When both flags are 255 polling stops; otherwise the next poll is
            // scheduled one second later.
            case MESSAGE_TEM_HUMI_REFRSH:
                String responseStr = (String) msg.obj;
                try {
                    BaseJSONObject json = new BaseJSONObject(responseStr);
                    float temperature = (float) json.optDouble("temperature_c", -10);
                    float temperatureError = (float) json.optDouble("temperature_error", -10);
                    float humidityError = (float) json.optDouble("humidity_error", -10);
                    float humidity = (float) json.optDouble("humidity", 0);
                    if (!(humidityError == 255 || humidityError == 256)) {
                        getCallback().setHumidity((int) humidity);
                    }
                    if (!(temperatureError == 255 || temperatureError == 256)) {
                        getCallback().setTemperature((int) temperature);
                    }
                    if (temperatureError == 255 && humidityError == 255) {
                        break;
                    }
                    startRequestTemperHumidity();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // obj holds the ArmingInfo parsed from settings; any non-zero enable shows motion
            // detection as on. It replaces mAlarmInfo, so sendArmData uses the latest sensitivity.
            case MSG_ALARM_INIT:
                mAlarmInfo = (ArmingInfo) msg.obj;
                getCallback().setMotionView(true, mAlarmInfo.cfg.enable != 0);
                break;
            case MSG_ALARM_INIT_FAILED:
            case MSG_NO_ALARM_TODAY:
            case MSG_MODE_INIT_FAILED:
                break;
            // Reconnect after connectDevice swapped in the second host key.
            case MSG_RECONNECT_IPC:
                onRefreshClick();
                break;
            case MSG_MODE_INIT:
                break;
            // The device reported a sleep stop code (0x06 to 0x08), so the sleep view is shown.
            case MSG_SLEEP:
                getCallback().setSleepView();
                break;
            case MSG_SLEEP_STOP:
                break;
            default:
                break;
        }
        return false;
    });

    /**
     * 设置videoView
     *
     * @param pview
     */
    public void setVideoView(PPSGLSurfaceView pview) {
        // This surface is used by playback starts and by changePreviewVideo, so it has to be set
        // before either of them.
        mGLSurface = pview;
    }

    /**
     * 初始化传参
     *
     * @param seekString
     */
    public void init(String seekString) {
        // A non-empty timestamp is kept as the resume point and turns off automatic first
        // playback; an empty or null one turns automatic first playback back on.
        if (!TextUtils.isEmpty(seekString)) {
            mSeekString = seekString;
            isFirstPlayback = false;
        } else {
            isFirstPlayback = true;
        }
    }

    /**
     * 预览截图
     */
    @Override
    public void onPreviewScreenshot() {
        // Saves a frame of the live stream to getPicturePath(); the path or error comes back
        // through MSG_SNAP_SUCCESS or MSG_SNAP_FAILED.
        if (mCameraPlayer == null) {
            return;
        }
        mCameraPlayer.Playsnapshot(getPicturePath(), new CameraPlayerListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPSuccessHandler(String s) {
                if(isFinished) return;
                Message msg = Message.obtain();
                msg.what = MSG_SNAP_SUCCESS;
                msg.obj = s;
                mEventHandler.sendMessage(msg);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPFailureError(String s) {
                if(isFinished) return;
                if (mEventHandler == null) return;
                // A null error string posts nothing, so the handler's string comparison always
                // receives a value.
                if (s != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_SNAP_FAILED;
                    msg.obj = s;
                    mEventHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 回放截图
     */
    @Override
    public void onPlaybackScreenshot() {
        // Same as the preview screenshot, but takes the frame from the playback stream.
        if (mCameraPlayer == null) {
            return;
        }
        mCameraPlayer.Playbacksnapshot(getPicturePath(), new CameraPlayerListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPSuccessHandler(String s) {
                if(isFinished) return;
                Message msg = Message.obtain();
                msg.what = MSG_SNAP_SUCCESS;
                msg.obj = s;
                mEventHandler.sendMessage(msg);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPFailureError(String s) {
                if(isFinished) return;
                if (mEventHandler == null) return;
                if (s != null) {
                    Message msg = Message.obtain();
                    msg.what = MSG_SNAP_FAILED;
                    msg.obj = s;
                    mEventHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void enableMute(boolean persent, int type) {
        if (mCameraPlayer != null) {
            mCameraPlayer.enableMute(persent, type);
        }
    }

    @Override
    public CameraPlayer getCameraPlayer() {
        return mCameraPlayer;
    }


    @Override
    public void startPTZ(int horizontal, int vertical, int zoom, CameraPlayerListener listener) {
        mCameraPlayer.startptz(horizontal, vertical, zoom, listener);
    }

    @Override
    public void stopPTZ(CameraPlayerListener mPtzListener) {
        mCameraPlayer.stopptz(mPtzListener);
    }

    /**
     *
     * 打洞连接
     *
     */
    @Override
    public void connectDevice(CameraInfo device, int playMode) {
        // The player is created once per connection, and for vtk 4 the stream type is forced to 0
        // only at that point. The play mode is set on every call. The connect string comes from
        // the NVR or camera helper depending on mDeviceType. On success the handler is told, and
        // non-NVR devices also query SD status.
        if (mCameraPlayer == null) {
            mCameraPlayer = new CameraPlayer();
            mCameraPlayer.setCameraInfo(device);
            int vtkValue = device.getVtk();
            if (vtkValue == 4) {
                mCameraPlayer.setStreamType(0);
            }
        }
        mCameraPlayer.setPlayMode(playMode);
        String data=mDeviceType == 1 ? CommonUtils.getNVRString(getCallback().getCameraInfo()) : CommonUtils.getCameraString(getCallback().getCameraInfo());
        mCameraPlayer.connectIPC2(data, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                if(mEventHandler == null) return;
                if (mEventHandler != null) {
                    mEventHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
                }
                if (mDeviceType != 1) {
                    getSdStatus();
                }
            }

            @Override
            public void PPFailureError(String s) {
                // For app metadata SOUCEAPP 1 or 5 with code -2, one retry with the second host
                // key is made. If the current key already equals hostKey1, failure is reported.
                // Otherwise the key is swapped and MSG_RECONNECT_IPC reconnects. After the swap
                // both keys are equal, so a second -2 ends in MSG_LOGIN_FAILED instead of looping.
                if(mEventHandler == null) return;
                try {
                    BaseJSONObject jsonObject1 = new BaseJSONObject(s);
                    int cmd = jsonObject1.optInt("code", 0);
                    if ((CommonUtils.getIntMateData("SOUCEAPP", mContext).equals("1") || CommonUtils.getIntMateData("SOUCEAPP", mContext).equals("5")) && cmd == -2) {
                        if (getCallback().getCameraInfo().getHostKey().equals(getCallback().getCameraInfo().getHostKey1())) {
                            Message msg = Message.obtain();
                            msg.what = MSG_LOGIN_FAILED;
                            msg.arg1 = cmd;
                            mEventHandler.sendMessage(msg);
                        } else {
                            getCallback().getCameraInfo().setHostKey(getCallback().getCameraInfo().getHostKey1());
                            mEventHandler.sendEmptyMessage(MSG_RECONNECT_IPC);
                        }
                    } else {
                        // Any other failure hands its code to the callback through arg1.
                        Message msg = Message.obtain();
                        msg.what = MSG_LOGIN_FAILED;
                        msg.arg1 = cmd;
                        mEventHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable error reports failure with arg1 at its default of 0.
                    mEventHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
            }
        });
    }

    /**
     * 设备试播
     */
    @Override
    public void startPreview3(PPSGLSurfaceView pSurface, int playMode) {
        // Starts live video on the given surface; mStopListener receives stream stop and state
        // codes for this session.
        mCameraPlayer.startPreview3(pSurface, playMode, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                if(mEventHandler == null) return;
                Logger.i("tag", "----预览成功");
                if (mEventHandler != null) {
                    mEventHandler.sendEmptyMessage(MSG_PLAY_SUCCESS);
                }
            }

            @Override
            public void PPFailureError(String s) {
                if(mEventHandler == null) return;
                try {
                    BaseJSONObject jsonObject = new BaseJSONObject(s);
                    // Error code -10 is handled exactly like success, so the preview flow goes on
                    // as started.
                    if (jsonObject.has("code") && jsonObject.optInt("code") == -10) {
                        mEventHandler.sendEmptyMessage(MSG_PLAY_SUCCESS);
                        return;
                    }
                    if (mEventHandler != null) {
                        mEventHandler.sendEmptyMessage(MSG_PLAY_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mEventHandler != null) {
                        mEventHandler.sendEmptyMessage(MSG_PLAY_FAILED);
                    }
                }

            }
        }, mStopListener);
    }

    @Override
    public void showCalendar() {
        ArrayList<Integer> mDays = getDaysOfMonth(getCallback().getYear(), getCallback().getMonth());
        if (getCallback().getMonth() == 1) {
            ArrayList<Integer> lastYear = getDaysOfMonth(getCallback().getYear() - 1, 12);
            if (lastYear == null || lastYear.size() == 0) {
                searchVideoByMonth(getCallback().getYear() - 1, 12);
            }
        } else {
            ArrayList<Integer> lastMonth = getDaysOfMonth(getCallback().getYear(), getCallback().getMonth() - 1);
            if (lastMonth == null || lastMonth.size() == 0) {
                searchVideoByMonth(getCallback().getYear(), getCallback().getMonth() - 1);
            }
        }

        if (getCallback().getMonth() == 12) {
            ArrayList<Integer> nextYear = getDaysOfMonth(getCallback().getYear() + 1, 1);
            if (nextYear == null || nextYear.size() == 0) {
                searchVideoByMonth(getCallback().getYear() + 1, 1);
            }
        } else {
            ArrayList<Integer> nextMonth = getDaysOfMonth(getCallback().getYear(), getCallback().getMonth() + 1);
            if (nextMonth == null || nextMonth.size() == 0) {
                searchVideoByMonth(getCallback().getYear(), getCallback().getMonth() + 1);
            }
        }

        if (mDays == null || mDays.size() == 0) {
            searchVideoByMonth(getCallback().getYear(), getCallback().getMonth());
        }

        try {
            if (mCalendarDialog != null) {
                mCalendarDialog.dismiss();
            }
            mCalendarDialog = new CalendarDialog(mContext, this, onItemClickListener, getCallback().getCameraInfo().getDevTypeID()==3 ?true:false);
            // w and h use the portrait-sized sides: in landscape, width and height are swapped. On
            // a 1080 by 1920 screen the dialog becomes 1080*465/540 = 930 by 1920*464/960 = 928
            // pixels. Multiplying before dividing keeps integer precision.
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            int h = mContext.getResources().getDisplayMetrics().heightPixels;
            if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                w = mContext.getResources().getDisplayMetrics().widthPixels;
                h = mContext.getResources().getDisplayMetrics().heightPixels;
            } else {
                w = mContext.getResources().getDisplayMetrics().heightPixels;
                h = mContext.getResources().getDisplayMetrics().widthPixels;
            }
            mCalendarDialog.getWindow().setLayout(w * 465 / 540, h * 464 / 960);
            mCalendarDialog.setCanceledOnTouchOutside(true);
            mCalendarDialog.initCustomDialog(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
            mCalendarDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null for a month that is not cached yet; callers treat null and an empty list the
     * same and fetch it again.
     */
    @Override
    public ArrayList<Integer> getDaysOfMonth(int year, int month) {
        /**
         * 通过key,取出所有的天
         */
        return mVideoDays.get(String.format("%04d%02d", year, month));
    }


    /**
     * 获取远程相关设置
     */
    public void getCameraSettingData() {
        // One GET of /devices/settings is split into many handler messages: motion config,
        // firmware version, bell battery, PIR, chime and external-chime prompt, network signal,
        // temperature and humidity, and floodlight state, schedule and siren timeout. For devices
        // with protocol version below 2, motion config is also read through getdeviceparams(2), so
        // MSG_ALARM_INIT can arrive twice and the later one wins.
        BaseJSONObject requestParams = new BaseJSONObject();
        requestParams.put("action", "GET");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");

        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPSuccessHandler(String s) {
                if(isFinished) return;
                if (mEventHandler == null) {
                    return;
                }
                try {
                    BaseJSONObject jsonObj = new BaseJSONObject(s);
                    if (jsonObj.has("motion_detect")) {
                        BaseJSONObject cfg = jsonObj.optBaseJSONObject("motion_detect");
                        ArmingInfo info = new ArmingInfo();
                        // -1 marks a field the device did not send.
                        info.cfg.enable = cfg.optInt("enable", -1);// 是否开启
                        info.cfg.alarmtype = cfg.optInt("alarmtype", -1);
                        info.cfg.sensitivity = cfg.optInt("sensitivity", -1);
                        Message msg = Message.obtain();
                        msg.what = MSG_ALARM_INIT;
                        msg.obj = info;
                        mEventHandler.sendMessage(msg);
                    }
                    if (jsonObj.has("device")) {
                        String firmVersion = jsonObj.optBaseJSONObject("device").optString("firmware_version");
                        Logger.i("PlayControlMode","firmware_version==>"+firmVersion);
                        // Called on the listener's thread, not through the handler.
                        getCallback().postUpDataDevice(firmVersion);
                    }
                    if (jsonObj.has("bell")) {
                        BaseJSONObject jsonObject3 = jsonObj.optBaseJSONObject("bell");
                        if (jsonObject3.has("battery")) {
                            BaseJSONObject objJsonObject = jsonObject3.optBaseJSONObject("battery");
                            Message msg = Message.obtain();
                            msg.what = MSG_BATTERY_INIT;
                            msg.obj = objJsonObject;
                            mEventHandler.sendMessage(msg);
                        }
                        if (jsonObject3.has("pir")) {
                            BaseJSONObject obj6 = jsonObject3.optBaseJSONObject("pir");
                            int enablePir = obj6.optInt("enable");//int 1 ：开启 0：不开启
                            // Stored so that sendPirData can send the same level back.
                            mLevel = obj6.optInt("level");
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_PIR_INIT;
                            msg.obj = enablePir;
                            msg.arg1 = enablePir;
                            mEventHandler.sendMessage(msg);
                        }

                        /**
                         * 新增charm message和charm init
                         */
                        if (jsonObject3.has("charm")) {
                            BaseJSONObject obj6 = jsonObject3.optBaseJSONObject("charm");
                            int charmEnable = obj6.optInt("enable");//int 1 ：开启 0：不开启

                            Message msg = Message.obtain();
                            msg.what = MESSAGE_CHARM_INIT;
                            msg.obj = charmEnable;
                            mEventHandler.sendMessage(msg);
                        }
                        // From device version 8, bit 0 of rng enables the external-chime check;
                        // older devices need rng to be exactly 1. For example, rng 3 passes on
                        // version 8 but fails on version 7. An external_charm value of 0 then
                        // triggers the prompt.
                        if(getCallback().getCameraInfo().getVer() >=8 ){
                            if ((getCallback().getCameraInfo().getRng() & 1) == 1) {
                                if (jsonObject3.has("external_charm")) {
                                    int isAttachCharme = jsonObject3
                                            .optInt("external_charm", -1);
                                    if (isAttachCharme == 0) {
                                        Message.obtain(mEventHandler, MESSAGE_CHARM_MESSAGE)
                                                .sendToTarget();
                                    }
                                }
                            }
                        }else{
                            if (getCallback().getCameraInfo().getRng() == 1) {
                                if (jsonObject3.has("external_charm")) {
                                    int isAttachCharme = jsonObject3
                                            .optInt("external_charm", -1);
                                    if (isAttachCharme == 0) {
                                        Message.obtain(mEventHandler, MESSAGE_CHARM_MESSAGE)
                                                .sendToTarget();
                                    }
                                }
                            }
                        }
                    }
                    // With cur_network_mode present, mode 1 reads wlan.signal, mode 2 reads
                    // 4G.signal, mode 3 reports 100 and other modes report 0.
                    int signal = 100;
                    Message msg;
                    String signalkey = "signal";
                    int netType = 0;
                    if (jsonObj.has("cur_network_mode")) {
                        netType = jsonObj.optInt("cur_network_mode", 0);
                        if (netType == 1) {
                            signal = jsonObj.optBaseJSONObject("wlan").optInt(signalkey);
                        } else if (netType == 2) {
                            signal = jsonObj.optBaseJSONObject("4G").optInt(signalkey);
                        } else if (netType == 3) {
                            signal = 100;
                        } else {
                            signal = 0;
                        }
                    } else {
                        // Without a mode, the type comes from whichever object is present: wlan
                        // gives 1, 4G gives 2, otherwise eth gives 3. wlan and 4G start at signal
                        // 0, while eth keeps 100, unless the object carries its own signal.
                        BaseJSONObject signalJson;
                        if (jsonObj.has("wlan")) {
                            netType = 1;
                            signal = 0;
                            signalJson = jsonObj.optBaseJSONObject("wlan");

                        } else if (jsonObj.has("4G")) {
                            netType = 2;
                            signal = 0;
                            signalJson = jsonObj.optBaseJSONObject("4G");
                        } else {
                            netType = 3;
                            signalJson = jsonObj.optBaseJSONObject("eth");
                        }
                        if (signalJson.has(signalkey)) {
                            signal = signalJson.optInt(signalkey);
                        }
                        // From here on, jsonObj is the network sub-object, so the temperature and
                        // flight lookups below read from it rather than from the top-level reply.
                        jsonObj = signalJson;
                    }
                    msg = Message.obtain();
                    msg.what = MSG_NETWORK;
                    msg.obj = signal;
                    msg.arg1 = netType;
                    mEventHandler.sendMessage(msg);

                    // For devices with hmd equal to 1, the whole reply s is forwarded, and the
                    // MESSAGE_TEM_HUMI_REFRSH case parses its top-level temperature and humidity
                    // fields.
                    if (getCallback().getCameraInfo().getHmd() == 1) {
                        float temperature = (float) jsonObj.optDouble("temperature_c", -10);
                        float temperatureError = (float) jsonObj.optDouble("temperature_error", -10);
                        float humidityError = (float) jsonObj.optDouble("humidity_error", -10);
                        float humidity = (float) jsonObj.optDouble("humidity", 0);
                        BaseJSONObject json = new BaseJSONObject();
                        json.put("temperature_c", temperatureError);
                        json.put("temperature_error", temperature);
                        json.put("humidity_error", humidityError);
                        json.put("humidity", humidity);
                        msg = Message.obtain();
                        if(mEventHandler == null) return;
                        msg.what = MESSAGE_TEM_HUMI_REFRSH;
                        msg.obj = s;
                        mEventHandler.sendMessage(msg);
                    }
                    if (jsonObj.has("flight")) {
                        BaseJSONObject jsonObj2 = jsonObj.optBaseJSONObject("flight");
                        BaseJSONObject jsonObj8 = jsonObj.optBaseJSONObject("flight");
                        // The handler receives the state as arg1, and mLightState is updated at
                        // the same time for later reads.
                        if (jsonObj8.has("light_state")) {
                            int state = jsonObj8.optInt("light_state", 1);
                            if (mEventHandler != null) {
                                Message.obtain(mEventHandler, MESSAGE_FLIGHT_SWITCH, state, 0).sendToTarget();
                                mLightState = state;
                            }
                        }

                        if (jsonObj2.has("schedule")) {
                            BaseJSONObject json = jsonObj2.optBaseJSONObject("schedule");
                            LightScheduleInfo info = JsonUtil.getLightScheduleInfo(json);
                            mLightScheduleInfo = info;
                        }

                        // The siren timeout is shown only to the device owner; shared devices get
                        // it only from the failure path below.
                        if (!getCallback().getCameraInfo().isAsFriend()) {
                            if (jsonObj2.has("siren_timeout")) {
                                int timeOut = jsonObj2.optInt("siren_timeout", 0);
                                if (mEventHandler != null) {
                                    Message.obtain(mEventHandler, MESSAGE_SIREN_TIME, timeOut, 0).sendToTarget();
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception s1){}
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPFailureError(String s) {
                // Failure falls back to defaults: motion shows as off, and shared devices of type
                // 8 get a siren time of 0.
                if(isFinished) return;
                if (mEventHandler == null) return;
                mEventHandler.sendEmptyMessage(MSG_MODE_INIT_FAILED);
                mEventHandler.sendEmptyMessage(MSG_ALARM_INIT_FAILED);
                String batteryConfig = "off";
                Message msg = Message.obtain();
                msg.what = MSG_MODE_INIT_FAILED;
                msg.obj = batteryConfig;
                mEventHandler.sendMessage(msg);
                ArmingInfo info = new ArmingInfo();
                info.cfg.enable = 0x00;
                msg = Message.obtain();
                msg.what = MSG_ALARM_INIT;//默认关闭
                msg.obj = info;
                mEventHandler.sendMessage(msg);
                if (getCallback().getCameraInfo() != null && getCallback().getCameraInfo().isAsFriend()) {
                    if (getCallback().getCameraInfo().getDevTypeID() == 8) {
                        Message.obtain(mEventHandler, MESSAGE_SIREN_TIME, 0, 0).sendToTarget();
                    }
                }
            }
        });

        // Devices on protocol version below 2 get a second motion-config read with the older
        // parameter API.
        if (getCallback().getCameraInfo().getProtocolVersion() < 2) {
            mCameraPlayer.getdeviceparams(2, new CameraPlayerListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void PPSuccessHandler(String s) {
                    if(isFinished) return;
                    if (mEventHandler == null || s == null) {
                        return;
                    }
                    try {
                        BaseJSONObject jsobj = new BaseJSONObject(s);
                        ArmingInfo info = new ArmingInfo();
                        info.cfg.enable = jsobj.optInt("enable", -1);
                        info.cfg.alarmtype = jsobj.optInt("alarmtype", -1);
                        info.cfg.sensitivity = jsobj.optInt("sensitivity", -1);
                        Message msg = Message.obtain();
                        msg.what = MSG_ALARM_INIT;
                        msg.obj = info;
                        mEventHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void PPFailureError(String s) {
                    if(isFinished) return;
                    if (mEventHandler == null) return;
                    ArmingInfo info = new ArmingInfo();
                    info.cfg.enable = 0x00;
                    Message msg = Message.obtain();
                    msg.what = MSG_ALARM_INIT;//默认关闭
                    msg.obj = info;
                    mEventHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 开始对讲
     */
    public void onRecodeAudio() {
        // Starts two-way audio. Success shows the talk timer, microphone levels feed the volume
        // meter, and a microphone error shows the "no microphone access" toast.
        mCameraPlayer.startvoicetalk(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                if ((mEventHandler != null)&&!isFinished) {
                    mEventHandler.sendEmptyMessage(MSG_TALK_SUCCESS);
                }
            }

            @Override
            public void PPFailureError(String s) {
                mEventHandler.sendEmptyMessage(MSG_TALK_FAILED);
            }
        }, new CameraPlayerRecordVolumeListener() {

            @Override
            public void onCameraPlayerRecordvolume(int level) {
                if(isFinished)return;
                try {
                    if (mEventHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_SET_VOLUME;
                        msg.obj = level;
                        mEventHandler.sendMessage(msg);
                    }
                }catch (Exception ignored){

                }
            }

            @Override
            public void error(String s) {
                if(isFinished)return;
                if (mEventHandler == null) return;
                mEventHandler.sendEmptyMessage(MSG_NO_FIND_MIC);
            }
        });
    }

    /**
     * 停止录像
     */
    @Override
    public void stopRecordVideo() {
        // Stops the live MP4 recording; the handler then hides the indicator and reports the path
        // or deletes the file.
        if (mCameraPlayer == null) return;
        mCameraPlayer.stopPlayrecordmp4(new CameraPlayerListener() {

            @Override
            public void PPSuccessHandler(String s) {
                if(isFinished) return;
                if (mEventHandler != null) {
                    mEventHandler.sendEmptyMessage(MSG_RECORD_SAVE_SUCCESS);
                }
            }

            @Override
            public void PPFailureError(String s) {
                // A null failure string posts nothing, so the indicator is left unchanged.
                if (mEventHandler != null && s != null) {
                    mEventHandler.sendEmptyMessage(MSG_RECORD_SAVE_FAILED);
                }
            }
        });
    }

    /**
     * Playback counterpart of stopRecordVideo, using the same save messages.
     */
    @Override
    public void stopPlaybackRecordVideo() {
        if (mCameraPlayer == null) return;
        mCameraPlayer.stopPlaybackrecordmp4(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                if(isFinished) return;
                if (mEventHandler != null) {
                    mEventHandler.sendEmptyMessage(MSG_RECORD_SAVE_SUCCESS);
                }
            }

            @Override
            public void PPFailureError(String s) {
                if (mEventHandler != null && s != null) {
                    mEventHandler.sendEmptyMessage(MSG_RECORD_SAVE_FAILED);
                }
            }
        });
    }

    /**
     * Makes sure the user's folder exists, then builds the target path pp_<getDateTime>.mp4 in it.
     * The path is kept in mRecordPath so that the handler can report or delete the file later.
     */
    @Override
    public void startRecordVideo() {
        if (getCallback() == null) {
            return;
        }
        isExist(Constant.DOCUMENT_ROOT_PATH + CommonUtils.getUserAccount(mContext));
        mRecordPath = Constant.DOCUMENT_ROOT_PATH + CommonUtils.getUserAccount(mContext) + "/" + "pp_" + getDateTime(System.currentTimeMillis()) + ".mp4";
        mCameraPlayer.startPlayrecordmp4(mRecordPath, new CameraPlayerListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPSuccessHandler(String s) {
                if(isFinished) return;
                if (mEventHandler != null) {
                    mEventHandler.sendEmptyMessage(MSG_RECORD_VIDEO_START);
                }
            }

            @Override
            public void PPFailureError(String s) {
                if(!isFinished){
                    Message msg = Message.obtain();
                    msg.what = MSG_RECORD_FAILED;
                    msg.obj = s;
                    mEventHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void startPlaybackRecordVideo() {
        if (getCallback() == null) {
            return;
        }
        isExist(Constant.DOCUMENT_ROOT_PATH + CommonUtils.getUserAccount(mContext));
        mRecordPath = Constant.DOCUMENT_ROOT_PATH + CommonUtils.getUserAccount(mContext) + "/" + "pp_" + getDateTime(System.currentTimeMillis()) + ".mp4";
        mCameraPlayer.startPlaybackrecordmp4(mRecordPath, new CameraPlayerListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void PPSuccessHandler(String s) {
                if(isFinished) return;
                if (mEventHandler != null) {
                    mEventHandler.sendEmptyMessage(MSG_RECORD_VIDEO_START);
                }
            }

            @Override
            public void PPFailureError(String s) {
                if(!isFinished){
                    Message msg = Message.obtain();
                    msg.what = MSG_RECORD_FAILED;
                    msg.obj = s;
                    mEventHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 定位视频
     *
     * @param bool
     */
    @Override
    public void seekVideo(boolean bool, int hour, int minute, int second) {
        // When bool is true, the seek uses the mChange date and time from the calendar flow. When
        // it is false, the given time is first stored in the callback and the callback's date is
        // used. The timestamp is 14 digits, so hour 9, minute 5 and second 0 end in "090500". A
        // running playback recording is stopped before seeking.
        if (!bool) {
            getCallback().setHour(hour);
            getCallback().setMinute(minute);
            getCallback().setSecond(second);
        }
        String seekTime = bool ?
                String.format("%04d%02d%02d%02d%02d%02d", mChangeYear, mChangeMonth, mChangeDay, mChangeHour, mChangeMinute, mChangeSecond) :
                String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(), getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
        if (getCallback().isRecording(1)) {
            //定位录像时如果有回放录像，先停止录像
            stopPlaybackRecordVideo();
        }
        postSeekData(seekTime);
    }

    /**
     * 定位处理
     */
    private void postSeekData(String seekTime) {
        // Before playback has started, this starts playback at seekTime instead of seeking. After
        // that, one seek command is in flight at a time, and when it finishes or fails the queued
        // time, if any, is sent next.
        if(mEventHandler == null) return;
        if (!isAlreadyPlayback) {
            int channel = 0x00;
            try {
                channel = Integer.parseInt(getCallback().getCameraInfo().getSnNum());
            } catch (Exception ignored) {
            }
            // Only NVR devices (type 1) use the serial-number channel; a failed parse leaves
            // channel 0.
            if(mDeviceType != 1)channel = 0;
            mCameraPlayer.startPlaybackSd3(mGLSurface, seekTime, mPlayListener, mStopListener, channel);
            getCallback().setDelayedChangeProgressRule();
            return;
        }
        if (!isSeeking) {
            isSeeking = true;
            mCameraPlayer.sendPlaybackCmd(0, seekTime, new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {
                    if(mEventHandler == null) return;
                    if (mCameraPlayer != null) {
                        // Seek version 0, or an NVR, finishes the seek here. The time refresher
                        // restarts after 5 s and MESSAGE_SEEK_SUCCESS follows after 500 ms. With
                        // other versions, completion waits for the third-argument callback below.
                        int seekVersion = mCameraPlayer.getSeekVersion(1);
                        if(seekVersion == 0 || mDeviceType == 1){
                            isSeeking = false;
                            getCallback().setDelayedChangeProgressRule();
                            mEventHandler.removeCallbacks(freshPlayTimeRunnable);
                            mEventHandler.postDelayed(freshPlayTimeRunnable, 5000);
                            mEventHandler.sendEmptyMessageDelayed(MESSAGE_SEEK_SUCCESS, 500);
                            String seekTime = mSeekQueue.poll();
                            if (seekTime != null) {
                                postSeekData(seekTime);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void PPFailureError(String s) {
                    if(mEventHandler == null) return;
                    getCallback().setDelayedChangeProgressRule();
                    mEventHandler.sendEmptyMessage(MESSAGE_SEEK_FAILED);
                    isSeeking = false;
                    String seekTime = mSeekQueue.poll();
                    if (seekTime != null) {
                        postSeekData(seekTime);
                        return;
                    }
                }
            }, () -> {
                // Completion callback for seek version 1: the refresher restarts after 1 s and
                // success is posted at once, then the queued time, if any, is sent.
                if(mCameraPlayer == null) return;
                int sdcardStatusNew = mCameraPlayer.getSeekVersion(1);
                if (sdcardStatusNew == 1) {
                    isSeeking = false;
                    getCallback().setDelayedChangeProgressRule();
                    mEventHandler.removeCallbacks(freshPlayTimeRunnable);
                    mEventHandler.postDelayed(freshPlayTimeRunnable, 1000);
                    mEventHandler.sendEmptyMessage(MESSAGE_SEEK_SUCCESS);
                    String nextSeekTime = mSeekQueue.poll();
                    if (nextSeekTime != null) {
                        postSeekData(nextSeekTime);
                    }
                }
            },
                    true);
        } else {
            // Only the latest request is kept. Dragging quickly to 10:00, 10:05 and 10:10 while
            // the first seek is in flight leaves just 10:10 queued.
            mSeekQueue.clear();//以最后一个为准
            mSeekQueue.add(seekTime);
        }
    }

    /**
     * 设备开启布防操作
     */
    public void sendArmData(boolean isArm) {
        // enable is 1 or 0 and alarmtype is 1. A sensitivity of 0 in the last known config is sent
        // as 4, and any other value is sent unchanged. The device's answer is not used.
        if (getCallback() == null) {
            if (mCameraPlayer != null) {
                return;
            }
        }
        byte sensitivity_LOW = 0x04;
        BaseJSONObject data = new BaseJSONObject();
        if (isArm) {
            data.put("enable", 0x01);
            data.put("alarmtype", 0x01);
            data.put("sensitivity", mAlarmInfo.cfg.sensitivity == 0 ? sensitivity_LOW : mAlarmInfo.cfg.sensitivity);
        } else {
            data.put("enable", 0x00);
            data.put("alarmtype", 0x01);
            data.put("sensitivity", mAlarmInfo.cfg.sensitivity == 0 ? sensitivity_LOW : mAlarmInfo.cfg.sensitivity);
        }
        mCameraPlayer.setdeviceparams(1, data.toString(), new CameraPlayerListener() {

            @Override
            public void PPSuccessHandler(String s) {
            }

            @Override
            public void PPFailureError(String s) {
            }
        });
    }

    /**
     * Toggle for two-way talk. Stopping cancels the tick timer. Starting needs audio permission;
     * without it a dialog offers the permission request and nothing starts.
     */
    protected void onDoubleTalkClick(boolean isTalking) {
        if (isTalking) {
            mCameraPlayer.stopvoicetalk(new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {
                    mEventHandler.sendEmptyMessage(MSG_TALK_CLOSE);
                }

                @Override
                public void PPFailureError(String s) {
                }
            });
            if (talkCountTimer != null) {
                talkCountTimer.cancel();
            }
        } else {
            if (!onCheckAudioPermissionClick()) {
                CommonUtils.showDialog(mContext, mContext.getString(R.string.alert_tip_audio_permission),
                        (dialog, which) -> {
                            requestAudioPermission();
                            dialog.dismiss();
                        }, true);
                return;
            }
            startVoiceTalkForVQE();
        }
    }

    /**
     * 指定初始化参数VQE的对讲接口
     */
    public void startVoiceTalkForVQE() {
        // Starts talk with VQE parameters. Success shows the talk timer; volume and
        // microphone-error callbacks do nothing here.
        mCameraPlayer.startVoiceTalkForVQE(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                mEventHandler.sendEmptyMessage(MSG_TALK_SUCCESS);
            }

            @Override
            public void PPFailureError(String s) {
                mEventHandler.sendEmptyMessage(MSG_TALK_FAILED);
            }
        }, new CameraPlayerRecordVolumeListener() {

            @Override
            public void onCameraPlayerRecordvolume(int level) {
            }

            @Override
            public void error(String s) {

            }
        });
    }

    /**
     * The timer is cancelled and the count reset before the stop request, so the display stops at
     * once even if the stop reply is slow.
     */
    public void stopVoiceTalkForVQE(boolean resetVoice) {
        if (talkCountTimer != null) {
            talkCountTimer.cancel();
            talkCountTimer = null;
            mVoiceTalkTime=0;
        }
        mCameraPlayer.stopvoicetalk(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                mEventHandler.sendEmptyMessage(MSG_TALK_CLOSE);
            }

            @Override
            public void PPFailureError(String s) {

            }
        });
        if (resetVoice) {
            mVoiceTalkTime = 0;
            if (talkCountTimer != null) {
                talkCountTimer.cancel();
                mVoiceTalkTime = 0;
            }
        }
    }

    /**
     * view 设置
     */
    private CustomDialog mSdCardDlg;
    /**
     * Registers mCameraPlayer with CommonUtils.setSdkUtil before opening FormatSDActivity. Shared
     * devices only dismiss the dialog.
     */
    private DialogInterface.OnClickListener mSdPositiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            CommonUtils.setSdkUtil(mCameraPlayer);
            if (!getCallback().getCameraInfo().isAsFriend()) {//如果是分享设备的，不允许跳转格式化sd卡界面
                mContext.startActivity(new Intent(mContext, FormatSDActivity.class));
            }
        }
    };
    private DialogInterface.OnClickListener mSdCancelListener = (dialog, which) -> dialog.dismiss();

    /**
     * Shared devices get a toast instead of the dialog. Otherwise one dialog is created on first
     * use and shown again on later calls.
     */
    private void showSDDialog() {
        if (getCallback().getCameraInfo().isAsFriend()) {//如果是分享设备的， 界面不展示打开格式化sd按钮
            CommonUtils.showToast(mContext.getString(R.string.toast_get_sd_fail));
            return;
        }

        if (mSdCardDlg == null) {
            mSdCardDlg = CommonUtils.showDlg(mContext,
                    mContext.getString(R.string.toast_get_sd_fail),
                    mContext.getString(R.string.alert_unsupported_sd_card),
                    mContext.getString(R.string.com_ok), mSdPositiveListener,
                    mContext.getString(R.string.com_cancel), mSdCancelListener, false);
        }
        mSdCardDlg.show();
    }

    /**
     * Built once by showCharmDialog and reused afterwards.
     */
    private CustomDialog mCharmDialog;

    /**
     * Custom look: a warning icon above the title, a grey outlined negative button and a red
     * positive button. Every view is null-checked, so a layout without these ids still shows the
     * dialog.
     */
    private void showCharmDialog() {
        if (mCharmDialog == null) {
            mCharmDialog = CommonUtils.getDlg(mContext,
                    mContext.getString(R.string.alert_tips),
                    mContext.getString(R.string.alert_bell5c_machinery_bell),
                    mContext.getString(R.string.com_use),
                    charmClickListener,
                    mContext.getString(R.string.com_no_use),
                    cancelClickListener, false);
            TextView titleTextView =
                    (TextView) mCharmDialog
                            .findViewById(R.id.title);
            if (titleTextView != null) {
                Drawable flightWarningDrawable = mContext.getResources().getDrawable(R.mipmap.ic_flight_warning);
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, flightWarningDrawable, null, null);
            }

            TextView tv_negative_text = (TextView) mCharmDialog
                    .findViewById(R.id.negativeButton);
            if (tv_negative_text != null) {
                tv_negative_text.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                tv_negative_text.setBackgroundResource(R.drawable.shape_stroke_corners100_gray);
            }

            TextView tv_positive_text = (TextView) mCharmDialog
                    .findViewById(R.id.positiveButton);
            if (tv_positive_text != null) {
                tv_positive_text.setBackgroundResource(R.drawable.shape_rectangle_red);
            }
        }
        mCharmDialog.show();
    }

    /**
     * Both choices show a loading dialog and send external_charm: 1 for this button, 2 for
     * charmClickListener. MESSAGE_STOP_LOADING closes the loading dialog on either outcome.
     */
    private DialogInterface.OnClickListener cancelClickListener = (dialog, which) -> {
        if (getCallback() instanceof BaseActivity) {
            ((BaseActivity) getCallback()).startProgressDialog();
        }
        sendCharmData(1);
        dialog.dismiss();
    };
    private DialogInterface.OnClickListener charmClickListener = (dialog, which) -> {
        if (getCallback() instanceof BaseActivity) {
            ((BaseActivity) getCallback()).startProgressDialog();
        }
        sendCharmData(2);
        dialog.dismiss();
    };

    /**
     * 门铃铃铛设置
     */
    public void sendCharmData(int type) {
        // POSTs bell.external_charm with the chosen type. Success or failure posts
        // MESSAGE_STOP_LOADING, with arg1 1 on failure.
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject params = new BaseJSONObject();
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        params.put("external_charm", type);
        requestParams.put("bell", params);
        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                Message msg = Message.obtain();
                msg.what = MESSAGE_STOP_LOADING;
                if (!isFinished&&mEventHandler != null) {
                    mEventHandler.sendMessage(msg);
                }
            }

            @Override
            public void PPFailureError(String s) {
                Message msg = Message.obtain();
                msg.arg1 = 1;
                msg.what = MESSAGE_STOP_LOADING;
                if (!isFinished&&mEventHandler != null) {
                    mEventHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * A negative percent is ignored. The first flag is true unless power is "wire", and the second
     * is true while charging. The low-battery toast appears only when not charging and below 20:
     * 19 shows it, 20 does not.
     */
    private void dealBattery(Message msg) {

        BaseJSONObject jsonBattery = (BaseJSONObject) msg.obj;
        String status = jsonBattery.optString("status");
        String power = jsonBattery.optString("power");
        int percent = jsonBattery.optInt("percent");
        if (percent < 0) {
            return;
        }
        if (status != null && status.equals("charging")) {//充电中
            getCallback().setBatteryPercent(power.equals("wire") ? false : true, true, percent);
        } else {
            getCallback().setBatteryPercent(power.equals("wire") ? false : true, false, percent);
            if (percent < 20) {//电池电量低于20% 提示
                CommonUtils.showToast(R.string.toast_low_power_charge);
            }
        }
    }

    /**
     * Adds one second and formats it as zero-padded hours, minutes and seconds. For 3725 s: h = 1,
     * m = 125 / 60 = 2, s = 3725 - 3600 - 120 = 5, giving "01:02:05". Hours above 99 print three
     * digits.
     */
    private void dealTimeTick() {
        mVoiceTalkTime++;
        int h = mVoiceTalkTime / 3600;
        int m = (mVoiceTalkTime % 3600) / 60;
        int s = mVoiceTalkTime - h * 3600 - m * 60;
        String hour;
        String min;
        String second;
        if (h < 10)
            hour = "0" + h;
        else
            hour = String.valueOf(h);

        if (m < 10)
            min = "0" + m;
        else
            min = String.valueOf(m);

        if (s < 10)
            second = "0" + s;
        else
            second = String.valueOf(s);

        getCallback().freshDoubleTalkView(hour + ":" + min + ":" + second);
    }

    @Override
    public void stopFreshPlayTime(boolean stopRefresh) {
        if (mEventHandler != null) {
            mEventHandler.removeCallbacks(refreshPlayTimeRunnable);
            if (!stopRefresh) {
                mEventHandler.postDelayed(refreshPlayTimeRunnable, 1000);
            }
        }
    }

    /**
     * 时间轴赋值
     */
    private void dealMessageVideoListDate(String mResponseData, boolean isChange) {
        // Loads the timeline, then starts playback when isFirstPlayback is set and records exist.
        // The calendar path waits 500 ms on a new Handler of the current thread and checks
        // isFinished again. During playback, an empty list shows "no records".
        addVideoTimeRecord(getVideoRecords(mResponseData), isChange);//时间轴加载
        if (isFirstPlayback && mVideoRecordList != null && mVideoRecordList.size() > 0) {
            if (isChange) {
                new Handler().postDelayed(() -> {
                    if(isFinished)return;
                    playVideo(isChange);
                }, 500);
            } else {
                playVideo(isChange);
            }
        } else if (isAlreadyPlayback) {//回放时录像数据为空
            if (mVideoRecordList == null || mVideoRecordList.isEmpty()) {
                getCallback().videoViewStatus(1);
                CommonUtils.showToast(mContext.getString(R.string.toast_no_records));
            }
        }
    }


    /**
     * Replaces both the stored list and the timeline. For a calendar change, the time moves to the
     * first clip's start and the callback date becomes the mChange date. A reload that is neither
     * the first nor a change only clears isFirstPlayback and keeps the time. In other cases the
     * time jumps to the first clip unless mSeekString holds a resume point.
     */
    private void addVideoTimeRecord(List<VideoTimeRecord> vList, boolean isChange) {
        mVideoRecordList.clear();
        getCallback().clearVideoTime();
        if (vList != null && vList.size() > 0) {
            for (int i = 0; i < vList.size(); i++) {
                mVideoRecordList.add(vList.get(i));
            }
            getCallback().setVideoTime(mVideoRecordList);
            if (isChange) {
                mChangeHour = vList.get(0).StartHour;
                mChangeMinute = vList.get(0).StartMinute;
                mChangeSecond = vList.get(0).StartSecond;
                //切换到日视频时,将日视频的第一个文件时间作为当前时间
                getCallback().setHour(vList.get(0).StartHour);
                getCallback().setMinute(vList.get(0).StartMinute);
                getCallback().setSecond(vList.get(0).StartSecond);
                getCallback().setYear(mChangeYear);
                getCallback().setMonth(mChangeMonth);
                getCallback().setDay(mChangeDay);
                //隐藏中轴圆线 添加时间轴圆圈/指针画移动时间
                getCallback().freshCurPlayTime(1, getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
            }
            /**判断录像列表是否有数据,有，从上次退出页面的时间开始，回放视频*/
            if (!isFirstPlayback && !isChange) {
                if (isFirstPlayback) {
                    //从上次结束时间开始播放

                    long seconds = getCallback().getHour() * 60 * 60 + getCallback().getMinute() * 60 + getCallback().getSecond();
                    seconds = seconds - 10;
                    int hour = (int) (seconds / 3600);
                    int minute = (int) ((seconds - getCallback().getHour() * 60 * 60) / 60);
                    int second = (int) (seconds % 60);
                    /**判断上次退出的时间，是否在日视频文件列表*/
                    if (isExistFormVideoRecordList(hour, minute, second)) {
                        getCallback().setHour(hour);
                        getCallback().setMinute(minute);
                        getCallback().setSecond(second);
                    }
                }
                isFirstPlayback = false;

            } else {

                /**加载日视频,从指定的时间开始播放*/
                if (mSeekString == null) {
                    getCallback().setHour(vList.get(0).StartHour);
                    getCallback().setMinute(vList.get(0).StartMinute);
                    getCallback().setSecond(vList.get(0).StartSecond);
                }
                // 隐藏中轴圆线 添加时间轴圆圈/指针画移动时间
                if (isChange) {
                    getCallback().freshCurPlayTime(1, mChangeHour, mChangeMinute, mChangeSecond);
                } else {
                    getCallback().freshCurPlayTime(1, getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
                }
            }
        }
    }

    /**
     * 获取列表播放视频
     *
     * @param isChange
     */
    private void playVideo(boolean isChange) {
        // Needs network access. The start time comes from getNearVideoTime: inside a clip it plays
        // from the requested time, and just before a clip it starts at that clip. Low-power
        // devices start even with no match, at the raw requested time; others show "no video".
        // Exceptions are swallowed.
        if(isFinished) return;
        try {
            if (NetUtil.checkNet(mContext)) {
                isFinished = false;
                mSeekString = null;
                getCallback().videoViewStatus(0);
                int channel = 0x00;
                try {
                    channel = Integer.parseInt(getCallback().getCameraInfo().getSnNum());
                } catch (Exception ignored) {
                }
                if(mDeviceType != 1)channel = 0;
                String seekTime;
                VideoTimeRecord videoTimeRecord;
                if (isChange) {
                    videoTimeRecord = getNearVideoTime(mChangeHour, mChangeMinute, mChangeSecond);
                    seekTime = videoTimeRecord == null ?
                            String.format("%04d%02d%02d%02d%02d%02d", mChangeYear, mChangeMonth, mChangeDay, mChangeHour, mChangeMinute, mChangeSecond) : String.format("%04d%02d%02d%02d%02d%02d", mChangeYear, mChangeMonth, mChangeDay, videoTimeRecord.StartHour, videoTimeRecord.StartMinute, videoTimeRecord.StartSecond);

                } else {
                    videoTimeRecord = getNearVideoTime(getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
                    seekTime = videoTimeRecord == null ?
                            String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(), getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond()) :
                            String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(), getCallback().getDay(), videoTimeRecord.StartHour, videoTimeRecord.StartMinute, videoTimeRecord.StartSecond);
                }

                // Low-power devices skip the clip check and start playback at the requested or
                // matched time.
                if(isLowPowerDevice()){
                    mCameraPlayer.startPlaybackSd3(mGLSurface, seekTime, mPlayListener, mStopListener, channel);
                    if (getCallback().isRecording(1)) {
                        stopPlaybackRecordVideo();
                    }
                    return;
                }
                if (videoTimeRecord != null) {
                    mCameraPlayer.startPlaybackSd3(mGLSurface, seekTime, mPlayListener, mStopListener, channel);
                    if (getCallback().isRecording(1)) {
                        stopPlaybackRecordVideo();
                    }
                } else {
                    getCallback().showToast(1, mContext.getString(R.string.toast_no_video));
                    getCallback().videoViewStatus(1);
                }
            } else {
                getCallback().videoViewStatus(1);
                getCallback().showToast(1, mContext.getString(R.string.toast_network_error));
            }
        }catch (Exception ignored){}
    }

    /**
     * 解析日文件数据
     *
     * @param data
     * @return
     */
    private ArrayList<VideoTimeRecord> getVideoRecords(String data) {
        // Entries look like "083000-084512", which becomes 8:30:00 to 8:45:12. Entries that do not
        // split into exactly two parts are skipped, and a JSON error returns the records parsed so
        // far.
        ArrayList<VideoTimeRecord> videoRecords = new ArrayList<>();
        try {
            BaseJSONArray videos = new BaseJSONArray(data);
            for (int i = 0; i < videos.length(); i++) {
                VideoTimeRecord videoRecord = new VideoTimeRecord();
                String[] videoInfo = videos.get(i).toString().split("-");
                if (videoInfo.length == 2) {
                    videoRecord.StartHour = Integer.parseInt(videoInfo[0].substring(0, 2));
                    videoRecord.StartMinute = Integer.parseInt(videoInfo[0].substring(2, 4));
                    videoRecord.StartSecond = Integer.parseInt(videoInfo[0].substring(4, 6));

                    videoRecord.EndHour = Integer.parseInt(videoInfo[1].substring(0, 2));
                    videoRecord.EndMinute = Integer.parseInt(videoInfo[1].substring(2, 4));
                    videoRecord.EndSecond = Integer.parseInt(videoInfo[1].substring(4, 6));

                    videoRecords.add(videoRecord);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoRecords;
    }

    /**
     * 设定时间是否在时间轴上面
     */
    @Override
    public boolean isExistFormVideoRecordList(int hour, int minute, int second) {
        // Uses isExistForVideoTimeRecord, so a time counts when it lies between a clip's start and
        // end, both inclusive.
        for (int i = 0; i < mVideoRecordList.size(); i++) {
            if (mVideoRecordList.get(i).StartHour > hour && mVideoRecordList.get(i).EndHour < hour) {
                return true;
            }
            if (isExistForVideoTimeRecord(mVideoRecordList.get(i), hour, minute, second)) {
                return true;
            }
        }
        return false;
    }

    private void requestWifiStrength(boolean include4G) {
        // Wi-Fi polling runs only for devices whose nst equals 1. The pending run is replaced, not
        // added to. The delay is 5 s for device type 8 and 10 s otherwise.
        if (getCallback().getCameraInfo().getNst() != 1) return;
        if (mEventHandler != null) {
            mEventHandler.removeCallbacks(mWifiStrengthRunnable);
            int delayed = 10000;
            if(getCallback()!=null && getCallback().getCameraInfo() != null) {
                delayed = getCallback().getCameraInfo().getDevTypeID() == 8? 5000:10000;
            }
            mEventHandler.postDelayed(mWifiStrengthRunnable, delayed);
        } else {
            mEventHandler.removeCallbacks(mWifiStrengthRunnable);
        }
    }

    /**
     * Removes the pending bit-rate poll; mBitRateRunnable posts itself again, so removing it is
     * what stops the loop.
     */
    private void stopRequestBitRate() {
        mEventHandler.removeCallbacks(mBitRateRunnable);
    }

    /**
     * The first poll runs after one second; after that the runnable reposts itself every two
     * seconds.
     */
    private void startRequestBitRate() {
        if (mEventHandler != null) {
            mEventHandler.removeCallbacks(mBitRateRunnable);
            mEventHandler.postDelayed(mBitRateRunnable, 1000);
        }
    }

    /**
     * Passes the noise-suppression level to the player when connected.
     */
    public void setNoiseSuppression(int soundNs) {
        if (mCameraPlayer != null) {
            mCameraPlayer.setNoiseSuppression(soundNs);
        }
    }

    /**
     * 根据设备设置项依次初始化声音
     */
    private void initVoiceStatus(int status) {
        // Applies the callback's sound setting again for the current position after preview,
        // playback or a seek restarts the stream.
        getCallback().setVoice(getCallback().getCurPosition(), getCallback().getEnableVoice());
        Logger.i("tag", "----初始化声音:" + getCallback().getEnableVoice());
    }

    /**
     * Writes the sample into slot 0 and into the slot at index, fills zero slots with it, and
     * returns the integer mean of all five. First call with 5000: every slot becomes 5000, giving
     * 5000. Next call with 10000 and index 1: slots 0 and 1 hold 10000 and the rest 5000, so the
     * mean is 35000 / 5 = 7000.
     */
    private long getAVG(long param) {
        btss[0] = param;
        long avg = 0;
        for (int i = 0; i < btss.length; i++) {
            if (btss[i] == 0 || index == i) {
                btss[i] = param;
            }
            avg += btss[i];
        }
        index++;
        if (index == btss.length) {
            index = 0;
        }
        return avg / btss.length;
    }

    /**
     * 码率获取
     */
    private Runnable mBitRateRunnable = new Runnable() {

        // Reads the player's getBts(0) count, averages it and divides by 1024. The division is
        // long integer division before the float conversion, so an average of 7000 shows as
        // "6KB/s". The runnable reposts every 2 s until removed, and the first non-zero rate sets
        // mIsSnopt.
        @Override
        public void run() {
            if(mEventHandler == null) return;
            long rawBytes = 0;
            if (mCameraPlayer != null) {
                rawBytes = mCameraPlayer.getBts(0);
            }
            float kbps = getAVG(rawBytes) / 1024;
            long kilBytes = 0;
            int conditionBytes = 120;
            if (kbps < conditionBytes) {
                kilBytes = conditionBytes - 1;
            } else if (kbps == conditionBytes) {
                kilBytes = conditionBytes;
            } else {
                kilBytes = conditionBytes + 1;
            }
            mBitRate = "" + (int) kbps + "KB/s";
            mEventHandler.sendEmptyMessage(MSG_BITRATE);
            mEventHandler.postDelayed(this, 2000);

            if(kbps>0 && !mIsSnopt){
                mIsSnopt = true;//是否截取了界面

            }
        }
    };

    /**
     * Saves a preview frame as <snNum>.jpg in the cache folder; success sets mIsSnopt so that it
     * is not scheduled again.
     */
    private Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            if(isFinished) return;
            if (getCallback() == null && isSleep) return;
            String path = Constant.DOCUMENT_CACHE_PATH + getCallback().getCameraInfo().getSnNum() + ".jpg";
            mCameraPlayer.Playsnapshot(path, new CameraPlayerListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void PPSuccessHandler(String s) {
                    mIsSnopt = true;
                }

                @Override
                public void PPFailureError(String s) {

                }
            });
        }
    };

    /**
     * Stream codes from the player. 0x06 to 0x08 mark sleep and show 0 KB/s. 0x03 stops the
     * bit-rate display without the sleep flag. 0x09 clears sleep and restarts bit-rate polling
     * after 1 s, and Wi-Fi polling after 2 s when nst is 1. 0x0A posts MSG_PLAYING after 500 ms
     * and, while mIsSnopt is false, schedules one snapshot. Other codes are ignored.
     */
    private CameraPlayerVideoStopListener mStopListener = (res) -> {
        if(mEventHandler == null) return;
        if (res == 0x06 || res == 0x07 || res == 0x08) {
            Message msg = Message.obtain();
            isSleep = true;
            msg.what = MSG_SLEEP;
            msg.arg1 = res;
            mEventHandler.sendMessage(msg);
            mEventHandler.removeCallbacks(mBitRateRunnable);
            mBitRate = "" + 0 + "KB/s";
            mEventHandler.sendEmptyMessage(MSG_BITRATE);
        } else if (res == 0x03) {
            mEventHandler.sendEmptyMessage(MSG_PLAY_STOP);
            mEventHandler.removeCallbacks(mBitRateRunnable);
            mBitRate = "" + 0 + "KB/s";
            mEventHandler.sendEmptyMessage(MSG_BITRATE);
        } else if (res == 0x09) {
            isSleep = false;
            mEventHandler.sendEmptyMessage(MSG_SLEEP_STOP);
            mEventHandler.removeCallbacks(mBitRateRunnable);
            mEventHandler.postDelayed(mBitRateRunnable, 1000);
            if (getCallback().getCameraInfo().getNst() == 1) {
                mEventHandler.removeCallbacks(mWifiStrengthRunnable);
                mEventHandler.postDelayed(mWifiStrengthRunnable,2000);
            }
        } else if (res == 0x0A) {
            isSleep = false;
            mEventHandler.sendEmptyMessageDelayed(MSG_PLAYING, 500);
            if(!mIsSnopt&&mEventHandler != null){mEventHandler.postDelayed(snapRunnable,500);}
        }
    };



    public void onDestroy() {
        // Setting the flag first makes listeners that fire during teardown drop their results.
        // Clearing the handler removes every pending message and all periodic runnables.
        isFinished = true;
        mEventHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetching a month refreshes the calendar markers when the reply arrives.
     */
    @Override
    public void searchVideoByMonth(int year, int month) {
        /**
         * 更新天标记
         */
        getDayOfMonth(year, month);
    }

    /**
     * Fetches the month shown in the callback's current date.
     */
    public void getDayOfMonth() {
        getDayOfMonth(getCallback().getYear(), getCallback().getMonth());
    }

    private void getDayOfMonth(int year, int month) {
        // The reply is a JSON array of day numbers, stored under the "%04d%02d" key, after which
        // the open calendar redraws. Failure stores nothing, so the month is asked for again next
        // time.
        int channel = 0x00;
        try {
            channel = Integer.parseInt(getCallback().getCameraInfo().getSnNum());
        } catch (Exception ignored) {
        }
        if(mDeviceType != 1)channel =0x00;
        if (mCameraPlayer != null) {
            mCameraPlayer.searchPlaybackListOnMonth(year, month, new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {

                    try {
                        if(mEventHandler == null) return;
                        if (s == null) return;
                        ArrayList<Integer> arrayList = new ArrayList<>();
                        BaseJSONArray videoDays = new BaseJSONArray(s);
                        for (int i = 0; i < videoDays.length(); i++) {
                            arrayList.add(Integer.valueOf(videoDays.get(i).toString()));
                        }
                        String keyMonth = String.format("%04d%02d", year, month);
                        mVideoDays.put(keyMonth, arrayList);
                        if (mCalendarDialog != null) {
                            mCalendarDialog.refreshVideoDay();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void PPFailureError(String s) {
                }
            }, channel);
        }
    }

    private void searchVideo(Date selectDate) {
        //找录像
        isFirstPlayback = true;
        if (selectDate == null || mCameraPlayer == null) {
            return;
        }
        mEventHandler.removeCallbacks(refreshPlayTimeRunnable);
        isSeeking = false;
        mCameraPlayer.stopPlaybackSd3(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                isAlreadyPlayback = false;
            }

            @Override
            public void PPFailureError(String s) {

            }
        });
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        mChangeDay = day;
        mChangeYear = year;
        mChangeMonth = month;

        mEventList.clear();
        mVideoRecordList.clear();

        getCallback().setDay(day);
        getCallback().setMonth(month);
        getCallback().setYear(year);
        getCallback().clearVideoTime();
        getCallback().clearAlarmTime();
        getCallback().refreshAlarmList(1, new ArrayList<>());
        getChangeVideoRecordByDay(mChangeYear, mChangeMonth, mChangeDay);
    }

    /**
     * 获取指定day录像文件 根据日历选择的文件
     */
    private void getChangeVideoRecordByDay(int year, int month, int day) {
        // POSTs search_by_day with the day as yyyyMMdd, rec_type 0 and the channel as videoid. A
        // null reply or a failure posts MESSAGE_GET_RECORD_LIST_FAILED, and a reply posts
        // MESSAGE_CHANGE_RECORD_LIST_SUCCESS.
        int channel = 0x00;
        try {
            channel = Integer.parseInt(getCallback().getCameraInfo().getSnNum());
        } catch (Exception ignored) {
        }
        if(mDeviceType != 1)channel =0x00;
        if (mCameraPlayer != null) {
            BaseJSONObject requestParams = new BaseJSONObject();
            requestParams.put("action", "POST");
            requestParams.put("rec_type", 0x00);
            requestParams.put("videoid", channel);
            requestParams.put("day", String.format("%04d%02d%02d", year, month, day));
            requestParams.put("deviceurl", "http://127.0.0.1/devices/record/search_by_day");
            mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {
                    if(mEventHandler == null) return;
                    if (s == null) {
                        /**
                         * 更新时间轴信息
                         */
                        mEventHandler.sendEmptyMessage(MESSAGE_GET_RECORD_LIST_FAILED);
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_CHANGE_RECORD_LIST_SUCCESS;
                    msg.obj = s;
                    mEventHandler.sendMessage(msg);
                }

                @Override
                public void PPFailureError(String s) {
                    if(mEventHandler == null) return;
                    mEventHandler.sendEmptyMessage(MESSAGE_GET_RECORD_LIST_FAILED);
                }
            });
        }
    }

    /**
     * 时间轴回放开始时间
     */
    public VideoTimeRecord getVideoMinByTime() {
        // Wraps the callback's current time as the start fields of a record; the end fields keep
        // VideoTimeRecord's defaults.
        VideoTimeRecord videoTimeRecord = new VideoTimeRecord();
        videoTimeRecord.StartHour = getCallback().getHour();
        videoTimeRecord.StartMinute = getCallback().getMinute();
        videoTimeRecord.StartSecond = getCallback().getSecond();
        return videoTimeRecord;
    }


    /**
     * 记录回放是的时间 拖动进度条也要设置时间
     */
    private void setCurrentTime(long curStamp) {
        // The stamp is in seconds, so it is multiplied by 1000 and read in GMT. Results before
        // year 2000 are ignored, so a stamp of 0, which maps to 1970, changes nothing. When the
        // day differs from the shown date, that day's records are fetched, so the timeline follows
        // playback into the next day.
        Date date = new Date(curStamp * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) < 2000) {
            return;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        getCallback().setHour(calendar.get(Calendar.HOUR_OF_DAY));
        getCallback().setMinute(calendar.get(Calendar.MINUTE));
        getCallback().setSecond(calendar.get(Calendar.SECOND));
        //判断是否需要拉取新天的录像
        if (year != getCallback().getYear() || getCallback().getMonth() != month || getCallback().getDay() != day) {
            getCallback().setYear(year);
            getCallback().setMonth(month);
            getCallback().setDay(day);
            getVideoRecordByDay(year, month, day);
        }
        setCurPlayDay(String.format("%04d%02d%02d", year, month, day));
    }

    /**
     * Reloads the records for the callback's current date.
     */
    public void getVideoRecordByDay() {
        getVideoRecordByDay(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
    }

    /**
     * 获取指定day录像文件 根据时间轴滑动
     * 首先要获取sd卡状态
     */
    private void getVideoRecordByDay(int year, int month, int day) {
        // For non-NVR devices a new SD query is sent first. Its result comes back through a
        // listener, so the checks below read whatever status setSdcardStatus stored last. Status 4
        // shows the format dialog and -1 shows "no SD card". The request goes out only while
        // playback (position 1) is on screen.
        if(mDeviceType != 1){
            getSdStatus();
        }
        if(getCallback().getSdcardStatus() == 4){//sd卡格式化 弹框处理
            showSDDialog();
            getCallback().videoViewStatus(4);
            return;
        }
        if(getCallback().getSdcardStatus() == -1){
            CommonUtils.showToast(mContext.getString(R.string.toast_detect_no_sd));
            getCallback().videoViewStatus(4);
            return;

        }
        if (getCallback().getCurPosition() != 1) {
            return;
        }
        int channel = 0x00;
        try {
            channel = Integer.parseInt(getCallback().getCameraInfo().getSnNum());
        } catch (Exception ignored) {
        }
        if(mDeviceType != 1)channel =0x00;
        if (mCameraPlayer != null) {
            setCurPlayDay(String.format("%04d%02d%02d", year, month, day));
            BaseJSONObject requestParams = new BaseJSONObject();
            requestParams.put("action", "POST");
            requestParams.put("rec_type", 0x00);
            requestParams.put("videoid", channel);
            requestParams.put("day", String.format("%04d%02d%02d", year, month, day));
            requestParams.put("deviceurl", "http://127.0.0.1/devices/record/search_by_day");
            mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {
                    if(mEventHandler == null) return;
                    if (s == null) {
                        // 更新时间轴信息
                        mEventHandler.sendEmptyMessage(MESSAGE_GET_RECORD_LIST_FAILED);
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_GET_RECORD_LIST_SUCCESS;
                    msg.obj = s;
                    mEventHandler.sendMessage(msg);
                }

                @Override
                public void PPFailureError(String s) {
                    if(mEventHandler == null) return;
                    mEventHandler.sendEmptyMessage(MESSAGE_GET_RECORD_LIST_FAILED);
                }
            });
        }
    }

    /**
     * Takes the status from the first entry of the storage array and stores it. An empty array or
     * bad JSON stores -1. On failure, http_code 500 stores -1 and other codes store 0, while an
     * error without http_code leaves the stored status unchanged.
     */
    public void getSdStatus() {
        BaseJSONObject jsonArray = new BaseJSONObject();
        jsonArray.put("action", "GET");
        jsonArray.put("deviceurl", "http://127.0.0.1/devices/storage");
        mCameraPlayer.commondeviceparams2(jsonArray.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                try {

                    BaseJSONArray array = new BaseJSONArray(s);
                    int sdcardStatus = 0;
                    if (array.length() > 0) {
                        BaseJSONObject obj = array.getJSONObject(0);
                        sdcardStatus = obj.optInt("status", 0);
                        getCallback().setSdcardStatus(sdcardStatus);

                        Message msg = Message.obtain();
                        msg.what = MESSAGE_GET_STORAGE_SUCCESS;
                        msg.arg1 = sdcardStatus;
                        if (mEventHandler != null) {
                            mEventHandler.sendMessage(msg);
                        }
                    } else {
                        getCallback().setSdcardStatus(-1);
                    }
                } catch (JSONException e) {
                    getCallback().setSdcardStatus(-1);
                }

            }

            @Override
            public void PPFailureError(String s) {
                if(isFinished) return;
                if (mEventHandler == null) return;
                try {
                    BaseJSONObject jsonlog = new BaseJSONObject(s);
                    if (jsonlog.has("http_code")) {
                        int code = jsonlog.optInt("http_code", 0);
                        getCallback().setSdcardStatus(code == 500 ? -1 : 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求警报数据
     */
    private void postEventTime(int year, int month, int day) {
        // When no events are shown yet, a loading text is shown. The POST then sends deviceID and
        // the date as "%d%02d%02d". Request id 0 routes the response through callback to
        // getAlertData.
        if(isFinished) return;
        if (mEventList == null || mEventList.size() == 0) {
            getCallback().showAlertView(mContext.getString(R.string.toast_get_alarm_now));
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(getCallback().getCameraInfo().getDeviceID()));
        params.put("alertDate", String.format("%d%02d%02d", year, month, day));
        ((PostRequest) ((PostRequest) OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getAlertDatePoint.action")
                .headers(CommonUtils.getOKHttpHeader(mContext, "/ppstrongs/getAlertDatePoint.action")))
                .params(params.getParams()).id(0).tag(this)).execute
                (new StringCallback(this));
    }

    /**
     * 警报数据解析
     */
    private void getAlertData(ResponseData mResponseData) {
        // Turns the server's JSON into event records and hands them to addEventRecord for
        // filtering against the loaded clips.
        BaseJSONObject respData = mResponseData.getJsonResult();
        addEventRecord(JsonUtil.getEventList(respData));

    }

    /**
     * 加入警报包
     */
    private void addEventRecord(List<VideoTimeRecord> videoTimeRecord) {
        // Non-empty input is filtered on a background thread by EventTimeTask; empty input posts
        // MSG_NO_ALARM_TODAY at once.
        if (videoTimeRecord != null && videoTimeRecord.size() > 0) {
            new EventTimeTask().execute(videoTimeRecord);
            return;
        }
        mEventHandler.sendEmptyMessage(MSG_NO_ALARM_TODAY);
    }

    @Override
    public void serverError(int errorCode) {
    }

    /**
     * Responses flagged as errored are dropped; id 0 is the alarm-point request sent by
     * postEventTime.
     */
    @Override
    public void callback(ResponseData data, int id) {
        if (isFinished) return;
        if (data.isErrorCaught()) {
            return;
        }
        if (id == 0) {
            getAlertData(data);
        }
    }

    /**
     * 判断是事件时间点是否在视频中间
     */
    private boolean isExistFormVideoRecordListForBell(int hour, int minute, int second) {
        // Matching for low-power devices. An event matches when a clip starts within 10 s of it,
        // on either side, and ends at or after it. A clip of 10:00:05 to 10:02:00 matches an event
        // at 10:00:00 (gap 5) but not one at 10:01:00 (gap 55). It also matches when the event's
        // hour lies strictly between a clip's start and end hours.
        for (int i = 0; i < mVideoRecordList.size(); i++) {
            if (mVideoRecordList.get(i).StartHour < hour && mVideoRecordList.get(i).EndHour > hour) {
                return true;
            }
            int startValue = mVideoRecordList.get(i).StartHour * 60 * 60 + mVideoRecordList.get(i).StartMinute * 60 + mVideoRecordList.get(i).StartSecond;
            int endValue = mVideoRecordList.get(i).EndHour * 60 * 60 + mVideoRecordList.get(i).EndMinute * 60 + mVideoRecordList.get(i).EndSecond;
            int curValue = hour * 60 * 60 + minute * 60 + second;
            if (Math.abs(startValue - curValue) <= 10) {
                if (endValue - curValue >= 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Both runnables are removed before posting, so repeated playback successes do not stack
     * copies.
     */
    private void refreshPlayTime() {
        if(mEventHandler == null) return;
        mEventHandler.removeCallbacks(freshPlayTimeRunnable);
        mEventHandler.removeCallbacks(videoDataRunnable);
        mEventHandler.postDelayed(freshPlayTimeRunnable, 2000);
        mEventHandler.postDelayed(videoDataRunnable, 60000);
    }

    {
        // Reloads the current day's record list every 60 s while playback is on screen. It reposts
        // itself even in other positions, so only removeCallbacks or onDestroy stops it.
        videoDataRunnable = new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                if(isFinished) return;
                if (mCameraPlayer != null && getCallback().getCurPosition() == 1) {
                    mCameraPlayer.searchPlaybackListOnday(
                            getCallback().getYear(),
                            getCallback().getMonth(),
                            getCallback().getDay(),
                            new CameraPlayerListener() {
                                @Override
                                public void PPSuccessHandler(String s) {
                                    if(mEventHandler == null) return;
                                    if (s == null) {
                                        mEventHandler.sendEmptyMessage(MESSAGE_GET_RECORD_LIST_FAILED);
                                        return;
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = MESSAGE_GET_RECORD_LIST_SUCCESS;
                                    msg.obj = s;
                                    mEventHandler.sendMessage(msg);
                                }

                                @Override
                                public void PPFailureError(String s) {
                                }
                            }, 0x00);

                }
                if(mEventHandler != null){
                    mEventHandler.removeCallbacks(this);
                    mEventHandler.postDelayed(this, 60000);
                }

            }
        };
        // Every 2 s during playback, reads the player's position, stores it through setCurrentTime
        // and moves the timeline. stopFreshPlayTime removes it before posting it again.
        refreshPlayTimeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCameraPlayer != null) {
                    if (mCameraPlayer.IsPlaybacking()) {
                        int curTimes = mCameraPlayer.getPlaybackTime();
                        setCurrentTime(curTimes);
                        if (mEventHandler != null) {
                            mEventHandler.sendEmptyMessage(MSG_REFRESH_PLAYBACK_TIME);
                        }
                    }
                }
                if (mEventHandler != null) {
                    mEventHandler.postDelayed(this, 2000);
                }

            }
        };
        // Same as refreshPlayTimeRunnable, but posts MSG_EVENT_SCALE and removes itself before
        // reposting, so that only one copy stays queued.
        freshPlayTimeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCameraPlayer != null) {
                    if (mCameraPlayer.IsPlaybacking()) {
                        int curTimes = mCameraPlayer.getPlaybackTime();
                        setCurrentTime(curTimes);
                        if (mEventHandler != null) {
                            mEventHandler.sendEmptyMessage(MSG_EVENT_SCALE);
                        }
                    }
                }
                if(mEventHandler != null){
                    mEventHandler.removeCallbacks(freshPlayTimeRunnable);
                    mEventHandler.postDelayed(freshPlayTimeRunnable, 2000);
                }
            }
        };
        // Sends one temperature and humidity request. A reply goes to the handler, which schedules
        // the next poll one second later unless both error flags are 255. A failure retries after
        // 120 s.
        mTemperatureHumRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCameraPlayer != null) {
                    BaseJSONObject requestParams = new BaseJSONObject();
                    requestParams.put("action", "GET");
                    requestParams.put("deviceurl", "http://127.0.0.1/devices/temp_humidity/value");
                    mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
                        @Override
                        public void PPSuccessHandler(String s) {
                            if(mEventHandler == null) return ;
                            Message msg = Message.obtain();
                            msg.what = MESSAGE_TEM_HUMI_REFRSH;
                            msg.obj = s;
                            mEventHandler.sendMessage(msg);
                        }

                        @Override
                        public void PPFailureError(String s) {

                            if (mEventHandler != null) {
                                mEventHandler.postDelayed(mTemperatureHumRunnable, 120000);
                            }
                        }
                    });

                }
            }
        };
    }

    /**
     * Position 0 stops live preview. Any other position stops playback, clearing isSeeking at once
     * and isAlreadyPlayback only when the stop succeeds.
     */
    @Override
    public void stopPlay(int position) {

        if (mCameraPlayer != null) {
            if (position == 0) {
                mCameraPlayer.stopPeview3(new CameraPlayerListener() {
                    @Override
                    public void PPSuccessHandler(String s) {
                    }

                    @Override
                    public void PPFailureError(String s) {
                    }
                });
            } else {
                isSeeking = false;
                mCameraPlayer.stopPlaybackSd3(new CameraPlayerListener() {
                    @Override
                    public void PPSuccessHandler(String s) {
                        isAlreadyPlayback = false;
                    }

                    @Override
                    public void PPFailureError(String s) {
                    }
                });
            }
        }
    }

    /**
     * needPause true sends playback command 2, and success posts MESSAGE_RESUME_PAUSE_SUCCESS,
     * which restarts the time refresher. false sends command 1, and success posts
     * MESSAGE_PAUSE_SUCCESS, which stops it.
     */
    @Override
    public void onPausePlayback(boolean needPause) {
        if (mCameraPlayer == null) {
            return;
        }
        if (needPause) {
            mCameraPlayer.sendPlaybackCmd(2, null, new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {
                    mEventHandler.sendEmptyMessage(MESSAGE_RESUME_PAUSE_SUCCESS);
                }

                @Override
                public void PPFailureError(String s) {
                    if(mEventHandler == null) return;
                    mEventHandler.sendEmptyMessage(MESSAGE_ON_RESUME_FAILED);
                }
            },()->{

            }, true);
        } else {
            mCameraPlayer.sendPlaybackCmd(1, null, new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {
                    mEventHandler.sendEmptyMessage(MESSAGE_PAUSE_SUCCESS);
                }

                @Override
                public void PPFailureError(String s) {

                    if(mEventHandler == null) return;
                    mEventHandler.sendEmptyMessage(MESSAGE_PAUSE_FAILED);
                }
            }, () -> {

            }, true);
        }
    }

    /**
     * Switches the live stream on mGLSurface to another play mode; the handler shows the new view
     * state on either result.
     */
    @Override
    public void changePreviewVideo(int playMode) {

        if (mCameraPlayer == null) return;
        mCameraPlayer.changePreview3(mGLSurface, playMode, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                mEventHandler.sendEmptyMessage(MESSAGE_CHANGE_PLAY_SUCCESS);
            }

            @Override
            public void PPFailureError(String s) {
                mEventHandler.sendEmptyMessage(MESSAGE_CHANGE_PLAY_FAILED);
            }
        }, mStopListener);
    }

    /**
     * Bit 0x02 of the player's mstatus clear means a reconnect is needed. An empty clip list shows
     * state 2. Running playback is resumed with onResumeVideo. Otherwise playVideo starts again
     * from the callback's current time. Without a player, a reconnect is requested.
     */
    @Override
    public void onResumePlaybackVideo(boolean isPause) {
        if (getCallback() == null) {
            return;
        }
        if (mCameraPlayer != null) {
            getCallback().videoViewStatus(0);
            if ((mCameraPlayer.mstatus & 0x02) != 0x02) {
                isFirstPlayback = true;
                getCallback().onRefreshClick();
                return;
            }
            if (mVideoRecordList == null || mVideoRecordList.size() == 0) {
                getCallback().videoViewStatus(2);
                return;
            }
            if (isAlreadyPlayback) {
                /**
                 * 回放录像
                 */
                onResumeVideo();
                return;
            }
            //如果不是暂停回放，则需要重新加载视频
            playVideo(false);
            return;
        }
        if (mCameraPlayer == null) {
            getCallback().videoViewStatus(0);
            isFirstPlayback = true;
            getCallback().onRefreshClick();
        }
    }

    /**
     * Reconnects when bit 0x02 of mstatus is clear or no player exists; otherwise it restarts
     * preview on mGLSurface.
     */
    @Override
    public void onResumePreview(int playMode) {
        if (getCallback() == null) {
            return;
        }
        getCallback().videoViewStatus(0);
        if (mCameraPlayer != null) {
            if ((mCameraPlayer.mstatus & 0x02) != 0x02) {
                /**
                 * 判断是否断开
                 */
                getCallback().onRefreshClick();
                return;
            }
            startPreview3(mGLSurface, playMode);
            return;
        }
        if (mCameraPlayer == null) {
            getCallback().onRefreshClick();
        }
    }

    @Override
    public void onRefreshClick() {
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }
        if (mCameraPlayer == null || mCameraPlayer.getCameraInfo() == null) {
            connectDevice(getCallback().getCameraInfo(), getPlayMode(getCallback().getCurPosition()));
            return;
        }
        getCallback().videoViewStatus(0);
        mCameraPlayer.disconnectIPC(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                if(mEventHandler == null || isFinished)return;
                mCameraPlayer = null;
                connectDevice(getCallback().getCameraInfo(), getPlayMode(getCallback().getCurPosition()));
            }

            @Override
            public void PPFailureError(String s) {
                if(mEventHandler == null || isFinished)return;
                mCameraPlayer = null;
                connectDevice(getCallback().getCameraInfo(), getPlayMode(getCallback().getCurPosition()));
            }
        });
    }

    /**
     * Sends playback command 2. Success reuses MSG_PLAYBACK_SUCCESS, so views, sound and both
     * refresh runnables restart as they do after a fresh start.
     */
    public void onResumeVideo() {
        if (mCameraPlayer != null) {
            mCameraPlayer.sendPlaybackCmd(2, null, new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {
                    mEventHandler.sendEmptyMessage(MSG_PLAYBACK_SUCCESS);
                }

                @Override
                public void PPFailureError(String s) {
                    if(mEventHandler == null) return;
                    mEventHandler.sendEmptyMessage(MESSAGE_ON_RESUME_FAILED);
                }
            }, () -> {

            }, true);
            return;
        }
    }


    /**
     * Filters alarm events against the loaded clips in doInBackground, then swaps them into
     * mEventList in onPostExecute on the UI thread.
     */
    class EventTimeTask extends AsyncTask<List<VideoTimeRecord>, Void, Boolean> {
        ArrayList<VideoTimeRecord> arraylist = new ArrayList<>();

        @Override
        protected Boolean doInBackground(List<VideoTimeRecord>... params) {
            try {
                if(isFinished)return true;
                arraylist.clear();
                // Holding the synchronized list's own lock keeps addVideoTimeRecord from swapping
                // the clips in the middle of the scan.
                synchronized (mVideoRecordList) {
                    for (List<VideoTimeRecord> data : params) {
                        for (VideoTimeRecord record : data) {
                            // Low-power devices use the near-clip-start rule; other devices use
                            // the inclusive clip-range rule.
                            if (isLowPowerDevice()) {
                                if (isExistFormVideoRecordListForBell(record.StartHour, record.StartMinute, record.StartSecond)) {
                                    arraylist.add(record);
                                }
                            } else {
                                if (isExistFormVideoRecordList(record.StartHour, record.StartMinute, record.StartSecond)) {
                                    arraylist.add(record);
                                }
                            }
                        }
                    }
                }
                // "No alarm" is reported only when nothing matched and nothing was shown before.
                if (arraylist.size() == 0 && mEventList.size() == 0) {
                    mEventHandler.sendEmptyMessage(MSG_NO_ALARM_TODAY);
                }
            } catch (Exception ignored) {
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(isFinished) return;
            // An empty result does not wipe markers that are already shown; otherwise the list is
            // replaced and the timeline markers and list redrawn.
            if (mEventList.size() > 0) {
                if (arraylist.size() == 0) {
                    return;
                }
            }
            mEventList.clear();
            mEventList.addAll(arraylist);
            getCallback().clearAlarmTime();
            getCallback().addAlarmTime(1, mEventList);
            getCallback().refreshAlarmList(1, mEventList);
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }
    }

    /**
     * Both ends count. A clip of 08:30:00 to 08:45:12 spans 30600 to 31512 seconds, so 08:45:12
     * matches and 08:45:13 does not.
     */
    private boolean isExistForVideoTimeRecord(VideoTimeRecord videoTimeRecord, int sHour, int sMinute, int sSecond) {

        int startValue = getSecond(videoTimeRecord.StartHour, videoTimeRecord.StartMinute, videoTimeRecord.StartSecond);
        int EndValue = getSecond(videoTimeRecord.EndHour, videoTimeRecord.EndMinute, videoTimeRecord.EndSecond);
        int value = getSecond(sHour, sMinute, sSecond);
        if (value < startValue || value > EndValue) {
            return false;
        }
        return true;
    }

    /**
     * Replaces any pending poll and runs the next one after one second.
     */
    public void startRequestTemperHumidity() {
        if (mEventHandler == null) {
            return;
        }
        mEventHandler.removeCallbacks(mTemperatureHumRunnable);
        mEventHandler.postDelayed(mTemperatureHumRunnable, 1000);
    }

    /**
     * Removes the pending poll; a request already sent can still deliver a reply and restart the
     * loop through the handler.
     */
    public void stopRequestTempHum() {
        if (mEventHandler == null) {
            return;
        }
        mEventHandler.removeCallbacks(mTemperatureHumRunnable);
    }

    /**
     * 指定相关的设置
     */
    public void sendPirData(boolean enable) {
        // POSTs bell.pir with the new enable flag and the stored mLevel; the result is only
        // logged.
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject pirJson = new BaseJSONObject();
        BaseJSONObject params = new BaseJSONObject();
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");

        pirJson.put("enable", enable ? 1 : 0);
        pirJson.put("level", mLevel);
        params.put("pir", pirJson);
        requestParams.put("bell", params);
        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {

                Logger.i("PlayControlMode","setPir success==>"+s);
            }

            @Override
            public void PPFailureError(String s) {
                Logger.e("PlayControlMode","setPir failed==>"+s);
            }
        });
    }


    /**
     * Writes bell.charm.enable, unlike the int overload, which writes bell.external_charm; the
     * result is not used.
     */
    public void sendCharmData(boolean open) {
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject charmJson = new BaseJSONObject();
        BaseJSONObject params = new BaseJSONObject();
        params.put("enable", open ? 1 : 0);
        charmJson.put("charm", params);
        requestParams.put("bell", charmJson);
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {

            }

            @Override
            public void PPFailureError(String s) {

            }
        });
    }


    @Override
    public LightScheduleInfo getLightScheduleInfo() {
        return mLightScheduleInfo;
    }

    /**
     * Scans clips in list order and returns the first match. A time inside a clip, from start up
     * to but not including end, returns a new record holding the requested time. A clip starting 0
     * to 60 s later returns that clip. With a clip 10:00:00 to 10:05:00: 10:02:00 returns
     * 10:02:00, 09:59:30 returns 10:00:00 (gap 30), and 09:58:00 returns null (gap 120).
     */
    @Override
    public VideoTimeRecord getNearVideoTime(int hour, int min, int second) {
        if (mVideoRecordList.size() == 0) {
            return null;
        }
        for (VideoTimeRecord record : mVideoRecordList) {
            int oldValue = hour * 60 * 60 + min * 60 + second;
            int startValue = record.StartHour * 60 * 60 + record.StartMinute * 60 + record.StartSecond;
            int v = startValue - oldValue;
            if (startValue <= oldValue) {
                int Value = record.EndHour * 60 * 60 + record.EndMinute * 60 + record.EndSecond;
                if (Value > oldValue) {
                    VideoTimeRecord r = new VideoTimeRecord();
                    r.StartHour = hour;
                    r.StartMinute = min;
                    r.StartSecond = second;
                    return r;
                }
            } else if (v >= 0 && v <= 60) {
                return record;
            }
        }
        return null;
    }

    public LightScheduleInfo setLightScheduleInfo(LightScheduleInfo lightScheduleInfo) {

        mLightScheduleInfo = lightScheduleInfo;
        return mLightScheduleInfo;
    }

    /**
     * True for device types 4 and 5 when pwm is non-zero; this switches playback start and event
     * matching to their low-power rules.
     */
    public boolean isLowPowerDevice() {
        return (getCallback().getCameraInfo().getDevTypeID()
                == 4 || getCallback()
                .getCameraInfo().getDevTypeID()
                == 5) && getCallback()
                .getCameraInfo().getPwm() != 0;
    }

    public void setVolume(int volume) {
        if (mCameraPlayer != null) {
            mCameraPlayer.setVolume(volume);
        }
    }

    @Override
    public List<VideoTimeRecord> getVideoTimeRecordList() {
        return mVideoRecordList;
    }

    @Override
    public ArrayList<VideoTimeRecord> getAlarmTimeList() {
        return mEventList;
    }

    /**
     * POSTs flight.always_on. Success updates mLightState; failure posts MESSAGE_STOP_LOADING with
     * arg1 1 for the failure toast.
     */
    @Override
    public void setFlightSwitch(final boolean isOpen) {
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject newFlight = new BaseJSONObject();
        newFlight.put("always_on", isOpen ? 1 : 0);
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        requestParams.put("flight", newFlight);
        if (mCameraPlayer != null) {
            mCameraPlayer.commondeviceparams2(requestParams.toString(),
                    new CameraPlayerListener() {
                        @Override
                        public void PPSuccessHandler(String s) {
                            mLightState = isOpen ? 1 : 0;
                        }

                        @Override
                        public void PPFailureError(String s) {
                            Message msg = Message.obtain();
                            msg.arg1 = 1;
                            msg.what = MESSAGE_STOP_LOADING;
                            if (!isFinished&&mEventHandler != null) {
                                mEventHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void setSiren() {
        if (getCallback() instanceof BaseActivity) {
            ((BaseActivity) getCallback()).startProgressDialog();
        }
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject siren = new BaseJSONObject();
        siren.put("siren", 1);
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        requestParams.put("flight", siren);
        if (mCameraPlayer != null) {
            mCameraPlayer.commondeviceparams2(requestParams.toString(),
                    new CameraPlayerListener() {
                        @Override
                        public void PPSuccessHandler(String s) {
                            if(isFinished) return;
                            if (mEventHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = MESSAGE_SIREN_SUCCESS;
                                mEventHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void PPFailureError(String s) {
                            Message msg = Message.obtain();
                            msg.arg1 = 1;
                            msg.what = MESSAGE_STOP_LOADING;
                            if (!isFinished&&mEventHandler != null) {
                                mEventHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void setCloseSiren() {
        if (getCallback() instanceof BaseActivity) {
            ((BaseActivity) getCallback()).startProgressDialog();
        }
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject siren = new BaseJSONObject();
        siren.put("siren", 0);
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        requestParams.put("flight", siren);
        if (mCameraPlayer != null) {
            mCameraPlayer.commondeviceparams2(requestParams.toString(),
                    new CameraPlayerListener() {
                        @Override
                        public void PPSuccessHandler(String s) {
                            if(isFinished) return;
                            if (mEventHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = MESSAGE_CLOSE_SIREN_SUCCESS;
                                mEventHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void PPFailureError(String s) {
                            Message msg = Message.obtain();
                            msg.arg1 = 1;
                            msg.what = MESSAGE_STOP_LOADING;
                            if (!isFinished&&mEventHandler != null) {
                                mEventHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    /**
     * bell4切换到录像，事件，回放时，列表数据清空归零
     *
     * @param day
     */
    @Override
    public void resetAlarmAndVideoData(String day) {
        // A day different from getCurPlayDay(), which is yyyyMMdd, clears both lists. A current
        // time other than 00:00:00 is stored as mSeekString so that the next load resumes there.
        // In both cases isFirstPlayback is set so that the next day list starts playing.
        if (!day.equals(getCurPlayDay())) {//切换到不同日期就清空数据
            if (mEventList != null) {
                mEventList.clear();
            }
            if (mVideoRecordList != null) {
                mVideoRecordList.clear();
            }
            isFirstPlayback = true;
        }
        if (!(getCallback().getHour() == 0 && getCallback().getMinute() == 0 && getCallback().getSecond() == 0)) {
            mSeekString = String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(), getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
        }
        isFirstPlayback = true;
    }

    /**
     * Lets the owning screen clear or set the seek lock, for example after it stops playback
     * itself.
     */
    public void setSeeking(boolean seeking) {
        isSeeking = seeking;
    }

    /**
     * POSTs bell.light = 0 and reports the outcome with a toast; nothing is sent before a
     * connection exists.
     */
    public void closeLight() {
        if (mCameraPlayer == null) return;
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject bell = new BaseJSONObject();
        bell.put("light", 0);

        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        requestParams.put("bell", bell);

        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                CommonUtils.showToast(mContext.getString(R.string.toast_operation_success));
            }

            @Override
            public void PPFailureError(String s) {
                CommonUtils.showToast(mContext.getString(R.string.toast_fail));
            }
        });
    }

    /**
     * Same request as closeLight with light = 1.
     */
    public void openLight() {

        if (mCameraPlayer == null) return;
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject bell = new BaseJSONObject();
        bell.put("light", 1);
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        requestParams.put("bell", bell);

        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                CommonUtils.showToast(mContext.getString(R.string.toast_operation_success));
            }

            @Override
            public void PPFailureError(String s) {
                CommonUtils.showToast(mContext.getString(R.string.toast_fail));
            }
        });
    }

    /**
     * POSTs bell.doorlock = 1 and reports the outcome with a toast.
     */
    public void openLock() {
        if (mCameraPlayer == null) return;
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject bell = new BaseJSONObject();
        bell.put("doorlock", 1);
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        requestParams.put("bell", bell);

        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                CommonUtils.showToast(mContext.getString(R.string.toast_operation_success));
            }

            @Override
            public void PPFailureError(String s) {
                CommonUtils.showToast(mContext.getString(R.string.toast_fail));
            }
        });
    }

    /**
     * POSTs bell.gate = 1 and reports the outcome with a toast.
     */
    public void openDoor() {
        if (mCameraPlayer == null) return;
        BaseJSONObject requestParams = new BaseJSONObject();
        BaseJSONObject bell = new BaseJSONObject();
        bell.put("gate", 1);
        requestParams.put("action", "POST");
        requestParams.put("deviceurl", "http://127.0.0.1/devices/settings");
        requestParams.put("bell", bell);
        mCameraPlayer.commondeviceparams2(requestParams.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                CommonUtils.showToast(mContext.getString(R.string.toast_operation_success));

            }

            @Override
            public void PPFailureError(String s) {
                CommonUtils.showToast(mContext.getString(R.string.toast_fail));
            }
        });
    }

    /**
     * Seconds since midnight: 8, 30, 0 gives 30600.
     */
    private int getSecond(int hour, int minute, int second) {
        return hour * 60 * 60 + minute * 60 + second;
    }

    /**
     * Position 0 maps to mode 0 and position 1 to mode 1; any other position gives -1.
     */
    public int getPlayMode(int curPosition) {
        int playMode;
        switch (curPosition) {
            case 0:
                playMode = 0;
                break;
            case 1:
                playMode = 1;
                break;
            default:
                playMode = -1;
                break;
        }
        return playMode;
    }

}
