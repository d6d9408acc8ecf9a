/*
 * Checks JsonUtil.getEventList, which turns the result array's HHmmss start and end strings into
 * the hour, minute and second fields of VideoTimeRecord. An entry whose start does not parse is
 * dropped, and an object with no result gives an empty list.
 */
package com.dormelin.weeye.utils;

import com.dormelin.ppsplayer.VideoTimeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The alarm points of a day (getAlertDatePoint) that the playback ruler and alarm list show. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilEventListTest {

    @Test
    public void eventsParseTimesAndTypesAndSkipMalformedStarts() throws Exception {
        List<VideoTimeRecord> l = JsonUtil.getEventList(new BaseJSONObject("{\"result\":["
                + "{\"startTime\":\"120005\",\"endTime\":\"120035\",\"recordType\":1},"
                + "{\"startTime\":\"1200\",\"endTime\":\"120035\"},"
                + "{\"startTime\":\"235950\",\"endTime\":\"\"}]}"));
        // The second entry's start has four digits instead of six, so it is skipped and the third
        // entry becomes b. Its end is checked as 23*3600 + 59*60 + 50 = 86390 seconds.
        assertEquals(2, l.size());
        VideoTimeRecord a = l.get(0), b = l.get(1);
        assertArrayEquals(new int[]{12, 0, 5, 12, 0, 35, 1},
                new int[]{a.StartHour, a.StartMinute, a.StartSecond, a.EndHour, a.EndMinute, a.EndSecond, a.recordType});
        // a bad end falls back to the start; no type means motion
        assertEquals(23 * 3600 + 59 * 60 + 50, b.EndHour * 3600 + b.EndMinute * 60 + b.EndSecond);
        assertEquals(VideoTimeRecord.TYPE_MOVE, b.recordType);
        assertTrue(JsonUtil.getEventList(new BaseJSONObject("{}")).isEmpty());
    }
}
