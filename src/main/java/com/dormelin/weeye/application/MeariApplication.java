/*
 * Acts as the process-wide application object: it keeps a static instance, sets up shared helpers
 * at start-up and records the Activity now in front in CommonData.mNowContext. Lifecycle callbacks
 * count the started activities; when the count falls to zero, delayed messages close the camera
 * preview and then free P2P, and starting any activity cancels them or re-initialises P2P. Revoked
 * device shares and logins from another place are handled by closing pages that show the device,
 * showing dialogs and clearing MQTT, push and login state. The token-change path goes through a
 * Handler message that opens the login screen and broadcasts an exit request.
 */
package com.dormelin.weeye.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.BellCallActivity;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.mqttUtils.MqttMangerUtils;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.service.CommonData;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.ToastUtils;

/**
 * Registers itself as its own ActivityLifecycleCallbacks in onCreate, so every Activity in this
 * process drives the counters and handlers below.
 */
public class MeariApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "MeariApplication";
    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static MeariApplication mApplication;
    private HttpProxyCacheServer proxy;
    public static boolean WELCOME = true;
    /**
     * In milliseconds, so the ad page stays for 2 seconds.
     */
    public static int SPLASHTIME = 2000;//广告页显示时间

    /**
     * activity数量记录
     */
    public int activityCount;
    /**
     * 倒计时
     */
    public CountDownTimer downTimer;

    public static MeariApplication getInstance() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before ApplicationInitializer.initialize so anything it runs can already reach
        // getInstance or getProxy.
        mApplication = this;
        ToastUtils.init(this);
        registerActivityLifecycleCallbacks(this);
        ApplicationInitializer.initialize(mApplication);
        CommonData.applicationContext = this;
        // Created before any activity can start, because onActivityStarted calls initP2P on it
        // without a null check.
        mCameraPlayer = new CameraPlayer();
    }

    /**
     * Builds the proxy on the first call and returns that same instance on later calls.
     */
    public static HttpProxyCacheServer getProxy() {
        mApplication = getInstance();
        return mApplication.proxy == null ? (mApplication.proxy = mApplication.newProxy()) : mApplication.proxy;
    }

    /**
     * Caps the cache at 1,073,741,824 bytes and at most 30 files.
     */
    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .maxCacheFilesCount(30)
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes from secondary dex files are
        // loadable when onCreate runs.
        MultiDex.install(base);
    }

    /**
     * For an activity embedded in a parent, the parent is stored instead, so dialogs built on
     * mNowContext use the top-level window.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activity.getParent() != null) {
            CommonData.mNowContext = activity.getParent();
        } else {
            CommonData.mNowContext = activity;
        }
    }

    /**
     * 启动组件时调用(只有运行在使用组件的进程中才会调用)
     *
     * @param activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // A count of zero means the app is coming back from having no started activity.
        if (activityCount == 0) {
            if (downTimer != null) {
                downTimer.cancel();
            }
        }
        activityCount++;
        if (activity.getParent() != null) {
            CommonData.mNowContext = activity.getParent();
        } else {
            CommonData.mNowContext = activity;
        }
        // Removes the pending close messages posted by onActivityStopped, so returning within 20 s
        // keeps the preview and within 30 s keeps P2P.
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        // isFree is only true after MESSAGE_CLOSE_P2P freed P2P; e.g. backgrounded for 40 s, P2P
        // is freed at 30 s and the next start calls initP2P.
        if (isFree) {
            isFree = false;
            mCameraPlayer.initP2P();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getParent() != null) {
            CommonData.mNowContext = activity.getParent();
        } else {
            CommonData.mNowContext = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            // Preview closes 20,000 ms after the last stop, P2P 10 s later at 30,000 ms; both are
            // dropped if an activity starts first.
            mEventHandler.sendEmptyMessageDelayed(MESSAGE_CLOSE_PREVIEW, 20 * 1000);
            mEventHandler.sendEmptyMessageDelayed(MESSAGE_CLOSE_P2P, 30 * 1000);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Dialog button handler for a revoked share: it closes the video or bell page showing that
     * device and asks the main screen to refresh.
     */
    public class CancelShareListener implements DialogInterface.OnClickListener {
        private String deviceId;
        private String deviceName;

        public CancelShareListener(String deviceId, String deviceName) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (SingleVideoActivity.getInstance() != null) {
                if (SingleVideoActivity.getInstance().getCameraInfo() != null) {
                    if (deviceId.equals(SingleVideoActivity.getInstance().getCameraInfo().getDeviceID())) {
                        SingleVideoActivity.getInstance().finish();
                    }
                }
            }
            if (BellCallActivity.getInstance() != null) {
                CameraInfo camera = BellCallActivity.getInstance().getBellInfo();
                Logger.i("MeariApplication", "关闭来电页面");
                if (camera != null && camera.getDeviceID().equals(deviceId)) {
                    BellCallActivity.getInstance().finish();
                }
            }
            if (MainActivity.getInstance() != null) {
                // Sent through LocalBroadcastManager, so it stays inside this process, and only
                // while MainActivity has a live instance.
                Intent intent = new Intent("meari.camera.status_RESH");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * @param type 1 退出当前账号 其他状态下 退出当前应用
     *             退出应用的广播提示
     */
    public void exitApp(int type) {
        // Both branches build the same broadcast, action exit_app with msgId 0; the token-change
        // path in mHandle sends msgId 1 instead.
        if (type == 1) {
            Intent intent = new Intent();
            intent.putExtra("msgId", 0);
            intent.setAction("com.dormelin.weeye.exit_app");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("msgId", 0);
            intent.setAction("com.dormelin.weeye.exit_app");
            sendBroadcast(intent);
        }

    }

    private Dialog mCancelShareDialog;
    /**
     * True while P2P has been freed by the background timeout; starts false.
     */
    private boolean isFree;

    /**
     * 取消分享的设备时，需要根据当前页面进行哪些操作
     */
    public void showCancelShareChange(final String alert, final String deviceID, boolean isMainThread) {
        // When true, the pages are closed at once with no dialog; otherwise a dialog is posted to
        // the main thread, and its button does the same closing through CancelShareListener.
        if (isMainThread) {
            if (SingleVideoActivity.getInstance() != null) {
                if (SingleVideoActivity.getInstance().getCameraInfo() != null) {
                    if (deviceID.equals(SingleVideoActivity.getInstance().getCameraInfo().getDeviceID())) {
                        SingleVideoActivity.getInstance().finish();
                    }
                }
            }
            if (BellCallActivity.getInstance() != null) {
                CameraInfo camera = BellCallActivity.getInstance().getBellInfo();
                Logger.i("MeariApplication", "关闭来电页面");
                if (camera != null && camera.getDeviceID().equals(deviceID)) {
                    BellCallActivity.getInstance().finish();
                }
            }
            if (MainActivity.getInstance() != null) {
                Intent intent = new Intent("meari.camera.status_RESH");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        } else {
            handler.post(() -> {
                // No dialog is shown unless the current context is an Activity that is not
                // finishing.
                if (CommonData.mNowContext != null && (CommonData.mNowContext instanceof Activity)) {
                    if (((Activity) CommonData.mNowContext).isFinishing()) {
                        return;
                    }
                    // The alert text follows the fixed string, and the same alert is handed to the
                    // listener as deviceName.
                    String msg = getString(R.string.toast_cancel_share_device) + alert;
                    if (mCancelShareDialog == null) {
                        mCancelShareDialog = CommonUtils.getDlg(CommonData.mNowContext,
                                getString(R.string.alert_tips), msg,
                                new CancelShareListener(deviceID, alert), false);
                        mCancelShareDialog.show();
                    } else {
                        // An older dialog is dismissed before it is replaced. BadTokenException
                        // (its window is gone) is ignored, and other errors clear the field;
                        // either way a new dialog is built next.
                        try {
                            if (mCancelShareDialog.isShowing()) {
                                mCancelShareDialog.dismiss();
                            }
                        } catch (WindowManager.BadTokenException e) {
                        } catch (Exception e) {
                            mCancelShareDialog = null;
                        }
                        mCancelShareDialog = CommonUtils.getDlg(CommonData.mNowContext,
                                getString(R.string.alert_tips), msg,
                                new CancelShareListener(deviceID, alert), false);
                        mCancelShareDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Tied to the main looper, so showCancelShareChange can be called from a background thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 异地登录
     */
    public void showErrorDialog() {
        Logger.i(TAG, "异地登录！地址为：" + this);

        final Context applicationContext = getApplicationContext();
        // new Handler() binds to the calling thread's looper, so this method must be called on a
        // thread that has one, or the constructor throws.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "MQTT收到异地登录消息");
                // Only a BaseActivity can show the token-change dialog; other contexts skip it.
                if (CommonData.mNowContext != null && CommonData.mNowContext instanceof BaseActivity) {
                    ((BaseActivity) CommonData.mNowContext).showTokenChangeDialog();
                }
                // Removes the JPush alias, sequence 0, for the logged-out account.
                JPushInterface.deleteAlias(applicationContext, 0);

                // MQTT is disconnected only when a connection exists and is connected; failures
                // are printed and cleanup continues.
                if (MqttMangerUtils.getInstance().getConnection() != null) {
                    if (MqttMangerUtils.getInstance().getConnection().isConnected()) {
                        try {
                            if (MqttMangerUtils.getInstance().getConnection() != null) {
                                Logger.i(TAG, "断开MQTT连接" + MqttMangerUtils.getInstance().getConnection());
                                MqttMangerUtils.getInstance().getConnection().disconnect();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Stored MQTT and auto-login data are cleared before the camera SDK is
                // disconnected; the disconnect results are ignored.
                CommonUtils.clearMqttData();
                CommonUtils.clearAutoLoginData();
                CameraPlayer cameraPlayer = CommonUtils.getSdkUtil();
                if (cameraPlayer.IsLogined()) {
                    cameraPlayer.disconnectIPC(new CameraPlayerListener() {
                        @Override
                        public void PPSuccessHandler(String s) {

                        }

                        @Override
                        public void PPFailureError(String s) {

                        }
                    });
                }

                // An open bell call page opens the login screen itself and then finishes.
                if (BellCallActivity.getInstance() != null) {
                    Logger.i(TAG, "关闭来电页面");
                    Intent loginIntent = new Intent(BellCallActivity.getInstance(), LoginActivity.class);
                    BellCallActivity.getInstance().startActivity(loginIntent);
                    BellCallActivity.getInstance().finish();
                }
            }
        });
    }

    /**
     * MESSAGE_TOKEN_CHANGE is handled by mHandle; the other two codes are handled by
     * mEventHandler.
     */
    private final int MESSAGE_CLOSE_PREVIEW = 0x1000;
    private final int MESSAGE_CLOSE_P2P = 0x1001;
    public final int MESSAGE_TOKEN_CHANGE = 0x1002;
    private CameraPlayer mCameraPlayer;
    @SuppressLint("HandlerLeak")
    Handler mEventHandler = new Handler(msg -> {
        switch (msg.what) {
            case MESSAGE_CLOSE_PREVIEW:
                // The preview is only disconnected when the SDK holds a camera info.
                if (CommonUtils.getSdkUtil() != null && CommonUtils.getSdkUtil().getCameraInfo() != null)
                    CommonUtils.getSdkUtil().disconnectIPC(new CameraPlayerListener() {
                        @Override
                        public void PPSuccessHandler(String s) {

                        }

                        @Override
                        public void PPFailureError(String s) {

                        }
                    });
                break;
            case MESSAGE_CLOSE_P2P:
                if (mCameraPlayer != null) {
                    // The isFree guard makes freeP2P run once per background period and marks P2P
                    // for initP2P on the next start.
                    if (!isFree) {
                        isFree = true;
                        mCameraPlayer.freeP2P();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    });
    //token变化
    private Handler mHandle = new Handler(msg -> {
        if (msg.what == MESSAGE_TOKEN_CHANGE) {
            Logger.i(TAG, "异地登录，handler传消息");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("token", true);

            // Uses the current Activity as the context when there is one, and the application
            // otherwise.
            if (CommonData.mNowContext instanceof Activity) {
                intent.setClass(CommonData.mNowContext, LoginActivity.class);
            } else {
                intent.setClass(this, LoginActivity.class);
            }
            if (MqttMangerUtils.getInstance().getConnection() != null) {
                if (MqttMangerUtils.getInstance().getConnection() != null) {
                    if (MqttMangerUtils.getInstance().getConnection().isConnected()) {
                        MqttMangerUtils.getInstance().getConnection().disconnect();
                    }
                }
            }

            //login
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            Logger.i(TAG, "异地登录，跳转LoginActivity");

            // FLAG_ACTIVITY_NEW_TASK, set above, is needed to start an activity from the
            // application context.
            startActivity(intent);
            // After the login screen is launched, exit_app with msgId 1 is broadcast and
            // MainActivity is finished.
            Intent i = new Intent();
            i.putExtra("msgId", 1);
            i.setAction("com.dormelin.weeye.exit_app");
            sendBroadcast(i);
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().finish();
            }
        }
        return false;
    });

    /**
     * Callable from any thread; the work runs on mHandle's looper, not the caller's.
     */
    public void tokenChange() {
        mHandle.sendEmptyMessage(MESSAGE_TOKEN_CHANGE);
    }

}
