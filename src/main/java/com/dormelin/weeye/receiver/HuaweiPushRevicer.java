/*
 * Handles Huawei push events. A pass-through message is decoded as UTF-8 JSON and shown as a
 * notification that opens SplashActivity, with the fields of "data" as extras. A new token is
 * passed to registered callbacks as two intents and uploaded to the server. Push connection
 * changes reach the callbacks as log intents. The callbacks sit in a static list guarded by
 * CALLBACK_LOCK, so they are shared by every receiver instance.
 */
package com.dormelin.weeye.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.huawei.hms.support.api.push.PushReceiver;
import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.request.PutRequest;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 用户自定义的广播接收器，用来接收Push服务发过来的广播
 */
public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "HuaweiPushRevicer";
    /**
     * Used both as the action of the token intent and as the extra key holding the token string.
     */
    public static final String ACTION_TOKEN = "action.updateToken";
    public static final String ACTION_UPDATEUI = "action.updateUI";

    /**
     * Shared across receiver instances; a callback stays in it until unregistered.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();
    private static final Object CALLBACK_LOCK = new Object();

    public interface IPushCallback {
        void onReceive(Intent intent);
    }

    /**
     * 注册
     *
     * @param callback
     */
    public static void registerPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            // Duplicates are allowed, so a callback added twice receives every intent twice;
            // unregistering removes one occurrence.
            pushCallbacks.add(callback);
        }
    }

    /**
     * 取消注册
     *
     * @param callback
     */
    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }
    }

    /**
     * 收到透传消息时触发，并据此发出通知
     *
     * @param context
     * @param msg
     * @param bundle
     * @return
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // UTF-8 is always supported by the Java platform, so the catch below is not reached in
            // practice.
            String content = new String(msg, "UTF-8");

            //处理 data 中的数据

            sendNotification(context, content);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        //通过此通路返回的token即为Push的token。
        String belongId = extras.getString("belongId");
        Intent intent = new Intent();
        intent.setAction(ACTION_TOKEN);
        intent.putExtra(ACTION_TOKEN, token);

        // Callbacks first receive the token intent and then a log intent carrying belongId and
        // token.
        callBack(intent);

        Intent intent1 = new Intent();
        intent1.setAction(ACTION_UPDATEUI);
        intent1.putExtra("log", "belongId is:" + belongId + " Token is:" + token);
        callBack(intent1);
        // Type 2 is the only type postFcmToken sends.
        postFcmToken(token, 2, context);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        //SDK连接华为Push Server，连接状态发生改变触发
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
        callBack(intent);
    }

    private static void callBack(Intent intent){
        // Callbacks run on the calling thread while the lock is held, so register and unregister
        // calls from other threads wait until every callback has returned.
        synchronized (CALLBACK_LOCK){
            for(IPushCallback callback:pushCallbacks){
                if(callback != null){
                    callback.onReceive(intent);
                }
            }
        }
    }



    /**
     * Sends a PUT with the type, user ID and token embedded in the path and no body. Headers are
     * built from the parameter map and the user token; execute(null) passes no response callback.
     * Any other type sends nothing.
     */
    private void postFcmToken(String token, int type, Context context){
        UserInfo info = CommonUtils.getUserInfo(context);
        OKHttpRequestParams params = new OKHttpRequestParams(2);
        if (type==2) {
            OkGo.<String>put(Preference.BASE_URL_DEFAULT + String.format("/push/token/%s/%s/%s", String.valueOf(type), info.getUserID(), token))
                    .headers(com.dormelin.weeye.utils.CommonUtils.getOKHttpHeaderParams(params.getParams(), info.getUserToken()))
                    .id(7)
                    .tag(this)
                    .execute(null);
        }
    }

    private void sendNotification(Context context, String messageBody){

        // Copies every key of the "data" object into the extras as a string, defaulting missing
        // values to an empty string; invalid JSON leaves the extras empty.
        Bundle extras = new Bundle();
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(messageBody);
            BaseJSONObject dataJson = jsonObject.optBaseJSONObject("data");
            if (dataJson != null) {
                Iterator iterator = dataJson.keys();
                while (iterator.hasNext()){
                    String key = (String) iterator.next();
                    extras.putString(key, dataJson.optString(key, ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is parsed a second time for the title and content; when it is not JSON or has
        // no "data" object, no notification is shown.
        BaseJSONObject jsonData = null;
        BaseJSONObject extraData = null;
        try {
            jsonData = new BaseJSONObject(messageBody);
            extraData = jsonData.optBaseJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(extraData == null){
            return;
        }


        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtras(extras);
        // Falls back to the app name when the message has no title.
        String title = jsonData.optString("title", context.getString(R.string.android_app_name));
        String message = jsonData.optString("content", "");
        // Request code 0 with FLAG_UPDATE_CURRENT makes each message overwrite the extras of the
        // same pending intent. Together with notification ID 0, only the latest push stays visible
        // and clickable.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "fcm_default_channel";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,channelId)
                        .setSmallIcon(R.mipmap.ic_small_app)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.android_app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
