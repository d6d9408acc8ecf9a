/*
 * Lets the user confirm which router Wi-Fi network and password a camera should join, then hands
 * them to the next pairing screen. On create it reads the pairing mode from the intent extras,
 * asks for coarse location, calls openWifi on the helper, prepares a spoken prompt, registers a
 * connectivity receiver and fetches a token if none is stored. The SSID field is filled from the
 * current connection, and the password from one saved earlier for that SSID. Connectivity
 * callbacks keep both fields in step, and the next button routes by mDistributionType to a QR, AP
 * or smart-config screen, whose OK result is passed back up through onActivityResult.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.common.UtilsSharedPreference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.permission_utils.Func;
import com.dormelin.weeye.permission_utils.PermissionUtil;
import com.dormelin.weeye.receiver.ExitAppReceiver;
import com.dormelin.weeye.receiver.WifiReceiver;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.utils.WifiConnectHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements WifiChangeListener so the WifiReceiver built in registerWiFiChangeReceiver can call
 * changeWifi, disConnected and connectTraffic on this activity.
 */
public class RouterWiFiActivity extends BaseActivity implements WifiReceiver.WifiChangeListener {

	@BindView(R.id.wifi_name_et)
	public EditText wifi_name_et;

	@BindView(R.id.pwd_et)
	public EditText pwd_et;

	@BindView(R.id.tv_pwd_chk)
	public TextView tv_pwd_chk;


	private UtilsSharedPreference sp;
	private TextWatcher pwdChangedListener;
	/**
	 * Gates saving in the password watcher. initView sets it false after attaching the watcher,
	 * and it turns true only once a saved password has been loaded for the shown SSID.
	 */
	private boolean isCheck = true;
	private WifiConnectHelper mWifiHelper;

	/**
	 * Tap counter for the title, kept in the range 0 to 4 by onCenterClick.
	 */
	private int mCount;

	private WifiManager mWifiManager;

	private WifiReceiver mReceiver;

	private ExitAppReceiver quitReceiver;

	private Bundle bundle;
	private boolean mIsApMode = false; // 是否是AP配置模式
	/**
	 * These defaults apply when the intent has no extras. In goDistribution a DistributionType of
	 * 1 leads to the QR flow, 2 to the AP flow, and any other value to smart config.
	 */
	private int mDeviceTypeID = 2;
	private int mDistributionType = 2;
	private Dialog mDialog;

	public static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
	private PermissionUtil.PermissionRequestObject mLocationPermissionRequest;
	private final int REQUEST_CODE_ASK_PERMISSIONS = 121;

	/**
	 * Order matters here: mWifiHelper must exist before initView reads its WifiManager, and
	 * initView creates sp before setWifi and the receiver's changeWifi read saved passwords from
	 * it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_list);
		getTopTitleView();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			mIsApMode = bundle.getBoolean("ApMode", false);
			mDeviceTypeID = bundle.getInt("deviceTypeID", 2);
			mDistributionType = bundle.getInt("DistributionType", 2);
		}

		mCenter.setText(R.string.add_wifi_setup);
		mCenter.setOnClickListener(this::onCenterTextClick);
		mWifiHelper = new WifiConnectHelper(this);
		//动态获取地理位置权限
		onCheckLocationPermissionClick();
		mWifiHelper.openWifi();

		// Read before initPlay so the load listener is attached only when the prompt is enabled.
		isPlay = Preference.getPreference().isPlay();

		getSoundResId();
		initSoundPool();
		initPlay();
		initView();
		registerQuitChangeReceiver();
		registerWiFiChangeReceiver();
		// Without a stored token, one is fetched now; the reply arrives in callback under request
		// id 6.
		if (Preference.getPreference().getToken() == null) {
			postDistributionTokenData();
		}

		// When location is off, a dialog offers the settings screen and result code 32 re-checks
		// it on return.
		if (!isLocationEnabled()) {
			openGPSSettings();
		}
	}

	private void onCenterTextClick(View v) {
		onCenterClick();
	}

	/**
	 * The dialog is built once and then reused, so repeated calls from onActivityResult case 32
	 * show the same instance again.
	 */
	private void openGPSSettings() {
		if (mDialog == null)
			mDialog = CommonUtils.showDlg(RouterWiFiActivity.this,
					getString(R.string.alert_tips),
					getString(R.string.device_locatzion_warning),
					getString(R.string.com_ok), mPositiveListener, getString(R.string.com_cancel), mNegativeListener, false);
		mDialog.show();
	}

	/**
	 * Opens the system location settings with request 32; onActivityResult then shows this dialog
	 * again or fills the Wi-Fi fields.
	 */
	DialogInterface.OnClickListener mPositiveListener = (dialog, which) -> {
		dialog.dismiss();
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, 32);
	};

	/**
	 * Declining location closes this screen.
	 */
	DialogInterface.OnClickListener mNegativeListener = (dialog, which) -> {
		dialog.dismiss();
		finish();
	};

	/**
	 * Used by the empty-BSSID dialog in setWifi; confirming it closes this screen.
	 */
	DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
		dialog.dismiss();
		finish();
	};

	/**
	 * The pre-increment and modulo make every fifth tap toggle auto-add. Taps one to four leave
	 * mCount at 1 to 4, and the fifth gives 5 % 5 = 0, so the flag flips and a toast names the
	 * mode now active.
	 */
	private void onCenterClick() {
		mCount = ++mCount % 5;
		if (mCount == 0) {
			Preference.getPreference().setIsAutoAdd();
			if (Preference.getPreference().isAutoAdd) {
				CommonUtils.showToast("自动添加开启");
			} else {
				CommonUtils.showToast("手动添加开启");
			}
		}
	}

	/**
	 * Sends the token GET tagged with this activity as request id 6. StringCallback(this) routes
	 * the reply to callback below.
	 */
	private void postDistributionTokenData() {
		OKHttpRequestParams okHttpRequestParams = new OKHttpRequestParams(4);
		GetRequest Request = OkGo.<String>get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getToken")         // 请求方式和请求url
				.params(okHttpRequestParams.getParams())        // 请求参数
				.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/getToken"))
				.id(6).tag(this);
		Request.execute(new StringCallback(this));
	}

	/**
	 * Handles only request 6 from postDistributionTokenData. Errors are dropped without a message,
	 * and nothing is stored once the activity is finishing. A reply with no token key stores an
	 * empty string.
	 */
	@Override
	public void callback(ResponseData data, int requestID) {
		stopProgressDialog();
		if (!data.isErrorCaught()) {
			if (isFinishing()) {
				return;
			}
			switch (requestID) {
				case 6:
					String token = data.getJsonResult().optString("token", "");
					Preference.getPreference().setToken(token);
					break;
			}
		}
	}

	/**
	 * Asks only when the permission is missing. Both result handlers are empty, so granting or
	 * denying changes nothing on this screen.
	 */
	public void onCheckLocationPermissionClick() {
		if (!PermissionUtil.with(this).has(LOCATION)) {
			mLocationPermissionRequest =
					PermissionUtil.with(this)
							.request(Manifest.permission.ACCESS_COARSE_LOCATION)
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
							.ask(REQUEST_CODE_ASK_PERMISSIONS);
		}
	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate, so they are unregistered together here.
		unRegisterReceiver();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request object is null when the permission was already held at creation; otherwise
		// the result is forwarded so its handlers run.
		if (mLocationPermissionRequest != null) {
			mLocationPermissionRequest.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Runs only while Wi-Fi is connected. A BSSID that is non-null but empty shows a dialog that
	 * closes the screen. The SSID drops its first and last characters, the surrounding quotes, so
	 * "Home" in quotes becomes Home.
	 */
	private void setWifi() {
		if (isWifiConnected(this)) {
			WifiInfo wifiInfo = mWifiHelper.getWifiManager().getConnectionInfo();
			String mac = wifiInfo.getBSSID();
			if (null != mac && mac.length() == 0) {
				CommonUtils.showDialog(RouterWiFiActivity.this,
						getString(R.string.alert_push_location),
						positiveListener, false);
				return;
			}

			String ssid = mWifiManager.getConnectionInfo().getSSID();
			ssid = ssid.substring(1, ssid.length() - 1);
			String pwd = sp.getWifipwd(ssid);
			String str = wifi_name_et.getText().toString();
			// If the field already shows this SSID, the password the user typed and the current
			// mode are left alone.
			if (str.equals(ssid)) {
				return;
			}
			setEditSSIDText(ssid);
			// isCheck is set after setText, so loading the saved password does not save it again,
			// while later edits do get saved.
			if (pwd != null && !pwd.isEmpty()) {
				pwd_et.setText(pwd);
				isCheck = true;
			} else {
				pwd_et.setText("");
			}
			// Only a fresh SSID updates the security mode that is passed on to the later screens.
			mWifiMode = getWifiMode(mWifiManager.getConnectionInfo());
		}
	}

	/**
	 * The watcher is attached before isCheck is cleared and sp is created before setWifi, which
	 * reads saved passwords. The password starts visible through showPwd(true).
	 */
	private void initView() {
		mWifiManager = mWifiHelper.getWifiManager();
		pwdChangedListener = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Saves each non-empty edit together with the current SSID field once isCheck is
				// true. Clearing the field saves nothing.
				if (s.toString().length() > 0) {
					if (isCheck) {
						saveSSIDPassword(wifi_name_et.getText().toString(),
								pwd_et.getText().toString());
					}
				}
			}
		};
		pwd_et.addTextChangedListener(pwdChangedListener);
		isCheck = false;
		sp = new UtilsSharedPreference(this);
		showPwd(true);
		setWifi();

	}

	/**
	 * 初始化soundpool
	 */
	private void initSoundPool() {
		// SoundPool对象的获得
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// A single stream is enough for the one prompt. On API 21 and later the pool uses the
			// music stream through AudioAttributes, and older versions use the legacy constructor.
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
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		}
	}

	/**
	 * Released and set to null in onPause, then rebuilt in onResume.
	 */
	private SoundPool soundPool;
	/**
	 * Id returned by load in onResume; the load listener plays it once it is ready.
	 */
	private int soundID;
	private int soundResId;
	/**
	 * Id returned by play, kept so onPause can stop the prompt mid-playback.
	 */
	private int streamID;

	/**
	 * Picks the prompt clip by the locale's two-letter language code. A language not listed, such
	 * as "it", falls back to the English clip.
	 */
	private void getSoundResId() {
		String language = getResources().getConfiguration().locale.getLanguage();
		switch (language) {
			case "zh":
				soundResId = R.raw.voice_0003_select_wireless_network_zh;
				break;
			case "en":
				soundResId = R.raw.voice_0003_select_wireless_network_en;
				break;
			case "ja":
				soundResId = R.raw.voice_0003_select_wireless_network_ja;
				break;
			case "ko":
				soundResId = R.raw.voice_0003_select_wireless_network_ko;
				break;
			case "de":
				soundResId = R.raw.voice_0003_select_wireless_network_de;
				break;
			case "fr":
				soundResId = R.raw.voice_0003_select_wireless_network_fr;
				break;
			case "es":
				soundResId = R.raw.voice_0003_select_wireless_network_es;
				break;
			case "pt":
				soundResId = R.raw.voice_0003_select_wireless_network_pt;
				break;
			case "nl":
				soundResId = R.raw.voice_0003_select_wireless_network_nl;
				break;
			case "pl":
				soundResId = R.raw.voice_0003_select_wireless_network_pl;
				break;
			default:
				soundResId = R.raw.voice_0003_select_wireless_network_en;
				break;
		}

	}

	/**
	 * The Boolean tag stores the current visibility for onPwdChk to flip. Changing the input type
	 * can move the caret, so the selection is put back at the end of the text. The label names the
	 * opposite action.
	 */
	private void showPwd(boolean show) {
		tv_pwd_chk.setTag(show);
		if (!show) {
			tv_pwd_chk.setText(R.string.add_show_password);
			pwd_et.setInputType(InputType.TYPE_CLASS_TEXT	// 隐藏密码
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			Editable etext = pwd_et.getText();
			Selection.setSelection(etext, etext.length());
		} else {
			pwd_et.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);		// 显示密码
			Editable etext = pwd_et.getText();
			Selection.setSelection(etext, etext.length());
			tv_pwd_chk.setText(R.string.add_hide_password);
		}
	}

	/**
	 * Relies on showPwd having set the tag in initView, since unboxing a missing tag would fail.
	 */
	@OnClick(R.id.tv_pwd_chk)
	public void onPwdChk() {
		showPwd(!(boolean) tv_pwd_chk.getTag());
	}

	/**
	 * Any new connection made in settings reaches changeWifi through the receiver, which listens
	 * for CONNECTIVITY_ACTION.
	 */
	@OnClick(R.id.change_wifi_btn)
	public void onChangeWiFiClick() {
		startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * 点击按钮后连接网络配置摄像机模式
	 */
	@OnClick(R.id.btn_next)
	public void btnNextClick(final View v) {
		// An empty password is allowed, but only after the user confirms it in the dialog.
		final String pwd = String.valueOf(pwd_et.getText());
		if (pwd != null && !pwd.isEmpty()) {
			goDistribution();
		} else {
			CommonUtils.showDlg(RouterWiFiActivity.this,
					getString(R.string.tip_tips),
					getString(R.string.add_warn_configure_wifi),
					getString(R.string.com_cancel), (dialog, which) -> {
						dialog.dismiss();
					},
					getString(R.string.com_ok), (dialog, which) -> {
						dialog.dismiss();
						goDistribution();
					}, true);
		}
	}

	/**
	 * The statistics event with the SSID is logged after routing, even when the chosen flow stops
	 * early with a dialog or toast.
	 */
	private void goDistribution(){
		if (mDistributionType == 1) {
			goScanQrActivity();
		} else if(mDistributionType == 2){
			goApActivity();
		}else {
			goSmartWifiActivity();
		}
		final String ssid = wifi_name_et.getText().toString();

		Map<String, String> m = new HashMap<String, String>();
		m.put("ssid", ssid);
		StatInterface.getInstance().addData(m, "020402");
	}

	/**
	 * 进入智能配置页面
	 */
	private void goSmartWifiActivity() {
		// Saves the pair before any check runs. Unlike the QR and AP flows, this one requires a
		// 2.4 GHz scan match for the SSID, whatever band the current link uses.
		saveSSIDPassword(wifi_name_et.getText().toString(), pwd_et.getText().toString());
		String ssid = String.valueOf(wifi_name_et.getText());
		String pwd = String.valueOf(pwd_et.getText());
		if (ssid != null && !ssid.isEmpty()) {
			if (!isAvailableWifi(ssid)) {
				showNetworkDialog();
				return;
			}
			// With no token, it is fetched first and the next screen opens from the reply; with a
			// token it opens at once. Auto-add off sends the user to SearchCameraResultActivity
			// instead of SmartWiFiActivity, using request 35 either way.
			if (TextUtils.isEmpty(Preference.getPreference().getToken())) {
				startProgressDialog();
				// Cancelling the wait closes this screen.
				getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						RouterWiFiActivity.this.finish();
					}
				});
				OKHttpRequestParams okHttpRequestParams = new OKHttpRequestParams(4);
				GetRequest Request = OkGo.<String>get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getToken")         // 请求方式和请求url
						.params(okHttpRequestParams.getParams())        // 请求参数
						.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/getToken"))
						.id(6).tag(this);
				Request.execute(new StringCallback(new HttpRequestCallback() {
					@Override
					public void callback(ResponseData data, int requestID) {
						if (isFinishing()) {
							return;
						}
						if (data.isErrorCaught()) {
							stopProgressDialog();
							String content = data.getErrorMessage();
							showToast(content);
						} else {
							stopProgressDialog();
							// The phone must still be on Wi-Fi when the token arrives, or no
							// screen opens.
							if (!NetUtil.isWifiConnect(RouterWiFiActivity.this)) {
								CommonUtils.showToast(R.string.add_nvr_connect_wifi_des);
								return;
							}
							String token = data.getJsonResult().optString("token", "");
							Preference.getPreference().setToken(token);
							Intent intent = new Intent(RouterWiFiActivity.this, SmartWiFiActivity.class);
							if (!Preference.getPreference().isAutoAdd) {
								intent = new Intent(RouterWiFiActivity.this, SearchCameraResultActivity.class);
							}
							Bundle bundle = new Bundle();
							// SSID and password are read again here because the fields may have
							// changed during the request.
							String ssid = String.valueOf(wifi_name_et.getText());
							String pwd = String.valueOf(pwd_et.getText());
							if (ssid != null && !ssid.isEmpty()) {
								bundle.putString("wifi_name", ssid);
								bundle.putString("wifi_pwd", pwd);
								bundle.putInt("wifi_mode", mWifiMode);
								bundle.putInt("deviceTypeID", mDeviceTypeID);
								bundle.putInt("DistributionType", mDistributionType);
								intent.putExtras(bundle);
								startActivityForResult(intent, 35);
							} else {
								CommonUtils.showToast(getResources().getString(R.string.toast_ssid_null));
							}
						}
					}

					@Override
					public void serverError(int code) {
						stopProgressDialog();
						showToast(getString(R.string.toast_server_error));
					}
				}));
			} else {
				Intent intent = new Intent(this, SmartWiFiActivity.class);
				if (!Preference.getPreference().isAutoAdd) {
					intent = new Intent(this, SearchCameraResultActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("wifi_name", ssid);
				bundle.putString("wifi_pwd", pwd);
				bundle.putInt("wifi_mode", mWifiMode);
				bundle.putInt("deviceTypeID", mDeviceTypeID);
				bundle.putInt("DistributionType", mDistributionType);
				intent.putExtras(bundle);
				startActivityForResult(intent, 35);
			}
		} else {
			CommonUtils.showToast(getResources().getString(R.string.toast_ssid_null));
		}
	}

	/**
	 * Adds the Wi-Fi keys to the bundle from the launching intent, then opens
	 * DeviceOperationActivity with request 57.
	 */
	private void goScanQrActivity() {
		mWifiHelper.startScan();
		String ssid = String.valueOf(wifi_name_et.getText());
		String pwd = String.valueOf(pwd_et.getText());
		if (ssid != null && !ssid.isEmpty()) {
			WifiInfo info = mWifiManager.getConnectionInfo();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Blocks only when both checks fail: the current link is not in 2.4 GHz and the
				// scan shows no 2.4 GHz network with this SSID. For example, a link at 5180 MHz
				// with only 5 GHz scan entries shows the dialog. Below API 21 the check is
				// skipped.
				if (!is24GHz(info.getFrequency()) && !isAvailableWifi(ssid)) {
					showNetworkDialog();
					return;
				}
			}
			saveSSIDPassword(ssid, pwd);
			bundle.putString("wifi_name", ssid);
			bundle.putString("wifi_pwd", pwd);
			bundle.putInt("wifi_mode", mWifiMode);
			bundle.putInt("deviceTypeID", mDeviceTypeID);
			bundle.putInt("DistributionType", mDistributionType);
			start2ActivityForResult(DeviceOperationActivity.class, bundle, 57);
		} else {
			CommonUtils.showToast(getResources().getString(R.string.toast_ssid_null));
		}
	}

	/**
	 * Explains that a 2.4 GHz network is needed and, on confirm, opens WlanActivity for the user
	 * to pick one.
	 */
	private void showNetworkDialog() {
		CommonUtils.showDialog(RouterWiFiActivity.this,
				getResources().getString(R.string.add_connect_wifi_des),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A nearby 2.4 GHz network comes back as request 9.
						startActivityForResult(new Intent(RouterWiFiActivity.this, WlanActivity.class), 9);
					}
				}, true);
	}

	/**
	 * 配置模式时使用
	 */
	private void goApActivity() {
		// AP flow: it uses the same band check as the QR flow, then sends wifi_mode 0 and
		// smartConfig true without DistributionType, with request 0.
		mWifiHelper.startScan();
		String ssid = String.valueOf(wifi_name_et.getText());
		String pwd = String.valueOf(pwd_et.getText());
		if (ssid != null && !ssid.isEmpty()) {
			WifiInfo info = mWifiManager.getConnectionInfo();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (!is24GHz(info.getFrequency()) && !isAvailableWifi(ssid)) {
					showNetworkDialog();
					return;
				}
			}

			saveSSIDPassword(wifi_name_et.getText().toString(), pwd_et.getText().toString());
			if (TextUtils.isEmpty(Preference.getPreference().getToken())) {
				startProgressDialog();
				getProgressDialog().setOnCancelListener(dialog -> RouterWiFiActivity.this.finish());
				OKHttpRequestParams okHttpRequestParams = new OKHttpRequestParams(4);
				GetRequest Request = OkGo.<String>get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getToken")         // 请求方式和请求url
						.params(okHttpRequestParams.getParams())        // 请求参数
						.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/getToken"))
						.id(6).tag(this);
				Request.execute(new StringCallback(new HttpRequestCallback() {
					@Override
					public void callback(ResponseData data, int requestID) {
						if (isFinishing()) {
							return;
						}
						if (data.isErrorCaught()) {
							stopProgressDialog();
							String content = data.getErrorMessage();
							showToast(content);
						} else {
							stopProgressDialog();
							if (!NetUtil.isWifiConnect(RouterWiFiActivity.this)) {
								CommonUtils.showToast(R.string.add_nvr_connect_wifi_des);
								return;
							}
							String token = data.getJsonResult().optString("token", "");
							Preference.getPreference().setToken(token);
							Intent intent = new Intent(RouterWiFiActivity.this, ApConnectActivity.class);
							// The auto-add switch is checked only in this token branch; the direct
							// branch below always opens ApConnectActivity.
							if (!Preference.getPreference().isAutoAdd) {
								intent = new Intent(RouterWiFiActivity.this, SearchCameraResultActivity.class);
							}
							Bundle bundle = new Bundle();
							String currentSsid = String.valueOf(wifi_name_et.getText());
							String pwd = String.valueOf(pwd_et.getText());
							if (currentSsid != null && !currentSsid.isEmpty()) {
								bundle.putString("wifi_name", currentSsid);
								bundle.putString("wifi_pwd", pwd);
								bundle.putInt("wifi_mode", 0);
								bundle.putBoolean("smartConfig", true);
								bundle.putInt("deviceTypeID", mDeviceTypeID);
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);
							} else {
								CommonUtils.showToast(getResources().getString(R.string.toast_ssid_null));
							}
						}
					}

					@Override
					public void serverError(int code) {
						stopProgressDialog();
						showToast(getString(R.string.toast_server_error));
					}
				}));
			} else {
				Intent intent = new Intent(RouterWiFiActivity.this, ApConnectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("wifi_name", ssid);
				bundle.putString("wifi_pwd", pwd);
				bundle.putInt("wifi_mode", 0);
				bundle.putBoolean("smartConfig", true);
				bundle.putInt("deviceTypeID", mDeviceTypeID);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		} else {
			CommonUtils.showToast(getResources().getString(R.string.toast_ssid_null));
		}
	}

	// 检测扫描结果中是否有该名称的2.4G网络
	public boolean isAvailableWifi(String ssid) {
		// Reads the helper's list right after asking for a scan, without waiting for new results.
		// It returns true on the first exact SSID match in 2.4 GHz, so entries at 2437 and 5180
		// MHz give true, while 5180 MHz alone gives false.
		mWifiHelper.startScan();
		List<ScanResult> list = mWifiHelper.getWifiList();
		for (ScanResult sr : list) {
			if (null != sr)
				if (sr.SSID.equals(ssid)) {
					int frequency = sr.frequency;
					if (is24GHz(frequency)) {
						return true;
					}
				}
		}
		return false;
	}

	//---------------------------------------

	/**
	 * 保存用户输入的wifi名称和密码
	 */
	private void saveSSIDPassword(String ssid, String pwd) {
		// Stores the password under the SSID; getWifipwd reads it back in setWifi, changeWifi and
		// setWifiByScanResult.
		sp.savaWifiInfo(ssid, pwd);
	}

	public void pwdClearClick(View v) {
		pwd_et.setText("");
	}

	public void ssidClearClick(View v) {
		// Overwrites the saved password for the trimmed SSID with an empty one before clearing the
		// field, so that network no longer fills in a password.
		saveSSIDPassword(wifi_name_et.getText().toString().trim(), "");
		wifi_name_et.setText("");
	}

	/**
	 * Checks the legacy Wi-Fi NetworkInfo from ConnectivityManager.
	 */
	public boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWiFiNetworkInfo.isConnected();
	}

	private void setEditSSIDText(String ssid) {
		wifi_name_et.setText(ssid);
	}

	//---------------------------------------
	/*
	 * 注销广播接收者
	 */
	public void unRegisterReceiver() {
		// Both receivers must have been registered in onCreate before this runs.
		unregisterReceiver(quitReceiver);
		unregisterReceiver(mReceiver);
	}

	public void registerQuitChangeReceiver() {
		quitReceiver = new ExitAppReceiver();
		IntentFilter filter = new IntentFilter();
		// 注册广播
		registerReceiver(quitReceiver, filter);
	}

	/**
	 * Works like setWifi but uses the WifiInfo from the receiver and skips the BSSID check. A null
	 * info is ignored, and an SSID already shown leaves the fields alone.
	 */
	@Override
	public void changeWifi(WifiInfo info) {
		if (info == null) {
			return;
		}
		String ssid = info.getSSID();
		ssid = ssid.substring(1, ssid.length() - 1);
		String pwd = sp.getWifipwd(ssid);

		String str = wifi_name_et.getText().toString();
		if (str.equals(ssid)) {
			return;
		}
		setEditSSIDText(ssid);
		if (pwd != null && !pwd.isEmpty()) {
			pwd_et.setText(pwd);
			isCheck = true;
		} else {
			pwd_et.setText("");
		}
		mWifiMode = getWifiMode(info);
	}

	/**
	 * Clears both fields only when NetUtil confirms Wi-Fi is no longer connected.
	 */
	@Override
	public void disConnected() {
		if (!NetUtil.isWifiConnect(this)) {
			pwd_et.setText("");
			wifi_name_et.setText("");
		}
	}

	/**
	 * Same clearing rule as disConnected, used when the connection switches to mobile data.
	 */
	@Override
	public void connectTraffic() {
		if (!NetUtil.isWifiConnect(this)) {
			pwd_et.setText("");
			wifi_name_et.setText("");
		}
	}

	/**
	 * 注册监听wifi变化
	 */
	public void registerWiFiChangeReceiver() {
		// Passes this activity as the listener that receives connectivity changes.
		mReceiver = new WifiReceiver(this);
		/************ 监听wifi的连接状态即是否连上了一个有效无线路由 ************/
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Requests 35, 0, 57 and unknown codes pass an OK result back up and close, ending the whole
	 * pairing chain. Request 9 fills the fields from the network picked in WlanActivity, and 32
	 * re-checks location.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
									android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 35:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				break;
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				break;
			case 57:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				break;

			case 9:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						Bundle bundle = data.getExtras();
						ScanResult sr = bundle.getParcelable("ScanResult");
						setWifiByScanResult(sr);
					}
				}
				break;
			case 32:
				if (!isLocationEnabled()) {
					openGPSSettings();
				} else {
					// Once location is on, the current SSID can be read, so the fields are filled
					// again.
					setWifi();
				}
				break;
			default:
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				break;
		}
	}

	/**
	 * Plays once the clip has loaded, at full volume on both channels, priority 0, no loop and
	 * normal rate.
	 */
	SoundPool.OnLoadCompleteListener mOnLoadCompleteListener = (soundPool, sampleId, status) -> {
		streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
	};
	private boolean isPlay = true;

	private void initPlay() {
		if (isPlay) {
			soundPool.setOnLoadCompleteListener(mOnLoadCompleteListener);
		}
	}

	/**
	 * The pool released in onPause is rebuilt here, so the prompt loads and plays on each resume
	 * while isPlay is set. isPlay is refreshed first, but only a rebuilt pool gets or skips the
	 * listener.
	 */
	protected void onResume() {
		super.onResume();
		getSoundResId();
		isPlay = Preference.getPreference().isPlay();
		if (soundPool == null) {
			initSoundPool();
			initPlay();
		}
		soundID = soundPool.load(this, soundResId, 1);
		StatInterface.getInstance().addData(null, "020401");
	}

	/**
	 * Stops the prompt and frees the pool; onResume builds a new one.
	 */
	protected void onPause() {
		super.onPause();
		if (soundPool != null) {
			soundPool.stop(streamID);
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	 * ScanResult SSIDs have no quotes, so no stripping is needed. mWifiMode is not updated here
	 * and keeps the value from the last connection.
	 */
	public void setWifiByScanResult(ScanResult scanResult) {
		if (scanResult == null) {
			return;
		}
		String ssid = scanResult.SSID;
		String pwd = sp.getWifipwd(ssid);

		String str = wifi_name_et.getText().toString();
		if (str.equals(ssid)) {
			return;
		}
		setEditSSIDText(ssid);
		if (pwd != null && !pwd.isEmpty()) {
			pwd_et.setText(pwd);
			isCheck = true;
		} else {
			pwd_et.setText("");
		}
	}

	/**
	 * Security code also used by getWifiMode as its fallback.
	 */
	private final int SECURITY_PSK = 2;

	/**
	 * Maps key management to a code: 2 for WPA-PSK, 3 for EAP or 802.1X, 1 when the first WEP key
	 * is set, else 0. PSK is checked first, so it wins when several flags are set.
	 */
	private int getSecurity(WifiConfiguration wifiConfig) {
		if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return SECURITY_PSK;
		}

		if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
				|| wifiConfig.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return 3;
		}

		return (wifiConfig.wepKeys[0] != null) ? 1 : 0;
	}

	private int mWifiMode = 0;

	/**
	 * Finds the saved configuration whose quote-free SSID and network id both match the current
	 * connection. A null list or no match gives SECURITY_PSK.
	 */
	public int getWifiMode(WifiInfo mWifiInfo) {
		List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
		if (configuredNetworks == null) {
			return SECURITY_PSK;
		}

		for (WifiConfiguration conf : configuredNetworks) {
			String name = conf.SSID.replace("\"", "");
			String mName = mWifiInfo.getSSID().replace("\"", "");
			if (mName.equals(name) && mWifiInfo.getNetworkId() == conf.networkId) {
				return getSecurity(conf);
			}
		}
		return SECURITY_PSK;
	}

	/**
	 * On API 19 and later it reads LOCATION_MODE, and a missing setting counts as off. Older
	 * versions treat any non-empty allowed-providers string as on.
	 */
	public boolean isLocationEnabled() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int locationMode = Settings.Secure.getInt(getContentResolver(),
						Settings.Secure.LOCATION_MODE);
				return locationMode != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			String locationProviders = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	// 判断频率是否符合标准2G时的频率参考，频率范围是2000~3000之间
	public boolean is24GHz(int frequency) {
		// Frequencies are in MHz and both bounds are included: 2412 gives true, 5180 gives false.
		return frequency >= 2000 && frequency <= 3000;
	}
}
