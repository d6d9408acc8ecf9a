/*
 * Builds and posts one notification per push payload. The JSON is parsed only to pick the text,
 * which prefers alert and falls back to deviceName. The raw string, not the parsed object, is
 * URL-encoded into the tap intent's data and searched for the bell marker.
 */
package com.dormelin.weeye.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import org.json.JSONException;

/**
 * Turns an OPPO data message (the push JSON: msgType, deviceName, deviceID, uuid, bellVoice...)
 * into a notification; its tap opens SplashActivity with ?message=<json>, which hands the JSON to
 * PushManageUtil.onMessageClick. A logged-in device message also refreshes the device list.
 */
public class MessageDispatcher {
    private static final String CHANNEL_ID = "fcm_default_channel";

    public static void dispatch(Context context, String content) {
        if (content == null) {
            return;
        }
        String title = context.getString(R.string.android_app_name);
        String text = "";
        try {
            BaseJSONObject json = new BaseJSONObject(content);
            text = json.optString("alert", json.optString("deviceName", ""));
        } catch (JSONException e) {
            // A payload that is not a JSON object posts no notification and sends no broadcast.
            return;
        }
        // This is a plain substring test on the raw payload: the word anywhere, in a key or a
        // value, skips the refresh broadcast.
        if (CommonUtils.isLogin() && !content.contains("bellVoice")) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("meari.camera.status_RESH"));
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setData(Uri.parse("weeye://push?message=" + Uri.encode(content)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same number serves as notification id and request code, so each message gets its own
        // notification and its own pending intent instead of replacing the previous one; the cast
        // keeps only the low 32 bits of the time.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; the platform accepts a repeated create with the
        // same id, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_small_app)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
