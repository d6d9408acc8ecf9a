/*
 * Shows a QR code carrying the Wi-Fi name, password and a server-issued token, and moves on to a
 * device result screen when the user continues or a camera is found. onCreate reads the settings
 * from saved state or intent extras, sizes the image and requests a token. The token reply,
 * matched as request code 6 in callback, draws the code, starts a countdown and schedules a
 * delayed background device search. When the countdown ends, a new token is requested and the
 * search stops, so the code is renewed each expiry period. A device status reply (code 0) records
 * the camera and, if the phone is on the same Wi-Fi, opens the next screen; an OK result from any
 * child screen is passed back and this screen closes.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.CameraSearchListener;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.SearchInfo;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.utils.MangerCameraScanUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.CustomDialog;
import com.dormelin.weeye.zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QRCodeActivity extends BaseActivity implements CameraSearchListener {

    @BindView(R.id.qr_code_image)
    public ImageView mQrImage;

    @BindView(R.id.btn_refresh)
    public ImageView btn_refresh;

    private String mWifiName;
    private String mPwd;
    private int mWifiMode = 2;
    private Bundle bundle;
    private String mToken;

    /**
     * Created in onCreate from the Wi-Fi name, password and mode, so those must already be loaded
     * by initData.
     */
    private MangerCameraScanUtils mMangerCameraScan;
    private final int HANDLER_MSG_ADD = 100;
    /**
     * Keyed by device serial number; callback uses a match to fill in the UUID, tp and name of a
     * camera returned by the server.
     */
    private HashMap<String, SearchInfo> mHasMap = new HashMap<>();
    /**
     * Found cameras, newest first, sent whole to the next screen under "cameras".
     */
    public ArrayList<CameraInfo> mList = new ArrayList<>();
    public boolean IsFinishByNext = false;
    private TimeCount mTimeCount;
    public int mDeviceTypeID = 2;
    private int mSearchMode = 2;
    /**
     * Multiplied by Constant.densityDpi to give the image side in pixels, e.g. 480 × 1.5748031 ≈
     * 755.9, truncated to 755.
     */
    private double mPicSize = 1.5748031;

    private boolean isPlay = true;//标记播放声音

    private int mSystemBrightness;//系统原来的亮度

    private SoundPool soundPool;
    private int soundID;
    private int streamID;
    private int soundResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Keeps the display on while the code is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initData must run first, because initView reads mDeviceTypeID and the scanner below
        // needs the Wi-Fi settings.
        initData(savedInstanceState);
        initView();
        mMangerCameraScan = new MangerCameraScanUtils(mWifiName, mPwd, mWifiMode, this, false);
        startProgressDialog();
        if (null != getProgressDialog()) {
            // Cancelling the loading dialog closes the whole screen, not just the dialog.
            getProgressDialog().setOnCancelListener(dialog -> {
                dialog.dismiss();
                QRCodeActivity.this.finish();
            });
        }
    }


    private void initView() {
        mCenter.setText(getString(R.string.add_scan_qrcode));
        mRightText.setText(getString(R.string.add_wifi_config));
        // Device types 4 and 5 hide the action bar.
        if (this.mDeviceTypeID == 4
                || this.mDeviceTypeID == 5) {
            action_bar_rl.setVisibility(View.GONE);
        }
        // The image is only resized when a screen density is known; otherwise the layout size
        // stays.
        if (Constant.densityDpi > 0) {
            double density = Constant.densityDpi;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mQrImage.getLayoutParams();
            layoutParams.height = layoutParams.width = (int) (density * mPicSize);
            mQrImage.setLayoutParams(layoutParams);
        }

        // The first token request starts the cycle that draws the code.
        postTokenChange();
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state wins over the intent extras; any missing key falls back to "" for strings
        // and 2 for the mode, type and search values.
        if (null != savedInstanceState) {
            this.mWifiName = savedInstanceState.getString("wifi_name", "");
            this.mPwd = savedInstanceState.getString("wifi_pwd", "");
            this.mWifiMode = savedInstanceState.getInt("wifi_mode", 2);
            this.mDeviceTypeID = savedInstanceState.getInt("deviceTypeID", 2);
            this.mSearchMode = savedInstanceState.getInt("search_mode", 2);
        } else {
            this.bundle = this.getIntent().getExtras();
            if (null != bundle) {
                this.mWifiName = this.bundle.getString("wifi_name", "");
                this.mPwd = this.bundle.getString("wifi_pwd", "");
                this.mWifiMode = this.bundle.getInt("wifi_mode", 2);
                this.mDeviceTypeID = this.bundle.getInt("deviceTypeID", 2);
                this.mSearchMode = this.bundle.getInt("search_mode", 2);
            }
        }
        // On restore from saved state, or with no extras, the bundle is still null here; an empty
        // one is made because onNextClick and onHelpActivity write into it.
        if (null == this.bundle) {
            this.bundle = new Bundle();
        }
        this.mSystemBrightness = this.getSystemBrightness();
    }

    @SuppressWarnings("deprecation")
    private void initSoundPool() {
        // API 21 and later use the builder with one stream on the music stream type; older
        // versions use the deprecated constructor with the same stream count and type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            //设置属性流类型为多媒体
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
    }

    /**
     * 根据语言选择，设置声音资源
     */
    private void getSoundResId() {

        // Only "zh" picks its own clip; every other language code, listed or not, gets the English
        // clip.
        String lang = getResources().getConfiguration().locale.getLanguage();
        switch (lang) {
            case "zh":
                soundResId = R.raw.add_scan_qr_zh;
                break;
            case "en":
                soundResId = R.raw.add_scan_qr_en;
                break;
            case "ja":
                soundResId = R.raw.add_scan_qr_en;
                break;
            case "ko":
                soundResId = R.raw.add_scan_qr_en;
                break;
            case "de":
                soundResId = R.raw.add_scan_qr_en;
                break;
            case "fr":
                soundResId = R.raw.add_scan_qr_en;
                break;
            case "es":
                soundResId = R.raw.add_scan_qr_en;
                break;
            case "pt":
                soundResId = R.raw.add_scan_qr_en;
                break;
            case "nl":
                soundResId = R.raw.add_scan_qr_en;
                break;
            default:
                soundResId = R.raw.add_scan_qr_en;
                break;
        }
    }

    private void CreateQrImage() {
        // 根据Token生成二维码
        int height = 284, width = 284;
        // The bitmap is drawn at 284×284; the size on screen comes from the layout params set in
        // initView.
        Bitmap qrImage = CodeUtils.createImage(getContentText(), width, height, null);
        mQrImage.setImageBitmap(qrImage);
    }

    public String getContentText() {
        // Without a Wi-Fi name only the token is encoded, e.g. token T1 gives g:"G",t:"T1"; with
        // name Home and password abc it gives s:"Home",p:"abc",t:"T1".
        if (TextUtils.isEmpty(mWifiName)) {
            return String.format("g:\"G\",t:\"%s\"", mToken);
        }
        return String.format("s:\"%s\",p:\"%s\",t:\"%s\"", mWifiName, mPwd, mToken);
    }

    private String getStatContentText() {
        // Same text as the QR code but without the password, for statistics; with no Wi-Fi name
        // the QR text holds no password anyway.
        if (TextUtils.isEmpty(mWifiName)) {
            return getContentText();
        }
        return String.format("s:\"%s\",t:\"%s\"", mWifiName, mToken);
    }

    @OnClick(R.id.tv_next)
    public void onNextClick() {
        // Mode and search mode are sent as 0 and smartConfig as false, unlike the automatic path
        // in callback, which sends the current mode and smartConfig true.
        this.IsFinishByNext = true;
        this.bundle.putString("wifi_name", mWifiName);
        this.bundle.putString("wifi_pwd", mPwd);
        this.bundle.putInt("wifi_mode", 0);
        this.bundle.putBoolean("smartConfig", false);
        this.bundle.putInt("deviceTypeID", mDeviceTypeID);
        this.bundle.putInt("search_mode", 0);
        this.bundle.putString("token", mToken);
        this.bundle.putInt("DistributionType", 1);
        // The auto-add preference picks the next screen; request code 35 brings its result back
        // through dealSearchCameraData.
        if (!Preference.getPreference().isAutoAdd) {
            start2ActivityForResult(SearchCameraResultActivity.class, this.bundle, 35);
        } else {
            start2ActivityForResult(SmartWiFiActivity.class, this.bundle, 35);
        }
    }

    private void postTokenChange() {
        // 获取二维码 token
        startProgressDialog();
        // Asks for a token with type=2; id 6 lets callback tell this reply apart from the device
        // status reply (id 0).
        OKHttpRequestParams params = new OKHttpRequestParams(4);
        params.put("type", String.valueOf(2));
        OkGo.<String>get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getToken")
                .params(params.getParams())
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/getToken"))
                .id(6)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData responseData, int requesCode) {
        try {
            // The dialog is closed before any branch, so it also goes away on errors and
            // exceptions.
            stopProgressDialog();
            super.callback(responseData, requesCode);
            if (responseData.isErrorCaught()) {
                showToast(responseData.getErrorMessage());
                // A failed token request shows the refresh button so the user can try again, and
                // records the attempt in statistics.
                if (requesCode == 6) {
                    btn_refresh.setVisibility(View.VISIBLE);

                    Map<String, String> pMap = new HashMap<>();
                    pMap.put("QRCode", getStatContentText());
                    pMap.put("url", Preference.BASE_URL_DEFAULT + "/ppstrongs/getToken");
                    pMap.put("resultCode", String.valueOf(responseData.getCode()));
                    StatInterface.getInstance().addData(pMap, "020603");
                }
                return;
            }
            switch (requesCode) {
                case 6://换token
                    // The token must be stored before CreateQrImage and before the delayed search
                    // in startTimeCount reads it; a missing token becomes "".
                    this.mToken = responseData.getJsonResult().optString("token", "");
                    Logger.i(TAG, "------smart_switch:" + responseData.getResult());
					
					// Delay in seconds before the background search starts; 5 when absent, and a
					// negative value turns the search off.
					int smart_switch = responseData.getJsonResult().optInt("smart_switch", 5);
					startTimeCount(responseData.getJsonResult(), smart_switch);
					
                    CreateQrImage();

                    stopProgressDialog();

                    Map<String, String> smap = new HashMap<>();
                    smap.put("QRCode", getStatContentText());
                    smap.put("url", Preference.BASE_URL_DEFAULT + "/ppstrongs/getToken");
                    smap.put("resultCode", String.valueOf(responseData.getCode()));
                    StatInterface.getInstance().addData(smap, "020603");
				break;
                case 0:
                    // Only the first returned camera is used.
                    ArrayList<CameraInfo> infos = JsonUtil.getCameraInfos(responseData.getJsonResult().optBaseJSONArray("result"));
                    if (infos.size() > 0) {
                        CameraInfo info = infos.get(0);
                        // The server data is merged with what the local search recorded for the
                        // same serial; tp is only filled when the server sent none.
                        SearchInfo searchInfo = this.mHasMap.get(info.getSnNum());
                        if (searchInfo != null) {
                            info.setDeviceUUID(this.mHasMap.get(info.getSnNum()).getUuid());
                            if (info.getTp() == null || info.getTp().isEmpty()) {
                                info.setTp(searchInfo.getTp());
                            }
                            info.setDeviceName(searchInfo.getDeviceName());
                        }
                        this.mList.add(0, info);
                        // The success toast shows only when exactly one camera came back.
                        if (infos.size() - 1 == 0) {
                            CommonUtils.showToast(String.format(getString(R.string.alert_search_device_success), info.getDeviceName()));
                        }
                        WifiInfo connectWifi = NetUtil.getConnectWifiInfo(QRCodeActivity.this);
                        if (connectWifi != null) {
                            String str = connectWifi.getSSID();
                            // Android reports the SSID in double quotes, so the first and last
                            // characters are removed, e.g. "Home" in quotes becomes Home.
                            String ssid = str.substring(1, str.length() - 1);
                            // Moving on needs the phone to be on the same network that the QR code
                            // points the camera to; otherwise the user is asked to connect to it.
                            if (ssid.equals(mWifiName)) {
                                Intent intent = new Intent(QRCodeActivity.this, SmartWiFiActivity.class);
                                if (!Preference.getPreference().isAutoAdd) {
                                    intent = new Intent(QRCodeActivity.this, SearchCameraResultActivity.class);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("wifi_name", mWifiName);
                                bundle.putString("wifi_pwd", mPwd);
                                bundle.putInt("wifi_mode", mWifiMode);
                                bundle.putInt("deviceTypeID", mDeviceTypeID);
                                bundle.putSerializable("cameras", mList);
                                bundle.putBoolean("smartConfig", true);
                                bundle.putInt("DistributionType", 1);
                                intent.putExtras(bundle);
                                // The scan stops before leaving so it does not keep running behind
                                // the next screen.
                                if (null != mMangerCameraScan) {
                                    mMangerCameraScan.stopDevieceSearch();
                                }
                                startActivityForResult(intent, 35);
                            } else {
                                CommonUtils.showToast(String.format(this.getString(R.string.toast_please_connect_phone), this.mWifiName));
                            }
                        } else {
                            CommonUtils.showToast(String.format(this.getString(R.string.toast_please_connect_phone), this.mWifiName));

                        }
                    }
				break;
            }
        } catch (Exception e) {
            Logger.i(TAG, "------callback exception:" + e.getMessage());
            if (requesCode == 6) {
                btn_refresh.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back by initData when the screen is recreated.
        outState.putString("wifi_name", mWifiName);
        outState.putString("wifi_pwd", mPwd);
        outState.putInt("wifi_mode", mWifiMode);
        outState.putInt("deviceTypeID", mDeviceTypeID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCameraSearchDetected(SearchInfo info) {
    }

    /**
     * A null reply object starts neither the timer nor the search.
     */
    public void startTimeCount(BaseJSONObject str, final int smart_switch) {
        if (str == null) {
            return;
        }
        // The old timer is cancelled so only one countdown can trigger a token refresh.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        // The expiry is in seconds, e.g. 300 gives a 300000 ms countdown ticking each second.
        final int timeExpire = JsonUtil.getTimeExpire(str);
        this.mTimeCount = new TimeCount(timeExpire * 1000, 1000);
        this.mTimeCount.start();
        //偷偷搜索摄像头
        if (this.mDeviceTypeID != 8 && smart_switch >= 0) {
            if (searchHandler != null) {
                searchHandler.postDelayed(() -> {
                    // The delayed task may run after the user has left, so it stops if the screen
                    // is finishing.
                    if (QRCodeActivity.this.isFinishing()) {
                        return;
                    }
                    if (null != QRCodeActivity.this.mMangerCameraScan) {
                        // The search runs as long as the token is valid and uses the current
                        // token.
                        QRCodeActivity.this.mMangerCameraScan.startSearchDevice(true, 0, timeExpire * 1000, 36, QRCodeActivity.this.mToken, false);
                    }
                    Map<String, String> smap = new HashMap<>();
                    smap.put("ssid", mWifiName);
                    smap.put("token", mToken);
                    StatInterface.getInstance().addData(smap, "020604");
                }, smart_switch * 1000);//设置等待时间
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message carries a SearchInfo; a missing network only shows a warning and the
            // request is still sent.
            if (msg.what == HANDLER_MSG_ADD) {
                if (!NetUtil.checkNet(QRCodeActivity.this)) {
                    CommonUtils.showToast(QRCodeActivity.this.getString(R.string.toast_network_error));
                }
                SearchInfo searchInfo = (SearchInfo) msg.obj;
                OKHttpRequestParams params = new OKHttpRequestParams();
                params.put("deviceTypeID", String.valueOf(2));
                params.put("deviceList", selectCamera(searchInfo));
                // Asks the server for the device's status; id 0 routes the reply to the camera
                // branch of callback.
                OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/getDeviceStatus.action")
                        .headers(CommonUtils.getOKHttpHeader(QRCodeActivity.this, "/ppstrongs/getDeviceStatus.action"))
                        .params(params.getParams())
                        .id(0)
                        .tag(this)
                        .execute(new StringCallback(QRCodeActivity.this));
            }
            return false;
        }
    });

    @Override
    public void onCameraSearchFinished() {
    }

    @Override
    public void onRefreshProgress(int progress) {
    }

    /**
     * Builds a one-item JSON array from the serial and tp, e.g. [{"snNum":"A1","tp":"x"}].
     */
    private String selectCamera(SearchInfo searchInfo) {


        BaseJSONArray jsonArray = new BaseJSONArray();
        BaseJSONObject result = new BaseJSONObject();
        result.put("snNum", searchInfo.getSn());
        result.put("tp", searchInfo.getTp());
        jsonArray.put(result);
        return jsonArray.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from requesting a token after the screen is gone.
        if (null != mTimeCount) {
            this.mTimeCount.cancel();
        }
        if (null != mMangerCameraScan) {
            mMangerCameraScan.finish();
        }
    }

    /**
     * Countdown for one token lifetime; when it ends the token is renewed and the search stopped.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The new token reply restarts the timer through startTimeCount, so codes keep
            // renewing until the screen is destroyed.
            postTokenChange();
            if (null != mMangerCameraScan) {
                mMangerCameraScan.stopSearch();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        }
    }

    /**
     * Builds and shows a dialog; a button is only added when its label is not null, and cancelable
     * controls both back-press and touch-outside dismissal. Any exception returns null.
     */
    public static CustomDialog showDlg(Context context, String title, String message, String positiveBtn, DialogInterface.OnClickListener btnListener, String negativeBtn, DialogInterface.OnClickListener negaInterface, boolean cancelable) {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(title).setMessage(message);

            if (null != positiveBtn) {
                builder.setPositiveButton(positiveBtn, btnListener);
            }

            if (null != negativeBtn) {
                builder.setNegativeButton(negativeBtn, negaInterface);
            }
            CustomDialog customDialog = builder.create();
            customDialog.setCancelable(cancelable);
            customDialog.setCanceledOnTouchOutside(cancelable);
            customDialog.show();
            return customDialog;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three request codes share one handling.
        switch (requestCode) {
            case 17:
                dealSearchCameraData(resultCode, data);
                break;
            case 35:
                dealSearchCameraData(resultCode, data);
                break;
            case 55:
                dealSearchCameraData(resultCode, data);
                break;
        }
    }

    private void dealSearchCameraData(int resultCode, Intent data) {
        // Only an OK result with data is passed to the caller; otherwise this screen stays open.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @OnClick(R.id.right_text)
    public void onRightClick() {
        Bundle bundle = new Bundle();
        // The device type is sent under the key "cameraInfo".
        bundle.putInt("cameraInfo", this.mDeviceTypeID);
        start2Activity(DeviceOperationActivity.class, bundle);
    }

    //手动改变设备的屏幕亮度
    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0–255 to 0–1, e.g. 128 gives about 0.502; zero or less sets -1, which makes the
        // window follow the system brightness.
        lp.screenBrightness = brightness <= 0 ? -1 : (float) brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    // 获得系统当前亮度
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            // Returns 0 when the setting cannot be found.
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recorded each time the screen comes to the front, not only the first time.
        StatInterface.getInstance().addData(null, "020601");
    }

    @OnClick(R.id.tv_help)
    public void onHelpActivity() {
        // The scan is finished before opening the help screen, whose OK result comes back through
        // request code 55.
        if (null != mMangerCameraScan) {
            mMangerCameraScan.finish();
        }
        this.bundle.putInt("deviceTypeID", mDeviceTypeID);
        start2ActivityForResult(ScanQRFailedActivity.class, bundle, 55);


        StatInterface.getInstance().addData(null, "020602");
    }

    @OnClick(R.id.btn_refresh)
    public void onBtnRefresh() {
        // The button is hidden until the next failure shows it again.
        btn_refresh.setVisibility(View.GONE);
        postTokenChange();
    }
}
