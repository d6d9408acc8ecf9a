/*
 * Declares the contract a PlayVideoMode holds as its callback and returns from getCallback.
 * PlayVideoMode casts that callback to Activity when it checks the audio permission, so an
 * implementation used there must be an Activity. Date and time are handled one component per
 * getter and setter. Several methods take the list and record types the modes produce, and
 * getCurPlayMode hands back a PlayVideoMode, so each side can reach the other.
 */
package com.dormelin.weeye.play;

import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.LightScheduleInfo;

import java.util.ArrayList;
import java.util.List;

public interface PlayVideoCallback {
    void showBackView(boolean isShow);

    int getSdcardStatus();

    void setSdcardStatus(int status);

    void startRequestTemperHumidity();

    void stopRequestTempHum();

    void onResumeCloudVideo();

    void onResumePlaybackVideo();

    void freshCurPlayTime(int hour, int minute, int second, int index);

    void showToast(int stringResId, String text);

    void showSpeedDialog(boolean show);

    void showAlertView(String msg);

    /**
     * Receives the same ArrayList<VideoTimeRecord> type that PlayVideoMode.getAlarmTimeList
     * returns, so that list can be passed straight through together with a day count.
     */
    void refreshAlarmList(int days, ArrayList<VideoTimeRecord> alarmTimes);

    void setCanChangeProgress(boolean canChangeProgress);

    /**
     * Accepts List<VideoTimeRecord>, the type of PlayVideoMode.getVideoTimeRecordList, so a mode's
     * record list fits without conversion.
     */
    void setVideoTime(List<VideoTimeRecord> videoTimeRecordList);

    int getSecond();

    void setSecond(int second);

    /**
     * The date and time are split into separate int fields with their own getters and setters, and
     * no combined setter exists here, so a caller setting a full timestamp must set each one.
     */
    int getMonth();

    void setMonth(int month);

    int getDay();

    void setDay(int day);

    void setYear(int year);

    int getYear();

    void setHour(int hour);

    int getHour();

    int getMinute();

    void setMinute(int minute);

    String getEventTime(int lightTime);

    String getEventTimeForBell(int lightTime);

    void setVoice(int voice, boolean isMute);

    void setSiren(int siren);

    int getLightStatus();

    LightScheduleInfo getLightScheduleInfo(int lightTime);

    void setFlightSwitch(boolean open, int lightState);

    boolean startPTZ(int comm);

    void stopPTZ();

    void startShowSirenTimeView(int alarmTime);

    void setTalkVoiceVolume(int volume);

    void setDelayedChangeProgressRule();

    void setTemperature(int tem);

    void setHumidity(int hu);

    void startVoiceTalkForVQE();

    void stopVoiceTalkForVQE(boolean isListen);

    void setCloseSiren(int alarmTime);

    /**
     * Returns the CameraInfo type that PlayVideoMode.connectDevice takes as its first argument.
     */
    CameraInfo getCameraInfo();

    void setNetworkStrength(int strength, String ssid);

    void setBitRateView(String interNetWish);

    void startRecordVideo(int position);

    void stopRecordVideo(int position);

    boolean isRecording(int position);

    void onPlaybackScreenshot(int screenshotCount);

    void onPreviewScreenshot();

    void onRefreshClick();

    void clearAlarmTime();

    void clearVideoTime();

    void onChangeScreen();

    boolean isEnableSound();

    boolean getEnableVoice();

    void startCloseSirenTimeView();

    void showDoubleTalkView(boolean isListen, String isView);

    void freshDoubleTalkView(String isView);

    int getCurPosition();

    void playLiveSuccess();

    void playPlaybackSuccess();

    void playCloudPlaybackSuccess();

    void changePreviewVideo(int menuId);

    boolean isPauseVideoPlayback();

    void showPauseView(boolean isPrePlayPlayback);

    void autoHideToolView();

    /**
     * Returns the abstract PlayVideoMode, so the concrete mode the caller receives depends on the
     * implementation and the int passed in.
     */
    PlayVideoMode getCurPlayMode(int playModeCloud);

    void onResumePreview();

    void setPauseView(int state, boolean type);

    void stopPlay(int type);

    void onRecodeAudio();

    void requestAudioPermissionClick();

    void setSleepView();

    boolean isBackground();

    void postLoginData();

    void setPirView(boolean state, boolean isLocal);

    void sendPirData(boolean state);

    void setVoiceTalkView(boolean isTalk, boolean success);

    void sendArmData(boolean state);

    void setMotionView(boolean state, boolean onOff);

    void setCharmView(boolean state, boolean isLocalStates);

    void sendCharmData(boolean state);

    void setFlightSwitchView(boolean state);

    void goScheduleActivity();

    void postUpDataDevice(String s);

    void connectSuccess(int type);

    void connectFailed(int err);

    void setBatteryPercent(boolean supportBattery, boolean isCharging, int percent);

    void videoViewStatus(int mpStyle);

    void playPreviewVideo(int type);

    /**
     * Takes a VideoTimeRecord, the type PlayVideoMode.getNearVideoTime returns, plus a boolean
     * flag for the progress position.
     */
    void seekAlarmVideo(VideoTimeRecord nearVideoTime,boolean isSetProgressPosition);

    void showRecordView(boolean isRecord);

    /**
     * Overload of showRecordView that adds a pause flag; implementers must provide both forms.
     */
    void showRecordView(boolean isRecord, boolean isPause);

    void showCalendar(int type);

    void changeVoiceStatus(boolean muteState);

    void addAlarmTime(int mAddMonth, ArrayList<VideoTimeRecord> mAlarmTime);
}
