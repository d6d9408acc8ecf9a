/*
 * Registers the device with one vendor push service, reports the resulting token to the backend,
 * and routes taps on push notifications to the right screen. A single shared instance keeps the
 * signed-in user in a static field. The registration, upload, alias and notification-builder steps
 * all read that field, so init must run before any of them. Registration picks Huawei when its
 * service is installed and recent enough, then vivo, and falls back to JPush. Token uploads are
 * PUT requests whose responses are ignored. A notification tap is decoded from a JSON payload and
 * leads to the login, doorbell call, device message or main screen.
 */
package com.dormelin.weeye.push;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.android.hms.agent.HMSAgent;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.BellCallActivity;
import com.dormelin.weeye.activitys.MessageDeviceActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PutRequest;
import com.dormelin.weeye.objects.MsgInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.TagAliasOperatorHelper;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class PushManageUtil {
    /**
     * Set by init. Because it is static, the static postFcmToken and the OPPO callback read the
     * same value.
     */
    private static UserInfo mUserInfo;
    private String TAG = "PushManageUtil";
    /**
     * Created eagerly when the class loads, so getInstance returns the same object on every call
     * and needs no locking.
     */
    private static PushManageUtil pushManageUtil = new PushManageUtil();

    private PushManageUtil() {
    }

    public static PushManageUtil getInstance() {
        return pushManageUtil;
    }


    /**
     * The user is stored first because initJPush reads its alias and sound flag. Only JPush is
     * started here.
     */
    public void init(Application application, UserInfo userInfo) {
        mUserInfo = userInfo;
        initJPush(application);
    }


    /**
     * <p>
     * 向服务器发送设备token
     *
     * @param context
     * @param token
     * @param type
     */
    private static void postFcmToken(Context context, String token, int type) {
        // Without a user there is no ID or session token to build the request from, so the upload
        // is dropped silently.
        if (null == mUserInfo) return;
        // The path carries the service type, user ID and token in that order; for example, type 4
        // gives /push/token/4/{userId}/{token}.
        PutRequest requester = OkGo.put(Preference.BASE_URL_DEFAULT + String.format("/push/token/%s/%s/%s",
                String.valueOf(type),
                mUserInfo.getUserID(),
                token));
        // The headers combine the parameters from this object with the user's session token.
        OKHttpRequestParams params = new OKHttpRequestParams(2);
        // Request id 7 is also used by postRegId, and tagging with the context groups the request
        // under it. Both callbacks are empty, so neither success nor a server error is reported
        // back.
        requester.headers(CommonUtils.getOKHttpHeaderParams(params.getParams(), mUserInfo.getUserToken()))
                .id(7)
                .tag(context)
                .execute(new StringCallback(new HttpRequestCallback() {
                    @Override
                    public void callback(ResponseData data, int id) {
                    }

                    @Override
                    public void serverError(int id) {
                    }
                }));
    }

    /**
     * This is the same upload as postFcmToken, with the type fixed to "0" and no tag. It reads
     * mUserInfo without a check, so init must have run first.
     */
    public void postRegId(String regId) {
        PutRequest request =
                OkGo.put(Preference.BASE_URL_DEFAULT + String.format("/push/token/%s/%s/%s", "0", mUserInfo.getUserID(), regId));

        OKHttpRequestParams params = new OKHttpRequestParams(2);
        request.headers(CommonUtils.getOKHttpHeaderParams(params.getParams(), mUserInfo.getUserToken()))
                .id(7)
                .execute(new StringCallback(new HttpRequestCallback() {
                    @Override
                    public void callback(ResponseData data, int id) {

                    }

                    @Override
                    public void serverError(int id) {
                    }
                }));
    }


    /**
     * 初始化推送
     */
    private void initPush(Application context) {
        //判断设备是否支持FCM推送
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The result is compared only against SUCCESS; any other status skips the Firebase step.
        int isSuport = apiAvailability.isGooglePlayServicesAvailable(context);

        if (isSuport == ConnectionResult.SUCCESS) {

            try {
                // Deleting the instance ID can throw IOException, which is only printed. When that
                // happens, the sound-flag copy on the next line is skipped.
                FirebaseInstanceId.getInstance().deleteInstanceId();
                MyFirebaseMessagingService.mSoundFlag = mUserInfo.getSoundFlag();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Exactly one vendor service is started. A device that passes the Huawei check never
        // reaches the vivo or JPush branches.
        if (isSupportHuaweiPush(context)) {
            initHuaweiPush(context);
        } else {
            if (isSupportVivoPush(context)) {
                initVivoPush(context);
            } else {
                initJPush(context);
            }
        }
    }

    /**
     * Reports whether the OPPO SDK supports this device; the answer returned is that of the second
     * isSupportPush call.
     */
    private boolean isSupportOppoPush(Application context) {
        PushManager mPushManager = PushManager.getInstance();

        mPushManager.isSupportPush(context);
        return mPushManager.isSupportPush(context);
    }

    /**
     * 判断是否支持 vivo 推送
     *
     * @param context application
     * @return false  不支持  true 支持
     */
    private boolean isSupportVivoPush(Application context) {
        // The vivo client decides support itself, and false sends initPush on to JPush.
        return PushClient.getInstance(context).isSupport();
    }

    /**
     * The agent is initialised before the token is requested, because getHuaweiToken calls into
     * HMSAgent.
     */
    private void initHuaweiPush(final Application context) {
        HMSAgent.init(context);
        getHuaweiToken();
    }

    /**
     * The app key and secret are read from manifest meta-data. Registration results arrive in
     * mPushCallback.
     */
    private void initOppoPush(Application context) {
        PushManager mPushManager = PushManager.getInstance();
        String appKEY = CommonUtils.getStringMateData("com.oppo.push.api_key", context);
        String appSECET = CommonUtils.getStringMateData("com.oppo.push.app_secret", context);
        mPushManager.register(context, appKEY, appSECET, mPushCallback);
    }

    private PushCallback mPushCallback = new PushAdapter() {
        @Override
        public void onRegister(int i, String s) {

            // A code of 0 means registration succeeded and s holds the token, which is uploaded as
            // type 4. Any other code only shows a toast.
            if (i == 0) {

                CommonUtils.showToast("ppsljh"+"token " + s);
                PushManageUtil.postFcmToken(MeariApplication.getInstance(), s, 4);
            } else {
                CommonUtils.showToast("ppsljh "  + "失败支持oppo") ;
            }

        }

        @Override
        public void onUnRegister(int i) {
        }

        @Override
        public void onGetPushStatus(int i, int i1) {

        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {

        }

        @Override
        public void onSetPushTime(int i, String s) {

        }

        @Override
        public void onGetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onSetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onUnsetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onSetTags(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onGetTags(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onUnsetTags(int i, List<SubscribeResult> list) {

        }

    };

    private void initVivoPush(Application context) {
        // The client is initialised before the upload, switch-on and alias calls that follow.
        PushClient.getInstance(context).initialize();
        // 注册成功后，PushClient可以通过turnOnPush接口进行PUSH的开关状态设置
        postFcmToken(context, "", 7);
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
            }
        });
        // Messages are targeted by the same alias the user carries for JPush. Both listeners
        // ignore the state code they receive.
        PushClient.getInstance(context).bindAlias(mUserInfo.getJpushAlias(), new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
            }
        });
    }

    /**
     * 初始化极光推送服务
     *
     * @param context 上下文
     */
    private void initJPush(Context context) {
        // resumePush follows init so that delivery restarts if stopPush switched JPush off
        // earlier.
        JPushInterface.init(context);     // 初始化 JPush
        JPushInterface.resumePush(context);

        String alias = mUserInfo.getJpushAlias();         // 设置别名
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = 2;
        // The shared sequence is incremented before it is passed in, so each alias request gets a
        // new number. Action 2 with isAliasAction set makes this an alias request.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(context.getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder (context);
        builder.statusBarDrawable = R.mipmap.ic_app;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        // A sound flag of "1" leaves DEFAULT_SOUND out, so notifications only light up and
        // vibrate; any other value adds sound.
        if (mUserInfo.getSoundFlag().equals("1")) {
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        } else {
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        }

        // The same builder serves as the default and as builder id 1.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setPushNotificationBuilder(1, builder);
    }


    private static void initXiaomiPush(Application context) {
    }

    /**
     * The token callback only logs the result code. The enable call switches on delivery of
     * notification messages, the counterpart of the disable call in stopPush.
     */
    private void getHuaweiToken() {
        HMSAgent.Push.getToken(rst -> Logger.e(TAG, "get token: end" + " code=" + rst));
        HMSAgent.Push.enableReceiveNotifyMsg(true, rst -> {

        });
    }

    /**
     * 通知消息的点击事件
     *
     * @param context
     * @param json
     */
    public void onMessageClick(Context context, String json) {
        // Each field keeps its initial value when its key is absent. A payload without msgType
        // therefore leaves it as "", which matches no branch below.
        String msgType = "";
        String deviceName = "";
        String deviceUUID = "";
        long deviceId = 0;
        BaseJSONObject baseJSONObject = null;
        try {
            baseJSONObject = new BaseJSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the four listed keys are read; any other key in the payload is ignored here.
        Iterator<String> iterator = baseJSONObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            switch (key) {
                case "msgType":
                    msgType = baseJSONObject.optString(key, "0");
                    break;
                case "deviceName":
                    deviceName = baseJSONObject.optString(key, "");
                    break;
                case "deviceID":
                    deviceId = baseJSONObject.optLong(key, 0L);
                    break;
                case "uuid":
                    deviceUUID = baseJSONObject.optString(key, "");
                    break;
            }
        }

        // A signed-out user is sent to login whatever the message type, and the payload goes no
        // further.
        if (!CommonUtils.isLogin()) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
            return;
        }

        //收到门铃来电推送
        if (null != json && json.contains("bellVoice") &&
                (json.contains("timeStamp") || json.contains("msgTime"))) {
            //增加消息时效性
            long targetTime;
            // The doorbell test above searches the raw text, so "bellVoice" anywhere in it
            // qualifies. timeStamp takes precedence over msgTime; msgTime arrives as a string, is
            // parsed, and is copied into timeStamp.
            if (json.contains("timeStamp")) {
                targetTime = baseJSONObject.getLong("timeStamp");
            } else {
                targetTime = Long.valueOf(baseJSONObject.getString("msgTime"));
                baseJSONObject.put("timeStamp", targetTime);
            }
            long now = System.currentTimeMillis();
            // Calls 15 seconds old or older are refused. With now at 100,000 and targetTime at
            // 86,000, the gap is 14,000 and the call opens; at 85,000 the gap is 15,000 and only
            // the expiry toast shows.
            if (now - targetTime >= 15 * 1000) {
                CommonUtils.showToast(context.getString(R.string.alert_visitor_message_expired));
                return;
            }
            // Any call screen already open is closed first, so only the newest call is shown.
            if (null != BellCallActivity.getInstance()) {
                BellCallActivity.getInstance().finish();
            }
            // The call screen receives the original JSON string under the key bellInfo.
            Intent bellCall = new Intent(context, BellCallActivity.class);
            bellCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("bellInfo", json);
            bellCall.putExtras(bundle);
            context.startActivity(bellCall);
            return;
        }

        // Device messages open the message screen for the device named in the payload. Any
        // exception while building or starting that screen is swallowed.
        if (msgType.equals("0")) {//设备推送
            try {
                Intent intent = new Intent();
                intent.setClass(context, MessageDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.setDeviceName(deviceName);
                msgInfo.setDeviceID(deviceId);
                msgInfo.setDeviceUUID(deviceUUID);
                Bundle bundle = new Bundle();
                bundle.putSerializable("msgInfo", msgInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception ex) {
            }
        } else if (msgType.equals("1") || msgType.equals("3")) {//系统消息
            // Types 1 and 3 open the main screen flagged to show system messages; other types open
            // nothing.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            intent.setClass(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("sysMessage", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    public boolean isSupportHuaweiPush(Context context) {
        boolean isSupport = false;
        // Only builds whose SOUCEAPP meta-data is "1" or "8" look for the Huawei service at all;
        // every other build reports no support.
        String source = CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance());
        if (source.equals("1") || source.equals("8")) {//判断华为移动服务版本

            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try {
                // A missing package throws NameNotFoundException, which is printed and leaves the
                // result false.
                pi = pm.getPackageInfo("com.huawei.hwid", 0);
                if (pi != null) {//pi为null表示设备未安装华为移动服务(未安装，被禁用)，否则可以继续
                    long verCode = pi.versionCode;
                    //20401300指的是需要升级到对应HMS的apk号
                    //verCode大于这个version即支持，小于或等于即为不支持
                    int version = 20401300;
                    // The comparison is strict: version code 20401300 is unsupported, while
                    // 20401301 is supported.
                    if (verCode > version) {
                        isSupport = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isSupport;
    }

    /**
     * JPush is stopped in every case. Huawei delivery is turned off only when the brand is Huawei
     * or Honor and the service check also passes.
     */
    public void stopPush(Application context) {
        JPushInterface.stopPush(context);
        if (isHuawei() && isSupportHuaweiPush(context)) {
            HMSAgent.Push.enableReceiveNotifyMsg(false, rst -> {
            });
        } else if (!isSupportVivoPush(context)) {
            isSupportOppoPush(context);
        }
    }

    public boolean isHuawei() {
        String manufacturer = Build.BRAND;
        if (TextUtils.isEmpty(manufacturer))
            return false;
        // Case is ignored, so a brand of "HONOR" or "Huawei" counts; other brands and an empty
        // brand do not.
        return manufacturer.toLowerCase().equals("huawei") || manufacturer.toLowerCase().equals("honor");
    }

}
