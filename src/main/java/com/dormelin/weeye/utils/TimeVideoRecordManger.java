package com.dormelin.weeye.utils;

import android.content.Context;

import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.objects.TimeInfo;
import com.dormelin.weeye.view.ScaleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud recordings of one day. The day is split into 48 segments of 30 minutes (getUrlsList);
 * the minute map (getFromBASE64 bits) tells which minutes hold video. Bit k of the map, counted
 * from the lowest bit of each byte, is minute k of the day.
 */
public class TimeVideoRecordManger {
    private static final int MINUTES = 24 * 60;
    private final List<VideoTimeRecord> mUrlsList = new ArrayList<>();
    private final boolean[] mMinutes = new boolean[MINUTES];
    private int mYear, mMonth, mDay;
    private TimeInfo mTimeInfo;
    private ScaleView.ScaleTimeViewmplement mScaleTimeViewmplement;

    public TimeVideoRecordManger(Context context) {
        for (int i = 0; i < 48; i++) {
            VideoTimeRecord record = new VideoTimeRecord();
            int start = i * 30;
            record.StartHour = start / 60;
            record.StartMinute = start % 60;
            record.EndHour = (start + 29) / 60;
            record.EndMinute = (start + 29) % 60;
            record.EndSecond = 59;
            mUrlsList.add(record);
        }
    }

    public List<VideoTimeRecord> getUrlsList() {
        return mUrlsList;
    }

    public void setScaleTimeViewmplement(ScaleView.ScaleTimeViewmplement implement) {
        mScaleTimeViewmplement = implement;
    }

    /** The first time that the cloud still holds; earlier minutes of that day count as empty. */
    public void setTimeInfo(TimeInfo timeInfo) {
        mTimeInfo = timeInfo;
    }

    /** Reads the day's minute map and returns the runs of minutes with video. */
    public ArrayList<VideoTimeRecord> getVideoMin(String bits, int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        int first = 0;
        if (mTimeInfo != null && mTimeInfo.getYear() == year && mTimeInfo.getMonth() == month && mTimeInfo.getDay() == day) {
            first = mTimeInfo.getHour() * 60 + mTimeInfo.getMinute();
        }
        for (int p = 0; p < MINUTES; p++) {
            int minute = p / 8 * 8 + 7 - p % 8;
            mMinutes[minute] = p < bits.length() && bits.charAt(p) == '1' && minute >= first;
        }
        ArrayList<VideoTimeRecord> list = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            mUrlsList.get(i).bHasVideo = 0;
        }
        for (int m = 0; m < MINUTES; m++) {
            if (!mMinutes[m]) {
                continue;
            }
            int end = m;
            while (end + 1 < MINUTES && mMinutes[end + 1]) {
                end++;
            }
            VideoTimeRecord record = new VideoTimeRecord();
            record.StartHour = m / 60;
            record.StartMinute = m % 60;
            record.EndHour = end / 60;
            record.EndMinute = end % 60;
            record.EndSecond = 59;
            record.bHasVideo = 1;
            list.add(record);
            for (int k = m; k <= end; k++) {
                mUrlsList.get(k / 30).bHasVideo = 1;
            }
            m = end;
        }
        return list;
    }

    /**
     * The time of day at a playback position of a segment. The segment's playlist holds only its
     * minutes with video, so empty minutes are skipped while counting.
     */
    public VideoTimeRecord getVideoMinByTime(int index, long second) {
        VideoTimeRecord record = new VideoTimeRecord();
        int start = index * 30;
        int minute = start + (int) (second / 60);
        if (isShownDay()) {
            long left = second / 60;
            for (int m = start; m < start + 30; m++) {
                if (mMinutes[m] && left-- == 0) {
                    minute = m;
                    break;
                }
            }
        }
        minute = Math.min(minute, MINUTES - 1);
        record.StartHour = minute / 60;
        record.StartMinute = minute % 60;
        record.StartSecond = (int) (second % 60);
        return record;
    }

    /** True when the minute map read last is that of the day being played. */
    private boolean isShownDay() {
        if (mScaleTimeViewmplement == null) {
            return mYear != 0;
        }
        TimeInfo cur = mScaleTimeViewmplement.getCurTimeInfo();
        return cur.getYear() == mYear && cur.getMonth() == mMonth && cur.getDay() == mDay;
    }
}
