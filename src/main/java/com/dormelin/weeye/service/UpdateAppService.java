/*
 * Downloads an APK in a foreground service, shows the file name, size and progress in a custom
 * notification view, and installs the file when the download finishes. onCreate builds and posts
 * the notification before onStartCommand reads the "apk_url" extra and starts download(). The
 * notification button sends a BROADCAST_ACTION_CLICK broadcast, which MyBroadcastReceiver treats
 * as a toggle driven by status: it pauses by cancelling the requests tagged with this service,
 * restarts after a pause or failure, and dismisses the notification after success. Every update
 * re-posts the same notification under NOTIFITION_ID, so it replaces the previous one.
 */
package com.dormelin.weeye.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.callback.FileCallback;
import com.dormelin.weeye.http.request.BaseRequest;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.Logger;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 后台更新app并显示在通知栏
 */

public class UpdateAppService extends Service {

    private final String TAG = "UpdateAppService";

    /**
     * Request code of the button's broadcast PendingIntent.
     */
    private final int REQUEST_CODE_BROADCAST = 1;
    /**
     * Shared by startForeground and every notify and cancel call, so each one acts on the same
     * notification.
     */
    private final int NOTIFITION_ID = 0X1002;
    private final String BROADCAST_ACTION_CLICK = "servicetask";

    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews mRemoteViews;
    private MyBroadcastReceiver myBroadcastReceiver;

    private String mApkUrl ;
    private String filePath = Constant.DOCUMENT_ROOT_PATH;

    /**
     * DOWNLOADING goes to PAUSE on a button press or to FAIL or SUCCESS from the download
     * callbacks; PAUSE and FAIL return to DOWNLOADING on a button press.
     */
    private enum Status{DOWNLOADING, PAUSE, FAIL, SUCCESS}

    private Status status = Status.DOWNLOADING;


    /**
     * The notification must exist before startForeground, which is why showNotificationProgress
     * runs first.
     */
    @Override
    public void onCreate() {
        showNotificationProgress(this);
        startForeground(NOTIFITION_ID, notification);
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            mApkUrl = intent.getStringExtra("apk_url");
        }
        // Registers the receiver only once, although every start command starts a new download.
        if (myBroadcastReceiver == null) registerBroadCast();
        download();
        // a restart after the system killed the service gets the same intent, so its URL, again
        return START_REDELIVER_INTENT;
    }

    private void registerBroadCast() {
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_CLICK);
        registerReceiver(myBroadcastReceiver, filter);
    }

    private void download() {
        // Takes the last path segment as the file name, e.g. "a/b/app.apk" gives "app.apk".
        final String name = mApkUrl.substring(mApkUrl.lastIndexOf("/") + 1);
        showFileName(name);
        // The tag lets the receiver's cancelTag(UpdateAppService.this) stop this request when the
        // user pauses.
        OkGo.<File>get(mApkUrl)
                .tag(this)
                .execute(new FileCallback(Constant.DOCUMENT_ROOT_PATH, name) {
                    @Override
                    public void onSuccess(File file, Call call, Response response, int id) {
                        Logger.d(TAG, "下载完成");
                        Logger.d(TAG, "result=" + file.getPath());
                        downloadSuccess(file);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        Logger.d(TAG, "total=" + totalSize + "--current=" + currentSize);
                        updateNotification(totalSize, currentSize);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e, int id) {
                        Logger.e(TAG, "下载异常");
                        downloadFail();
                    }
                });
    }


    public void showNotificationProgress(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;

        // On API 26 and later a notification needs a channel, so one is created before the builder
        // that uses its ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String channelId = "11111";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.com_verson), importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context, "default");
        }
        //设置提示音和默认灯光
        builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm));
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setSmallIcon(R.mipmap.ic_app);
        // 指定个性化视图
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.update_app_notification);
        mRemoteViews.setProgressBar(R.id.pb, 100, 0, false);
        mRemoteViews.setTextViewText(R.id.tv_message, getString(R.string.com_downloading));
        mRemoteViews.setImageViewResource(R.id.iv, R.mipmap.ic_app);

        Intent buttonIntent = new Intent(BROADCAST_ACTION_CLICK);
        // The button's PendingIntent sends the broadcast that MyBroadcastReceiver filters for.
        PendingIntent intent_paused = PendingIntent.getBroadcast(context, REQUEST_CODE_BROADCAST, buttonIntent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.bt_retry, intent_paused);

        builder.setContent(mRemoteViews);
        builder.setTicker(getString(R.string.com_downloading));
        notification = builder.build();
        // Assigns rather than adds the flag, so the notification cannot be swiped away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm);
        notificationManager.notify(NOTIFITION_ID, notification);

    }

    private void showFileName(String name) {
        // The name has already been cut at the last slash, so this second cut leaves it unchanged.
        mRemoteViews.setTextViewText(R.id.tv_name, name.substring(name.lastIndexOf("/") + 1));
        notificationManager.notify(NOTIFITION_ID, notification);
    }

    private void updateNotification(long totalSize, long currentSize) {
        mRemoteViews.setTextViewText(R.id.tv_size, formatSize(currentSize) + "/" + formatSize(totalSize));
        // Example: 5 MB of 20 MB gives 0.25 × 100 = 25, shown as "25%" and as bar position 25 of
        // 100.
        int progress = Math.round((float) currentSize / totalSize * 100);
        mRemoteViews.setTextViewText(R.id.tv_progress, progress + "%");
        mRemoteViews.setProgressBar(R.id.pb, 100, progress, false);
        notificationManager.notify(NOTIFITION_ID, notification);
    }

    private void downloadFail() {
        status = Status.FAIL;
        mRemoteViews.setTextViewText(R.id.bt_retry, getString(R.string.alert_retry));
        mRemoteViews.setTextViewText(R.id.tv_message, getString(R.string.toast_download_failed));
        // Shows the retry button, whose press comes back to the receiver as the FAIL case.
        mRemoteViews.setViewVisibility(R.id.bt_retry, View.VISIBLE);
        notificationManager.notify(NOTIFITION_ID, notification);
    }

    private void downloadSuccess(File file) {
        status = Status.SUCCESS;
        mRemoteViews.setTextViewText(R.id.bt_retry, getString(R.string.com_done));
        mRemoteViews.setTextViewText(R.id.tv_message, getString(R.string.com_done));
        notificationManager.notify(NOTIFITION_ID, notification);
        // Install starts only after the notification shows the finished state.
        CommonUtils.installApk(UpdateAppService.this, file);
    }

    /**
     * Picks the unit by threshold: 1572864 bytes gives "1.5M", 2048 gives "2k", 500 gives "500b".
     */
    private String formatSize(long size) {
        if (size >= 1024 * 1024) {
            return byteToMB(size) + "M";
        } else if (size >= 1024) {
            return byteToKB(size) + "k";
        } else {
            return size + "b";
        }
    }

    private float byteToMB(long size) {
        // Keeps two decimals: 1600000 / 1048576 = 1.5259, × 100 rounds to 153, / 100 gives 1.53.
        return Math.round((float)size / (1024 * 1024) * 100) / 100F;
    }

    private int byteToKB(long size) {
        // The long division truncates before Math.round, so 1536 bytes gives 1, not 2.
        return Math.round(size / 1024);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if(myBroadcastReceiver != null) unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores any broadcast whose action is not the notification button's.
            if (!intent.getAction().equals(BROADCAST_ACTION_CLICK)) {
                return;
            }

            Logger.d(TAG, "status=" + status);
            // The button's meaning depends on the current status, and each branch re-posts the
            // notification so its text matches the new state.
            switch (status) {
                case DOWNLOADING:
                    OkGo.getInstance().cancelTag(UpdateAppService.this);
                    mRemoteViews.setTextViewText(R.id.bt_retry, "下载");
                    mRemoteViews.setTextViewText(R.id.tv_message, "暂停中...");
                    status = Status.PAUSE;
                    notificationManager.notify(NOTIFITION_ID, notification);
                    break;
                case PAUSE:
                case FAIL:
                    // Starts download() again from the same URL, which shows the file name again.
                    download();
                    mRemoteViews.setTextViewText(R.id.bt_retry, "暂停");
                    mRemoteViews.setTextViewText(R.id.tv_message, "下载中...");
                    status = Status.DOWNLOADING;
                    notificationManager.notify(NOTIFITION_ID, notification);
                    break;
                case SUCCESS:
                    // After success the button only removes the notification; the install has
                    // already started.
                    notificationManager.cancel(NOTIFITION_ID);
                    break;
            }
        }
    }

}
