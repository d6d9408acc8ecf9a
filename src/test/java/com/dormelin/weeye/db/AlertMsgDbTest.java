/*
 * Checks AlertMsgDb against a Robolectric application: paging, the image URL list and what storing
 * the same rows again keeps. msg builds an unread message of device 7 whose first image URL is
 * made from its id.
 */
package com.dormelin.weeye.db;

import com.dormelin.weeye.objects.AlarmMessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlertMsgDbTest {

    private static AlarmMessageInfo msg(long id, String date, String image2) {
        AlarmMessageInfo info = new AlarmMessageInfo();
        info.setMsgID(id);
        info.setDeviceID(7);
        info.setCreateDate(date);
        info.setIsRead("N");
        info.setImageUrl1("dormelin_oss:b/alarm/7/" + id + "/1.jpg");
        info.setImageUrl2(image2);
        return info;
    }

    @Test
    public void pagesByTenNewestFirstAndKeepsTheReadFlagOfStoredRows() {
        AlertMsgDb db = AlertMsgDb.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<AlarmMessageInfo> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(msg(100 + i, String.format("202612%02d120000", i), i == 12 ? "" : "x"));
        }
        db.addAlertMsg(list);
        // Message 112 has the latest day and an empty second image, so it comes first with a
        // one-URL list, while the others list two URLs. Page 2 returns all 12 rows, not the last
        // two, so page n covers up to n times ten rows.
        ArrayList<AlarmMessageInfo> page1 = db.findAlertMsg(7, 0, 1);
        assertEquals(10, page1.size());
        assertEquals(112, page1.get(0).getMsgID());
        assertEquals(Arrays.asList(page1.get(0).getImageUrl1()), page1.get(0).getUrList());
        assertEquals(2, page1.get(1).getUrList().size());
        assertEquals(12, db.findAlertMsg(7, 0, 2).size());

        db.updateAlertMsgIsReadByDeviceId(7);
        db.addAlertMsg(list);
        // The list passed in still says N, so storing a row again keeps the Y already stored.
        assertEquals("Y", db.findAlertMsg(7, 0, 1).get(5).getIsRead());
        db.deleteAlertMsgByDevice(7, 0);
        assertEquals(0, db.findAlertMsg(7, 0, 2).size());
    }
}
