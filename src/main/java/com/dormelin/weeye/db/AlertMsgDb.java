/*
 * Stores alarm messages in one SQLite table keyed by msg_id, tagging each row with its device and
 * with the user ID read at insert time. Messages enter through addAlertMsg and are read back page
 * by page for one device and user through findAlertMsg. After that they are changed in place (read
 * flag, image addresses) or deleted by ID or by device. There is a single helper instance on the
 * application context, and every public data method is synchronized on it, so these calls never
 * interleave.
 */
package com.dormelin.weeye.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dormelin.weeye.objects.AlarmMessageInfo;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.ArrayList;

/** Local cache of the alarm messages of each device, per logged-in user (10 rows a page). */
public class AlertMsgDb extends SQLiteOpenHelper {
    private static final String TABLE = "alert_msg";
    private static final int PAGE_SIZE = 10;
    private static AlertMsgDb instance;
    private final Context mContext;

    private AlertMsgDb(Context context) {
        super(context, "alert_msg.db", null, 1);
        mContext = context;
    }

    public static synchronized AlertMsgDb getInstance(Context context) {
        if (instance == null) {
            // Using the application context lets the single instance outlive whichever activity
            // first asked for it.
            instance = new AlertMsgDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making msg_id the primary key is what lets addAlertMsg skip messages that are already
        // stored.
        db.execSQL("CREATE TABLE " + TABLE + " (msg_id INTEGER PRIMARY KEY, device_id INTEGER, user_id INTEGER,"
                + " device_uuid TEXT, create_date TEXT, is_read TEXT, image_url1 TEXT, image_url2 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Rows already stored keep their read flag and loaded image addresses. */
    public synchronized void addAlertMsg(ArrayList<AlarmMessageInfo> list) {
        // The user ID is read once, so every row from one call gets the same owner.
        long userId = CommonUtils.getUserId(mContext);
        SQLiteDatabase db = getWritableDatabase();
        // The whole list goes in one transaction. If any insert throws, endTransaction runs
        // without setTransactionSuccessful and none of the rows are kept.
        db.beginTransaction();
        try {
            for (AlarmMessageInfo info : list) {
                ContentValues values = new ContentValues();
                values.put("msg_id", info.getMsgID());
                values.put("device_id", info.getDeviceID());
                values.put("user_id", userId);
                values.put("device_uuid", info.getDeviceUUID());
                values.put("create_date", info.getCreateDate());
                values.put("is_read", info.getIsRead());
                values.put("image_url1", info.getImageUrl1());
                values.put("image_url2", info.getImageUrl2());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The newest pageNum * 10 messages of a device. */
    public synchronized ArrayList<AlarmMessageInfo> findAlertMsg(long deviceId, long userId, int pageNum) {
        ArrayList<AlarmMessageInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, "device_id = ? AND user_id = ?",
                new String[]{String.valueOf(deviceId), String.valueOf(userId)}, null, null,
                "create_date DESC, msg_id DESC", String.valueOf(pageNum * PAGE_SIZE))) {
            while (c.moveToNext()) {
                AlarmMessageInfo info = new AlarmMessageInfo();
                info.setMsgID(c.getLong(c.getColumnIndexOrThrow("msg_id")));
                info.setDeviceID(c.getLong(c.getColumnIndexOrThrow("device_id")));
                info.setUserID(c.getLong(c.getColumnIndexOrThrow("user_id")));
                info.setDeviceUUID(c.getString(c.getColumnIndexOrThrow("device_uuid")));
                info.setCreateDate(c.getString(c.getColumnIndexOrThrow("create_date")));
                info.setIsRead(c.getString(c.getColumnIndexOrThrow("is_read")));
                info.setImageUrl1(c.getString(c.getColumnIndexOrThrow("image_url1")));
                info.setImageUrl2(c.getString(c.getColumnIndexOrThrow("image_url2")));
                ArrayList<String> urls = new ArrayList<>();
                // urList holds the non-empty addresses in order. A row with only image_url2 set
                // gives a one-element list.
                for (String url : new String[]{info.getImageUrl1(), info.getImageUrl2()}) {
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
                info.setUrList(urls);
                list.add(info);
            }
        }
        return list;
    }

    public synchronized void updateAlertMsgIsRead(long msgId) {
        update("msg_id = ?", String.valueOf(msgId));
    }

    public synchronized void updateAlertMsgIsReadByDeviceId(long deviceId) {
        // Marks every row of the device as read, whatever user it belongs to.
        update("device_id = ?", String.valueOf(deviceId));
    }

    private void update(String where, String arg) {
        ContentValues values = new ContentValues();
        // "Y" is written as text, matching the TEXT type of the is_read column.
        values.put("is_read", "Y");
        getWritableDatabase().update(TABLE, values, where, new String[]{arg});
    }

    /** Stores an image address of a message: index 0 the first image, otherwise the second. */
    public synchronized void updateAlertMsgImageUrl(AlarmMessageInfo info, String url, int index) {
        ContentValues values = new ContentValues();
        // Any index other than 0, including negative ones, goes to the second image. The caller's
        // object is updated along with the row, so the two match without a reload.
        if (index == 0) {
            info.setImageUrl1(url);
            values.put("image_url1", url);
        } else {
            info.setImageUrl2(url);
            values.put("image_url2", url);
        }
        getWritableDatabase().update(TABLE, values, "msg_id = ?", new String[]{String.valueOf(info.getMsgID())});
    }

    /** Deletes the messages with these IDs. */
    public synchronized void deleteAlertMsgIsRead(ArrayList<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        // Each ID is a separate delete outside any transaction. An empty list deletes nothing.
        for (Long id : ids) {
            db.delete(TABLE, "msg_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public synchronized void deleteAlertMsgByDevice(long deviceId, long userId) {
        getWritableDatabase().delete(TABLE, "device_id = ? AND user_id = ?",
                new String[]{String.valueOf(deviceId), String.valueOf(userId)});
    }
}
