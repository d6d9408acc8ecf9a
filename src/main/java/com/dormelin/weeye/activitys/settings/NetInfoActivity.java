/*
 * Shows a camera's network status. On creation it either asks the device for its settings at once
 * or connects to it first, then parses the JSON reply into fields and shows one of two layouts.
 * Network callbacks never touch views: they post message codes to handler, which does all the UI
 * work, so the order is connect, fetch, then render. Devices that report 4G support get a mode
 * list and a force-4G switch, and using either sends a POST that changes the device's 4G mode.
 * onDestroy drops pending messages and nulls handler, and every callback checks handler before
 * posting.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.WifiSettingActivity;
import com.dormelin.weeye.adapter.SettingAdapter;
import com.dormelin.weeye.adapter.SleepModeAdapter;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.SettingInfo;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.view.SwitchButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NetInfoActivity extends BaseActivity {

    private static final String TAG = "NetInfoActivity";
    @BindView(R.id.ll_common)
    LinearLayout ll_common;
    @BindView(R.id.ll_mini6c)
    LinearLayout ll_mini6c;
    @BindView(R.id.recycler_mode)
    RecyclerView recycler_mode;
    @BindView(R.id.tv_common_wifi_name)
    TextView tv_common_wifi_name;
    @BindView(R.id.tv_common_wifi_level)
    TextView tv_common_wifi_level;
    @BindView(R.id.ll_mini6c_wifi)
    LinearLayout ll_mini6c_wifi;
    @BindView(R.id.ll_mini6c_4g)
    LinearLayout ll_mini6c_4g;
    @BindView(R.id.ll_mini6c_wifi_current)
    LinearLayout ll_mini6c_wifi_current;
    @BindView(R.id.ll_mini6c_4g_current)
    LinearLayout ll_mini6c_4g_current;
    @BindView(R.id.tv_mimi6c_wifi_name)
    TextView tv_mimi6c_wifi_name;
    @BindView(R.id.tv_mini6c_wifi_level)
    TextView tv_mini6c_wifi_level;
    @BindView(R.id.tv_mini6c_4g_phone)
    TextView tv_mini6c_4g_phone;
    @BindView(R.id.tv_mini6c_4g_flow)
    TextView tv_mini6c_4g_flow;
    @BindView(R.id.tv_mini6c_4g_operator)
    TextView tv_mini6c_4g_operator;
    @BindView(R.id.tv_mini6c_4g_level)
    TextView tv_mini6c_4g_level;
    @BindView(R.id.switch_force_4g)
    SwitchButton switch_force_4g;
    @BindView(R.id.tv_wifi_name)
    TextView tv_wifi_name;

    private CameraInfo cameraInfo;
    private CameraPlayer cameraPlayer;
    /**
     * Set only when network_supported is 4, 5, 6 or 7; it makes the result handler choose the 4G
     * layout over the common one.
     */
    private boolean isSupport4g;
    /**
     * Holds the device's 4G mode from the reply. initItem uses it as an index into net_info_model,
     * and the force-4G switch shows as on only for value 2.
     */
    private int network_mode_4G;
    private int cur_network_mode;
    private SleepModeAdapter mAdapter;
    private int mode;

    private int operator;
    private int signal_4g;
    private int sim_card_existed;
    private int bytes_for_cur_month;
    private String phone_number;
    /**
     * isWifi and is4g are set true from cur_network_mode, where 1 means Wi-Fi and 2 means 4G; only
     * the 4G layout reads them.
     */
    private boolean isWifi = false;
    private boolean is4g = false;
    private boolean isEth = false;
    /**
     * Starting from empty strings means the common layout shows a blank name and a bare "%" rather
     * than "null%" when the reply has no wlan block.
     */
    private String wifiName = "";
    private String wifi_level = "";
    private String bssid = "";
    /**
     * ip, gateway, mask, macAddress and dnsList are filled from the wlan block, then overwritten
     * by the eth block when both are present.
     */
    private String ip = "";
    private String gateway = "";
    private String mask = "";
    private String macAddress = "";
    private List<String> dnsList = new ArrayList<>();
    private SettingAdapter adapter;
    private List<SettingInfo> settingInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netinfo);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        mCenter.setText(getString(R.string.device_setting_net_info));
        // Both layouts stay hidden until the reply says which one applies. The progress dialog
        // opened here is closed by whichever result message arrives.
        ll_common.setVisibility(View.GONE);
        ll_mini6c.setVisibility(View.GONE);
        startProgressDialog();
    }

    private void initData() {
        // Expects a Serializable "cameraInfo" extra. It is used here only when the player is not
        // yet logged in, to build the connect string.
        cameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");
        cameraPlayer = CommonUtils.getSdkUtil();
        // A logged-in player is queried at once; otherwise connectIPC runs first and its success
        // message calls getNetInfo.
        if (cameraPlayer.IsLogined()) {
            getNetInfo();
        } else {
            connectIPC();
        }
    }

    /**
     * Builds a three-row mode list from the first three entries of net_info_model. A row's
     * position is both the name marked as selected and the mode value sent, so tapping row 1 calls
     * setNetworkMode(1). network_mode_4G must be a valid index into that array, because it picks
     * the name selected at the start.
     */
    private void initItem() {
        settingInfoList = new ArrayList<>();
        String[] model = getResources().getStringArray(R.array.net_info_model);
        for (int i = 0; i < 3; i++) {
            SettingInfo info = new SettingInfo();
            info.setName(model[i]);
            settingInfoList.add(info);
        }
        adapter = new SettingAdapter(NetInfoActivity.this, settingInfoList);
        adapter.setName(model[network_mode_4G]);
        SettingAdapter.ClickCallback clickCallback = new SettingAdapter.ClickCallback() {
            @Override
            public void onClick(int position) {
                adapter.setName((settingInfoList.get(position)).getName());
                // Setting the adapter again makes the list redraw with the new selected name.
                recycler_mode.setAdapter(adapter);
                setNetworkMode(position);
            }

        };
        adapter.setClickCallback(clickCallback);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_mode.setLayoutManager(layoutManager);
        recycler_mode.setAdapter(adapter);
    }

    private void initInfo() {
        // The switch state is set before its listener is attached, so showing the current mode
        // does not send a POST back to the device.
        if (network_mode_4G == 2) {
            switch_force_4g.setChecked(true);
        } else {
            switch_force_4g.setChecked(false);
        }

        tv_wifi_name.setText(wifiName);
        switch_force_4g.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("tag", "---switch_force_4g");
                if (isChecked) {
                    // Checked forces mode 2; unchecked sends mode 0.
                    setNetworkMode(2);
                } else {
                    setNetworkMode(0);
                }
            }
        });

        // When both flags are true, the Wi-Fi block below runs last and leaves the Wi-Fi panel
        // visible.
        if (is4g) {
            ll_mini6c_wifi.setVisibility(View.GONE);
            ll_mini6c_4g.setVisibility(View.VISIBLE);
            tv_mini6c_4g_phone.setText(phone_number);
            tv_mini6c_4g_flow.setText(getFlowString(bytes_for_cur_month));
            String[] operators = getResources().getStringArray(R.array.net_info_operator);
            // operator is used directly as an index into net_info_operator.
            tv_mini6c_4g_operator.setText(operators[operator]);
            tv_mini6c_4g_level.setText(signal_4g + "%");
        }

        if (isWifi) {
            ll_mini6c_4g.setVisibility(View.GONE);
            ll_mini6c_wifi.setVisibility(View.VISIBLE);
            tv_mimi6c_wifi_name.setText(wifiName);
            tv_mini6c_wifi_level.setText(wifi_level + "%");
        }
    }

    /**
     * Divides by 1024 once to get KB, again if the value is still at least 1024 to get MB, and
     * once more for GB, then prints two decimals. For example, 1536 gives 1.5 and "1.50KB", and
     * 5242880 gives 5120 KB, then 5 and "5.00MB". Because the parameter is an int, the largest
     * value shown is about 2 GB.
     */
    private String getFlowString(int bytes_for_cur_month) {
        String flowStr;
        double flow;
        double divideRate = 1024;
        // The pattern prints at least one integer digit and exactly two decimals, so 0.5 prints as
        // "0.50".
        DecimalFormat format = new DecimalFormat("######0.00");
        flow = bytes_for_cur_month / divideRate;
        if (flow < divideRate) {
            flowStr = format.format(flow) + "KB";
        } else {
            flow = (flow / divideRate);
            if (flow < divideRate) {
                flowStr = format.format(flow) + "MB";
            } else {
                flow = (flow / divideRate);
                flowStr = format.format(flow) + "GB";
            }
        }
        return flowStr;
    }

    private void getNetInfo() {
        // Reads all device settings with a GET sent through the player. The reply is parsed in the
        // callback and handed to handler as a message.
        BaseJSONObject params = new BaseJSONObject();
        params.put("action", "GET");
        params.put("deviceurl", "http://127.0.0.1/devices/settings");
        cameraPlayer.commondeviceparams2(params.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                Log.i("tag", "---successMsg:" + successMsg);
                // A reply that arrives after onDestroy, or while the activity is finishing, is
                // dropped.
                if (handler == null || isFinishing()) {
                    return;
                }
                try {
                    // A reply that is not valid JSON throws here. The error is only logged and no
                    // result message is posted.
                    BaseJSONObject jsonObject = new BaseJSONObject(successMsg);
                    // Each block is read only when its key is present in the reply; an absent key
                    // leaves the earlier field values in place.
                    if (successMsg.contains("network_supported")) {
                        int network_supported = jsonObject.optInt("network_supported");
                        // Only codes 4 to 7 turn 4G support on; any other value leaves the flag as
                        // it was.
                        if (network_supported == 4 || network_supported == 5 || network_supported == 6 || network_supported == 7) {
                            isSupport4g = true;
                        }
                    }
                    if (successMsg.contains("4G_network_mode")) {
                        network_mode_4G = jsonObject.optInt("4G_network_mode");
                    }

                    if (successMsg.contains("cur_network_mode")) {
                        cur_network_mode = jsonObject.optInt("cur_network_mode");
                        if (cur_network_mode == 1) {
                            isWifi = true;
                        } else if (cur_network_mode == 2) {//4G
                            is4g = true;
                        }
                    }
                    if (jsonObject.optBaseJSONObject("4G") != null) {
                        BaseJSONObject jsonObject4g = jsonObject.optBaseJSONObject("4G");
                        operator = jsonObject4g.optInt("operator");
                        signal_4g = jsonObject4g.optInt("signal");
                        sim_card_existed = jsonObject4g.optInt("sim_card_existed");//sim卡在线
                        bytes_for_cur_month = jsonObject4g.optInt("bytes_for_cur_month");
                        mode = jsonObject4g.optInt("mode");
                        phone_number = jsonObject4g.optString("phone_number");
                    }
                    if (jsonObject.optBaseJSONObject("wlan") != null) {
                        BaseJSONObject jsonObject_wifi = jsonObject.optBaseJSONObject("wlan");
                        wifiName = jsonObject_wifi.optString("ssid");
                        wifi_level = jsonObject_wifi.optString("signal");
                        bssid = jsonObject_wifi.optString("bssid");
                        ip = jsonObject_wifi.optString("ip");
                        gateway = jsonObject_wifi.optString("gateway");
                        mask = jsonObject_wifi.optString("mask");
                        // A fresh list replaces the old one, so DNS entries from an earlier reply
                        // or from the other block are not mixed in.
                        dnsList = new ArrayList<>();
                        BaseJSONArray jsonArray = jsonObject_wifi.optBaseJSONArray("dns");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dnsList.add(jsonArray.optString(i));
                        }
                        macAddress = jsonObject_wifi.optString("mac");
                    }
                    // This block is read after wlan, so on a device that reports both, the wired
                    // addresses replace the Wi-Fi ones.
                    if (jsonObject.optBaseJSONObject("eth") != null) {
                        isEth = true;
                        BaseJSONObject jsonObject_eth = jsonObject.optBaseJSONObject("eth");
                        ip = jsonObject_eth.optString("ip");
                        gateway = jsonObject_eth.optString("gateway");
                        mask = jsonObject_eth.optString("mask");
                        dnsList = new ArrayList<>();
                        BaseJSONArray jsonArray = jsonObject_eth.optBaseJSONArray("dns");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dnsList.add(jsonArray.optString(i));
                        }
                        macAddress = jsonObject_eth.optString("mac");
                    }
                    // Posting through handler moves rendering onto the handler's thread. handler
                    // is checked again because onDestroy may have nulled it since the first check.
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_GET_NETINFO_SUCCESS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void PPFailureError(String failureMsg) {
                if (handler == null || isFinishing()) {
                    return;
                }
                handler.sendEmptyMessage(MSG_GET_NETINFO_FAILED);
            }
        });
    }

    private void connectIPC() {
        String cameraString = CommonUtils.getCameraString(cameraInfo);
        // Connects with the string built from cameraInfo. Both outcomes are only posted as
        // messages, and on success handler goes on to fetch the settings.
        cameraPlayer.connectIPC2(cameraString, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                Logger.i(TAG, "connectIPC success:" + successMsg);
                if (handler == null) {
                    return;
                }
                handler.sendEmptyMessage(MSG_CONNECT_IPC_SUCCESS);
            }

            @Override
            public void PPFailureError(String failureMsg) {
                Logger.i(TAG, "connectIPC failed:" + failureMsg);
                if (handler == null) {
                    return;
                }
                handler.sendEmptyMessage(MSG_CONNECT_IPC_FAILED);
            }
        });
    }


    /**
     * All six codes are dispatched by the single switch in handler, so they must stay distinct.
     */
    private final int MSG_CONNECT_IPC_SUCCESS = 0x1001;
    private final int MSG_CONNECT_IPC_FAILED = 0x1002;
    private final int MSG_GET_NETINFO_SUCCESS = 0x1003;
    private final int MSG_GET_NETINFO_FAILED = 0x1004;
    private final int MESSAGE_SETTING_NETWORK_MODE_SUCCESS = 100;
    private final int MESSAGE_SETTING_NETWORK_MODE_FAILED = 101;

    /**
     * Created while the activity is constructed, so it uses that thread's looper and runs the UI
     * updates there. Messages that arrive while the activity is finishing are ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case MESSAGE_SETTING_NETWORK_MODE_SUCCESS:
                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_set_success);
                    break;
                case MESSAGE_SETTING_NETWORK_MODE_FAILED:
                    stopProgressDialog();
                    CommonUtils.showToast(R.string.toast_setting_fail);
                    break;
                case MSG_CONNECT_IPC_SUCCESS:
                    // This is the second step of the connect-then-fetch order. The progress dialog
                    // stays open until the fetch result arrives.
                    getNetInfo();
                    break;
                case MSG_CONNECT_IPC_FAILED:
                    CommonUtils.showToast(R.string.toast_connect_fail);
                    stopProgressDialog();
                    break;
                case MSG_GET_NETINFO_SUCCESS:
                    stopProgressDialog();
                    // Devices with 4G support get the mode list and the detailed panels; others
                    // show only the Wi-Fi name and level.
                    if (isSupport4g) {
                        ll_common.setVisibility(View.GONE);
                        ll_mini6c.setVisibility(View.VISIBLE);
                        initItem();
                        initInfo();
                    } else {
                        ll_common.setVisibility(View.VISIBLE);
                        ll_mini6c.setVisibility(View.GONE);
                        tv_common_wifi_name.setText(wifiName);
                        tv_common_wifi_level.setText(wifi_level + "%");
                    }
                    break;
                case MSG_GET_NETINFO_FAILED:
                    CommonUtils.showToast(R.string.toast_connect_fail);
                    stopProgressDialog();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued messages. Nulling handler then makes late callbacks return early
            // instead of posting.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Sends a POST that carries only 4G_network_mode, and the success or failure message closes
     * the progress dialog opened here. It is called from a list row with that row's position and
     * from the force-4G switch with 0 or 2.
     */
    public void setNetworkMode(int networkMode) {
        startProgressDialog();
        BaseJSONObject params = new BaseJSONObject();
        Log.i("tag", "---設置模式：" + networkMode);
        params.put("action", "POST");
        params.put("4G_network_mode", networkMode);
        params.put("deviceurl", "http://127.0.0.1/devices/settings");
        CameraPlayer cameraPlayer = CommonUtils.getSdkUtil();
        cameraPlayer.commondeviceparams2(params.toString(), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String successMsg) {
                if (handler == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = MESSAGE_SETTING_NETWORK_MODE_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void PPFailureError(String failureMsg) {
                Log.i("tag", "---設置模式失败：" + failureMsg);
                if (handler == null) {
                    return;
                }
                handler.sendEmptyMessage(MESSAGE_SETTING_NETWORK_MODE_FAILED);
            }
        });
    }

    @OnClick({R.id.switch_force_4g, R.id.layout_wifi_setting})
    public void onViewClicked(View view) {
        // Only the Wi-Fi setting row has a case here. A click on the force-4G switch does nothing
        // in this method; its changes go through the checked listener set in initInfo.
        switch (view.getId()) {
            case R.id.layout_wifi_setting:
                Intent intent = new Intent(this, WifiSettingActivity.class);
                Bundle bundle = new Bundle();
                // Passes cameraInfo on under the same "cameraInfo" key that initData reads.
                bundle.putSerializable("cameraInfo", cameraInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

}
