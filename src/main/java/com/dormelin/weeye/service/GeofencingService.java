/*
 * Reports geofence sleep status to the server for each of the current user's "geographic" devices,
 * starting from a connectivity receiver registered in onCreate and removed in onDestroy.
 * changeWifi marks a device "on" when the phone's SSID equals the device's Wi-Fi name and "off"
 * otherwise, while connectTraffic marks every such device "off". Statuses are cached in
 * mCameraInfoStatusHas by serial number, and only devices whose status is new or changed are
 * joined into dash-separated device and mode lists and posted to sleepMode.action. On a failed
 * post, setResendSleepData clears the cache for the posted devices so that the same method,
 * retried five seconds later, sends them again.
 */
package com.dormelin.weeye.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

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
import com.dormelin.weeye.receiver.WifiReceiver;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Geofence sleep mode: when the network changes, reports to the server for each "geographic" device
 * whether the phone is on the device's Wi-Fi ("on") or not ("off").
 */

public class GeofencingService extends Service implements WifiReceiver.WifiChangeListener, ServerUrl, HttpRequestCallback {

    /**
     * Created and registered by registerWiFiChangeReceiver from onCreate; onDestroy unregisters it
     * only when it is non-null.
     */
    private  WifiReceiver mReceiver;
    private  static GeofencingService instance;

    /**
     * Returns the running service once onCreate has stored itself in instance; before that, the
     * double-checked lock builds a plain object that has not been through onCreate.
     */
    public static GeofencingService getInstance() {
        if(instance == null) {
            synchronized (GeofencingService.class){
                if(instance == null) instance = new GeofencingService();
            }
        }
        return instance;
    }

    private final String ON_TAG = "on";
    private final String OFF_TAG  ="off";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerWiFiChangeReceiver();
    }

    /**
     * Maps serial number to the last status sent, "on" or "off"; a missing or empty entry means
     * the device is always included in the next report.
     */
    public HashMap<String,String> mCameraInfoStatusHas = new HashMap<String,String>();

    public HashMap<String, String> getDeciceStatus() {
        return mCameraInfoStatusHas;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    public void registerWiFiChangeReceiver() {
        mReceiver = new WifiReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Both lists are built in the same loop so that each device ID lines up with its mode at the
     * same dash-separated position.
     */
    @Override
    public void changeWifi(final WifiInfo wifiInfo) {
        if(!NetUtil.checkNet(MeariApplication.getInstance())) {
            return;
        }
        ArrayList<CameraInfo> arrayList = DeviceMangerUtils.getInstance().getList();
        if(arrayList == null || arrayList.size() == 0)
            return;
        String userAccount = CommonUtils.getUserAccount(MeariApplication.getInstance());
        String deviceList ="";
        String mode = "";
        boolean first = true;
        for(CameraInfo cameraInfo : arrayList) {
            // Skips devices of other accounts and devices whose sleep mode is not "geographic";
            // they never enter the cache.
            if (cameraInfo.getUserAccount().equals(userAccount) && cameraInfo.getSleep().equals("geographic")) {
                String oldStatus  = mCameraInfoStatusHas.get(cameraInfo.getSnNum());
                String newStatus = "";
                // The cache is updated before the request is sent, so a later call compares
                // against this value even if the post fails.
                if(isWifi(cameraInfo, wifiInfo)) {
                    newStatus = ON_TAG;
                    mCameraInfoStatusHas.put(cameraInfo.getSnNum(), ON_TAG);
                } else{
                    newStatus = OFF_TAG;
                    mCameraInfoStatusHas.put(cameraInfo.getSnNum(), OFF_TAG);
                }
                // Example: on a first call with device 11 on the phone's Wi-Fi and device 12
                // elsewhere, deviceList becomes "11-12" and mode becomes "on-off".
                if(oldStatus == null || oldStatus.isEmpty()) {
                    if(!first) {
                        deviceList += "-" + cameraInfo.getDeviceID();
                        mode+="-" + newStatus;
                    } else {
                        deviceList += cameraInfo.getDeviceID();
                        mode += newStatus;
                    }
                } else { //if net work is not change and status is same as last,ignore
                    // The continue skips the first = false below, so an unchanged leading device
                    // does not cause a stray leading dash.
                    if(oldStatus.equals(newStatus)) {
                        continue;
                    }
                    if(!first) {
                        deviceList += "-" + cameraInfo.getDeviceID();
                        mode+="-" + newStatus;
                    } else {
                        deviceList += cameraInfo.getDeviceID();
                        mode += newStatus;
                    }
                }
                first = false;
            }
        }
        // When no device is new or changed, no request is made.
        if(deviceList == null || deviceList.isEmpty())
            return;
        final OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceList", deviceList);
        params.put("mode", mode);
        final Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = deviceList+mode;
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/sleepMode.action")
                .params(params.getParams())
                .headers(CommonUtils.getOKHttpHeader(MeariApplication.getInstance(), "/ppstrongs/sleepMode.action"))
                .id(0)
                .tag(this)
                .execute(new StringCallback(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        // Without clearing these entries, the retry would find each status equal
                        // to the cached one and send nothing.
                        setResendSleepData(params);//for send notify again
                        Handler handler = new Handler();//try again
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Retries with the WifiInfo captured from the original call, not
                                // the network current at retry time.
                                changeWifi(wifiInfo);
                            }
                        }, 5000);
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Same flow as changeWifi, except that every matching device is forced to "off" without
     * checking any SSID; a device already cached as "off" is left out.
     */
    @Override
    public void connectTraffic() {
        if(!NetUtil.checkNet(MeariApplication.getInstance())) {
            return;
        }
        ArrayList<CameraInfo> arrayList = DeviceMangerUtils.getInstance().getList();
        if(arrayList == null || arrayList.size() == 0)
            return;
        String userAccount = CommonUtils.getUserAccount(MeariApplication.getInstance());
        String deviceList ="";
        String mode = "";
        boolean first = true;
        for(CameraInfo cameraInfo : arrayList) {
            if (cameraInfo.getUserAccount().equals(userAccount) && cameraInfo.getSleep().equals("geographic")) {
                String oldStatus  = mCameraInfoStatusHas.get(cameraInfo.getSnNum());
                String newStatus = OFF_TAG;
                mCameraInfoStatusHas.put(cameraInfo.getSnNum(), OFF_TAG);
                if(oldStatus == null || oldStatus.isEmpty()) {
                    if(!first) {
                        deviceList += "-" + cameraInfo.getDeviceID();
                        mode+="-" + newStatus;
                    } else {
                        deviceList += cameraInfo.getDeviceID();
                        mode += newStatus;
                    }
                } else { //if net work is not change and status is same as last,ignore
                    if(oldStatus.equals(newStatus)) {
                        continue;
                    }
                    if(!first) {
                        deviceList += "-" + cameraInfo.getDeviceID();
                        mode+="-" + newStatus;
                    } else {
                        deviceList += cameraInfo.getDeviceID();
                        mode += newStatus;
                    }
                }
                first = false;
            }
        }
        if(deviceList == null || deviceList.isEmpty())
            return;
        final OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("deviceList", deviceList);
        params.put("mode", mode);
        final Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = deviceList+mode;
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/sleepMode.action")
                .params(params.getParams())
                .headers(CommonUtils.getOKHttpHeader(MeariApplication.getInstance(), "/ppstrongs/sleepMode.action"))
                .id(0)
                .tag(this)
                .execute(new StringCallback(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        setResendSleepData(params);//for send notify again
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectTraffic();
                            }
                        }, 5000);
                    }
                });
    }

    @Override
    public void disConnected() {
    }

    /**
     * Returns false when the device has no Wi-Fi MAC or name; otherwise only the stored name is
     * compared with the SSID.
     */
    private boolean isWifi(CameraInfo cameraInfo, WifiInfo info) {
        if(cameraInfo == null)
            return false;
        if(cameraInfo.getWifiMac() == null || cameraInfo.getWifiName() == null) {
            return false;
        } else {
            String name = info.getSSID();
            // getSSID reports the name in double quotes, so the first and last characters are
            // dropped before comparing, e.g. "\"Home\"" becomes Home.
            name = name.substring(1, name.length() - 1);
            return cameraInfo.getWifiName().equals(name);
        }
    }

    /**
     * Splits the posted deviceList on "-" back into device IDs, matches each against the device
     * list as a string, and removes the cache entry under that device's serial number.
     */
    public void setResendSleepData(OKHttpRequestParams params) {
        String deviceListArr[] = params.getParams().get("deviceList").split("-");
        ArrayList<CameraInfo> arrayList = DeviceMangerUtils.getInstance().getList();
        for(String serial : deviceListArr) {
            if(serial != null && mCameraInfoStatusHas != null && arrayList != null) {
                for(CameraInfo cameraInfo : arrayList) {
                    if(serial.equals(String.valueOf(cameraInfo.getDeviceID())))
                        mCameraInfoStatusHas.remove(cameraInfo.getSnNum());
                }
            }
        }
    }

    @Override
    public void callback(ResponseData responseData, int id) {
        responseData.isErrorCaught();
    }

    @Override
    public void serverError(int id) {

    }
}
