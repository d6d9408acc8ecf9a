/*
 * Runs the app's home screen, where a four-tab bottom bar swaps a new fragment into the main
 * content area on each selection, and starts several tasks at launch: message-flag checks, push
 * and MQTT setup, an update check, a token fetch, chained permission prompts, a first-run guide
 * and an optional data migration. Each OkGo request is tagged with a numeric id and a
 * StringCallback bound to this activity, and every reply comes back through callback(ResponseData,
 * int), which branches on that id. Migration is a chain: the migrate post (id 1) leads on result
 * 1001 to the owned-device list (id 7), then each camera is connected and told to reboot,
 * rebootNum counts finished devices, rebootSuccess completes the round progress dialog, and
 * logoutAccount sends id 2. A static instance field exposes the live activity and is cleared in
 * finish().
 */
package com.dormelin.weeye;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.HomeCallback;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.common.PromptSharedPreferences;
import com.dormelin.weeye.dialog.RoundProgressDialog;
import com.dormelin.weeye.fragment.AccountFragment;
import com.dormelin.weeye.fragment.CameraSquareFragment;
import com.dormelin.weeye.fragment.FriendSquareFragment;
import com.dormelin.weeye.fragment.MessageSquareFragment;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.http.request.PutRequest;
import com.dormelin.weeye.mqttUtils.MqttMangerUtils;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.permission_utils.Func;
import com.dormelin.weeye.permission_utils.PermissionUtil;
import com.dormelin.weeye.push.MyFirebaseMessagingService;
import com.dormelin.weeye.push.PushManageUtil;
import com.dormelin.weeye.receiver.ExitAppReceiver;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.utils.TagAliasOperatorHelper;
import com.dormelin.weeye.utils.UpdateAppUtils;
import com.dormelin.weeye.view.HighLight;
import com.dormelin.weeye.view.ProgressLoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Also acts as the UpdateAppUtils callback target and the HomeCallback used by the hosted
 * fragments, which reach the update manager and the right-hand title image through it.
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener,
        UpdateAppUtils.UpdateCallBack, HomeCallback {
    private static final String TAG = "MainActivity";

    /**
     * Bound by ButterKnife; tab indexes 0 to 3 must stay in step with the cases in switchFragment
     * and getTitleByPosition.
     */
    @BindView(R.id.bottom_navigation_bar)
    public BottomNavigationBar bottom_navigation_bar;

    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Holds the fine-location permission string despite its name; it drives the second step of the
     * permission chain.
     */
    public static final String WRITE_EXTERNAL_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private final String WRITE_CAMERA = Manifest.permission.CAMERA;
    /**
     * The three request codes let onRequestPermissionsResult tell the results apart and move the
     * chain from storage to location to camera.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 120;
    private final int SDK_PERMISSION_REQUEST = 121;
    private final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 122;

    /**
     * Set from the "sysMessage" launch extra; when true the screen opens on the message tab, and
     * onTabSelected passes it once to MessageSquareFragment and then clears it.
     */
    boolean bMsg = false;
    private UserInfo mUserInfo;

    /**
     * Stores the one-time keys "MainActivity" (guide already shown) and "BegPermission" (self-run
     * prompt already answered); created lazily because addGuideImage and checkSelfRunPermission
     * both read it.
     */
    private PromptSharedPreferences mPsp;

    private PermissionUtil.PermissionRequestObject mStoragePermissionRequest;
    private PermissionUtil.PermissionRequestObject mLocationPermissionRequest;
    private PermissionUtil.PermissionRequestObject mCameraPermissionRequest;

    private UpdateAppUtils mUpdateManager;

    /**
     * Set in onCreate and cleared in finish(), so getInstance() returns null before creation and
     * after the activity is finished.
     */
    private static MainActivity instance;

    /**
     * 摄像机复位
     * */
    private int rebootNum = 0;
    /**
     * Starts true and turns false as soon as any camera fails to connect during the reboot pass;
     * rebootSuccess reads it to pick the success or failure message.
     */
    private boolean allConnect = true;

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * Callers must handle null, because the field is only set during onCreate and reset in
     * finish().
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Startup order matters: the user info is loaded before the tab bar selects its first tab,
     * since that selection builds a fragment from mUserInfo, and mPsp is created before
     * addGuideImage reads it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 布局延伸到状态栏和导航栏下
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        setContentView(R.layout.activity_main);

        // Any launch that carries extras without the sysMessage flag triggers a message-flag check
        // here.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bMsg = extras.getBoolean("sysMessage", false);

            if(!bMsg)
                postMessageData(); // 消息检测

        }

        if (TextUtils.isEmpty("https://www.vendor.example"))
            CameraPlayer.mSearchUrl = Preference.BASE_URL_DEFAULT + "/ppstrongs/";
        else
            CameraPlayer.mSearchUrl = "https://www.vendor.example" + "/ppstrongs/";

        // Must run before initBottomNavigationBar, because selecting the first tab passes this
        // object into the fragment's newInstance.
        mUserInfo = CommonUtils.getUserInfo(this);

        // A launch from a system message opens tab 1 (messages); every other launch opens tab 0
        // (devices).
        initBottomNavigationBar(bMsg ? 1 : 0);

        instance = this;

        // 初始化View
        initView();
        // 初始化推送
        PushManageUtil.getInstance().init(getApplication(), mUserInfo);
        // 初始化MQTT
        this.addMqttConnect();

        // 初始化升级
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateAppUtils(this);
        }
        // Keeps the update check quiet; the result only reaches updateCallback, which stores
        // whether an update exists.
        mUpdateManager.setShowDlg(false);

        // Runs at most once per set update flag and is skipped when opened from a system message;
        // with extras lacking sysMessage and the flag set, the message-flag request is sent a
        // second time here.
        if (Preference.getPreference().isbUpdate() && !bMsg) {
            mUpdateManager.setRequestCallback(this);
            mUpdateManager.checkUpdateInfo();

            postMessageData(); // 消息检测

            // 设置标志位
            Preference.getPreference().setbUpdate(false);
        }

        // 检测权限
        onCheckStoragePermissionClick();

        //获取Token
        postTokenChange();

        // Creates the store only if needed, so a value created earlier is kept and addGuideImage
        // never sees null.
        if(mPsp == null)
            mPsp = new PromptSharedPreferences();

        // The home screen is the root of the app, so the shared title bar's back button is hidden.
        mBackBtn.setVisibility(View.GONE);

        this.addGuideImage();

        migrateData();

        // Statistics start only for a logged-in user.
        if (CommonUtils.isLogin(true)) {
            StatInterface.getInstance().init(this);
        }
    }
    /**
     * Fetches the devices owned by the user; its reply (id 7) drives the per-camera reboot in
     * callback, and it runs only after the server reports a successful migration.
     */
    private void rebootDevice() {

        PostRequest request = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getOwnerDeviceByUserID.action");
        request.params(new OKHttpRequestParams().getParams());
        request.headers(CommonUtils.getOKHttpHeader(MainActivity.this, "/ppstrongs/getOwnerDeviceByUserID.action"));
        request.id(7).tag(MainActivity.this).execute(new StringCallback(MainActivity.this));
    }

    /**
     * 升级
     */
    public void migrateData() {
        // The confirmation dialog appears only when Preference.MIGRATE is set; OK starts
        // postMigrateData and Cancel just closes the dialog, so the prompt returns on the next
        // launch while the flag stays set.
        if (Preference.MIGRATE) {
            CommonUtils.showDlg(MainActivity.this, getString(R.string.alert_tips), getString(R.string.alert_warn_data_migrate),
                    getString(R.string.com_ok), (dialog, which) -> {
                        dialog.dismiss();
                        postMigrateData();
                    }, getString(R.string.com_cancel), (dialog, which) -> {
                        dialog.dismiss();
                    }, false);
        }
    }

    /**
     * The round dialog is shown before the network check, so the offline path must close it again
     * before returning.
     */
    private void postMigrateData() {
        startRoundProgressDialog(getString(R.string.alert_upgrading_data));
        // Caps the animated progress at 98 so the bar cannot read as finished until rebootSuccess
        // lifts the limit to 100.
        getRoundProgressDialog().setUpperLimitProgress(98);
        if (!NetUtil.checkNet(this)) {
            stopRoundProgressDialog();
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }
        String code = "";
        // A non-empty MIGRATE_COUNTRY_CODE takes priority; null or empty falls back to the
        // logged-in user's country code.
        if (Preference.MIGRATE_COUNTRY_CODE != null && !Preference.MIGRATE_COUNTRY_CODE.isEmpty())
            code = Preference.MIGRATE_COUNTRY_CODE;
        else
            code = mUserInfo.getCountryCode();
        PostRequest request = OkGo.post(Preference.BASE_URL_DEFAULT + "/migrate");
        request.params("userID", String.valueOf(mUserInfo.getUserID()), new boolean[]{});
        request.params("countryCode", code, new boolean[]{});

        // Tagged id 1, so the server's result code is handled in the case 1 branch of callback.
        request.headers(CommonUtils.getOKHttpHeader(this, "/migrate"))
                .id(1).tag(this).execute(new StringCallback(this));
    }

    /**
     * Items are added in the order device, message, friend, me, which fixes the positions 0 to 3
     * used everywhere else in this class.
     */
    private void initBottomNavigationBar(int pos) {
        // The listener is set before initialise and selectTab so that the initial selection
        // reaches onTabSelected and loads the first fragment.
        bottom_navigation_bar.setTabSelectedListener(this);
        bottom_navigation_bar.setMode(BottomNavigationBar.MODE_FIXED);
        bottom_navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_DEFAULT);
        bottom_navigation_bar.setBarBackgroundColor(R.color.nav_bottom_color);

        BottomNavigationItem deviceItem = new BottomNavigationItem(R.mipmap.ic_device_p, getString(R.string.device_title));
        BottomNavigationItem messageItem = new BottomNavigationItem(R.mipmap.ic_message_p, getString(R.string.msg_title));
        BottomNavigationItem friendItem = new BottomNavigationItem(R.mipmap.ic_friend_p, getString(R.string.friend_title));
        BottomNavigationItem meItem = new BottomNavigationItem(R.mipmap.ic_mine_p, getString(R.string.user_me_title));

        deviceItem.setInactiveIconResource(R.mipmap.ic_device_n);
        messageItem.setInactiveIconResource(R.mipmap.ic_message_n);
        friendItem.setInactiveIconResource(R.mipmap.ic_friend_n);
        meItem.setInactiveIconResource(R.mipmap.ic_mine_n);

        bottom_navigation_bar
                .addItem(deviceItem)
                .addItem(messageItem)
                .addItem(friendItem)
                .addItem(meItem);

        bottom_navigation_bar.setActiveColor(R.color.color_main);
        bottom_navigation_bar.setInActiveColor(R.color.font_light);
        bottom_navigation_bar.initialise();
        // Passing true lets the listener fire, so the first fragment is loaded through the normal
        // tab path instead of a separate call.
        bottom_navigation_bar.selectTab(pos, true);
    }

    @Override
    public void onTabSelected(int position) {
        // Only the first selection after a system-message launch passes true; bMsg is then cleared
        // so later visits to the message tab act as normal.
        if (bMsg) {
            switchFragment(position, true);
            bMsg = false;
        }
        else {
            switchFragment(position, false);
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Builds a new fragment on every call and replaces the container content, so a tab's previous
     * fragment state is not kept; an unknown position falls back to the device fragment.
     */
    public void switchFragment(int position, boolean bMsg) {
        Fragment fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        mCenter.setText(getTitleByPosition(position));

        switch (position) {
            case 0:
                fragment = CameraSquareFragment.newInstance(mUserInfo);
                break;
            case 1:
                fragment = MessageSquareFragment.newInstance(mUserInfo, bMsg);
                break;
            case 2:
                fragment = FriendSquareFragment.newInstance(mUserInfo);
                break;
            case 3:
                fragment = AccountFragment.newInstance(mUserInfo);
                break;

            default:
                fragment = CameraSquareFragment.newInstance(mUserInfo);
                break;
        }
        // The shared top bar is hidden only on the account tab (position 3) and shown on all
        // others.
        if(position == 3)
            findViewById(R.id.top_view).setVisibility(View.GONE);
        else
            findViewById(R.id.top_view).setVisibility(View.VISIBLE);

        /*
         * 方法的作用更替Fragment的状态加载新的Fragment并提交事务
         */
        transaction.replace(R.id.fragment_main_content, fragment);
        // Plain commit, so the swap takes effect asynchronously once the transaction runs.
        transaction.commit();
    }

    /**
     * 升级
     */
    private void checkAppUpdate() {
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateAppUtils(this);
        }
        mUpdateManager.setShowDlg(false);
        // Mirrors the startup check: the update request is sent only while the flag is set, and
        // the flag is cleared right after.
        if (Preference.getPreference().isbUpdate()) {
            mUpdateManager.setRequestCallback(this);
            mUpdateManager.checkUpdateInfo();

            // 设置标志位
            Preference.getPreference().setbUpdate(false);
        }
    }

    /**
     * Tagged id 6; callback stores the "token" field of the reply, or an empty string when the
     * field is absent.
     */
    private void postTokenChange() {
        GetRequest getRequest = OkGo.get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getToken");
        getRequest.params(new OKHttpRequestParams(4)
                .getParams());

        getRequest.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/getToken"))
                .id(6).tag(this).execute(new StringCallback(this));
    }

    /**
     * Only futureId 1 sends anything, placing futureId, user ID and token as path segments; other
     * ids, such as the 0 passed from initJPushAlias, return without a request.
     */
    private void postFcmToken(String token, int futureId) {

        // Nothing is sent while the activity is finishing or before user info is loaded.
        if (this.isFinishing() || mUserInfo == null)
            return;

        if(futureId == 1) {
            PutRequest request = OkGo.put(Preference.BASE_URL_DEFAULT + String.format("/push/token/%s/%s/%s", String.valueOf(futureId), mUserInfo.getUserID(), token));

            request.headers(CommonUtils.getOKHttpHeaderParams(new OKHttpRequestParams(2)
                    .getParams(), mUserInfo.getUserToken()));

            // Uses id 8, so its reply is handled apart from the device list in callback().
            request.id(8).tag(this).execute(new StringCallback(this));
        }
    }

    /**
     * check存储器权限
     */
    public void onCheckStoragePermissionClick() {
        // When storage is not yet granted, a request is built whose grant handler creates the
        // three cache directories; the chain then goes on to location from
        // onRequestPermissionsResult. When it is already granted, the location check runs at once.
        if (!PermissionUtil.with(this).has(WRITE_EXTERNAL_STORAGE)) {
            mStoragePermissionRequest = PermissionUtil.with(this)
                    .request(WRITE_EXTERNAL_STORAGE)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {
                            // 创建文件夹
                            File docRoot = new File(Constant.DOCUMENT_ROOT_PATH);
                            docRoot.mkdirs();
                            File docDownload = new File(Constant.DOCUMENT_CACHE_PATH);
                            docDownload.mkdirs();
                            File docUrl = new File(Constant.DOCUMENT_CACHE_URL_PATH);
                            docUrl.mkdirs();
                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                        }
                    })
                    .ask(REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            checkLocationPermission();
        }
    }

    /**
     * check定位权限
     */
    public void checkLocationPermission() {
        // Second link of the chain; when location is already held it moves straight to the camera
        // check, otherwise the result handler does so.
        if (!PermissionUtil.with(this).has(WRITE_EXTERNAL_LOCATION)) {
            mLocationPermissionRequest = PermissionUtil.with(this)
                    .request(WRITE_EXTERNAL_LOCATION)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {
                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                        }
                    })
                    .ask(SDK_PERMISSION_REQUEST);
        } else {
            checkCameraInfoPermission();
        }
    }

    /**
     * check摄像头权限
     */
    public void checkCameraInfoPermission() {
        // Last link of the chain; nothing follows it whether the camera permission is granted or
        // denied.
        if (!PermissionUtil.with(this).has(WRITE_CAMERA)) {
            mCameraPermissionRequest = PermissionUtil.with(this)
                    .request(WRITE_CAMERA)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {
                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                        }
                    })
                    .ask(REQUEST_CODE_ASK_CAMERA_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        // Each result is first passed to the stored request object so its grant or deny handler
        // runs, and then the next check starts whatever the user chose, so all three permissions
        // are asked in turn.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (mStoragePermissionRequest != null) {
                mStoragePermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            checkLocationPermission();
        } else if (requestCode == SDK_PERMISSION_REQUEST) {
            if (mLocationPermissionRequest != null) {
                mLocationPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            checkCameraInfoPermission();
        } else if (requestCode == REQUEST_CODE_ASK_CAMERA_PERMISSIONS) {
            if (mCameraPermissionRequest != null) {
                mCameraPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Called last so the base class still sees every result after the chain has advanced.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Users outside "CN" whose devices have Google Play services get FCM (token uploaded with id
     * 1) and JPush stopped; all other users go through initJPushAlias.
     */
    private void initJPush(UserInfo info) {
        if (!info.getCountryCode().equals("CN")) {
            // 非中国地区用户
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                // 如果支持Google Play则启用Googel Play推送 Fcm
                String fcmToken = FirebaseInstanceId.getInstance().getToken();
                // FirebaseInstanceId can return null before a token exists; in that case nothing
                // is uploaded, but JPush is still stopped below.
                if (fcmToken != null) {
                    this.postFcmToken(fcmToken, 1);
                }
                // 关闭JPush推送
                if (!JPushInterface.isPushStopped(this))
                    JPushInterface.stopPush(this);
            } else {
                // Jpush
                this.initJPushAlias();
            }
        } else {
            // 中国地区用户 Jpush
            this.initJPushAlias();
        }
    }

    /**
     * Switching to JPush first deletes the Firebase instance ID when Play services are present, so
     * the device leaves FCM, and copies the user's sound flag into the messaging service.
     */
    private void initJPushAlias() {
        // 删除Fcm 重置上传Token
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
                MyFirebaseMessagingService.mSoundFlag = mUserInfo.getSoundFlag();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Given the check in postFcmToken, id 0 sends no request.
        postFcmToken("", 0);
        // 初始化极光推送
        JPushInterface.init(MainActivity.this);
        JPushInterface.resumePush(this);
        //设置别名
        String alias = mUserInfo.getJpushAlias();
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2;
        // The shared sequence is incremented before use so each alias request carries a new
        // sequence number.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
        //设置通知样式
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.ic_app;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        // Sound flag "1" gives lights and vibration only; any other value adds the default sound.
        if (mUserInfo.getSoundFlag().equals("1"))
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE; // 设置为呼吸灯与震动
        else
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;  // 设置为铃声、闪光和振动
        // The same builder is set as the default and under builder id 1, so both kinds of
        // notification look the same.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void initView()
    {
        getTopTitleView();
    }

    /**
     * Returns with a toast when offline; otherwise posts the message-flag query tagged id 0.
     */
    public void postMessageData() {
        if (!NetUtil.checkNet(this)) {
            CommonUtils.showToast(R.string.toast_network_error);
            return;
        }

        //查询消息标识
        PostRequest request = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/selectMessageAllFlag.action");
        request.params(new OKHttpRequestParams().getParams());

        request.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/selectMessageAllFlag.action"))
                .id(0).tag(this).execute(new StringCallback(this));
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // The back key is consumed here so the press-twice-to-exit logic in exit() replaces the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isExit;
    /**
     * Double-press exit: the first press sets isExit, shows a toast and posts a message delayed by
     * 2000 ms that resets the flag; a second press within those 2 seconds calls exitApp(0). For
     * example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast
     * twice.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;

            CommonUtils.showToast(getString(R.string.toast_press_twice_exit));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            MeariApplication.getInstance().exitApp(0);
        }
    }

    public void addGuideImage() {

        // The guide layout is shown until it is tapped once; the tap saves the "MainActivity" key
        // so it never shows again and then opens the self-run permission prompt.
        if(!mPsp.takeSharedPreferences(this, "MainActivity")) {
            HighLight mHightLight = new HighLight(MainActivity.this)
                    .setOnClickCallback(() -> {
                        mPsp.saveSharedPreferences(MainActivity.this, "MainActivity", "MainActivity");
                        checkSelfRunPermission();
                    });

            mHightLight.addLayout(R.layout.layout_guide_main);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            isExit = false;
            return false;
        }
    });

    @Override
    public void updateCallback(boolean bCanUpdate) {
        // Stores only the availability flag; no dialog is shown from here.
        Preference.getPreference().setbCanUpdate(bCanUpdate);
    }

    @OnClick(R.id.llt_top_back)
    @Override
    public void onBackClick(View view)
    {
        // The back button is hidden on this screen, so this handler only hides the soft keyboard.
        CommonUtils.hideKeyBoard(MainActivity.this);
    }

    @Override
    public void finish() {
        super.finish();
        // The static reference is cleared after the activity begins finishing, so getInstance() no
        // longer hands out this activity.
        instance = null;
    }

    /**
     * 自启权限
     * */
    void checkSelfRunPermission() {

        // Created here as well because the guide's click callback may reach this method on its own
        // path.
        if(mPsp == null)
            mPsp = new PromptSharedPreferences();

        // Prompts until the positive button saves the "BegPermission" key.
        if(!mPsp.takeSharedPreferences(this, "BegPermission")) {
            CommonUtils.showDialog(this
                    , getString(R.string.alert_beg_permission)
                    , positiveListener
                    , false);
        }
    }

    /**
     * Saves the key first, so the prompt is never repeated, and then opens the notification
     * settings page only if notifications are turned off.
     */
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            mPsp.saveSharedPreferences(MainActivity.this, "BegPermission", "BegPermission");

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean b = NotificationManagerCompat.from(MainActivity.this).areNotificationsEnabled();
                if(!b) {
                    try {
                        // The settings intent depends on the API level: 26 and above use the
                        // official app-notification action with the package extra; 21 to 25 use
                        // the raw action string with "app_package" and "app_uid" extras; exactly
                        // 19 opens the app details page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            //这种方案适用于 API 21——25，即 5.0——7.1 之间的版本可以使用
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            dialog.dismiss();
        }
    };

    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            mPsp.saveSharedPreferences(MainActivity.this, "BegPermission", "BegPermission");
            dialog.dismiss();
        }
    };

    DialogInterface.OnClickListener negativeListener2 = (dialog, which) -> dialog.dismiss();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 15 reloads the stored user info and refreshes the head icon from its image
        // URL; request code 10012 hands back to the update manager's Android O check.
        if(requestCode == 15)
        {
            mUserInfo = CommonUtils.getUserInfo(MainActivity.this);
            SimpleDraweeView drawee_view = (SimpleDraweeView)findViewById(R.id.head_icon);
            drawee_view.setImageURI(Uri.parse(mUserInfo.getImageUrl()));
        }else if (requestCode == 10012) {
            if (mUpdateManager != null) {
                mUpdateManager.checkIsAndroidO(this);
            }
        }
    }

    private ExitAppReceiver mExitReciver = new ExitAppReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, so a broadcast without msgId finishes this activity
            // just as msgId 0 does; any other value is ignored.
            int msgId = intent.getIntExtra("msgId", 0);
            if (msgId == 0) {
                finish();
            }
        }
    };

    /**
     * Listens for the "com.dormelin.weeye.exit_app" action; it must be paired with
     * unRegisterTokenReceiver, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    @Override
    public void registerExitAppReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dormelin.weeye.exit_app");
        registerReceiver(mExitReciver, filter);
    }

    @Override
    public void unRegisterTokenReceiver() {
        unregisterReceiver(mExitReciver);
    }

    @Override
    public void startProgressDialog() {
        // Does nothing while finishing, to avoid showing a window for an activity that is going
        // away; the dialog is created once and reused.
        if(isFinishing()) return;

        if(getProgressDialog()==null)
        {
            setProgressDialog(ProgressLoadingDialog.createDialog(this));
        }

        if(!getProgressDialog().isShowing())
        {
            getProgressDialog().show();
        }
    }

    @Override
    public void startProgressDialog(String message) {
        if(isFinishing()) return;

        if (getProgressDialog() == null) {
            setProgressDialog(ProgressLoadingDialog.createDialog(this));
        }

        // The message is applied only when the dialog is not already showing, so a visible dialog
        // keeps its current text.
        if (!getProgressDialog().isShowing()) {
            getProgressDialog().setMessage(message);
            getProgressDialog().show();
        }
    }

    public void startRoundProgressDialog(String message) {
        if(isFinishing()) return;

        if (getRoundProgressDialog() == null) {
            setRoundProgressDialog(RoundProgressDialog.createDialog(this));
        }

        // A dialog that is already showing keeps its message and current progress; a new one is
        // shown and its progress animation started.
        if (!getRoundProgressDialog().isShowing()) {
            getRoundProgressDialog().setMessage(message);
            getRoundProgressDialog().show();
            getRoundProgressDialog().startProgress();
        }
    }

    public void stopRoundProgressDialog() {
        try {
            // Dismisses, then stops the progress; any exception is swallowed so callers on error
            // paths can always call this.
            if (getRoundProgressDialog() != null && getRoundProgressDialog().isShowing()) {
                getRoundProgressDialog().dismiss();
                getRoundProgressDialog().stopProgress();
            }
        } catch (Exception e) {}
    }

    @Override
    public void callback(ResponseData data, int futureId) {
        // Every reply, success or error, first closes the plain progress dialog, and nothing more
        // happens if the activity is finishing.
        stopProgressDialog();
        if (this.isFinishing()) {
            return;
        }
        if (!data.isErrorCaught()) {
            switch (futureId) {
                case 1:
                    // Result 1001 means the data was upgraded, so the device list is fetched for
                    // rebooting while the round dialog keeps running with a new message; 1002
                    // closes it and shows the failure dialog. Any other code leaves the round
                    // dialog as it is.
                    if (data.getResultCode() == 1001) {
                        //数据升级成功
                        rebootDevice();
                        getRoundProgressDialog().setMessage(getString(R.string.user_data_upgrade_reboot));
                    }else if (data.getResultCode() == 1002) {
                        stopRoundProgressDialog();
                        CommonUtils.showDialog(MainActivity.this, getString(R.string.alert_data_migrate_fail), (dialog, which) -> {
                            dialog.dismiss();
                        }, true);
                    }
                    break;
                case 2: {
                    // Logout reply (id 2): auto-login data is cleared and the application's
                    // token-change handling takes over.
                    CommonUtils.clearAutoLoginData();
                    MeariApplication.getInstance().tokenChange();
                }

                break;

                case 6: {
                    Preference.getPreference().setToken(data.getJsonResult().optString("token", ""));
                }
                break;
                // For each device, types 4 and 5 first get a remote-wake post tagged id 4, then a
                // CameraPlayer connects and sends a reboot command. Every ending (command success,
                // command failure or connect failure) increments rebootNum, and rebootSuccess runs
                // when it equals the list size. For example, with 3 cameras of which one fails to
                // connect, allConnect turns false, the counts reach 1, 2 and 3, and rebootSuccess
                // runs once with the failure message.
                case 7:
                    final ArrayList<CameraInfo> cameraInfos = JsonUtil.getCameraInfos(data.getJsonResult()
                            .optBaseJSONArray("result"));
                    for (int i = 0 ; i < cameraInfos.size() ; i++) {
                        CameraInfo cameraInfo = cameraInfos.get(i);
                        if (cameraInfo.getDevTypeID() == 4|| cameraInfo.getDevTypeID() == 5){
                            OKHttpRequestParams params = new OKHttpRequestParams();
                            params.put("deviceID", cameraInfo.getDeviceID());
                            PostRequest postRequest = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/remoteWake.action");
                            postRequest.params(params.getParams())
                                    .id(4)
                                    .tag(MainActivity.this);
                            postRequest.headers(CommonUtils.getOKHttpHeader(MainActivity.this,
                                    "/ppstrongs/remoteWake.action")).execute(new StringCallback(MainActivity.this));
                        }
                        final CameraPlayer cameraPlayer = new CameraPlayer();
                        cameraPlayer.setCameraInfo(cameraInfo);
                        cameraPlayer.connectIPC2(CommonUtils.getCameraString(cameraInfo), new CameraPlayerListener() {
                            @Override
                            public void PPSuccessHandler(String result) {
                                try {
                                    // The reboot command is a fastjson object with action, device
                                    // URL and reboot set to "1", sent as a string through
                                    // commondeviceparams2.
                                    JSONObject params = new JSONObject();
                                    params.put("action","POST");
                                    params.put("deviceurl"," http://127.0.0.1/devices/reboot");
                                    params.put("reboot","1");
                                    cameraPlayer.commondeviceparams2(params.toString(), new CameraPlayerListener() {
                                        @Override
                                        public void PPSuccessHandler(String result) {
                                            rebootNum ++;
                                            if (rebootNum  == cameraInfos.size()){
                                                rebootSuccess();
                                            }
                                        }

                                        @Override
                                        public void PPFailureError(String error) {
                                            rebootNum ++;
                                            if (rebootNum  == cameraInfos.size()){
                                                rebootSuccess();
                                            }
                                            Log.e(TAG,error);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void PPFailureError(String error) {
                                allConnect = false;
                                rebootNum ++;
                                if (rebootNum  == cameraInfos.size()){
                                    rebootSuccess();
                                }

                            }
                        });

                    }
                    // With no devices no player callback would ever increment rebootNum, so
                    // completion is triggered directly.
                    if (cameraInfos.isEmpty()) {
                        rebootSuccess();
                    }
                    break;
            }
        } else if (futureId == 8) {
            if (this.isFinishing()) {
                return;
            }
            if (data.getResultCode() == 1023) {
                return;
            }
            final MainActivity activity = this;
            // 如果绑定失败延迟10s重新绑定一次Fcm
            new Handler().postDelayed(() -> {
                if (activity.isFinishing()) {
                    return;
                }
                MainActivity.this.initJPush(mUserInfo);
            }, 10000);
        } else if (futureId == 1 || futureId == 7) {
            stopRoundProgressDialog();
            CommonUtils.showDialog(MainActivity.this, getString(R.string.alert_data_migrate_fail), (dialog, which) -> {
                dialog.dismiss();
            }, true);
        }
    }

    /**
     * Lifts the progress cap from 98 to 100 and sets the interval to 50 so the bar can finish; the
     * listener added here shows the success message, or the failure one when any camera did not
     * connect, and OK on that dialog logs the user out.
     */
    private void rebootSuccess() {
        getRoundProgressDialog().setUpperLimitProgress(100);
        getRoundProgressDialog().setInterval(50);
        String message;
        final String success = getString(R.string.user_data_upgrade_success);
        message = success;
        if (!allConnect) {
            message = getString(R.string.user_data_upgrade_failure);
        }
        final MainActivity activity = this;
        final String finalMessage = message;
        getRoundProgressDialog().addOnProgressListener(() -> {
            // 返回登录页 重新登录
            CommonUtils.showDialog(activity, finalMessage, (dialog, which) -> {
                dialog.dismiss();
                logoutAccount();
            }, false);
        });
    }

    /**
     * Disconnects MQTT first if a connection is up, with any error only printed, and then posts
     * the logout tagged id 2, whose reply clears auto-login data.
     */
    private void logoutAccount() {
        startProgressDialog(getString(R.string.user_logout));
        if (MqttMangerUtils.getInstance().getConnection() != null
                && MqttMangerUtils.getInstance().getConnection().isConnected()) {
            try {
                if (MqttMangerUtils.getInstance().getConnection()!=null) {
                    Logger.i(TAG, "断开MQTT连接");
                    MqttMangerUtils.getInstance().getConnection().disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PostRequest request = OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/logOut.action");
        request.params(new OKHttpRequestParams().getParams());
        request.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/logOut.action"))
                .id(2).tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about each resume of this screen.
        JPushInterface.onResume(this);
    }

    public void addMqttConnect() {
        // Runs only when the stored user ID is non-zero; a connection is added when none exists or
        // when the existing one is offline, and an online connection is left alone.
        if (CommonUtils.getUserInfo(this).getUserID()!=0) {
            if (MqttMangerUtils.getInstance().getConnection()==null) {
                Log.i(TAG,"主页MQTT connection is null,so reboot MQTT service connection!");
                MqttMangerUtils.getInstance().addConnect(mUserInfo, null, getApplication());
            }
            else {
                if (!MqttMangerUtils.getInstance().getConnection().isConnected()) {
                    Log.i(TAG,"主页MQTT connection is not online,so reboot MQTT service connection!");
                    MqttMangerUtils.getInstance().addConnect(mUserInfo, null, getApplication());
                }
            }
        }
    }

    @Override
    public UpdateAppUtils getUpdateAppUtils() {
        // Created lazily, so fragments asking through HomeCallback get the same manager that
        // onCreate uses.
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateAppUtils(this);
        }
        return mUpdateManager;
    }

    @Override
    public ImageView getRightImageView() {
        return mRightBtn;
    }

    public String getTitleByPosition(int position)
    {
        // Defaults to the device title for unknown positions; position 3 uses user_more_title, not
        // the tab label user_me_title.
        String title = getString(R.string.device_title);
        switch (position) {
            case 0:
                title = getString(R.string.device_title);
                break;
            case 1:
                title = getString(R.string.msg_title);
                break;
            case 2:
                title = getString(R.string.friend_title);
                break;
            case 3:
                title = getString(R.string.user_more_title);
                break;

            default:
                break;
        }

        return  title;
    }
}
