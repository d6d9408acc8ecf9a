/*
 * Abstract base for the playback modes. It keeps the callback, the context and the user info read
 * once at construction. It offers shared helpers for the audio recording permission, snapshot file
 * paths and timestamp strings. Connection, preview, playback, recording, PTZ and calendar work is
 * left abstract for subclasses, while the light and siren hooks are optional overrides that do
 * nothing or return null here.
 */
package com.dormelin.weeye.play;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;
import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.LightScheduleInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.permission_utils.Func;
import com.dormelin.weeye.permission_utils.PermissionUtil;
import com.dormelin.weeye.utils.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PlayVideoMode {
    private UserInfo mUserInfo;
    protected Context mContext;
    private PlayVideoCallback mCallback;

    public final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public int mChangeHour;
    public int mChangeYear;
    public int mChangeMonth;
    public int mChangeDay;
    public int mChangeSecond;
    public int mChangeMinute;
    private String mCurPlayDay;

    /**
     * The user info is fetched from the context once here and reused by getPicturePath for the
     * account folder.
     */
    public PlayVideoMode(PlayVideoCallback callback, Context context) {
        mCallback = callback;
        mUserInfo = CommonUtils.getUserInfo(context);
        mContext = context;

    }

    /**
     * Casts the callback, not the context, to Activity, so a callback that is not an Activity
     * throws ClassCastException; it only checks and never prompts.
     */
    public boolean onCheckAudioPermissionClick() {
        return PermissionUtil.with((Activity) mCallback)
                .has(RECORD_AUDIO);
    }

    /**
     * The check uses the callback and the request uses the context, so both must be Activities. A
     * grant does nothing further and a denial shows a toast, while request code 123 separates this
     * request from the 121 one below.
     */
    public void requestAudioPermission() {
        if (!PermissionUtil.with((Activity) mCallback)
                .has(RECORD_AUDIO)) {
            PermissionUtil.with((Activity) mContext)
                    .request(RECORD_AUDIO)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {

                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                            CommonUtils.showToast(R.string.toast_need_permission);
                        }
                    })
                    .ask(123);
        }

    }

    /**
     * Builds the root plus the account name, creates that folder if needed, then appends pp_ with
     * the 14-digit current timestamp and .jpg; two shots in the same second get the same name.
     */
    protected String getPicturePath() {
        String path = Constant.DOCUMENT_ROOT_PATH + mUserInfo.getUserAccount();
        isExist(path);
        path = path + "/pp_" + getDateTime(-1) + ".jpg";
        return path;
    }

    /**
     * mkdirs also creates any missing parent folders; an existing folder is left as is.
     */
    protected void isExist(String parentPath) {
        File parentDir = new File(parentPath);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected String getDateTime(long time) {
        if (time < 0)
            time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(time);
        return formatter.format(curDate);

    }

    public PlayVideoCallback getCallback() {
        return mCallback;
    }

    public void setCallback(PlayVideoCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Package-private abstract methods can only be implemented by subclasses in this package.
     */
    abstract void searchVideoByMonth(int year, int month);

    abstract void stopPTZ(CameraPlayerListener playerListener);

    abstract void startPTZ(int command, int speed, int direction, CameraPlayerListener playerListener);

    abstract void connectDevice(CameraInfo cameraInfo, int position);

    abstract void onPlaybackScreenshot();

    abstract void startPreview3(PPSGLSurfaceView surfaceView, int channel);

    public abstract void startRecordVideo();

    public abstract void changePreviewVideo(int position);

    public abstract void onResumePreview(int channelCount);

    public abstract void startPlaybackRecordVideo();

    public abstract void stopFreshPlayTime(boolean isStop);

    public abstract void stopPlaybackRecordVideo();

    public abstract List<VideoTimeRecord> getVideoTimeRecordList();

    public abstract void enableMute(boolean isMute, int playBackMute);

    public abstract VideoTimeRecord getNearVideoTime(int hour, int minute, int second);

    public abstract void seekVideo(boolean showCalendar, int day, int hour, int minute);

    public abstract void onResumePlaybackVideo(boolean isResumeLocalPlayBack);

    public abstract void stopPlay(int position);

    public abstract boolean isExistFormVideoRecordList(int day, int hour, int minute);

    public abstract void stopRecordVideo();

    public abstract void onPreviewScreenshot();

    public abstract ArrayList<VideoTimeRecord> getAlarmTimeList();

    public abstract void showCalendar();

    public abstract void onPausePlayback(boolean isPause);

    public abstract void resetAlarmAndVideoData(String uid);

    public abstract CameraPlayer getCameraPlayer();

    public abstract void onRefreshClick();

    /**
     * Unlike requestAudioPermission, this checks and requests through the context, uses request
     * code 121 and reacts to neither outcome, so a denial is silent.
     */
    public void requestAudioPermissionClick() {
        if (!PermissionUtil.with((Activity) mContext)
                .has(RECORD_AUDIO)) {
            PermissionUtil.with((Activity) mContext)
                    .request(RECORD_AUDIO)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {

                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {

                        }
                    })
                    .ask(121);
        }

    }


    public String getCurPlayDay() {
        return mCurPlayDay;
    }

    /**
     * Stored as given; getCurPlayDay returns null until this is called.
     */
    public void setCurPlayDay(String time) {
        this.mCurPlayDay = time;
    }

    /**
     * Default does nothing; only an overriding subclass gives it effect.
     */
    public void setFlightSwitch(boolean open) {

    }

    /**
     * 获取灯光定时信息，默认为空
     *
     * @return 灯光定时信息
     */
    public LightScheduleInfo getLightScheduleInfo() {
        return null;
    }

    public void setSiren() {

    }

    public void setCloseSiren() {
        
    }
}
