/*
 * Drives cloud-recording playback for one camera. It asks the server which days of a month have
 * recordings, which stretches of a chosen day are recorded, which alarm events fall on that day,
 * and for the playlist of one half-hour slot, then writes that playlist to a cache file and hands
 * it to CloudPlayerFragment. Requests carry ids 1 to 4, with this object as both tag and callback,
 * so every answer comes back through callback(), which dispatches on the id. The selected date and
 * play time live in the callback from getCallback(), while mCurIndex, mCurUrl and mSeekString hold
 * the current slot, playlist file and pending seek. A minute-map answer is parsed on an AsyncTask,
 * and the first answer for a day picks the slot whose playlist is fetched; a two-minute runnable,
 * armed when playback starts, refreshes today's data.
 */
package com.dormelin.weeye.play;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;
import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.fragment.CloudPlayerFragment;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.ServerUrl;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.TimeInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.utils.TimeVideoRecordManger;
import com.dormelin.weeye.view.CalendarDialog;
import com.dormelin.weeye.view.CalendarView;
import com.dormelin.weeye.view.ScaleView;
import com.dormelin.weeye.widget.media.IjkVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the video view's media callback, the HTTP answer callback, the timeline scale callback
 * and the calendar's day source at once, so player events, server answers, timeline drags and
 * calendar lookups all land on this one instance.
 */
public class PlaybackCloudControlMode extends PlayVideoMode implements IjkVideoView.MediaCallback, ServerUrl, HttpRequestCallback, ScaleView.ScaleTimeViewmplement, CalendarDialog.CalendarDayInterface {

    /**
     * 回看
     */
    private TimeVideoRecordManger mManager;
    /**
     * 事件列表
     */
    private ArrayList<VideoTimeRecord> mEventList;
    /**
     * 视频的索引号
     */
    private int mCurIndex;
    /**
     * 当前的视频地址
     */
    private String mCurUrl;
    /**
     * Message codes for mEventHandler and calendarHandler. HANDLER_MSG_SEARCH_DAY does real work
     * only in calendarHandler, where it hides the calendar and loads the picked day.
     */
    private final int HANDLER_MSG_SEARCH_DAY = 0x1001;
    private final int HANDLER_MSG_EVENT_HIDE_TOOLBAR = 0x1002;
    /**
     * The message's obj holds the player position in milliseconds, as posted by upDataProgress.
     */
    private final int HANDLER_MSG_PROGRESS = 0x1003;

    /**
     * 日历
     */
    private CalendarDialog mCalendarDialog;

    /**
     * Carries the year in arg1 and the month in arg2, so that searchVideoByMonth can defer
     * postGetVideoDay to mEventHandler.
     */
    private final int HANDLER_MSG_GET_VIDEO_DAY = 0x71;
    /**
     * 没有事件
     */
    private final int MSG_NO_ALARM_TODAY = 0x1004;
    /**
     * Lookup used by setVideoDays: when position i of the decoded day string holds a 1, mDays[i]
     * is added to that month's list. The table has 32 entries, so positions from 32 onward are
     * skipped.
     */
    private int mDays[] = new int[]{
            0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00,
            0x0f, 0x0e, 0x0d, 0x0c, 0x0b, 0x0a, 0x09, 0x08,
            0x17, 0x16, 0x15, 0x14, 0x13, 0x12, 0x11, 0x10,
            0x1f, 0x1e, 0x1d, 0x1c, 0x1b, 0x1a, 0x19, 0x18,
    };
    /**
     * 首次播放是否按传入的时间定位
     */
    private boolean mIsFromMsgFirstRequest = false;
    /**
     * 是否首次进入
     */
    private boolean isFirstPlayback = true;
    /**
     * 整天视频去请求分钟
     */
    private boolean mFirstRequestMin = true;
    /**
     * 提前
     */
    private final int ADVANCE_SECOND = 0;
    /**
     * 搜索到的时间
     */
    private String mTime;
    /**
     * 视频录制列表
     */
    private List<VideoTimeRecord> mVideoRecordList;
    /**
     * Reused holder for the earliest recorded moment parsed from a minute-map answer, which is
     * passed to mManager.setTimeInfo. getCurTimeInfo builds its own TimeInfo instead of returning
     * this one.
     */
    private TimeInfo mTimeInfo = new TimeInfo();
    /**
     * 保存视频的全路径
     */
    private String mVideoPath;
    /**
     * 视频控件
     */
    private IjkVideoView mVideoView;
    /**
     * Owns the actual player. Play, pause, mute, screenshot and recording calls are all forwarded
     * to it.
     */
    private CloudPlayerFragment mCloudPlayFragment;

    /**
     * 当前seek的时间
     */
    private String mSeekString;

    /**
     * Sent as the sid parameter on every request. Only callback case 0 replaces it, and only when
     * it is already non-null.
     */
    private String mTuyaAccessToken;
    /**
     * Checked by toM3U8, the post methods and the task callbacks, so nothing new is sent or shown
     * once it is true. The constructor sets it to false.
     */
    private boolean isFinished = false;

    /**
     * initData runs before the fragment is built, so a passed time is already stored as the
     * pending seek when the fragment is created. The time may be null or empty for a plain day
     * view.
     */
    public PlaybackCloudControlMode(PlayVideoCallback callback, Context context, String time, IjkVideoView videoView) {
        super(callback, context);
        isFinished = false;
        mVideoRecordList = new ArrayList<>();
        this.mVideoView = videoView;
        this.mTime = time;
        initData();
        mCloudPlayFragment = new CloudPlayerFragment(context, mVideoView, this);
        mVideoRecordList = new ArrayList<>();
    }

    /**
     * Resets the event list and the first-play flags, and creates the manager with this as its
     * scale callback. A non-empty mTime becomes the pending seek and sets mIsFromMsgFirstRequest,
     * so the first minute-map answer starts playback at that time instead of at the first
     * recording.
     */
    private void initData() {
        mEventList = new ArrayList<>();
        isFirstPlayback = true;
        mIsFromMsgFirstRequest = false;
        mManager = new TimeVideoRecordManger(mContext);
        mManager.setScaleTimeViewmplement(this);
        if (mTime == null || mTime.length() == 0) {
            Calendar mCalendar = Calendar.getInstance();
            isFirstPlayback = true;
        } else {
            isFirstPlayback = true;
            initTime(mTime);
            mIsFromMsgFirstRequest = true;
        }

    }

    /**
     * 初始化时间
     */
    public void initTime(String time) {
        // A null time leaves any earlier pending seek untouched. Otherwise the string is expected
        // in the 14-digit year-to-second form that toM3U8 slices by position.
        if (time == null) {
            return;
        }
        mSeekString = time;
    }

    /**
     * Checks the network first and shows status 0 before refetching. If no recorded stretches are
     * known yet, it reloads the day's minute map, which restarts slot selection. Otherwise it only
     * refetches the playlist of slot mCurIndex.
     */
    private void onRefreshBtnClick() {
        if (!NetUtil.checkNet(mContext)) {
            CommonUtils.showToast(mContext.getString(R.string.toast_network_error));
            return;
        }
        getCallback().videoViewStatus(0);
        String cid = mTuyaAccessToken;
        if (mVideoRecordList == null || mVideoRecordList.size() == 0) {
            postGetMinute(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
        } else {
            VideoTimeRecord videoTimeRecord = mManager.getUrlsList().get(mCurIndex);
            postGetVideos(videoTimeRecord, mCurIndex);
        }

    }

    /**
     * Reports whether the clock time lies in any recorded stretch, using the same per-record test
     * as isExistFormVideoRecordList. Both ends of a stretch count as inside.
     */
    private boolean second(int hour, int min, int sec) {
        for (int i = 0; i < mVideoRecordList.size(); i++) {
            if (mVideoRecordList.get(i).StartHour > hour && mVideoRecordList.get(i).EndHour < hour) {
                return true;
            }
            if (isExistForVideoTimeRecord(mVideoRecordList.get(i), hour, min, sec)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPausePlayback(boolean isPause) {
        mCloudPlayFragment.onPauseClick(isPause);
    }

    /**
     * Removing every callback on videoDataHandler stops the two-minute refresh loop, which
     * mediaPlayingCallback would otherwise keep re-arming.
     */
    @Override
    public void stopPlay(int isDestory) {
        videoDataHandler.removeCallbacksAndMessages(null);
        if (mCloudPlayFragment != null) {
            mCloudPlayFragment.onStop();
        }
    }

    /**
     * Makes the same choice as onRefreshBtnClick, but without the network check or the status
     * change.
     */
    @Override
    public void onRefreshClick() {
        String cid = mTuyaAccessToken;
        if (mVideoRecordList == null || mVideoRecordList.size() == 0) {
            postGetMinute(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
        } else {
            VideoTimeRecord videoTimeRecord = mManager.getUrlsList().get(mCurIndex);
            postGetVideos(videoTimeRecord, mCurIndex);
        }
    }

    /**
     * The argument goes straight into Date as milliseconds, so callers such as
     * startPlaybackRecordVideo pass System.currentTimeMillis(). A negative value means now, and
     * the pattern comes from a string resource.
     */
    @Override
    public String getDateTime(long second) {
        long time = second < 0 ? System.currentTimeMillis() : second;
        return new SimpleDateFormat(mContext.getString(R.string.android_time_year_format)).format(new Date(time));
    }

    /**
     * The key is a four-digit year, a slash and a two-digit month. It returns null for a month
     * never loaded, and showCalendar treats that the same as an empty month.
     */
    @Override
    public ArrayList<Integer> getDaysOfMonth(int year, int month) {
        String key = String.format("%04d/%02d", year, month);
        return mVideoDays.get(key);
    }

    /**
     * Only a switch to another day drops the events, stretches, current playlist and slot. A
     * callback time other than 00:00:00 becomes the pending seek, and mIsFromMsgFirstRequest is
     * set only when a play day is already recorded. isFirstPlayback is set in every case, so the
     * next minute-map answer fetches a playlist again.
     */
    @Override
    public void resetAlarmAndVideoData(String searchAlarmDay) {
        if (!searchAlarmDay.equals(getCurPlayDay())) {
            if (mEventList != null) {
                mEventList.clear();
            }
            if (mVideoRecordList != null) {
                mVideoRecordList.clear();
            }
            mCurUrl = null;
            mCurIndex = 0;
        }
        if (getCallback().getHour() != 0 || getCallback().getMinute() != 0 || getCallback().getSecond() != 0) {
            mSeekString = String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(), getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
            if (getCurPlayDay() != null) {
                mIsFromMsgFirstRequest = true;
            }
        }
        isFirstPlayback = true;
    }

    /**
     * Seconds since midnight. For example, 1:02:03 gives 3600 + 120 + 3 = 3723.
     */
    private int getSecond(int hour, int min, int sectime) {
        return hour * 60 * 60 + min * 60 + sectime;
    }

    /**
     * Inclusive on both ends. For a stretch from 01:00:00 to 01:05:00, both 3600 and 3900 count as
     * inside.
     */
    private boolean isExistForVideoTimeRecord(VideoTimeRecord videoTimeRecord, int hour, int min, int sec) {
        int videoStartTime = getSecond(videoTimeRecord.StartHour, videoTimeRecord.StartMinute, videoTimeRecord.StartSecond);
        int videoEndTime = getSecond(videoTimeRecord.EndHour, videoTimeRecord.EndMinute, videoTimeRecord.EndSecond);
        int stepTime = getSecond(hour, min, sec);
        if (stepTime >= videoStartTime && stepTime <= videoEndTime) {
            return true;
        }
        return false;
    }


    /**
     * Accepts an event whose start lies inside a stretch, or up to 10 seconds before a stretch
     * begins; in the second case the passed event's start is moved onto the stretch start. For
     * example, with a stretch from 08:00:00 to 08:05:00 and an event at 07:59:55, 28795 and 28800
     * differ by 5 and the end is later, so the event becomes 08:00:00.
     */
    private boolean isExistFormVideoRecordListForBell(VideoTimeRecord videoTimeRecord) {
        for (int i = 0; i < mVideoRecordList.size(); i++) {
            int startTime = mVideoRecordList.get(i).StartHour * 60 * 60 + mVideoRecordList.get(i).StartMinute * 60 + mVideoRecordList.get(i).StartSecond;
            int endTime = mVideoRecordList.get(i).EndHour * 60 * 60 + mVideoRecordList.get(i).EndMinute * 60 + mVideoRecordList.get(i).EndSecond;
            int stepTime = videoTimeRecord.StartHour * 60 * 60 + videoTimeRecord.StartMinute * 60 + videoTimeRecord.StartSecond;
            if (stepTime >= startTime && stepTime <= endTime) {
                return true;
            } else if (Math.abs(startTime - stepTime) <= 10 && endTime - stepTime >= 0) {
                videoTimeRecord.StartHour = mVideoRecordList.get(i).StartHour;
                videoTimeRecord.StartMinute = mVideoRecordList.get(i).StartMinute;
                videoTimeRecord.StartSecond = mVideoRecordList.get(i).StartSecond;
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a type-2 toast when offline. Otherwise it reloads the selected day's minute map, which
     * leads on to slot selection and the event request.
     */
    public void postLoginData() {
        if (!(NetUtil.checkNet(mContext))) {
            getCallback().showToast(2, mContext.getString(R.string.toast_network_error));
            return;
        }
        postGetMinute(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());

    }

    /**
     * Every request answer arrives here and is routed by id: 1 is month days, 2 the day's minute
     * map, 3 a slot playlist, 4 events and 0 a new sid. Nothing runs once isFinished is set or the
     * callback is gone.
     */
    @Override
    public void callback(ResponseData responseData, int id) {
        if (isFinished || getCallback() == null) {
            return;
        }
        if (responseData.isErrorCaught()) {
            // Failures for ids 0 and 3 always show status 1 and a toast. Id 2 does so only while
            // mFirstRequestMin is still true, so a failed periodic refresh after a successful load
            // stays silent. Ids 1 and 4 fail without any notice.
            if (id == 0) {
                getCallback().videoViewStatus(1);
                getCallback().showToast(2, mContext.getString(R.string.toast_play_video_fail));
            }
            if (id == 3) {
                getCallback().videoViewStatus(1);
                getCallback().showToast(2, responseData.getErrorMessage());
            }
            if (id == 2) {
                if (mFirstRequestMin) {
                    getCallback().videoViewStatus(1);
                    getCallback().showToast(2, responseData.getErrorMessage());
                }
            }
        } else {

            if (responseData == null || responseData.getJsonResult() == null) {
                return;
            }
            switch (id) {
                case 0:
                    // The new sid is stored and the minute map reloaded only when a sid already
                    // exists.
                    String cid = responseData.getJsonResult().optString("sid");
                    if (mTuyaAccessToken != null) {
                        mTuyaAccessToken = cid;
                        postGetMinute(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
                    }
                    break;
                case 1:
                    getDays(responseData);
                    break;
                case 2:
                    // firstMinutes.v holds the earliest recorded moment. With slashes removed it
                    // must be 14 digits, split as year, month, day, hour, minute and second; for
                    // example, a tail of 134500 gives 13:45:00. Other lengths leave mTimeInfo
                    // unchanged, and the minute map is parsed either way.
                    BaseJSONObject firstMinutes = responseData.getJsonResult().optBaseJSONObject("firstMinutes");
                    if (firstMinutes != null) {
                        String result = firstMinutes.optString("v", "");
                        if (result != null) {
                            result = result.replace("/", "").trim();
                            if (result.length() == 14) {
                                mTimeInfo.setYear(Integer.valueOf(result.substring(0, 4)));
                                mTimeInfo.setMonth(Integer.valueOf(result.substring(4, 6)));
                                mTimeInfo.setDay(Integer.valueOf(result.substring(6, 8)));
                                mTimeInfo.setHour(Integer.valueOf(result.substring(8, 10)));
                                mTimeInfo.setMinute(Integer.valueOf(result.substring(10, 12)));
                                mTimeInfo.setSecond(Integer.valueOf(result.substring(12, 14)));
                                mManager.setTimeInfo(mTimeInfo);
                            }
                        }
                    }
                    getTimeDateMin(responseData);
                    break;
                case 3:
                    getVideoData(responseData);
                    break;
                case 4:
                    getAlertodata(responseData);
                    break;
            }

        }
    }

    /**
     * 获取当天的事件
     */
    private void getAlertodata(ResponseData response) {
        List<VideoTimeRecord> mList = JsonUtil.getEventList(response.getJsonResult());
        addEventRecord(mList);
    }

    /**
     * Latest minute-map parsing task, kept so that getTimeDateMin can cancel an older one.
     */
    private GetVideoCloudDataTask mVideoTask;

    /**
     * Cancelling without interruption still stops AsyncTask from calling the older task's
     * onPostExecute. A slower older answer therefore cannot pick a slot after a newer one has
     * arrived.
     */
    public void getTimeDateMin(ResponseData responseData) {
        if (mVideoTask != null) {
            mVideoTask.cancel(false);
        }
        mVideoTask = new GetVideoCloudDataTask(responseData);
        mVideoTask.execute();
    }

    /**
     * Passes the playlist text and the covered start and end times to toM3U8.
     */
    private void getVideoData(ResponseData response) {
        String videoinfo = response.getJsonResult().optString("vedioInfo");
        String start = response.getJsonResult().getString("startTime");
        String end = response.getJsonResult().optString("endTime");
        toM3U8(videoinfo, start, end);
    }

    /**
     * Writes the playlist text to a new cache file named by the current millisecond time, then
     * plays it. With no pending seek it plays at once. With a pending seek it plays only when the
     * seek time lies between startTime and endTime; otherwise the file is written, nothing plays
     * and mSeekString stays pending.
     */
    public void toM3U8(String videoinfo, String startTime, String endTime) {
        if (isFinished) {
            return;
        }
        String urlStr = Constant.DOCUMENT_CACHE_URL_PATH + System.currentTimeMillis() + ".m3u8";
        File m3u8Mapper = new File(urlStr);
        if (m3u8Mapper.exists()) {
            m3u8Mapper.delete();
        }
        FileOutputStream out;
        // Write errors are only printed, and the method still goes on to play the path.
        try {
            out = new FileOutputStream(m3u8Mapper, true);
            out.write(videoinfo.getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After play, the pending seek is cleared and mCurUrl points at the new file. onFinishSeek
        // and seekVideo reuse that file for seeks inside the same slot.
        if (TextUtils.isEmpty(mSeekString)) {
            mCloudPlayFragment.play(urlStr, mSeekString);
            mCurUrl = urlStr;
            mSeekString = null;
            if (!getCallback().isPauseVideoPlayback()) {
                mCloudPlayFragment.onPauseClick(true);
            }
        } else {
            // Both times must split on slashes into six fields, year to second, and only fields 3
            // to 5 are used. The seek string is read in its 14-digit form, so characters 8 to 14
            // of 134500 give 49500 seconds, played only if the start seconds are at most 49500 and
            // the end seconds at least 49500.
            String[] addVideoStr = startTime.split("/");
            String[] endVideoStr = endTime.split("/");
            if (addVideoStr.length == 6 && endVideoStr.length == 6) {
                int mStartH = Integer.valueOf(addVideoStr[3]);
                int mStartM = Integer.valueOf(addVideoStr[4]);
                int mStartS = Integer.valueOf(addVideoStr[5]);
                int mEndH = Integer.valueOf(endVideoStr[3]);
                int mEndM = Integer.valueOf(endVideoStr[4]);
                int mEndS = Integer.valueOf(endVideoStr[5]);
                int mSeventTime = Integer.valueOf(mSeekString.substring(8, 10)) * 3600
                        + Integer.valueOf(mSeekString.substring(10, 12)) * 60
                        + Integer.valueOf(mSeekString.substring(12, 14));
                if ((mStartH * 3600 + mStartM * 60 + mStartS) <= mSeventTime
                        && mSeventTime <= (mEndH * 3600 + mEndM * 60 + mEndS)) {
                    mCloudPlayFragment.play(urlStr, mSeekString);
                    mCurUrl = urlStr;
                    mSeekString = null;
                    if (!getCallback().isPauseVideoPlayback()) {
                        mCloudPlayFragment.onPauseClick(true);
                    }
                }
            }
        }
    }

    /**
     * 解析服务器返回的有录像的日期
     */
    public boolean getDays(ResponseData response) {
        // Takes the first non-empty value under vedioDays, in the JSON object's key order,
        // Base64-decodes it and stores it under the answer's month string. It returns false when
        // every value is empty, which leaves the month unset.
        BaseJSONObject array = response.getJsonResult().optBaseJSONObject("vedioDays");
        String result = response.getJsonResult().optString("month", "");
        for (Iterator<String> it = array.keys(); it.hasNext(); ) {
            String json = it.next();
            String days = array.optString(json, "");
            if (days.length() != 0) {
                setVideoDays(CommonUtils.getFromBASE64(days), result);
                return true;
            }
        }
        return false;
    }

    /**
     * The second parameter receives the month key: getDays passes the answer's month field, and
     * getDaysOfMonth finds it only in the four-digit/two-digit form. A non-digit character makes
     * parseInt throw. An open calendar is refreshed so the new marks show.
     */
    public void setVideoDays(String val, String deviceID) {
        ArrayList<Integer> days = new ArrayList<Integer>();
        for (int i = 0; i < val.length(); ) {
            if (Integer.parseInt(val.substring(i, i + 1)) == 1) {
                if (i < mDays.length) {
                    days.add(mDays[i]);
                }
            }
            i++;
        }
        mVideoDays.put(deviceID, days);
        if (mCalendarDialog != null) {
            mCalendarDialog.refreshVideoDay();
        }
    }

    /**
     * 按月查询有录像的日期
     */
    @Override
    public void searchVideoByMonth(int year, int month) {
        // Posts to mEventHandler instead of calling postGetVideoDay directly, so the request goes
        // out on the handler's looper after this call returns. One showCalendar call may queue up
        // to three of these.
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_GET_VIDEO_DAY;
        msg.arg1 = year;
        msg.arg2 = month;
        mEventHandler.sendMessage(msg);

    }

    /**
     * Sends the month as year, slash and two-digit month with id 1, and callback hands the answer
     * to getDays.
     */
    public void postGetVideoDay(int year, int month) {
        if (isFinished) {
            return;
        }
        String cid = mTuyaAccessToken;
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(getCallback().getCameraInfo().getDeviceID()));
        params.put("month", String.format("%d/%02d", year, month));
        params.put("sid", mTuyaAccessToken);
        PostRequest request = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/cloudstorage/video/day")
                .params(params.getParams())
                .headers(CommonUtils.getOKHttpHeader(mContext, "/ppstrongs/cloudstorage/video/day"))
                .id(1)
                .tag(this);
        request.execute(new StringCallback(this));
    }

    /**
     * Records the day as the current play day before sending, so resetAlarmAndVideoData compares
     * against the last day requested, not the last day answered. The id 2 answer goes to
     * GetVideoCloudDataTask.
     */
    public void postGetMinute(int year, int month, int day) {
        if (isFinished) {
            return;
        }
        String cid = mTuyaAccessToken;
        setCurPlayDay(String.format("%04d%02d%02d", year, month, day));
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(getCallback().getCameraInfo().getDeviceID()));
        params.put("day", String.format("%04d/%02d/%02d", year, month, day));
        params.put("sid", mTuyaAccessToken);
        PostRequest request = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/cloudstorage/video/min")
                .headers(CommonUtils.getOKHttpHeader(mContext, "/ppstrongs/cloudstorage/video/min"))
                .params(params.getParams())
                .id(2)
                .tag(this);
        request.execute(new StringCallback(this));

    }

    /**
     * Shows the alarm-loading notice only while no events are held, so periodic refreshes with
     * events already listed stay quiet. The date goes out as eight digits, and the id 4 answer
     * goes to addEventRecord.
     */
    public void postEventTime(int year, int month, int day) {
        if (isFinished) {
            return;
        }
        String cid = mTuyaAccessToken;
        if (mEventList == null || mEventList.size() == 0) {
            getCallback().showAlertView(mContext.getString(R.string.toast_get_alarm_now));
        }
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(getCallback().getCameraInfo().getDeviceID()));
        params.put("alertDate", String.format("%d%02d%02d", year, month, day));
        params.put("sid", mTuyaAccessToken);
        PostRequest request = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getAlertDatePoint.action")
                .headers(CommonUtils.getOKHttpHeader(mContext, "/ppstrongs/getAlertDatePoint.action"))
                .params(params.getParams())
                .id(4)
                .tag(this);
        request.execute(new StringCallback(this));
    }

    /**
     * Bound to the looper of the thread that builds this object, and used only for
     * videoDataRunnable.
     */
    private Handler videoDataHandler = new Handler();
    /**
     * Every two minutes, if the selected day equals today by the device clock, reloads that day's
     * minute map and events so that new cloud recordings appear. It reposts itself whether or not
     * the day matched, so only stopPlay ends the loop.
     */
    private Runnable videoDataRunnable = new Runnable() {
        @Override
        @TargetApi(17)
        public void run() {
            Calendar mcalendare = Calendar.getInstance();
            int year = mcalendare.get(Calendar.YEAR);
            int month = mcalendare.get(Calendar.MONTH) + 1;
            int day = mcalendare.get(Calendar.DATE);
            if (year == getCallback().getYear() && month == getCallback().getMonth() && day == getCallback().getDay()) {
                postGetMinute(getCallback().getYear(), month, day);
                postEventTime(getCallback().getYear(), month, day);
            }
            videoDataHandler.postDelayed(this, 2 * 60 * 1000);
        }
    };

    /**
     * Parses a minute-map answer off the main thread, then, back on it, publishes the stretches
     * and picks the slot to play. Result 1 means the answer is for a day other than the selected
     * one and is dropped, 2 means the day has no recording, and 0 means mList is filled.
     */
    private class GetVideoCloudDataTask extends AsyncTask<Void, Void, Integer> {
        private ResponseData mData;
        ArrayList<VideoTimeRecord> mList;

        public GetVideoCloudDataTask(ResponseData data) {
            mData = data;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            String day = mData.getJsonResult().optString("day");
            if (!day.equals(String.format("%04d/%02d/%02d", getCallback().getYear(),
                    getCallback().getMonth(), getCallback().getDay()))) {
                return 1;
            }
            BaseJSONObject minutes = mData.getJsonResult().optBaseJSONObject("vedioMins");
            String result = minutes.optString("v", "");
            if (result.isEmpty()) {
                return 2;
            }
            // Cleared once any non-empty map is parsed, which silences later minute-map errors in
            // callback.
            mFirstRequestMin = false;
            String time = CommonUtils.getFromBASE64(result);
            mList = mManager.getVideoMin(time, getCallback().getYear(),
                    getCallback().getMonth(), getCallback().getDay());
            return 0;
        }

        @Override
        protected void onPostExecute(Integer code) {
            if (isFinished) {
                return;
            }
            if (code == 2) {
                getCallback().showToast(2, mContext.getString(R.string.toast_no_cloud_record));
                getCallback().videoViewStatus(1);
            } else if (code == 0) {
                // An empty parse result shows a toast but leaves the previous stretches in place.
                if (mList.size() != 0) {
                    addVideoTimeRecord(mList);
                    int videoStartTime = 0;
                    VideoTimeRecord videoTimeRecord = mVideoRecordList.get(0);
                    // Without a requested time, playback starts at the first stretch, counted in
                    // minutes since midnight. For example, 06:10 gives 370, which is slot 370 / 30
                    // = 12.
                    if (!mIsFromMsgFirstRequest) {
                        videoStartTime = videoTimeRecord.StartHour * 60 + videoTimeRecord.StartMinute;
                    } else {
                        // With a requested time, the time minus ADVANCE_SECOND is written back
                        // only when it and the moment five seconds later share a 30-minute slot
                        // and the original time is recorded; while ADVANCE_SECOND is 0, this
                        // writes back the same time. For example, 13:29:57 is 48597 s in slot 26,
                        // while 48602 s is in slot 27, so nothing is rewritten.
                        int tmpTime = getCallback().getHour() * 60 * 60
                                + getCallback().getMinute() * 60
                                + getCallback().getSecond() - ADVANCE_SECOND;
                        int lastTmpTime = tmpTime + 5;
                        if ((tmpTime / 60 / 30) == (lastTmpTime / 60 / 30)) {
                            if (isExistFormVideoRecordList(getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond())) {
                                getCallback().setHour(tmpTime / 3600);
                                getCallback().setMinute((tmpTime - getCallback().getHour() * 60 * 60) / 60);
                                getCallback().setSecond(tmpTime % 60);
                            }
                        }
                        // The time becomes the 14-digit pending seek that toM3U8 checks against
                        // the playlist's range.
                        videoStartTime = getCallback().getHour() * 60 + getCallback().getMinute();
                        mSeekString = String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(),
                                getCallback().getMonth(), getCallback().getDay(), getCallback().getHour(),
                                getCallback().getMinute(), getCallback().getSecond());
                    }
                    // The slot index is minutes since midnight divided by 30, giving 0 to 47, and
                    // it indexes mManager's per-slot list.
                    int mIndex = videoStartTime / 30;
                    mCurIndex = mIndex;
                    // Only the first answer after a day change or reset fetches a playlist;
                    // periodic refreshes just update the stretches and events. Events are
                    // requested in both cases.
                    if (isFirstPlayback) {
                        VideoTimeRecord selectedVideoTimeRecord = mManager.getUrlsList().get(mIndex);
                        postGetVideos(selectedVideoTimeRecord, mIndex);
                    }
                    mIsFromMsgFirstRequest = false;
                    isFirstPlayback = false;
                    postEventTime(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
                } else {
                    getCallback().showToast(2, mContext.getString(R.string.toast_no_cloud_record));
                }
            }
        }
    }

    /**
     * Requests the playlist for one half-hour slot, sending the index and the record's start and
     * end on the selected date as slash-separated year to second. The id 3 answer reaches toM3U8
     * through getVideoData.
     */
    private void postGetVideos(VideoTimeRecord videoTimeRecord, int index) {
        if (isFinished) {
            return;
        }
        String cid = mTuyaAccessToken;
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceID", String.valueOf(getCallback().getCameraInfo().getDeviceID()));
        params.put("index", String.valueOf(index));
        params.put("sid", mTuyaAccessToken);
        params.put("endTime", String.format("%04d/%02d/%02d/%02d/%02d/%02d",
                getCallback().getYear(), getCallback().getMonth(), getCallback().getDay(), videoTimeRecord.EndHour,
                videoTimeRecord.EndMinute, videoTimeRecord.EndSecond));
        params.put("startTime", String.format("%04d/%02d/%02d/%02d/%02d/%02d",
                getCallback().getYear(),
                getCallback().getMonth(),
                getCallback().getDay(),
                videoTimeRecord.StartHour,
                videoTimeRecord.StartMinute,
                videoTimeRecord.StartSecond));
        PostRequest request = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/cloudstorage/video/list")
                .headers(CommonUtils.getOKHttpHeader(mContext, "/ppstrongs/cloudstorage/video/list"))
                .params(params.getParams())
                .id(3)
                .tag(this);
        request.execute(new StringCallback(this));

    }

    @Override
    public void onPlaybackScreenshot() { //截图
        if (mCloudPlayFragment != null) {
            mCloudPlayFragment.onCameraOnClick();
        }
    }

    /**
     * Recording starts only when the fragment has a view with a media player. isExist is called on
     * the user folder first, and the file is named pp_ plus the current time formatted by
     * getDateTime.
     */
    @Override
    public void startPlaybackRecordVideo() {
        if (mCloudPlayFragment.getVideoView() != null && mCloudPlayFragment.getVideoView().getMediaPlayer() != null) {
            String userPath = Constant.DOCUMENT_ROOT_PATH + CommonUtils.getUserAccount(mContext);
            isExist(userPath);
            mVideoPath = userPath + "/pp_" + getDateTime(System.currentTimeMillis()) + ".mp4";
            mCloudPlayFragment.onRecordClick(mVideoPath);
        }
    }

    @Override
    public void stopPlaybackRecordVideo() {
        if (mCloudPlayFragment.getVideoView() != null && mCloudPlayFragment.getVideoView().getMediaPlayer() != null) {
            mCloudPlayFragment.onStopRecordClick();
        }
    }

    /**
     * Stores the target time in the callback and maps it to a slot; for example, 13:45 gives 825 /
     * 30 = 27, and slots of 48 or above are ignored. A new slot fetches its playlist with the time
     * as the pending seek. The same slot replays mCurUrl from the time, and does nothing if no
     * playlist has loaded yet.
     */
    public void onFinishSeek(int h, int min, int sec) {
        VideoTimeRecord videoTimeRecord = new VideoTimeRecord();
        videoTimeRecord.StartHour = h;
        videoTimeRecord.StartMinute = min;
        videoTimeRecord.StartSecond = sec;
        getCallback().setHour(h);
        getCallback().setMinute(min);
        getCallback().setSecond(sec);
        int mIndex = (h * 60 + min) / 30;
        if (mIndex >= 48) {
            return;
        }
        if (mIndex != mCurIndex) {
            mSeekString = String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(), getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
            mCurIndex = mIndex;
            postGetVideos(mManager.getUrlsList().get(mCurIndex), mCurIndex);
        } else {
            if (mCurUrl != null) {
                mSeekString = String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(), getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
                mCloudPlayFragment.play(mCurUrl, mSeekString);
                mSeekString = null;
            }
        }
    }

    @Override
    public void enableMute(boolean b, int fishEye) { //静音
        mCloudPlayFragment.onVoiceClick(b);
    }

    /**
     * Called by the video view when playback starts. Status 3 and the mute setting are applied
     * only if the view is really playing. The two-minute refresh is re-armed, with any pending
     * copy removed first so that only one loop runs.
     */
    @Override
    public void mediaPlayingCallback() {
        getCallback().setPauseView(2, false);
        if (mCloudPlayFragment.getVideoView().isPlaying()) {
            getCallback().playCloudPlaybackSuccess();
            getCallback().setVoice(getCallback().getCurPosition(), getCallback().getEnableVoice()); //设置静音
            getCallback().videoViewStatus(3);
            getCallback().setPauseView(2, true);
        }
        getCallback().setCanChangeProgress(true);
        videoDataHandler.removeCallbacks(videoDataRunnable);
        videoDataHandler.postDelayed(videoDataRunnable, 2 * 60 * 1000);
    }

    @Override
    public void mediaPauseCallback() {
        getCallback().setPauseView(2, false);
    }

    /**
     * Shows the failure status and lets the timeline change progress again.
     */
    @Override
    public void mediaPlayFailedCallback() {
        getCallback().videoViewStatus(1);
        getCallback().setCanChangeProgress(true);
    }

    /**
     * Scans later slots up to 47 for one that overlaps a recorded stretch. It returns curIndex
     * itself when none does or no stretches are known, and playNex reads that as having no next
     * segment.
     */
    private int getNextIndex(int curIndex) {
        if (mVideoRecordList.size() == 0) {
            return curIndex;
        }
        for (int i = curIndex + 1; i < 48; i++) {
            if (IsHasVideoByIndex(i)) {
                return i;
            }
        }
        return curIndex;
    }

    /**
     * Slot 27 spans seconds 48600 to 50400. The overlap test includes both borders, so a stretch
     * ending exactly at 48600 still counts.
     */
    private boolean IsHasVideoByIndex(int index) {
        int mIndexStart = index * 30 * 60;
        int mIndexEnd = (index + 1) * 30 * 60;
        if (mVideoRecordList.size() == 0) {
            return false;
        }
        for (int i = 0; i < mVideoRecordList.size(); i++) {
            VideoTimeRecord mRecord = mVideoRecordList.get(i);
            int mStartClock = mRecord.StartHour * 60 * 60 + mRecord.StartMinute * 60 + mRecord.StartSecond;
            int mEndClock = mRecord.EndHour * 60 * 60 + mRecord.EndMinute * 60 + mRecord.EndSecond;
            if (mIndexStart <= mEndClock && mIndexEnd >= mStartClock) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception during handling is caught and dropped, so a failed lookup only skips that one
     * update.
     */
    private Handler mEventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case HANDLER_MSG_GET_VIDEO_DAY:
                        int year = msg.arg1;
                        int month = msg.arg2;
                        postGetVideoDay(year, month);
                        break;
                    case HANDLER_MSG_SEARCH_DAY:
                        break;
                    case HANDLER_MSG_PROGRESS:
                        // A position of 0 is ignored. Otherwise the milliseconds become seconds,
                        // and the start time of the record that getVideoMinByTime returns for slot
                        // mCurIndex is shown on the timeline.
                        long time = (long) msg.obj;
                        if (time == 0) {
                            return false;
                        }
                        long second = time / 1000;
                        VideoTimeRecord videoTimeRecord = mManager.getVideoMinByTime(mCurIndex, second);
                        videoTimeRecord = mManager.getVideoMinByTime(mCurIndex, second);
                        getCallback().freshCurPlayTime(2, videoTimeRecord.StartHour, videoTimeRecord.StartMinute, videoTimeRecord.StartSecond);
                        break;
                }
            } catch (Exception e) {
            }
            return false;
        }
    });

    /**
     * Filters the server's events, off the main thread, down to those inside recorded stretches.
     * It then refills mEventList and pushes it to the timeline and the alarm list.
     */
    class EventTimeTask extends AsyncTask<List<VideoTimeRecord>, Void, Boolean> {
        private final ArrayList<VideoTimeRecord> mFound = new ArrayList<>();

        /**
         * 筛选出落在录像时间段内的事件
         */
        @Override
        protected Boolean doInBackground(List<VideoTimeRecord>... params) {
            try {
                if (isFinished) {
                    return true;
                }
                // Low-power devices get the 10-second tolerance, which may move event starts.
                // Other devices need the event start inside a stretch.
                for (List<VideoTimeRecord> par : params) {
                    for (VideoTimeRecord mVideoRecord : par) {
                        // Matches are collected here on the background thread. onPostExecute
                        // copies them into mEventList and hands it to the UI.
                        if (isLowPowerDevice()) {
                            if (isExistFormVideoRecordListForBell(mVideoRecord)) {
                                mFound.add(mVideoRecord);
                            }
                        } else {
                            if (isExistFormVideoRecordList(mVideoRecord.StartHour, mVideoRecord.StartMinute, mVideoRecord.StartSecond)) {
                                mFound.add(mVideoRecord);
                            }
                        }
                    }
                }
                if (mFound.size() == 0) {
                    mEventHandler.sendEmptyMessage(MSG_NO_ALARM_TODAY);
                }
            } catch (Exception e) {
            }
            return true;
        }

        /**
         * The same list object is cleared and refilled, so the reference handed out by
         * getAlarmTimeList stays current.
         */
        @Override
        protected void onPostExecute(Boolean patchMapper) {
            super.onPostExecute(patchMapper);
            if (isFinished) {
                return;
            }
            mEventList.clear();
            mEventList.addAll(mFound);
            getCallback().clearAlarmTime();
            getCallback().addAlarmTime(2, mEventList);
            getCallback().refreshAlarmList(2, mEventList);
        }

        @Override
        protected void onCancelled(Boolean patchMapper) {
            super.onCancelled(patchMapper);
        }
    }

    /**
     * A null or empty answer clears the events at once. Otherwise the filtering runs in
     * EventTimeTask.
     */
    private void addEventRecord(List<VideoTimeRecord> eventList) {
        if (eventList != null && eventList.size() > 0) {
            new EventTimeTask().execute(eventList);
        } else {
            mEventList.clear();
            getCallback().clearAlarmTime();
            getCallback().refreshAlarmList(2, mEventList);
            mEventHandler.sendEmptyMessage(MSG_NO_ALARM_TODAY);
        }
    }

    /**
     * Replaces the stretches with the given list. A null or empty list only clears them and skips
     * setVideoTime, so the callback's timeline keeps what it had.
     */
    private void addVideoTimeRecord(List<VideoTimeRecord> list) {
        mVideoRecordList.clear();
        if (list != null && list.size() > 0) {
            int mCount = list.size();
            for (int i = 0; i < mCount; i++) {
                mVideoRecordList.add(list.get(i));
            }
            getCallback().setVideoTime(mVideoRecordList);
        }
    }

    /**
     * Hands the position to mEventHandler, so timeline updates are handled one at a time on its
     * looper.
     */
    @Override
    public void upDataProgress(long time) { //时光轴和播放时间同步
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_PROGRESS;
        msg.obj = time;
        mEventHandler.sendMessage(msg);
    }

    @Override
    public void showStopRecordVideoView() {
        if (getCallback() != null) {
            getCallback().showRecordView(false);
        }
    }

    /**
     * Maps a month key to the day numbers that have recordings; setVideoDays fills it and
     * getDaysOfMonth reads it. A month stored with an empty list is requested again the next time
     * the calendar opens.
     */
    HashMap<String, ArrayList<Integer>> mVideoDays = new HashMap<String, ArrayList<Integer>>();

    /**
     * Hides the dialog before loading the picked day.
     */
    private Handler calendarHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_SEARCH_DAY) {
                if (mCalendarDialog != null) {
                    mCalendarDialog.hide();
                }
                searchVideo((Date) msg.obj);
            }
            return false;
        }
    });

    /**
     * Prefetches day marks for the shown month and both neighbours, wrapping the year. Month 1
     * looks back to December of the previous year, and month 12 looks ahead to January of the
     * next. The marks arrive later and refresh the dialog through setVideoDays.
     */
    @Override
    public void showCalendar() {
        ArrayList<Integer> days = getDaysOfMonth(getCallback().getYear(), getCallback().getMonth());
        if (days == null || days.size() == 0) {
            searchVideoByMonth(getCallback().getYear(), getCallback().getMonth());
        }
        if (getCallback().getMonth() == 1) {
            days = getDaysOfMonth(getCallback().getYear() - 1, 12);
            if (days == null || days.size() == 0) {
                searchVideoByMonth(getCallback().getYear() - 1, 12);
            }
        } else {
            days = getDaysOfMonth(getCallback().getYear(), getCallback().getMonth() - 1);
            if (days == null || days.size() == 0) {
                searchVideoByMonth(getCallback().getYear(), getCallback().getMonth() - 1);
            }
        }
        if (getCallback().getMonth() == 12) {
            days = getDaysOfMonth(getCallback().getYear() + 1, 1);
            if (days == null || days.size() == 0) {
                searchVideoByMonth(getCallback().getYear() + 1, 1);
            }
        } else {
            days = getDaysOfMonth(getCallback().getYear(), getCallback().getMonth() + 1);
            if (days == null || days.size() == 0) {
                searchVideoByMonth(getCallback().getYear(), getCallback().getMonth() + 1);
            }
        }
        try {
            if (mCalendarDialog != null) {
                mCalendarDialog.dismiss();
            }
            mCalendarDialog = new CalendarDialog(mContext, this, onItemClickListener, false);
            int width, height;
            // Screen dimensions are taken as if in portrait, swapped in landscape, then scaled. A
            // 1080×1920 portrait screen gives 1080*465/540 = 930 by 1920*464/960 = 928. Any
            // exception while building or showing the dialog is swallowed.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = mContext.getResources().getDisplayMetrics().heightPixels;
                height = mContext.getResources().getDisplayMetrics().widthPixels;
            } else {
                width = mContext.getResources().getDisplayMetrics().widthPixels;
                height = mContext.getResources().getDisplayMetrics().heightPixels;
            }
            mCalendarDialog.getWindow().setLayout(width * 465 / 540, height * 464 / 960);
            mCalendarDialog.setCanceledOnTouchOutside(true);
            mCalendarDialog.initCustomDialog(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
            mCalendarDialog.show();

        } catch (Exception e) {
        }
    }

    private CalendarView.OnItemClickListener onItemClickListener = new CalendarView.OnItemClickListener() {

        // Picking the same day just hides the dialog. Another day clears the stretches and sets
        // first playback, then posts to calendarHandler, which loads the new day.
        @Override
        public void OnItemClick(Date date) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(date);
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DATE);
            if (year != getCallback().getYear() || month != getCallback().getMonth() || day != getCallback().getDay()) {
                isFirstPlayback = true;
                addVideoTimeRecord(null);
                Message message = Message.obtain();
                message.what = HANDLER_MSG_SEARCH_DAY;
                message.obj = date;
                calendarHandler.sendMessage(message);
            } else {
                mCalendarDialog.hide();
            }
        }
    };

    /**
     * Writes the picked date into the callback before postGetMinute reads it back, then empties
     * the local and timeline data. The answer arrives later through callback, so clearing after
     * sending does not lose it.
     */
    private void searchVideo(Date date) {
        if (date == null) {
            return;
        }
        Calendar mcalendar = Calendar.getInstance();
        mcalendar.setTime(date);
        int year = mcalendar.get(Calendar.YEAR);
        int month = mcalendar.get(Calendar.MONTH) + 1;
        int day = mcalendar.get(Calendar.DATE);
        getCallback().setDay(day);
        getCallback().setMonth(month);
        getCallback().setYear(year);
        postGetMinute(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
        mEventList.clear();
        mVideoRecordList.clear();
        getCallback().clearVideoTime();
        getCallback().clearAlarmTime();
        getCallback().refreshAlarmList(2, new ArrayList<VideoTimeRecord>());
    }

    /**
     * Walks the stretches in list order. A stretch containing the time (start inclusive, end
     * exclusive) yields a new record at that exact time, and stretches ending at or before it are
     * skipped. The first stretch starting after it is returned if it starts within 60 seconds;
     * otherwise the result is null.
     */
    @Override
    public VideoTimeRecord getNearVideoTime(int mHour, int mMinute, int mSecond) {
        if (mVideoRecordList.size() == 0) {
            return null;
        }
        int mTime = 0;
        for (VideoTimeRecord mVideoTime : mVideoRecordList) {
            int mStartTime = mVideoTime.StartHour * 60 * 60 + mVideoTime.StartMinute * 60 + mVideoTime.StartSecond;
            int mEndTime = mVideoTime.EndHour * 60 * 60 + mVideoTime.EndMinute * 60 + mVideoTime.EndSecond;
            mTime = mHour * 60 * 60 + mMinute * 60 + mSecond;
            if (mStartTime <= mTime) {
                if (mEndTime > mTime) {
                    VideoTimeRecord mVideoTimeNew = new VideoTimeRecord();
                    mVideoTimeNew.StartHour = mHour;
                    mVideoTimeNew.StartMinute = mMinute;
                    mVideoTimeNew.StartSecond = mSecond;
                    return mVideoTimeNew;
                }
                continue;
            } else if ((mStartTime - mTime) >= 0 && (mStartTime - mTime) <= 60) {
                return mVideoTime;
            }
            return null;
        }
        return null;
    }

    /**
     * 判断是否低功耗设备
     */
    public boolean isLowPowerDevice() {
        // True only for device type 4 or 5 with a non-zero pwm value.
        if (getCallback().getCameraInfo().getDevTypeID() != 4 && getCallback().getCameraInfo().getDevTypeID() != 5) {
            return false;
        }
        return getCallback().getCameraInfo().getPwm() != 0;
    }

    /**
     * Cancels every request tagged with this instance, releases the player and clears
     * mEventHandler. videoDataHandler is cleared by stopPlay instead.
     */
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        if (mCloudPlayFragment != null && mCloudPlayFragment.getVideoView() != null && mCloudPlayFragment.getVideoView().getMediaPlayer() != null) {
            mCloudPlayFragment.getVideoView().getMediaPlayer().release();
        }
        mEventHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Pauses an active player while the timeline is being dragged.
     */
    public void onScaleScroll() {
        if (mCloudPlayFragment.getVideoView() != null && mCloudPlayFragment.getVideoView().getMediaPlayer() != null) {
            if (mCloudPlayFragment.getVideoView().getMediaPlayer().isPlaying()) {
                mCloudPlayFragment.getVideoView().getMediaPlayer().pause();
            }
        }
    }

    /**
     * Moves to the next recorded slot and fetches its playlist. Nothing happens when getNextIndex
     * finds no such slot.
     */
    @Override
    public void playNex() { //下一段录播
        int mIndex = getNextIndex(mCurIndex);
        if (mCurIndex < mIndex) {
            mCurIndex = mIndex;
            postGetVideos(mManager.getUrlsList().get(mCurIndex), mCurIndex);
        }
    }

    /**
     * Pauses, then derives the slot from the target; for example, 07:40:10 gives 460 / 30 = 15. If
     * the target minus ADVANCE_SECOND stays in that slot and is recorded, it becomes the play
     * time; otherwise the target itself does, and with ADVANCE_SECOND at 0 both give the same
     * time. A different slot fetches its playlist, while the same slot replays mCurUrl from that
     * time.
     */
    public void seekVideo(VideoTimeRecord videoTime, boolean isNextPlay) {
        if (mCloudPlayFragment.getVideoView() != null && mCloudPlayFragment.getVideoView().getMediaPlayer() != null) {
            mCloudPlayFragment.getVideoView().getMediaPlayer().pause();
        }
        int mStartHour = videoTime.StartHour;
        int mStartMinute = videoTime.StartMinute;
        int mStartSocond = videoTime.StartSecond;
        int tmpTime = mStartHour * 60 * 60 + mStartMinute * 60 + mStartSocond - ADVANCE_SECOND;
        int mTmpIndex = (tmpTime / 60) / 30;
        int mIndex = (mStartHour * 60 + mStartMinute) / 30;
        if (mIndex >= 48) {
            return;
        }
        if (mTmpIndex == mIndex) {
            int t1 = tmpTime / 3600;
            int t2 = (tmpTime % 3600) / 60;
            int t3 = tmpTime % 60;
            if (isExistFormVideoRecordList(t1, t2, t3)) {
                getCallback().setHour(t1);
                getCallback().setMinute((tmpTime - getCallback().getHour() * 3600) / 60);
                getCallback().setSecond(t3);
            } else {
                getCallback().setHour(mStartHour);
                getCallback().setMinute(mStartMinute);
                getCallback().setSecond(mStartSocond);
            }
        } else {
            getCallback().setHour(mStartHour);
            getCallback().setMinute(mStartMinute);
            getCallback().setSecond(mStartSocond);
        }
        getCallback().freshCurPlayTime(2, getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
        getCallback().videoViewStatus(0);
        if (mIndex != mCurIndex) {
            mSeekString = String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(),
                    getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
            mCurIndex = mIndex;
            postGetVideos(mManager.getUrlsList().get(mCurIndex), mCurIndex);
        } else {
            if (mCurUrl != null) {
                mSeekString = String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(), getCallback().getMonth(),
                        getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
                getCallback().freshCurPlayTime(2, getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
                mCloudPlayFragment.play(mCurUrl, mSeekString);
                mSeekString = null;
            }
        }
    }

    /**
     * Builds a new snapshot from the callback on each call.
     */
    @Override
    public TimeInfo getCurTimeInfo() {
        TimeInfo mTimeInfo = new TimeInfo();
        mTimeInfo.setYear(getCallback().getYear());
        mTimeInfo.setMonth(getCallback().getMonth());
        mTimeInfo.setDay(getCallback().getDay());
        mTimeInfo.setHour(getCallback().getHour());
        mTimeInfo.setMinute(getCallback().getMinute());
        mTimeInfo.setSecond(getCallback().getSecond());
        return mTimeInfo;
    }

    /**
     * With no playlist yet, it reloads the day. With a live player, it seeks to the stored time
     * through onFinishSeek. With a view but no player, it resumes the view and plays the stored
     * playlist from the stored time.
     */
    public void onResumeCloudVideo() {
        String cid = mTuyaAccessToken;
        if (mCurUrl == null) {
            postGetMinute(getCallback().getYear(), getCallback().getMonth(), getCallback().getDay());
        } else {
            if (mCloudPlayFragment.getVideoView() != null && mCloudPlayFragment.getVideoView().getMediaPlayer() != null) {
                seekVideo(false, getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond());
            } else if (mCloudPlayFragment.getVideoView() != null && mCloudPlayFragment.getVideoView().getMediaPlayer() == null) {
                mCloudPlayFragment.getVideoView().resume();
                mCloudPlayFragment.play(mCurUrl, String.format("%04d%02d%02d%02d%02d%02d", getCallback().getYear(),
                        getCallback().getMonth(), getCallback().getDay(), getCallback().getHour(), getCallback().getMinute(), getCallback().getSecond()));
            }
        }
    }

    @Override
    public ArrayList<VideoTimeRecord> getAlarmTimeList() {
        // Returns the live list, which EventTimeTask, addEventRecord and searchVideo clear and
        // refill.
        return mEventList;
    }

    @Override
    public List<VideoTimeRecord> getVideoTimeRecordList() {
        return mVideoRecordList;
    }

    @Override
    public void serverError(int code) {

    }

    /**
     * True if any stretch contains the time, with both ends inclusive. EventTimeTask, seekVideo
     * and the minute-map task use it to check whether an adjusted time is recorded.
     */
    @Override
    public boolean isExistFormVideoRecordList(int h, int min, int sec) {
        for (int i = 0; i < mVideoRecordList.size(); i++) {
            if (mVideoRecordList.get(i).StartHour > h && mVideoRecordList.get(i).EndHour < h) {
                return true;
            }
            if (isExistForVideoTimeRecord(mVideoRecordList.get(i), h, min, sec)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A seek from the user only shows status 2. Other seeks jump at once through onFinishSeek.
     */
    @Override
    public void seekVideo(boolean fromUser, int mHour, int mMinute, int mSecond) {
        if (!fromUser) {
            onFinishSeek(mHour, mMinute, mSecond);
        } else {
            getCallback().videoViewStatus(2);
        }
    }

    @Override
    public void onPreviewScreenshot() {
    }

    @Override
    public void stopFreshPlayTime(boolean isStop) {
    }

    @Override
    public void startRecordVideo() {
    }

    @Override
    public void stopRecordVideo() {
    }

    @Override
    public void changePreviewVideo(int type) {
    }

    @Override
    public void onResumePreview(int progress) {
    }

    @Override
    public void onResumePlaybackVideo(boolean isFirst) {
    }

    @Override
    void connectDevice(CameraInfo info, int fishEye) {
    }

    @Override
    void startPTZ(int direction, int progress, final int fishEyeMode, final CameraPlayerListener listenerPlay) {
    }

    @Override
    void stopPTZ(CameraPlayerListener listenerPlay) {
    }

    @Override
    void startPreview3(PPSGLSurfaceView glsurfaceView, int type) {
    }

    /**
     * Cloud playback uses the fragment's video view, so no camera player is returned.
     */
    @Override
    public CameraPlayer getCameraPlayer() {
        return null;
    }

}
