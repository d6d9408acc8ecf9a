/*
 * Entry screen that decides where the app goes at launch. onCreate first handles three early
 * exits: a relaunch brought to the front, a deep link carrying a message, and a push bundle
 * handled by dealPushMessage. Otherwise it fades in the splash image, clears the document cache on
 * a background thread and sends two network requests, whose answers reach callback by request id.
 * After 1000 ms plus MeariApplication.SPLASHTIME, intoActivity reads what callback stored: ad data
 * leads to WelComeActivity, whose closing brings control back through onActivityResult; otherwise
 * it routes to MainActivity or LoginActivity and finishes. mHandler holds every delayed step so
 * onDestroy can cancel them.
 */
package com.dormelin.weeye;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dormelin.weeye.activitys.BellCallActivity;
import com.dormelin.weeye.activitys.MessageDeviceActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.AdvInfo;
import com.dormelin.weeye.objects.MsgInfo;
import com.dormelin.weeye.push.PushManageUtil;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.Md5;
import com.dormelin.weeye.utils.NetUtil;

import java.io.File;
import java.util.ArrayList;

public class SplashActivity extends BaseActivity {
    /**
     * Ad entries from the id-0 response; stays null when that response has not arrived, failed or
     * was never sent because there was no network, and null is what makes intoActivity skip the
     * welcome screen.
     */
    private ArrayList<AdvInfo> mInfos;
    /**
     * The response's fq value (5 when absent), passed to WelComeActivity as its countdown seconds;
     * it is read only when mInfos is set, and callback sets both together.
     */
    private int mFq;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there;
     * it carries both stages of the delayed routing.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 从后台带回前台时不再重复启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        Intent i = getIntent();
        Uri uri = getIntent().getData();
        if (uri != null) {// 外部跳入app，包含push 消息点击和网页跳app
            String message = uri.getQueryParameter("message");
            // getQueryParameter gives null when the link has no message parameter, and that null
            // is passed on; the splash screen is never shown for this kind of launch.
            PushManageUtil.getInstance().onMessageClick(this, message);
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("msgType")) {//push消息跳入app
            // dealPushMessage returns false when it has already started another screen, so the
            // splash closes; true means the bundle was not acted on and the normal splash flow
            // continues.
            if (!dealPushMessage(bundle)) {
                finish();
                return;
            }
        }

        isPauseJpush = true;
        setContentView(R.layout.activity_splash);
        View view = findViewById(R.id.splash_img);
        // 创建透明度动画
        final AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(1000);// 设置动画时间
        // 为组件设置动画
        view.startAnimation(animation);
        // All three listener methods are empty; routing is timed by mHandler, not by the end of
        // the 1000 ms fade.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Runs on its own thread so deleting the cache directory's files does not hold up
        // onCreate; nothing waits for it to finish.
        new Thread(() -> CommonUtils.deleteAllFiles(new File(Constant.DOCUMENT_CACHE_URL_PATH))).start();

        // Both requests are sent before the timer starts; only the responses that arrive before
        // intoActivity's inner runnable runs can affect the route.
        postServerUrlData();
        postAdvData();
        // First stage of a two-stage delay: this fires after 1000 ms, and intoActivity then waits
        // MeariApplication.SPLASHTIME more before routing.
        mHandler.postDelayed(SplashActivity.this::intoActivity, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops both pending delay stages so that no activity is started after this one is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void postAdvData() {
        // Without a network the ad request is skipped entirely, so mInfos stays null and the
        // welcome screen is not shown.
        if (NetUtil.checkNet(this)) {
            OKHttpRequestParams params = new OKHttpRequestParams();
            // The header helper receives the same path as the URL; id 0 tags the answer so
            // callback stores it as ad data.
            PostRequest request = OkGo.<String>post("https://api.example/ppstrongs/adv").headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/adv"));
            request.params(params.getParams())
                    .id(0)
                    .execute(new StringCallback(this));
        }
    }

    @Override
    public void callback(ResponseData data, int callbackID) {
        stopProgressDialog();
        // A response with an error is ignored, which leaves mInfos null or the stored server
        // settings unchanged.
        if (!data.isErrorCaught()) {
            switch (callbackID) {
                case 0:
                    // fq defaults to 5 when missing; urlList is converted to the AdvInfo list that
                    // intoActivity hands to WelComeActivity.
                    mFq = data.getJsonResult().optInt("fq", 5);
                    mInfos = JsonUtil.getAdvInfos(data.getJsonResult().optBaseJSONArray("urlList"));
                    break;
                case 1:
                    // Server settings are replaced only when apiServer is present; mqttPort then
                    // defaults to 8883 if the response omits it.
                    if (data.getJsonResult().has("apiServer")) {
                        String serverApiUrl = data.getJsonResult().optString("apiServer");
                        String mApMqttServer = data.getJsonResult().optString("mqttServer");
                        int mqttPort = data.getJsonResult().optInt("mqttPort", 8883);
                        Preference.getPreference().initServer(serverApiUrl, mApMqttServer, mqttPort);
                    }
                    break;
            }
        }
    }

    private void intoActivity() {
        // This runnable is also posted on mHandler, so onDestroy can still cancel it during the
        // second wait.
        mHandler.postDelayed(() -> {
            // With WELCOME true and ad data stored, routing is left to onActivityResult and this
            // activity stays open beneath WelComeActivity; without ad data it routes at once, just
            // like the WELCOME false branch.
            if (MeariApplication.WELCOME) {
                if (mInfos != null) {
                    Intent intent = new Intent(SplashActivity.this, WelComeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("advInfos", mInfos);
                    bundle.putInt("fq", mFq);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 23);
                } else {
                    // isLogin(true) chooses between the main screen and login; a logged-in user
                    // for whom isConnectServer() is false gets a failure toast and the login
                    // screen instead.
                    if (CommonUtils.isLogin(true)) {
                        if (Preference.getPreference().isConnectServer()) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            CommonUtils.showToast(getString(R.string.toast_login_fail));
                            //登录失败回到登录页面
                            Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("activityType", 1);//1为从开始跳转
                            loginIntent.putExtras(bundle);
                            startActivity(loginIntent);
                        }
                    } else {
                        //如果没有登录，跳转到登录首页
                        Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("activityType", 1);//1为从开始跳转
                        loginIntent.putExtras(bundle);
                        startActivity(loginIntent);
                    }

                    // Finishing keeps the splash off the back stack once the next screen has
                    // started.
                    finish();
                }
            }else {
                // Same routing as the no-ad case above, so ad data is never shown when WELCOME is
                // false.
                if (CommonUtils.isLogin(true)) {
                    if (Preference.getPreference().isConnectServer()) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        CommonUtils.showToast(getString(R.string.toast_login_fail));
                        //登录失败回到登录页面
                        Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("activityType", 1);//1为从开始跳转
                        loginIntent.putExtras(bundle);
                        startActivity(loginIntent);
                    }
                } else {
                    //如果没有登录，跳转到登录首页
                    Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("activityType", 1);//1为从开始跳转
                    loginIntent.putExtras(bundle);
                    startActivity(loginIntent);
                }

                finish();
            }
        }, MeariApplication.SPLASHTIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request code and result, so every way WelComeActivity closes (skip, end of
        // countdown, swipe past the last page) leads here to the same routing as intoActivity.
        if (CommonUtils.isLogin(true)) {
            if (Preference.getPreference().isConnectServer()) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            } else {
                CommonUtils.showToast(getString(R.string.toast_login_fail));
                //登陆失败，回到登录页面
                Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("activityType", 1);//1为从开始跳转
                loginIntent.putExtras(bundle);
                startActivity(loginIntent);
            }

        } else {
            //登陆失败，回到登录页面
            Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("activityType", 1);//1为从开始跳转
            loginIntent.putExtras(bundle);
            startActivity(loginIntent);
        }
        finish();
    }


    /**
     * Asks for the API and MQTT server addresses; unlike postAdvData it is sent without a network
     * check, and its answer is handled as callback id 1.
     */
    public void postServerUrlData() {
        OKHttpRequestParams params = new OKHttpRequestParams();
        // partnerId is the int that CommonUtils.getIntMateData returns for the key SOUCEAPP.
        params.put("partnerId", CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance()));
        //记录请求获取服务器时的时间
        String t = String.valueOf(System.currentTimeMillis());
        params.put("t", t);

        // The sign is the MD5 of the method, path, the same t value and the host name joined by
        // "|", for example "GET|/ppstrongs/redirect|<t>|<host>", so it only matches when t is
        // exactly the string sent as the t parameter.
        params.put("sign", Md5.getInstance().md5_32(String.format("%s|%s|%s|%s", "GET", "/ppstrongs/redirect", t, "api.example")));

        GetRequest request = OkGo.<String>get("https://api.example/ppstrongs/redirect").headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/redirect"));
        request.params(params.getParams())
                .id(1)
                .execute(new StringCallback(this));
    }


    /**
     * Returns false when it has started another screen and the splash should close, and true when
     * the splash flow should continue. Fields keep "" and 0 when their keys are missing; deviceID
     * must be a decimal string, because Long.parseLong throws on anything else.
     */
    private boolean dealPushMessage(Bundle bundle) {
        String msgType = "";
        String devicName = "";
        String uuid = "";
        long deviceID = 0;
        if (bundle.containsKey("msgType")) {
            msgType = bundle.getString("msgType");
        }
        if (bundle.containsKey("deviceName")) {
            devicName = bundle.getString("deviceName");
        }
        if (bundle.containsKey("uuid")) {
            uuid = bundle.getString("uuid");
        }
        if (bundle.containsKey("deviceID")) {
            deviceID = Long.parseLong(bundle.getString("deviceID"));
        }
        if (!CommonUtils.isLogin(true)) {
            // A user who is not logged in is sent to login, and the method returns false, so the
            // splash flow does not run as well.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            return false;
        } else {
            BaseJSONObject bellInfoObject = new BaseJSONObject();
            // A bellVoice key marks a doorbell call: the bundle's entries are copied into a JSON
            // object for BellCallActivity, with each value read as a String, so a value that is
            // not a String becomes the "" default.
            if (bundle.containsKey("bellVoice")) {
                bellInfoObject.put("bellVoice", bundle.get("bellVoice"));
                for (String key : bundle.keySet()) {
                    bellInfoObject.put(key, bundle.getString(key, ""));
                }
                // timeStamp is stored as a long, taken from timeStamp or otherwise from msgTime
                // (for example "42" becomes 42); with neither key no call screen opens and true
                // lets the splash run.
                if (bundle.containsKey("timeStamp")) {
                    bellInfoObject.put("timeStamp", Long.valueOf(bundle.getString("timeStamp")).longValue());
                } else if (bundle.containsKey("msgTime")) {//兼容性解释
                    bellInfoObject.put("timeStamp", Long.valueOf(bundle.getString("msgTime")).longValue());
                } else {
                    return true;
                }
                // A bell screen that is already open is closed first, so the new call replaces it
                // instead of stacking on top.
                if (BellCallActivity.getInstance() != null) {
                    BellCallActivity.getInstance().finish();
                }
                Intent msgIntent = new Intent(this, BellCallActivity.class);
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = new Bundle();
                b.putString("bellInfo", bellInfoObject.toString());
                msgIntent.putExtras(b);
                startActivity(msgIntent);
                return false;
            } else if (msgType.equals("0")) {//消息推送
                // Any exception while building or starting this screen returns true, so the splash
                // flow runs instead.
                try {
                    Intent messageIntent = new Intent();
                    messageIntent.setClass(this, MessageDeviceActivity.class);
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MsgInfo messageInfo = new MsgInfo();
                    messageInfo.setDeviceName(devicName);
                    messageInfo.setDeviceID(deviceID);
                    messageInfo.setDeviceUUID(uuid);
                    // The push bundle itself, now with the MsgInfo added, becomes the extras of
                    // MessageDeviceActivity.
                    bundle.putSerializable("msgInfo", messageInfo);
                    messageIntent.putExtras(bundle);
                    startActivity(messageIntent);
                    return false;
                } catch (Exception e) {
                    return true;
                }
            } else if (msgType.equals("1")) { //系统消息
                Intent messageIntent = new Intent();
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                messageIntent.setClass(this, MainActivity.class);
                // Types 1 and 3 take the same path: MainActivity receives the push bundle with
                // sysMessage set to true.
                bundle.putBoolean("sysMessage", true);
                messageIntent.putExtras(bundle);
                startActivity(messageIntent);
                return false;
            } else if (msgType.equals("3")) { //服务器发送消息广播消息
                Intent messageIntent = new Intent();
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                messageIntent.setClass(this,  MainActivity.class);
                bundle.putBoolean("sysMessage", true);
                messageIntent.putExtras(bundle);
                startActivity(messageIntent);
                return false;
            }
        }
        // Reached for unknown message types.
        return true;

    }
}
