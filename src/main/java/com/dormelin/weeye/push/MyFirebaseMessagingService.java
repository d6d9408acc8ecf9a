/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification whose tap target
 * depends on the app's state and on the data payload. onMessageReceived schedules a background job
 * when there is a data payload, then always calls sendNotification. sendNotification reads
 * msgType, deviceName, uuid and deviceID from the data map and chooses an Intent. If the app
 * process is alive and no user is logged in, it opens the login screen. If a user is logged in, it
 * opens a bell-call, device-message or main screen. If the app is not alive, it opens the splash
 * screen and passes the whole message. The public static mSoundFlag chooses between a sounding
 * notification channel and a silent one.
 */
package com.dormelin.weeye.push;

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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.BellCallActivity;
import com.dormelin.weeye.activitys.MessageDeviceActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.objects.MsgInfo;
import com.dormelin.weeye.service.MyJobService;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static int MESSAGE_TOAST = 0x00010000;
    public static String mSoundFlag = "0";//声音标志 0表示有声音

    /**
     * Nothing in this class changes requestCode, so every notification uses id 0 and PendingIntent
     * request code 0. Each new notification therefore replaces the one before it, and
     * FLAG_UPDATE_CURRENT overwrites the earlier PendingIntent's extras.
     */
    int requestCode = 0;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A non-empty data map queues MyJobService through the dispatcher.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // For long-running tasks (10 seconds or more) use Firebase Job Dispatcher.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Runs for every message, including data-only ones, which get a notification with a null
        // title and null text.
        sendNotification(remoteMessage);

    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // Only the service class and the tag are set, so the builder's default trigger and
        // constraints apply.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        // A missing key leaves its value empty. An empty msgType matches none of the msgType
        // branches below.
        String msgType="",deviceName="",uuid="";
        Bundle bundle = new Bundle();
        Map<String,String> msgData = remoteMessage.getData();
        if(msgData.containsKey("msgType"))  msgType = msgData.get("msgType");
        if(msgData.containsKey("deviceName")) deviceName = msgData.get("deviceName");
        if(msgData.containsKey("uuid")) uuid = msgData.get("uuid");
        long deviceID = 0;
        // The value is parsed as a long. A non-numeric value, or one outside long range, throws
        // NumberFormatException, which is not caught here.
        if(msgData.containsKey("deviceID")) deviceID = Long.parseLong(msgData.get("deviceID"));

        Intent intent = null;
        // Three outcomes are possible: the app is alive with no login, the app is alive with a
        // logged-in user, or the app is not alive.
        if(CommonUtils.isAppAlive(MyFirebaseMessagingService.this, this.getPackageName())){
            if(!CommonUtils.isLogin()) {
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(MyFirebaseMessagingService.this, LoginActivity.class);
            }else{
                // When bellVoice is present, every data entry is copied into objMsgData, and the
                // loop rewrites bellVoice with the same value. A bell intent is built only when
                // timeStamp or msgTime exists. Otherwise intent stays null and no notification is
                // shown.
                BaseJSONObject objMsgData = new BaseJSONObject();
                if(msgData.containsKey("bellVoice")){//call 发送纯数据,收到消息界面 跳转
                    objMsgData.put("bellVoice",msgData.get("bellVoice"));
                    for (Map.Entry<String,String> kv : msgData.entrySet()){
                        objMsgData.put(kv.getKey(),kv.getValue());
                    }
                    if (msgData.containsKey("timeStamp")||msgData.containsKey("msgTime")){
                        // msgTime takes priority over timeStamp. For example, msgTime=100 with
                        // timeStamp=90 stores 100 under timeStamp, which then overwrites the 90
                        // that the loop copied into objMsgData.
                        if (msgData.containsKey("msgTime")){
                            msgData.put("timeStamp",msgData.get("msgTime"));
                        }
                        objMsgData.put("timeStamp",msgData.get("timeStamp"));
                        intent = new Intent(MyFirebaseMessagingService.this,BellCallActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle messageBundle = new Bundle();
                        // BellCallActivity receives the whole data map as one JSON string under
                        // the key bellInfo.
                        messageBundle.putString("bellInfo",objMsgData.toString());
                        intent.putExtras(messageBundle);
                    }

                }else {
                    // msgType "0" opens the device-message screen with a serialized MsgInfo built
                    // from the parsed fields. "1" or "3" opens MainActivity with sysMessage set to
                    // true. Any other value leaves intent null.
                    if(msgType.equals("0")){
                        try{
                            intent = new Intent();
                            intent.setClass(MyFirebaseMessagingService.this, MessageDeviceActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            MsgInfo msgInfo = new MsgInfo();
                            msgInfo.setDeviceName(deviceName);
                            msgInfo.setDeviceID(deviceID);
                            msgInfo.setDeviceUUID(uuid);
                            bundle.putSerializable("msgInfo",msgInfo);
                            intent.putExtras(bundle);
                        }catch (Exception e){
                        }
                    }else if(msgType.equals("1") || msgType.equals("3")){
                        intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(MyFirebaseMessagingService.this, MainActivity.class);
                        bundle.putBoolean("sysMessage",true);
                        intent.putExtras(bundle);
                    }
                    // This status broadcast is sent for every non-bell message from a logged-in
                    // user, whatever its msgType. It goes out before the null-intent return below.
                    Intent statusIntent = new Intent("meari.camera.status_RESH");
                    LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(statusIntent);
                }
            }
        }else{
            // The splash screen receives push_message=true and the whole RemoteMessage as a
            // Parcelable.
            intent = new Intent(MyFirebaseMessagingService.this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bundle.putBoolean("push_message",true);
            bundle.putParcelable("data",remoteMessage);
            intent.putExtras(bundle);
        }

        // A null target means no notification at all, for example an unknown msgType or a bell
        // message with no time.
        if(intent==null)
            return;

        // FLAG_ONE_SHOT makes the PendingIntent usable once; FLAG_UPDATE_CURRENT gives it this push's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Data-only messages carry no notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Any mSoundFlag value other than "0" picks the silent channel and drops the sound.
        boolean silent = !mSoundFlag.equals("0");
        String channelId = silent ? "fcm_silent_channel" : "fcm_default_channel";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,channelId)
                .setSmallIcon(R.mipmap.ic_small_app)
                .setContentTitle(notification != null ? notification.getTitle() : null)
                .setContentText(notification != null ? notification.getBody() : null)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this,R.color.color_main))
                .setSound(silent?null:defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later, the channel must exist before notify is called. Creating a
        // channel whose id already exists does not change its sound, so the silent and sounding
        // variants need separate channel ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.android_app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (silent) channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(requestCode, notificationBuilder.build());
    }
}
