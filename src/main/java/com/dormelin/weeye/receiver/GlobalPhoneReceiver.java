/*
 * Tracks the phone's call state and reacts to system broadcasts. Dialling out or answering a call
 * closes the doorbell call screen. A connectivity change tells the server, for each of the current
 * user's cameras whose sleep setting is "geographic", whether the phone is on that camera's Wi-Fi
 * ("on") or off it ("off"). onReceive posts messages to a Handler, which runs changeWifi for
 * message 1000 or checkAlive for message 1001. mCameraInfoStatusHas holds the last status sent for
 * each camera, keyed by serial number. Entries for devices whose request failed are dropped before
 * the request is retried five seconds later.
 */
package com.dormelin.weeye.receiver;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dormelin.weeye.activitys.BellCallActivity;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.DeviceMangerUtils;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.ServerUrl;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.service.BellCallService;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JobSchedulerManager;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GlobalPhoneReceiver extends BroadcastReceiver implements ServerUrl ,HttpRequestCallback{
    private static final String TAG = "GlobalPhoneReceiver";
    private static GlobalPhoneReceiver globalPhoneReceiver;
    private final String ON_TAG = "on";
    private final String OFF_TAG = "off";
    /**
     * Call state written by the listener: 0 when idle, 1 when off-hook, 2 when ringing;
     * setPhoneStatus can also overwrite it from outside.
     */
    private int mPhoneStatus = 0;
    PhoneStateListener listener;
    /**
     * Maps a camera serial number (getSnNum) to the status last put for it, either ON_TAG or
     * OFF_TAG; entries are written before each request is sent and removed again when it fails.
     */
    public HashMap<String,String> mCameraInfoStatusHas;

    private Handler mHandler;
    /**
     * Flipped at the start of every onReceive on this instance, so checkAlive runs on every second
     * broadcast. Starting from true, the first broadcast gives false (no check) and the second
     * gives true (check). A connectivity broadcast forces it to false after the flip.
     */
    private boolean isNeedCheckAlive = true;
    public GlobalPhoneReceiver() {

        // The Handler has no explicit Looper, so it binds to the Looper of the constructing
        // thread, which must therefore have one. Returning false also lets the plain Handler's own
        // handleMessage run, which does nothing.
        mHandler = new Handler(message -> {
            switch (message.what){
                case 1000:
                    changeWifi();
                    break;
                case 1001:
                    checkAlive();
                    break;
            }
            return false;
        });

        // Keeps mPhoneStatus in step with the telephony call state; it only takes effect on the
        // instance whose listener is registered with TelephonyManager.
        listener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state){
                        case TelephonyManager.CALL_STATE_RINGING:
                            mPhoneStatus = 2;
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            mPhoneStatus = 0;
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            // Going off-hook, whether answering or dialling, closes any open
                            // doorbell call screen so the phone call takes over.
                            if(BellCallActivity.getInstance()!=null) {
                                BellCallActivity.getInstance().finish();
                            }
                            mPhoneStatus = 1;
                            break;
                    }
            }
        };

        mCameraInfoStatusHas = new HashMap<>();
        // The listener is registered through the application context, and only when the
        // application instance exists; any exception from listen is swallowed, so the receiver
        // then works without call-state updates.
        if(MeariApplication.getInstance() != null) {
            TelephonyManager tm = (TelephonyManager) MeariApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null) {
                try {
                    tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                }catch (Exception e){
                }
            }
        }
    }

    /**
     * Lazily creates the shared instance; onReceive later replaces it with whichever instance
     * handled the latest broadcast.
     */
    public synchronized static GlobalPhoneReceiver getInstance() {
        if (globalPhoneReceiver == null) {
            globalPhoneReceiver = new GlobalPhoneReceiver();
        }
        return globalPhoneReceiver;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The system creates a new receiver for each manifest broadcast. This makes getInstance()
        // return the last receiver that handled one, not the first lazily created one. Only that one
        // listens to the call state, also when it is the registered one coming back.
        GlobalPhoneReceiver previous = globalPhoneReceiver;
        if (previous != null && previous != this) {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // Removing the old listener before adding this one keeps exactly one listener
                    // updating a phone status at a time.
                    tm.listen(previous.listener, PhoneStateListener.LISTEN_NONE);
                    tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                }
            }
        }
        globalPhoneReceiver = this;
        isNeedCheckAlive = !isNeedCheckAlive;
        context.getApplicationContext();
        if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            if(BellCallActivity.getInstance()!=null) {
                BellCallActivity.getInstance().finish();
            }
        }else if(intent.getAction().equals("android.intent.action.TIME_TICK")){

        }else if(intent.getAction().equals("android.intent.action.USER_PRESENT")){//解锁手机

        }else if(intent.getAction().equals("android.intent.action.SCREEN_ON")){

        }else if(intent.getAction().equals("android.intent.action.SCREEN_OFF")){

        }else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            // The Wi-Fi report runs through the Handler rather than inline, and a connectivity
            // broadcast never triggers checkAlive in the same call.
            mHandler.sendEmptyMessage(1000);
            isNeedCheckAlive = false;
        }

        if (isNeedCheckAlive) {
            mHandler.sendEmptyMessage(1001);
        }
    }

    private void checkAlive(){
        System.err.print("checkAlive shijian start" + System.currentTimeMillis());
        Application application = MeariApplication.getInstance();
        if(application == null){
            return;
        }
        // Below Android O the service is started only when CommonUtils.isServiceWork, matching by
        // the class name string, reports it as not running. From O onward a job scheduler is
        // started instead on every check.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if(!CommonUtils.isServiceWork(application,"com.dormelin.weeye.service.BellCallService")){
                Intent intent1 = new Intent(application,BellCallService.class);
                application.startService(intent1);
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            JobSchedulerManager mJobSchedulerManager = JobSchedulerManager.getJobSchedulerInstance(application);
            mJobSchedulerManager.startJobScheduler();
        }
        System.err.print("checkAlive shijian end" + System.currentTimeMillis());
    }

    @SuppressLint("WifiManagerLeak")
    private void changeWifi(){
        Context context = MeariApplication.getInstance();
        if(context == null){
            return;
        }
        //获得ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取WifiManager
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //获取ConnectivityManager对象对应的NetworkInfo对象
        //获取WIFI连接的信息
        NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        if (!wifiNetworkInfo.isConnected()){
            if(NetUtil.checkNet(context)){
                connectTraffic();
            }
        } else {
            changeWifi(wifiInfo);
        }
    }


    /**
     * Builds two parallel dash-joined strings, one of device IDs and one of statuses, in list
     * order. For example, cameras 12 and 34 where only the first matches the current SSID give
     * deviceList "12-34" and mode "on-off", sent as one POST.
     */
    public void changeWifi(WifiInfo wifiInfo){
        if(!NetUtil.checkNet(MeariApplication.getInstance())){
            return;
        }
        ArrayList<CameraInfo> list = DeviceMangerUtils.getInstance().getList();
        if(list != null && list.size() != 0){
            String userAccount = CommonUtils.getUserAccount(MeariApplication.getInstance());
            String  deviceList = "";
            String mode = "";
            boolean isFirst = true;
            String sleepStatus = "";
            for(CameraInfo cameraInfo:list){
                // Only cameras owned by the logged-in account and whose sleep mode is "geographic"
                // are reported; any others are skipped entirely.
                if(cameraInfo.getUserAccount().equals(userAccount) && cameraInfo.getSleep().equals("geographic")) {
                    sleepStatus = mCameraInfoStatusHas.get(cameraInfo.getSnNum());
                    if(isWifi(cameraInfo, wifiInfo)) {
                        // The map is updated before the server answers; setResendSleepData drops
                        // these entries again if the request fails.
                        mCameraInfoStatusHas.put(cameraInfo.getSnNum(), ON_TAG);
                        sleepStatus = ON_TAG;
                    }else{
                        mCameraInfoStatusHas.put(cameraInfo.getSnNum(), OFF_TAG);
                        sleepStatus = OFF_TAG;
                    }
                    if(sleepStatus != null && !sleepStatus.isEmpty()){

                        if(isFirst){
                            deviceList += cameraInfo.getDeviceID();
                            mode += sleepStatus;
                        }else{
                            deviceList += "-" + cameraInfo.getDeviceID();
                            mode += "-" + sleepStatus;
                        }
                    }else {

                        if(isFirst){
                            deviceList += cameraInfo.getDeviceID();
                            mode += sleepStatus;
                        }else{
                            deviceList += "-" + cameraInfo.getDeviceID();
                            mode += "-" + sleepStatus;
                        }
                    }
                    isFirst = false;
                }
            }
            // No matching camera means no request at all.
            if(deviceList == null || deviceList.isEmpty()){
                return;
            }
            final OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("deviceList",deviceList);
            params.put("mode",mode);
            // The header is computed for the same path as the URL, so both must change together.
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/sleepMode.action")
                    .params(params.getParams())
                    .headers(com.dormelin.weeye.utils.CommonUtils.getOKHttpHeader(MeariApplication.getInstance(),"/ppstrongs/sleepMode.action"))
                    .id(0)
                    .tag(this)
                    .execute(new com.dormelin.weeye.http.StringCallback(this) {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            // On failure the sent devices' stored statuses are cleared, and the
                            // same report is rebuilt five seconds later from the same WifiInfo.
                            // This repeats for as long as requests keep failing; the new Handler
                            // binds to the Looper of the thread running onError.
                            setResendSleepData(params);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    changeWifi(wifiInfo);
                                }
                            },5000);
                        }
                    });
        }
    }

    /**
     * Both a Wi-Fi MAC and name must be stored for the camera, but only the name is compared. The
     * SSID loses its first and last characters, so "\"Home\"" becomes "Home" and matches a stored
     * name of Home.
     */
    private boolean isWifi(CameraInfo info,WifiInfo wifiInfo){
        if(info == null){
            return false;
        }
        if(TextUtils.isEmpty(info.getWifiMac()) || TextUtils.isEmpty(info.getWifiName())){
            return false;
        }

        // SSID 带有首尾引号，去掉后再比较
        String ssid = wifiInfo.getSSID();
        String newSsid = ssid.substring(1, ssid.length() - 1);
        if(info.getWifiName().equals(newSsid)){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Splits the sent deviceList on "-" and removes the map entry of every camera whose device ID,
     * as a string, equals one of the parts. "12-34" removes the entries of the cameras with IDs 12
     * and 34.
     */
    public void setResendSleepData(OKHttpRequestParams params){
        String deviceIds = params.getParams().get("deviceList");
        ArrayList<CameraInfo> list = DeviceMangerUtils.getInstance().getList();
        for(String deviceId:deviceIds.split("-")) {
            if(deviceId != null && mCameraInfoStatusHas != null && list != null){
                for(CameraInfo cameraInfo:list){
                    if(deviceId.equals(String.valueOf(cameraInfo.getDeviceID()))){
                        mCameraInfoStatusHas.remove(cameraInfo.getSnNum());
                    }
                }
            }
        }
    }

    /**
     * Same request as changeWifi(WifiInfo), but every matching camera is reported as OFF_TAG
     * whatever its stored status. "12-34" is sent with mode "off-off", and a failed request
     * retries by calling connectTraffic again, which re-reads the camera list.
     */
    public void connectTraffic(){
        if(!NetUtil.checkNet(MeariApplication.getInstance())){
            return;
        }
        ArrayList<CameraInfo> list = DeviceMangerUtils.getInstance().getList();

        if(list != null && list.size() != 0){
            String userAccount = CommonUtils.getUserAccount(MeariApplication.getInstance());
            String  deviceList = "";
            String mode = "";
            boolean isFirst = true;
            String sleepStatus = "";
            for(CameraInfo cameraInfo:list){
                if(cameraInfo.getUserAccount().equals(userAccount) && cameraInfo.getSleep().equals("geographic")) {
                    sleepStatus = mCameraInfoStatusHas.get(cameraInfo.getSnNum());
                    mCameraInfoStatusHas.put(cameraInfo.getSnNum(), OFF_TAG);
                    if(sleepStatus != null && !sleepStatus.isEmpty()){

                        if(isFirst){
                            deviceList += cameraInfo.getDeviceID();
                            mode += OFF_TAG;
                        }else{
                            deviceList += "-" + cameraInfo.getDeviceID();
                            mode += "-" + OFF_TAG;
                        }
                    }else {

                        if(isFirst){
                            deviceList += cameraInfo.getDeviceID();
                            mode += OFF_TAG;
                        }else{
                            deviceList += "-" + cameraInfo.getDeviceID();
                            mode += "-" + OFF_TAG;
                        }
                    }
                    isFirst = false;
                }
            }
            if(deviceList == null || deviceList.isEmpty()){
                return;
            }
            final OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("deviceList",deviceList);
            params.put("mode",mode);

            Message message = Message.obtain();
            message.what = 1;
            message.obj = deviceList + mode;
            // Logs the exact deviceList and mode strings sent to the server.
            Logger.i(TAG,"向服务器发送请求：deivces:" + deviceList + ",mode:" + mode);
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/sleepMode.action")
                    .params(params.getParams())
                    .headers(com.dormelin.weeye.utils.CommonUtils.getOKHttpHeader(MeariApplication.getInstance(),"/ppstrongs/sleepMode.action"))
                    .id(0)
                    .tag(this)
                    .execute(new com.dormelin.weeye.http.StringCallback(this) {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            setResendSleepData(params);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectTraffic();
                                }
                            },5000);
                        }
                    });
        }
    }



    @Override
    public void callback(ResponseData responseData, int id) {
        responseData.isErrorCaught();
    }


    @Override
    public void serverError(int code) {

    }

    /**
     * Returns 0, 1 or 2 as described for mPhoneStatus.
     */
    public int getPhoneStatus(){
        return mPhoneStatus;
    }

    public void setPhoneStatus(int status){
        mPhoneStatus = status;
    }
}
