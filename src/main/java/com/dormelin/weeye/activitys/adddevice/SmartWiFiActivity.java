/*
 * Runs the Wi-Fi pairing screen. It starts a device scan through MangerCameraScanUtils, receives
 * each SearchInfo the scanner finds through the CameraSearchListener callbacks, and asks the
 * server for each device's add status before registering it. Found devices are kept in mHasMap by
 * serial and passed to searchHandler, whose status requests reply into callback with id 0. Cameras
 * that can be added go through postAddCameraDate and addDevice one at a time, guarded by isAdding
 * and mSeekQueue, while NVRs go through dealDevice and addNvrDevice. After an add, or once the
 * scan passes the random mProgress threshold, RefreshAsyncTask or NvrAsyncTask runs the bar to
 * 100, opens the next screen and closes this one. A localized connecting prompt plays through a
 * one-stream SoundPool that is rebuilt in onResume and released in onPause.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.nvr.AddNvrResultActivity;
import com.dormelin.weeye.common.CameraSearchListener;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.NVRInfo;
import com.dormelin.weeye.objects.SearchInfo;
import com.dormelin.weeye.pop.SearchDevicePop;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.MangerCameraScanUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 搜索摄像头
 * 1.搜索待配网的设备
 * 2.根据搜索到的设备，获取设备状态并添加
 */


public class SmartWiFiActivity extends BaseActivity implements CameraSearchListener {


    /**
     * Wi-Fi name, password and mode come from the extras. They are passed to the scanner,
     * forwarded to the next screen and written back in onSaveInstanceState.
     */
    private String mSsid;
    private String mPwd;
    private int mModel;

    /**
     * A value of 1 selects the NVR path throughout: the search call, the status endpoint and the
     * list getMyDeviceCount counts. Any other value takes the camera path, and 2 is the default
     * when the extra is absent.
     */
    private int mDeviceTypeID;
    private int mBellTypeID;
    /**
     * Read from the extras with default 0. On the camera path, 0 makes initView start the search
     * with true as its first argument.
     */
    private int mDistributionType;
    private boolean mIsMonitor;
    @BindView(R.id.rpb_search_bar)
    public RoundProgressBar rpb_search_bar;
    @BindView(R.id.tv_find_device)
    public CheckBox tv_find_device;
    @BindView(R.id.tv_init_device)
    public CheckBox tv_init_device;
    @BindView(R.id.tv_register_cloud)
    public CheckBox tv_register_cloud;
    /**
     * True while an addDevice request is in flight, so postAddCameraDate queues into mSeekQueue
     * instead of sending. It is cleared on error and on server failure, but not after a successful
     * add.
     */
    public boolean isAdding;

    private MangerCameraScanUtils mMangerCameraScan;
    private int mSearchMode;
    private ArrayList<CameraInfo> mCameras;
    private ArrayList<NVRInfo> mNVRInfoList;
    private String mTimeZone;
    /**
     * Bar value above which known cameras trigger the closing animation, both in onRefreshProgress
     * and in the status reply.
     */
    private int mProgress;
    /**
     * Message codes for searchHandler: one per detected device, and one when the scan ends.
     */
    private final int HANDLER_MSG_ADD = 100;
    private final int HANDLER_MSG_FINISH = 101;
    /**
     * Set by the finish override. callback, onRefreshProgress and both goAddActivity methods check
     * it, so late scanner or network events do nothing after the screen closes.
     */
    private boolean isFinish;
    private String mToken;
    /**
     * Every SearchInfo the scanner reports, keyed by serial; a repeated serial replaces the
     * earlier entry. Server replies are matched back to it by snNum, and its values are passed as
     * searchInfos to the next screen.
     */
    private HashMap<String, SearchInfo> mHasMap = new HashMap<>();
    private SearchDevicePop mSearchDevicePop;
    /**
     * Cameras waiting for an add request while another is in flight. Each add reply polls one off
     * and tries it next.
     */
    private Queue<CameraInfo> mSeekQueue = new LinkedBlockingQueue<>();
    /**
     * Launch extras kept for HANDLER_MSG_FINISH, which adds keys and passes them on. It is only
     * assigned when the activity starts without saved state.
     */
    private Bundle bundle;
    /**
     * At most one task is created per activity, because every start site checks for null and
     * nothing sets it back. addDevice retargets a running task through its public fields instead.
     */
    private RefreshAsyncTask mRefreshAsyncTask;
    private SoundPool soundPool;
    private int soundID;
    private int soundResId;
    /**
     * Returned by SoundPool.play and used by onSoundClick to stop the prompt.
     */
    private int streamID;

    /**
     * Whether the prompt should play. It is reloaded from Preference in initData and onResume and
     * saved back when the user toggles it.
     */
    private boolean isPlay = true;
    @BindView(R.id.iv_play_sound)
    ImageView iv_play_sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_wifi);
        // Saved state wins over the intent extras, so a recreated activity uses the values written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            initData(savedInstanceState);
        } else {
            bundle = getIntent().getExtras();
            initData(bundle);
        }
        // nextInt(10) returns 0 to 9, so the threshold is 60 to 69.
        mProgress = new Random().nextInt(10) + 60;
        // initView starts the scan, so initData must have built mMangerCameraScan first.
        initView();
        initSoundImg();
        initSoundPool();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // DistributionType and token are not saved. After recreation, initData therefore reads
        // their defaults, 0 and an empty string.
        outState.putString("wifi_name", mSsid);
        outState.putString("wifi_pwd", mPwd);
        outState.putInt("wifi_mode", mModel);
        outState.putBoolean("smartConfig", mIsMonitor);
        outState.putInt("deviceTypeID", mDeviceTypeID);
        outState.putInt("bellTypeID", mBellTypeID);
        super.onSaveInstanceState(outState);
    }

    private void initData(Bundle extras) {
        mSsid = extras.getString("wifi_name");
        mPwd = extras.getString("wifi_pwd");
        mModel = extras.getInt("wifi_mode");
        mIsMonitor = extras.getBoolean("smartConfig");
        // The type defaults to 2 and the bell type to 1 when the extras lack them.
        mDeviceTypeID = extras.getInt("deviceTypeID", 2);
        mBellTypeID = extras.getInt("bellTypeID", 1);
        mDistributionType = extras.getInt("DistributionType", 0);
        mToken = extras.getString("token", "");
        mSearchMode = -1;
        mCameras = new ArrayList<>();
        mNVRInfoList = new ArrayList<>();
        // Always false here; passed as the scanner's last constructor argument.
        boolean enterprise = false;
        mMangerCameraScan = new MangerCameraScanUtils(mSsid, mPwd, mModel, this, enterprise);
        // Raw offset in milliseconds, ignoring daylight saving. For example, 19800000 gives
        // 19800000/1000/3600 = 5 hours and 330 % 60 = 30 minutes, so "UTC5:30". For -12600000 the
        // hour is -3 and abs turns -30 into 30, giving "UTC-3:30". Minutes are not zero-padded, so
        // UTC+8 becomes "UTC8:0".
        int seconds = TimeZone.getDefault().getRawOffset();
        mTimeZone = String.format("UTC%d:%d", seconds / 1000 / 3600, Math.abs(seconds / 1000 / 60 % 60));
        isPlay = Preference.getPreference().isPlay();
        getSoundResId();
    }

    /**
     * Both branches build a pool of at most one stream on the music stream; the Builder path is
     * used from API 21. Called from onCreate, and again from onResume after onPause has released
     * the pool.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {

            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             *第三个参数：int srcQuality：采样率转换器的质量。
             */
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
    }

    /**
     * Picks the connecting prompt by the locale's language code. Any language outside the ten
     * listed gets English. It runs again in onResume so a language change takes effect.
     */
    private void getSoundResId() {
        Locale l = getResources().getConfiguration().locale;
        String language = l.getLanguage();
        switch (language) {
            case "en":
                soundResId = R.raw.voice_0005_connecting_en;
                break;
            case "zh":
                soundResId = R.raw.voice_0005_connecting_zh;
                break;
            case "es":
                soundResId = R.raw.voice_0005_connecting_es;
                break;
            case "fr":
                soundResId = R.raw.voice_0005_connecting_fr;
                break;
            case "de":
                soundResId = R.raw.voice_0005_connecting_de;
                break;
            case "pt":
                soundResId = R.raw.voice_0005_connecting_pt;
                break;
            case "ja":
                soundResId = R.raw.voice_0005_connecting_ja;
                break;
            case "ko":
                soundResId = R.raw.voice_0005_connecting_ko;
                break;
            case "pl":
                soundResId = R.raw.voice_0005_connecting_pl;
                break;
            case "nl":
                soundResId = R.raw.voice_0005_connecting_nl;
                break;
            default:
                soundResId = R.raw.voice_0005_connecting_en;
        }
    }

    /**
     * Sets the title and starts the scan with one of five argument sets. NVRs use their own
     * search. Cameras pass true as the first argument only when mDistributionType is 0, and use
     * the token overload when a token was given.
     */
    private void initView() {
        mCenter.setText(R.string.add_connect_network);
        if (mDeviceTypeID == 1) {
            //NVR
            mMangerCameraScan.startSearchDevice(false, -1, 26);
        } else {
            if (mDistributionType == 0) {
                if (TextUtils.isEmpty(mToken)) {
                    //无token
                    mMangerCameraScan.startSearchDevice(true, -1, 35);
                } else {
                    //带token搜索
                    mMangerCameraScan.startSearchDevice(true, -1, 100, 35, mToken);
                }
            } else {
                if (TextUtils.isEmpty(mToken)) {
                    mMangerCameraScan.startSearchDevice(false, -1, 35);
                } else {
                    mMangerCameraScan.startSearchDevice(false, -1, 100, 35, mToken);
                }
            }
        }
    }

    private void initSoundImg() {
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches behave the same: any child that returns RESULT_OK has its data passed up
        // and this screen closes, while other result codes leave it open.
        switch (requestCode) {
            case 35:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    /**
     * Builds the one-element JSON array sent as deviceList, shaped like [{"snNum":…,"tp":…}].
     * snNum is the license id when it is non-empty, otherwise the serial.
     */
    private String selectCamera(SearchInfo searchInfo) {
        BaseJSONArray infos = new BaseJSONArray();
        BaseJSONObject info = new BaseJSONObject();
        if (searchInfo.getLicenseId() != null && searchInfo.getLicenseId().length() > 0) {
            info.put("snNum", searchInfo.getLicenseId());
        } else {
            info.put("snNum", searchInfo.getSn());
        }
        info.put("tp", searchInfo.getTp());
        infos.put(info);
        return infos.toString();
    }
    /**
     * Same one-element shape for nvrNumList, but always keyed sn with the serial.
     */
    private String selectNvr(SearchInfo searchInfo){
        BaseJSONArray infos = new BaseJSONArray();
        BaseJSONObject info = new BaseJSONObject();
        info.put("sn", searchInfo.getSn());
        info.put("tp", searchInfo.getTp());
        infos.put(info);
        return infos.toString();
    }
    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        @RequiresApi(api = 17)
        public boolean handleMessage(Message message) {

            if (isFinishing() || isDestroyed()) {
                return false;
            }
            switch (message.what) {
                case HANDLER_MSG_ADD:
                    //检查网络
                    if (!NetUtil.checkNet(SmartWiFiActivity.this)) {
                        // A failed network check only shows a toast; the status request is still
                        // sent.
                        CommonUtils.showToast(getString(R.string.toast_network_error));
                    }
                    SearchInfo obj = (SearchInfo) message.obj;
                    OKHttpRequestParams params = new OKHttpRequestParams();
                    if (mDeviceTypeID == 1) {
                        params.put("nvrNumList", selectNvr(obj));
                        // Request id 0 sends the reply to the status branch of callback.
                        // StringCallback is given this activity as its listener.
                        PostRequest<String> postRequest = (PostRequest) OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getNvrListStatus.action")
                                .headers(CommonUtils.getOKHttpHeader(SmartWiFiActivity.this, "/ppstrongs/getNvrListStatus.action"))
                                .params(params.getParams()).id(0);
                        postRequest.execute(new StringCallback(SmartWiFiActivity.this));
                    } else {
                        params.put("deviceTypeID", String.valueOf(mDeviceTypeID));
                        params.put("deviceList", selectCamera(obj));
                        // Camera status query: the type and the one-device list from selectCamera,
                        // again replying with id 0.
                        PostRequest<String> postRequest = (PostRequest) OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getDeviceStatus.action")
                                .headers(CommonUtils.getOKHttpHeader(SmartWiFiActivity.this, "/ppstrongs/getDeviceStatus.action"))
                                .params(params.getParams()).id(0).tag(this);
                        postRequest.execute(new StringCallback(SmartWiFiActivity.this));
                    }
                    break;
                case HANDLER_MSG_FINISH:
                    if (isFinishing() || isDestroyed()) {
                        return false;
                    }
                    // Adds to the launch extras and opens the failure screen with code 35. If that
                    // screen returns RESULT_OK, onActivityResult closes this one.
                    bundle.putInt("deviceTypeID", mDeviceTypeID);
                    bundle.putInt("DistributionType", 1);
                    bundle.putBoolean("show_other", true);
                    start2ActivityForResult(SearchDeviceFailedActivity.class, bundle, 35);
                    break;
                default:
                    break;
            }

            return false;
        }
    });


    /**
     * 判断该摄像头是否已添加
     */
    private boolean isExists(CameraInfo cameraInfo) {
        // Matches by serial. On a match the stored entry takes the new add status, so a repeated
        // reply updates in place instead of adding a duplicate.
        for (int i = 0; i < mCameras.size(); i++) {
            if (cameraInfo.getSnNum().equals(mCameras.get(i).getSnNum())) {
                mCameras.get(i).setAddStatus(cameraInfo.getAddStatus());
                return true;
            }
        }
        return false;
    }

    /**
     * @param result 返回结果信息
     * @param id     接口id,0-获取设备状态
     */
    @Override
    public void callback(ResponseData result, int id) {
        // Handles replies for requests that use this activity as listener: id 0 is the status
        // query, id 1 the NVR registration, and ids with no case do nothing. Errors on id 0 are
        // silent; errors on other ids show the server message.
        if (isFinishing()) {
            return;
        }
        stopProgressDialog();
        // Checked again after stopProgressDialog, so a dialog is still dismissed when only
        // isFinish is set.
        if (isFinishing() || isFinish) {
            return;
        }
        super.callback(result, id);
        if (result.isErrorCaught()) {
            if (id != 0) {
                CommonUtils.showToast(result.getErrorMessage());
            }
        } else {
            switch (id) {
                case 0:
                    if (mDeviceTypeID == 1) {
                        //解析NVR数据
                        ArrayList<NVRInfo> nvrLists = JsonUtil.getNvrLists(result.getJsonResult().optBaseJSONArray("result"));
                        for (int i = 0; i < nvrLists.size(); i++) {
                            NVRInfo nvrInfo = nvrLists.get(i);
                            SearchInfo searchInfo = mHasMap.get(nvrInfo.getSnNum());
                            if (searchInfo != null) {
                                nvrInfo.setDeviceUUID(mHasMap.get(nvrInfo.getSnNum()).getUuid());
                                if (!IsExists(nvrInfo)&&nvrInfo.getAddStatus()==3) {
                                    if (!tv_find_device.isChecked()) {
                                        tv_find_device.setChecked(true);
                                    }
                                    dealDevice(nvrInfo);
                                    mNVRInfoList.add(getMyDeviceCount(),nvrInfo);
                                }
                                }
                            }
                    } else {
                        //解析IPC数据
                        ArrayList<CameraInfo> list = JsonUtil.getCameraInfos(result.getJsonResult().optBaseJSONArray("result"));
                        for (int i = 0; i < list.size(); i++) {
                            CameraInfo cameraInfo = list.get(i);
                            SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
                            if (searchInfo != null) {
                                cameraInfo.setDeviceUUID(mHasMap.get(cameraInfo.getSnNum()).getUuid());
                                if (cameraInfo.getTp() == null || cameraInfo.getTp().isEmpty()) {
                                    cameraInfo.setTp(searchInfo.getTp());
                                }
                                cameraInfo.setDeviceName(searchInfo.getDeviceName());
                            } else {
                                continue;
                            }
                            if (!isExists(cameraInfo)) {
                                // Status 3 means the camera can be added, so it goes to
                                // postAddCameraDate. Status 1, which addDevice also sets after a
                                // successful add, puts it at the front, and if the bar is already
                                // past mProgress the closing animation starts with isAdd false.
                                // Any other status is inserted after as many entries as are at
                                // status 1.
                                if (cameraInfo.getAddStatus() == 3) {
                                    if (!tv_find_device.isChecked()) {
                                        tv_find_device.setChecked(true);
                                    }
                                    postAddCameraDate(cameraInfo);
                                } else {
                                    if (cameraInfo.getAddStatus() == 1) {
                                        mCameras.add(0,cameraInfo);
                                        if (rpb_search_bar.getProgress() > mProgress) {
                                            if (mRefreshAsyncTask == null) {
                                                mRefreshAsyncTask = new RefreshAsyncTask(cameraInfo, false);
                                                mRefreshAsyncTask.execute();
                                            }
                                        }
                                    } else {
                                        mCameras.add(getMyDeviceCount(), cameraInfo);
                                    }
                                }
                            }
                            //只处理第一个匹配的设备
                            return;
                        }
                    }
                    break;
                case 1:
                    // Reply to addNvrDevice. It animates to 100 with the first listed NVR and then
                    // opens the NVR result screen.
                    if (null != mNVRInfoList && mNVRInfoList.size() > 0) {
                        NvrAsyncTask nvrAsyncTask = new NvrAsyncTask(mNVRInfoList.get(0), true);
                        nvrAsyncTask.execute();
                    }
                    break;
                case 3:
                    ArrayList<CameraInfo> list = JsonUtil.getCameraInfos(result.getJsonResult().optBaseJSONArray("result"));
                    for (int i = 0; i < list.size(); i++) {
                        CameraInfo cameraInfo = list.get(i);
                        SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
                        if (searchInfo != null) {
                            cameraInfo.setDeviceUUID(mHasMap.get(cameraInfo.getSnNum()).getUuid());
                            if (cameraInfo.getTp() == null || cameraInfo.getTp().isEmpty()) {
                                cameraInfo.setTp(searchInfo.getTp());
                            }
                            cameraInfo.setDeviceName(searchInfo.getDeviceName());
                        } else {
                            continue;
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Unlike the camera check, this matches by device uuid, which the caller has just copied from
     * mHasMap. A match also refreshes the stored add status.
     */
    private boolean IsExists(NVRInfo info) {
        for (int i = 0; i < mNVRInfoList.size(); i++) {
            if (info.getDeviceUUID().equals(mNVRInfoList.get(i).getDeviceUUID())) {
                mNVRInfoList.get(i).setAddStatus(info.getAddStatus());
                return true;
            }
        }
        return false;
    }

    /**
     * 根据添加状态处理NVR
     */
    public void dealDevice(NVRInfo info) {
        //检查网络
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        // Status 3 registers the NVR through addNvrDevice. Status 2 sends a friendshareDeviceBySN
        // request with id 2, which callback has no case for. Any other status does nothing. The
        // caller shown here only reaches it with status 3.
        OKHttpRequestParams params = new OKHttpRequestParams();
        if (info.getAddStatus() == 3) {
            addNvrDevice(info);
        } else if (info.getAddStatus() == 2) {
            //好友分享设备
            params.put("snNum", info.getSnNum());
            PostRequest<String> postRequest = (PostRequest) OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/friendshareDeviceBySN.action")
                    .headers(CommonUtils.getOKHttpHeader(SmartWiFiActivity.this, "/ppstrongs/friendshareDeviceBySN.action"))
                    .params(params.getParams()).id(2);
            postRequest.execute(new StringCallback(this));
        }
    }

    /**
     * Registers the NVR with its uuid, serial, host key, offset and zone id. The reply, id 1,
     * starts NvrAsyncTask in callback.
     */
    public void addNvrDevice(NVRInfo info) {
        //检查网络
        if (!NetUtil.checkNet(SmartWiFiActivity.this)) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        TimeZone localTimeZone = TimeZone.getDefault();
        int localTZ = localTimeZone.getRawOffset();
        // The zone id, such as Europe/Paris, sent alongside the numeric offset string.
        String region = localTimeZone.getID();
        mTimeZone = String.format("UTC%d:%d", localTZ / 1000 / 3600, Math.abs(localTZ / 1000 / 60 % 60));
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("nvrUUID", info.getDeviceUUID());
        params.put("nvrNum", info.getSnNum());
        params.put("nvrKey", info.getHostKey());
        params.put("timeZone", mTimeZone);
        params.put("region", region);
        // Reads tp from the scan record. This is reached only for NVRs whose serial callback found
        // in mHasMap.
        params.put("tp", mHasMap.get(info.getSnNum()).getTp());
        PostRequest<String> postRequest = (PostRequest) OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/putNVR.action")
                .headers(CommonUtils.getOKHttpHeader(SmartWiFiActivity.this, "/ppstrongs/putNVR.action"))
                .params(params.getParams()).id(1);
        postRequest.execute(new StringCallback(SmartWiFiActivity.this));
    }

    /**
     * Counts entries at add status 1 in the list for the current type. Used as an insert index, it
     * places a new entry after that many entries; with two added cameras at the front, the next
     * goes to index 2.
     */
    public int getMyDeviceCount() {
        if (mDeviceTypeID == 1) {
            int count = 0;
            for (NVRInfo data : mNVRInfoList) {
                if(data.getAddStatus()==1){
                    count++;
                }
            }
            return count;
        }else{
            int count = 0;
            for (CameraInfo data : mCameras) {
                if(data.getAddStatus()==1){
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Jumps the bar to 100, ends the scan and hands everything gathered to SearchDeviceActivity,
     * then returns RESULT_OK and closes this screen at once. cameraInfo is null when the animation
     * was started from onRefreshProgress.
     */
    public void goAddActivity(CameraInfo cameraInfo) {
        if (isFinish || isFinishing()) {
            return;
        }
        rpb_search_bar.setProgress(100);
        tv_find_device.setChecked(true);
        if (mMangerCameraScan != null) {
            mMangerCameraScan.finish();
        }
        Intent intent = new Intent(this, SearchDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("wifi_name", mSsid);
        bundle.putString("wifi_pwd", mPwd);
        bundle.putInt("wifi_mode", mModel);
        bundle.putInt("deviceTypeID", mDeviceTypeID);
        bundle.putInt("DistributionType", mDistributionType);
        bundle.putSerializable("cameraInfo", cameraInfo);
        if (null != mCameras && mCameras.size() > 0) {
            bundle.putSerializable("cameraList", mCameras);
        }
        // Turns the mHasMap values into a serializable list, which is left out when nothing was
        // found.
        Iterator<String> i = mHasMap.keySet().iterator();
        ArrayList<SearchInfo> allInfo = new ArrayList<>();
        while (i.hasNext()) {
            String key = i.next();
            SearchInfo value = mHasMap.get(key);
            allInfo.add(value);
        }
        if (allInfo.size() > 0) {
            bundle.putSerializable("searchInfos", allInfo);
        }
        bundle.putBoolean("smartConfig", true);
        intent.putExtras(bundle);
        if (mMangerCameraScan != null) {
            mMangerCameraScan.stopDevieceSearch();
        }
        startActivityForResult(intent, 35);
        // finish runs the override below, which also stops the scanner, clears the queue and
        // cancels the refresh task.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Same hand-off for NVRs, to AddNvrResultActivity with the chosen NVR.
     */
    public void goAddActivity(NVRInfo nvrInfo) {
        if (isFinish || isFinishing()) {
            return;
        }
        rpb_search_bar.setProgress(100);
        tv_find_device.setChecked(true);
        if (mMangerCameraScan != null) {
            mMangerCameraScan.finish();
        }
        Intent intent = new Intent(this, AddNvrResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("wifi_name", mSsid);
        bundle.putString("wifi_pwd", mPwd);
        bundle.putInt("wifi_mode", mModel);
        bundle.putInt("deviceTypeID", mDeviceTypeID);
        bundle.putSerializable("NVR", nvrInfo);
        // When mHasMap has entries, the later put under searchInfos replaces this NVR list with
        // the SearchInfo list.
        if (null != mNVRInfoList && mNVRInfoList.size() > 0) {
            bundle.putSerializable("searchInfos", mNVRInfoList);
        }
        Iterator<String> i = mHasMap.keySet().iterator();
        ArrayList<SearchInfo> allInfo = new ArrayList<>();
        while (i.hasNext()) {
            String key = i.next();
            SearchInfo value = mHasMap.get(key);
            allInfo.add(value);
        }
        if (allInfo.size() > 0) {
            bundle.putSerializable("searchInfos", allInfo);
        }
        bundle.putBoolean("smartConfig", true);
        intent.putExtras(bundle);
        if (mMangerCameraScan != null) {
            mMangerCameraScan.stopDevieceSearch();
        }
        startActivityForResult(intent, 35);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Registers one camera. Only one call is in flight at a time: isAdding guards it and
     * postAddCameraDate feeds it from mSeekQueue. The serial must be in mHasMap, which holds for
     * cameras that reach it from the status reply.
     */
    public void addDevice(CameraInfo cameraInfo) {
        if (!NetUtil.checkNet(SmartWiFiActivity.this)) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        TimeZone localTimeZone = TimeZone.getDefault();
        int localTZ = localTimeZone.getRawOffset();
        String region = localTimeZone.getID();
        // Recomputed on every add, so the request carries the offset current at send time.
        mTimeZone = String.format("UTC%d:%d", localTZ / 1000 / 3600, Math.abs(localTZ / 1000 / 60 % 60));
        final SearchInfo searchInfo = mHasMap.get(cameraInfo.getSnNum());
        OKHttpRequestParams params = new OKHttpRequestParams();
        //有licenseId时传licenseId，sn作为deviceName
        if (TextUtils.isEmpty(searchInfo.getLicenseId())) {
            params.put("snNum", cameraInfo.getSnNum());
        } else {
            params.put("snNum", searchInfo.getLicenseId());
            params.put("deviceName", searchInfo.getSn());
        }
        params.put("deviceUUID", cameraInfo.getDeviceUUID());
        params.put("deviceTypeID", String.valueOf(mDeviceTypeID));
        params.put("deviceVersionID", "TL_0");
        params.put("deviceVersion", searchInfo.getVersion());
        params.put("timeZone", mTimeZone);
        params.put("deviceName", searchInfo.getDeviceName());
        params.put("hostKey", cameraInfo.getHostKey());
        params.put("region", region);
        params.put("mac", searchInfo.getMac());
        params.put("produceAuth", searchInfo.getProduceAuth());
        params.put("region", region);
        if (!TextUtils.isEmpty(searchInfo.getCapability())) {
            params.put("capability", searchInfo.getCapability());
        }
        Log.i("capability","---capability2:"+ searchInfo.getCapability());
        Log.i("capability","---sn2:"+ searchInfo.getDeviceName());
        if (cameraInfo.getTp() == null || cameraInfo.getTp().isEmpty()) {
            params.put("tp", searchInfo.getTp());
        } else {
            params.put("tp", cameraInfo.getTp());
        }
        // Set before sending, so detections that arrive meanwhile queue in postAddCameraDate.
        isAdding = true;
        GetRequest<String> postRequest = (GetRequest) OkGo.<String>get(Preference.BASE_URL_DEFAULT + "/ppstrongs/addDeviceByUserID.action")
                .headers(CommonUtils.getOKHttpHeader(SmartWiFiActivity.this, "/ppstrongs/addDeviceByUserID.action"))
                .params(params.getParams()).id(1).tag(SmartWiFiActivity.this);
        // Uses its own listener, so this reply never reaches the activity's callback even though
        // it also uses id 1.
        postRequest.execute(new StringCallback(new HttpRequestCallback() {
            @Override
            public void callback(ResponseData result, int requestType) {
                if (isFinishing()) {
                    return;
                }
                // Reports the serial, the endpoint, the server result code and the capability to
                // StatInterface for each add reply.
                if (requestType == 1) {
                    Map<String, String> strMap = new HashMap<>();
                    strMap.put("sn", searchInfo.getSn());
                    strMap.put("url", Preference.BASE_URL_DEFAULT + "/ppstrongs/addDeviceByUserID.action");
                    strMap.put("resultCode", String.valueOf(result.getCode()));
                    strMap.put("capability",searchInfo.getCapability());
                    StatInterface.getInstance().addData(strMap, "020703");
                }
                // On error, the next queued camera is tried. Unless the result code is 1059, the
                // camera is appended with add status 6, so it is still handed to the next screen.
                if (result.isErrorCaught()) {
                    isAdding = false;
                    if (result.getResultCode() != 1059) {
                        cameraInfo.setAddStatus(6);
                        mCameras.add(cameraInfo);
                    }
                    CameraInfo poll = mSeekQueue.poll();
                    if (poll != null) {
                        postAddCameraDate(poll);
                    }
                    return;
                }
                // A non-empty snNum means success. The camera takes status 1 and the server's
                // device id, and the closing animation starts. If the animation is already
                // running, it is pointed at this camera with isAdd true, so the checkboxes are
                // ticked at the end.
                String snNum = result.getJsonResult().optString("snNum", "");
                if (!TextUtils.isEmpty(snNum)) {
                    String deviceID = result.getJsonResult().optString("deviceID", "");
                    cameraInfo.setDeviceID(deviceID);
                    cameraInfo.setAddStatus(1);
                    if (mRefreshAsyncTask == null) {
                        mRefreshAsyncTask = new RefreshAsyncTask(cameraInfo, true);
                        mRefreshAsyncTask.execute();
                    } else {
                        mRefreshAsyncTask.isAdd = true;
                        mRefreshAsyncTask.mCameraInfo = cameraInfo;
                    }
                } else {
                    // A reply without snNum is not an error but adds nothing; the next queued
                    // camera is tried.
                    CameraInfo poll = mSeekQueue.poll();
                    if (poll != null) {
                        postAddCameraDate(poll);
                    }
                }
            }

            @Override
            public void serverError(int result) {
                if (isFinishing()) {
                    return;
                }
                isAdding = false;
                CameraInfo poll = mSeekQueue.poll();
                if (poll != null) {
                    postAddCameraDate(poll);
                }
            }
        }));

    }


    @Override
    public void onCameraSearchDetected(SearchInfo cameraInfo) {
        if (isFinishing()) {
            return;
        }
        mHasMap.put(cameraInfo.getSn(), cameraInfo);
        Message message = Message.obtain();
        message.what = HANDLER_MSG_ADD;
        message.obj = cameraInfo;
        if (searchHandler != null) {
            searchHandler.sendMessage(message);
        }
        //统计数据上报
        Map<String, String> strMap = new HashMap<>();
        strMap.put("sn", cameraInfo.getSn());
        StatInterface.getInstance().addData(strMap, "020702");
    }

    @Override
    public void onCameraSearchFinished() {
        // Tells the handler the scan ended without a hand-off, which opens the failure screen.
        if (searchHandler != null)
            searchHandler.sendEmptyMessage(HANDLER_MSG_FINISH);
    }

    /**
     * 测定搜索进度
     */
    @Override
    public void onRefreshProgress(int progress) {//0~100
        // The bar shows the scanner's progress inverted: progress 35 shows 65. With mProgress at
        // 62 and at least one camera listed, that starts the closing animation with no camera. The
        // null check keeps it to a single task.
        if (isFinishing() || isFinish) {
            return;
        }
        rpb_search_bar.setProgress(100 - progress);
        if ((100 - progress) > mProgress && mCameras.size() > 0) {
            if (mRefreshAsyncTask == null) {
                mRefreshAsyncTask = new RefreshAsyncTask(null, false);
                mRefreshAsyncTask.execute();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        isFinish = true;
        if (mMangerCameraScan != null) {
            mMangerCameraScan.finish();
        }
        if (mSeekQueue != null) {
            mSeekQueue.clear();
        }
        try {
            if (mRefreshAsyncTask != null) {
                // cancel(true) interrupts the worker's sleep and makes the task's UI callbacks
                // skip their work.
                mRefreshAsyncTask.cancel(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns back_home 3 to the caller and closes this screen.
     */
    public void onRefreshClick() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putInt("back_home", 3);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens DistributionActivity with DistributionType 1 and show_other, then closes this screen
     * with RESULT_OK.
     */
    public void goAddCameraMethodActivity() {
        if (isFinish || isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("deviceTypeID", mDeviceTypeID);
        bundle.putInt("DistributionType", 1);
        bundle.putBoolean("show_other", true);
        start2Activity(DistributionActivity.class, bundle);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A random step of 3 to 12 for each 100 ms tick of both animations.
     */
    public int getAddProgress() {
        return new Random().nextInt(10) + 3;
    }

    private void postAddCameraDate(CameraInfo info) {
        // With no network, the camera is dropped with a toast instead of being queued.
        if (!NetUtil.checkNet(this)) {
            CommonUtils.showToast(R.string.toast_server_error);
            return;
        }
        if (!isAdding) {
            addDevice(info);
        } else {
            mSeekQueue.add(info);
        }
    }

    @OnClick(R.id.iv_play_sound)
    public void onSoundClick(View view) {
        // Toggles the prompt. The icon changes every time, but the flag and the preference change
        // only while the pool exists.
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
            if (soundPool != null) {
                soundPool.stop(streamID);
                Preference.getPreference().setPlay(false);
                isPlay = false;
            }
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
            if (soundPool != null) {
                streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                Preference.getPreference().setPlay(true);
                isPlay = true;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        event.getKeyCode();
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onResume() {
        // Rebuilds the pool that onPause released and reloads the prompt on every resume. Playback
        // starts from the load-complete listener, because SoundPool loads asynchronously and a
        // sound cannot play before its load completes.
        super.onResume();
        getSoundResId();
        isPlay = Preference.getPreference().isPlay();
        if (soundPool == null) {
            initSoundPool();
        }
        soundID = soundPool.load(this, soundResId, 1);
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
            // The lambda's soundPool parameter hides the field; it is the pool that finished
            // loading.
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> streamID = soundPool.play(soundID, 1, 1, 0, 0, 1));
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }
        StatInterface.getInstance().addData(null, "020701");

    }

    @Override
    protected void onPause() {
        // Releasing stops playback and frees the loaded prompt. Setting the field to null makes
        // onResume build a new pool.
        super.onPause();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Animates the bar from its current value to 100, then opens the add screen with mCameraInfo.
     * Both fields are public so addDevice can swap the camera and set isAdd while the task runs;
     * onPostExecute reads their latest values.
     */
    public class RefreshAsyncTask extends AsyncTask<Void, Integer, Void> {
        public CameraInfo mCameraInfo;
        public boolean isAdd;

        public RefreshAsyncTask(CameraInfo cameraInfo, boolean isAdd) {
            mCameraInfo = cameraInfo;
            this.isAdd = isAdd;
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Starts from wherever the scan left the bar, so the animation continues instead of
            // restarting.
            int progress = rpb_search_bar.getProgress();
            while (true) {
                try {
                    // Cancelling does not end this loop. An interrupt only cuts one sleep short,
                    // and the loop runs on to 100, while the isCancelled checks on the UI side
                    // stop any effect.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Starting at 65, steps of 12, 4 and 9 give 77, 81 and 90. Since each step is at
                // least 3, a run takes at most 12 ticks from 65 and 34 ticks from 0, about 3.4
                // seconds.
                progress += getAddProgress();
                if (progress >= 100) {
                    // An overshoot is clamped, so the last value published is exactly 100.
                    publishProgress(100);
                    break;
                }
                publishProgress(progress);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (isCancelled()) {
                return;
            }
            // Values above 100 are clamped and negative values are ignored. doInBackground only
            // sends values from its start value up to 100.
            if (values[0] <= 100 && values[0] >= 0) {
                rpb_search_bar.setProgress(values[0]);
            } else if (values[0] > 100) {
                rpb_search_bar.setProgress(100);
            }
        }

        /**
         * 该方法运行在UI线程中,可对UI控件进行设置
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            // isAdd is true only when a successful addDevice started or retargeted the task; only
            // then are the initialize and cloud-register boxes ticked.
            goAddActivity(mCameraInfo);
            if (isAdd) {
                tv_init_device.setChecked(true);
                tv_register_cloud.setChecked(true);
            }
        }
    }
    /**
     * Same animation for NVRs, ending in goAddActivity with the NVR. callback's id 1 branch starts
     * it with isAdd true.
     */
    public class NvrAsyncTask extends AsyncTask<Void, Integer, Void> {
        public NVRInfo nvrInfo;
        public boolean isAdd;
        public NvrAsyncTask(NVRInfo info, boolean add) {
            nvrInfo=info;
            isAdd =add;

        }
        @Override
        protected Void doInBackground(Void... voids) {
            int progress = rpb_search_bar.getProgress();
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                progress += getAddProgress();
                if (progress >= 100) {
                    publishProgress(100);
                    break;
                }
                publishProgress(progress);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (isCancelled()) {
                return;
            }
            if (values[0] <= 100 && values[0] >= 0) {
                rpb_search_bar.setProgress(values[0]);
            } else if (values[0] > 100) {
                rpb_search_bar.setProgress(100);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isCancelled()) {
                return;
            }
            goAddActivity(nvrInfo);
            if (isAdd) {
                tv_init_device.setChecked(true);
                tv_register_cloud.setChecked(true);
            }
        }

    }

}
