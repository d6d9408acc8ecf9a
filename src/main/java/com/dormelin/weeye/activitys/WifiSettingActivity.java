/*
 * Shows the camera's Wi-Fi networks in a list, lets the user move the camera to one, and then
 * checks that the move took. On start it asks the device for its settings, connecting first when
 * the SDK reports no login. The reply fills wifiInfoList and marks the current network.
 * setWifiInfo posts the new config, disconnects, and 10 s later runs task, which reconnects while
 * connectNum allows. A successful reconnect clears isGetWifiList, so the next settings reply is
 * compared with setWifiName instead of filling the list; outcomes reach the screen as messages to
 * handler.
 */
package com.dormelin.weeye.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.BindView;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.WifiListAdapter;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.WifiInfo;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.BaseUtils;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class WifiSettingActivity extends BaseActivity {
    @BindView(R.id.recycler_wifi)
    RecyclerView recycler_wifi;
    private List<WifiInfo> wifiInfoList = new ArrayList<>();
    private WifiListAdapter adapter;
    private CameraInfo cameraInfo;
    private final int MSG_GET_WIFI_INFO_SUCCESS = 1000;
    private final int MSG_SET_WIFI_INFO_SUCCESS = 1001;
    private final int MSG_SET_WIFI_INFO_FAILED = 1005;
    private final int MSG_CONNECT_DEVICE_SUCCESS = 1002;
    private final int MSG_CONNECT_DEVICE_FAILED = 1003;
    private final int MSG_GET_DEVICE_INFO_SUCCESS = 1004;
    /**
     * True while a settings reply should fill the list; false once a reconnect has happened, when
     * a reply only verifies the chosen network.
     */
    private boolean isGetWifiList = true;//是否是刚连接成功获取设备的连接列表
    /**
     * Decoded form of the SSID last sent, compared with the SSID the device reports after
     * reconnecting.
     */
    private String setWifiName = "";// 设置的wifi
    private String current_wifi_name = "";
    private boolean isCheckedWifi = false;

    /**
     * Reconnect attempts left for the whole life of the activity, not per setting.
     */
    private int connectNum = 3;

    private Timer timer = new Timer();
    /**
     * Each timed run spends one attempt: with connectNum 3, the first three runs reconnect
     * (3→2→1→0), and a fourth only posts MSG_CONNECT_DEVICE_FAILED without trying.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (connectNum > 0) {
                connectIPC();
                connectNum--;
            } else {
                Log.i(TAG, "---循环结束");
                handler.sendEmptyMessage(MSG_CONNECT_DEVICE_FAILED);
            }
        }
    };

    /**
     * Runs on the thread that created the activity, so SDK callbacks reach the dialog, adapter and
     * toasts only through messages sent here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_WIFI_INFO_SUCCESS://获取到wifi列表
                    stopProgressDialog();
                    // The list itself was already filled in the SDK callback; this passes the
                    // connected SSID found in that reply to the adapter.
                    adapter.setCurrent_wifi_name(current_wifi_name);
                    break;
                case MSG_SET_WIFI_INFO_SUCCESS://成功设置wifi
                    stopProgressDialog();
                    adapter.setCurrent_wifi_name(setWifiName);
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                case MSG_SET_WIFI_INFO_FAILED://设置wifi失败
                    stopProgressDialog();
                    CommonUtils.showToast("获取设备信息失败");
                    break;
                case MSG_CONNECT_DEVICE_SUCCESS://成功连接IPC
                    // From here on, a settings reply is checked against setWifiName rather than
                    // added to the list.
                    isGetWifiList = false;
                    if (!isCheckedWifi)
                        getDeviceInfo();
                    break;
                case MSG_CONNECT_DEVICE_FAILED://连接IPC失败
                    stopProgressDialog();
                    CommonUtils.showToast("连接设备失败");
                    break;
                case MSG_GET_DEVICE_INFO_SUCCESS://获取设备参数成功
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler does
            // not override it.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        // The adapter must exist before initData, because any reply updates it through handler.
        initView();
        initData();
    }

    private void initView() {
        mCenter.setText("WLAN");
        // The adapter gets the same list object that getWifiList appends to.
        adapter = new WifiListAdapter(this, wifiInfoList);
        recycler_wifi.setAdapter(adapter);
        recycler_wifi.setLayoutManager(new LinearLayoutManager(this));
        recycler_wifi.setItemAnimator(new DefaultItemAnimator());
        recycler_wifi.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initData() {
        // The starting Intent must carry a serializable CameraInfo under "cameraInfo".
        cameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");

        if (CommonUtils.getSdkUtil().IsLogined()) {
            getDeviceInfo();
        } else {
            connectIPC();
        }
    }

    /**
     * 重新连接IPC
     */
    private void connectIPC() {
        // Success and failure are posted to handler only while the activity is not finishing; a
        // late failure is just logged.
        CommonUtils.getSdkUtil().connectIPC2(CommonUtils.getCameraString(cameraInfo), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successInfo) {
                if (handler != null && !isFinishing()) {
                    Log.i("tag", "---冲连IPC" + successInfo);
                    handler.sendEmptyMessage(MSG_CONNECT_DEVICE_SUCCESS);
                }
            }

            @Override
            public void PPFailureError(String failureInfo) {
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessage(MSG_CONNECT_DEVICE_FAILED);
                } else {
                    Log.i("tag", "---冲连IPC Failed" + failureInfo);
                }
            }
        });
    }

    /**
     * 配置wifi信息
     *
     * @param ssid
     * @param pwd
     * @param cfg
     */

    public void setWifiInfo(String ssid, String pwd, int cfg) {
        // The raw ssid goes to the device, while the decoded form is kept for the later comparison
        // with the SSID the device reports.
        setWifiName = BaseUtils.getDecodeString(ssid);
        startProgressDialog();
        BaseJSONObject wifiConfig = new BaseJSONObject();
        wifiConfig.put("ssid", ssid);
        wifiConfig.put("pwd", pwd);
        wifiConfig.put("cfg", cfg);
        BaseJSONObject params = new BaseJSONObject();
        params.put("action", "POST");
        // POST to the device's settings path; the same path is read back by getDeviceInfo.
        params.put("deviceurl", "http://" + "127.0.0.1" + "/devices/settings");
        params.put("wifi_config", wifiConfig);
        CommonUtils.getSdkUtil().commondeviceparams2(params.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successInfo) {
                Log.i("tag", "---设置成功" + successInfo);
                // The device is disconnected after the change, and reconnection is left to the
                // timed task.
                CommonUtils.getSdkUtil().disconnectIPC(new CameraPlayerListener() {
                    @Override
                    public void PPSuccessHandler(String successInfo) {
                        Log.i("tag", "---断开成功" + successInfo);
                        // A TimerTask can be scheduled only once: each change schedules a new one that runs task.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                task.run();
                            }
                        }, 10 * 1000);
                    }

                    @Override
                    public void PPFailureError(String failureInfo) {
                        Log.i("tag", "---断开失败" + failureInfo);
                    }
                });
            }

            @Override
            public void PPFailureError(String failureInfo) {
                // A failed request is only logged here; no message is sent to handler.
                Log.i("tag", "---设置失败" + failureInfo);
            }
        });

    }

    /**
     * 获取设备参数
     */

    private void getDeviceInfo() {
        // Sends a GET for the settings path; the reply is handled in one of two modes chosen by
        // isGetWifiList.
        startProgressDialog();
        BaseJSONObject params = new BaseJSONObject();
        params.put("action", "GET");
        params.put("deviceurl", "http://" + "127.0.0.1" + "/devices/settings");
        CommonUtils.getSdkUtil().commondeviceparams2(params.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successInfo) {
                Log.i("tag", "---wifisetting:" + successInfo);
                if (handler != null && !isFinishing()) {
                    BaseJSONObject object = null;
                    try {
                        object = new BaseJSONObject(successInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // In list mode, for a reply such as
                    // {"cur_network_mode":1,"wlan":{"ssid":"Home"},"wifi_list":[…]},
                    // current_wifi_name becomes "Home" and each wifi_list entry is appended. The
                    // key checks are made on the raw reply string.
                    if (isGetWifiList) {
                        if (successInfo.contains("cur_network_mode") && object.optInt("cur_network_mode") == 1)
                            if (successInfo.contains("wlan")) {
                                BaseJSONObject wlanObject = object.optBaseJSONObject("wlan");
                                current_wifi_name = wlanObject.optString("ssid");
                            }
                        if (successInfo.contains("wifi_list")) {
                            BaseJSONArray wifis = object.optBaseJSONArray("wifi_list");
                            getWifiList(wifis);
                            // This message is sent only when the reply has a wifi_list; otherwise
                            // the progress dialog stays up.
                            handler.sendEmptyMessage(MSG_GET_WIFI_INFO_SUCCESS);
                        }
                    } else {
                        if (successInfo.contains("wlan")) {
                            BaseJSONObject wlanObject = object.optBaseJSONObject("wlan");
                            String wlanName = wlanObject.optString("ssid");
                            Log.i("tag","---wifiname"+wlanName);
                            // An exact match with the decoded name counts as success; any other
                            // reported SSID counts as failure.
                            if (wlanName.equals(setWifiName)) {
                                handler.sendEmptyMessage(MSG_SET_WIFI_INFO_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(MSG_SET_WIFI_INFO_FAILED);
                            }
                        }
                    }
                }
            }

            @Override
            public void PPFailureError(String failureInfo) {
                Log.i("tag", "---获取设备参数失败" + failureInfo);
                // Any failed settings request, in either mode, ends with the same failure toast.
                handler.sendEmptyMessage(MSG_SET_WIFI_INFO_FAILED);
            }
        });

    }

    /**
     * 获取wifi列表
     *
     * @param wifis
     */

    private void getWifiList(BaseJSONArray wifis) {
        // Entries are appended to whatever the list already holds. A missing ssid becomes "", and
        // a missing number becomes -1.
        for (int i = 0; i < wifis.length(); i++) {
            WifiInfo wifiInfo = new WifiInfo();
            BaseJSONObject wifiJSONObject = wifis.getJSONObject(i);
            wifiInfo.setSsid(wifiJSONObject.optString("ssid", ""));
            wifiInfo.setSig(wifiJSONObject.optInt("sig", -1));
            wifiInfo.setCh(wifiJSONObject.optInt("ch", -1));
            wifiInfo.setMgmt(wifiJSONObject.optInt("mgmt", -1));
            wifiInfo.setCfg(wifiJSONObject.optInt("cfg", -1));
            wifiInfoList.add(wifiInfo);
        }
    }
}
