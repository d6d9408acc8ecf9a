/*
 * Runs the password-reset screen: the user requests a verification code for the account passed in
 * the launching intent, then submits that code with a new password. Tapping the countdown text
 * goes through onGetVerificationClick to postGetVerificationData, and tapping submit goes through
 * onSubmitRegisterClick to postForgotPasswordData. Both final requests deliver their responses to
 * callback, which tells them apart by request id: 1 for the code and 0 for the password update.
 * The region, the account and the saved-account list are loaded once in initData. While a code
 * request is pending, the shared OkGo instance is switched to no retries and a 60 s connect
 * timeout, and it is put back to 2 retries and 10 s later.
 */
package com.dormelin.weeye.activitys.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.application.MeariApplication;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.HttpRequestCallback;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.utils.DesUtils;
import com.dormelin.weeye.objects.RegionInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.LoginFormatUtils;
import com.dormelin.weeye.utils.Md5;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.ClearEditText;

import java.util.ArrayList;
import java.util.Locale;

public class ForgotPasswordActivity extends BaseActivity {
    @BindView(R.id.pwd_tv)
    ClearEditText pwd_tv;
    @BindView(R.id.submit_tv)
    TextView mSubmitBtn;
    @BindView(R.id.verification_et)
    EditText verification_et;
    @BindView(R.id.text_time_left)
    TextView mTimeLeftText;
    /**
     * Countdown driving mTimeLeftText after a code response; startTimeCount replaces it, and
     * onDestroy cancels it.
     */
    private TimeCount time;

    private RegionInfo mRegionInfo;
    /**
     * Recent accounts parsed from the "account" preference, kept with the most recently saved
     * account first by saveAccountData.
     */
    private ArrayList<UserInfo> mAccountLists;
    public String mUserAccount;
    public int mType = 0;
    /**
     * Handle to the "pps_account" preferences file, which initAccountList reads and
     * saveAccountData rewrites.
     */
    private SharedPreferences mAccountPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mType = 1;
        // initData must run before initView because it fills mUserAccount and mRegionInfo, which
        // both click handlers read.
        initData();
        initView();
    }

    private void initData() {
        isPauseJpush = true;
        // Assumes the launching intent carries extras; if getExtras() returned null, the next line
        // would throw.
        Bundle bundle = getIntent().getExtras();
        mRegionInfo = (RegionInfo) bundle.getSerializable("regionInfo");
        mUserAccount = bundle.getString("userAccount");

        mAccountLists = new ArrayList<>();
        mAccountPreferences = getSharedPreferences("pps_account", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        initAccountList();

        TextView tv = (TextView) findViewById(R.id.tv_send_verification);
        // The hint wording depends on whether LoginFormatUtils treats the account as a mobile
        // number; any other account gets the email wording.
        if (LoginFormatUtils.isMobileNOs(mUserAccount)) {
            tv.setText(getString(R.string.user_send_code_phone));
        } else {
            tv.setText(getString(R.string.user_send_code_email));
        }
    }

    private void initView() {
        getTopTitleView();
        this.mCenter.setText(R.string.user_change_password);
        // Reads the account again from the intent, with null guards and an empty default, only to
        // display it.
        String userAccount = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            userAccount = getIntent().getExtras().getString("userAccount");
        }
        TextView accountTv = (TextView) findViewById(R.id.account_tv);
        accountTv.setText(userAccount);

        // Closes any dialog left showing and makes cancelling the base dialog close the screen;
        // both click handlers later replace this listener with one that cancels tagged requests.
        stopProgressDialog();
        if (getProgressDialog() != null) {
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @OnClick(R.id.submit_tv)
    public void onSubmitRegisterClick() {
        // Checks run in order (network, code, empty password, length), and the first failure shows
        // a toast and sends nothing.
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }

        CommonUtils.hideKeyBoard(this);
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        String pwd = ForgotPasswordActivity.this.pwd_tv.getText().toString().trim();
        String verification = ForgotPasswordActivity.this.verification_et.getText().toString().trim();
        if (verification == null || verification.isEmpty()) {
            CommonUtils.showToast(R.string.toast_null_code);
            return;
        }
        if (pwd == null || pwd.isEmpty()) {
            CommonUtils.showToast(R.string.toast_null_password);
            return;
        }
        if (pwd.length() < 6) {
            CommonUtils.showToast(R.string.toast_password_length);
            return;
        }
        // Passwords must be 6 to 20 characters after trimming; for example, 5 or 21 characters
        // show the length toast, while 6 or 20 pass.
        if (pwd.length() < 6 || pwd.length() > 20) {
            CommonUtils.showToast(getString(R.string.toast_password_length));
            return;
        }

        startProgressDialog();
        if (getProgressDialog() != null) {
            // Cancelling the dialog drops every OkGo request tagged with this activity, which
            // covers the redirect and verification-code requests.
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OkGo.getInstance().cancelTag(ForgotPasswordActivity.this);
                }
            });
        }
        String urlTop = "";
        // The fixed default is stored through Preference.setBaseUrlDefault, which makes urlTop
        // non-empty so the request goes straight to postForgotPasswordData.
        String defaultUrl = "https://www.vendor.example";
        if (!TextUtils.isEmpty(defaultUrl)) {
            urlTop = defaultUrl;
            Preference.setBaseUrlDefault(defaultUrl);
        }

        //判断是否已经有域名地址
        if (urlTop.isEmpty()) {
            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("partnerId", CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance()));
            String t = String.valueOf(System.currentTimeMillis());
            params.put("t", t);
            params.put("countryCode", mRegionInfo.getCountryCode());
            params.put("phoneCode", mRegionInfo.getPhoneCode());
            params.put("userAccount", mUserAccount);
            // The sign is the 32-character MD5 of "GET|path|t|host"; for example, t "123" hashes
            // "GET|/ppstrongs/redirect|123|apis.vendor.example".
            String verifyStr = String.format("%s|%s|%s|%s", "GET", "/ppstrongs/redirect",
                    t, "apis.vendor.example");
            String sign = Md5.getInstance().md5_32(verifyStr);
            params.put("sign", sign);
            GetRequest request = OkGo.get("http://apis.vendor.example/ppstrongs/redirect").headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/redirect"));
            // Request id 3 is handled by this anonymous callback, not by the activity's callback.
            request.params(params.getParams()).id(3)
                    .tag(this).execute(new StringCallback(new HttpRequestCallback() {
                @Override
                public void callback(ResponseData responseData, int requestCode) {
                    // 调用接口 如果产生了错误（包括网络，服务器，程序的错误）
                    if (responseData.isErrorCaught()) {
                        stopProgressDialog();
                        // For result code 1048 the toast combines lastRegDate with the display
                        // name of the returned country in the device language; for example,
                        // countryCode "DE" under an English locale shows "Germany".
                        if (responseData.getResultCode() == 1048) {
                            BaseJSONObject obj = responseData.getJsonResult().optBaseJSONObject("result");
                            String countryCode = obj.optString("countryCode");
                            String lastRegDate = obj.optString("lastRegDate");
                            Locale locale = new Locale(Locale.getDefault().getLanguage(), countryCode);
                            String errorMsg = String.format(getString(R.string.toast_null_account_0), lastRegDate, locale.getDisplayCountry());
                            showToast(errorMsg);
                        } else {
                            showToast(responseData.getErrorMessage());
                        }
                    } else {
                        if (responseData.getJsonResult().has("result")) {
                            BaseJSONObject obj = responseData.getJsonResult().optBaseJSONObject("result");
                            String apiServer = obj.optString("apiServer");
                            String pointUrl = obj.optString("pointUrl");
                            String countryCode = obj.optString("countryCode");
                            String userAccount = obj.optString("userAccount");
                            int migrate_flag = obj.optInt("migrate_flag");
                            // Migration is switched on only when migrate_flag is exactly 1; a
                            // missing flag reads as 0.
                            Preference.setMigrate(migrate_flag == 1);
                            // The returned server is recorded under the selected region's country
                            // code whether or not the countries match.
                            Preference.addUserServerUrl(mRegionInfo.getCountryCode(), userAccount, apiServer);
                            // The update request is sent only when the returned country equals the
                            // selected region; otherwise nothing further is sent and the dialog
                            // stays up.
                            if (mRegionInfo.getCountryCode().equals(countryCode)) {
                                Preference.setBaseUrlDefault(apiServer);
                                Preference.setBaseUrlLog(pointUrl);
                                postForgotPasswordData(mUserAccount, verification, pwd, mRegionInfo);
                            }
                        } else {
                            showToast(responseData.getErrorMessage());
                            stopProgressDialog();
                        }
                    }
                }

                @Override
                public void serverError(int requestCode) {
                    showToast(getString(R.string.toast_server_error));
                    stopProgressDialog();
                }
            }));
        } else {
            postForgotPasswordData(mUserAccount, verification, pwd, mRegionInfo);
        }
    }

    /**
     * Posts to the current default base URL with id 0, so the reply reaches callback and then
     * dealUserInfoData.
     */
    public void postForgotPasswordData(final String userAccount, final String verification, final String pwd,
                                       final RegionInfo regionInfo) {
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("userAccount", userAccount);
        params.put("countryCode", regionInfo.getCountryCode());
        params.put("phoneCode", regionInfo.getPhoneCode());
        params.put("verificationCode", verification);
        try {
            // The password is DES-encoded by DesUtils; if encoding or request setup throws, the
            // error is only printed and no request is sent.
            params.put("password", DesUtils.encode(pwd));
            OkGo.post(Preference.BASE_URL_DEFAULT + "/ppstrongs/updatePassword.action").headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/updatePassword.action")).params(params.getParams()).id(0)
                    .execute(new StringCallback(ForgotPasswordActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.text_time_left)
    public void onGetVerificationClick() {
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }

        startProgressDialog();
        if (getProgressDialog() != null) {
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OkGo.getInstance().cancelTag(ForgotPasswordActivity.this);
                }
            });
        }

        String urlTop = "";
        String defaultUrl = "https://www.vendor.example";
        if (!TextUtils.isEmpty(defaultUrl)) {
            urlTop = defaultUrl;
            Preference.setBaseUrlDefault(defaultUrl);
        }

        //判断是否已经有域名地址
        if (urlTop.isEmpty()) {
            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("partnerId", CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance()));
            String t = String.valueOf(System.currentTimeMillis());
            params.put("t", t);
            params.put("countryCode", mRegionInfo.getCountryCode());
            params.put("phoneCode", mRegionInfo.getPhoneCode());
            params.put("userAccount", mUserAccount);
            String verifyStr = String.format("%s|%s|%s|%s", "GET", "/ppstrongs/redirect",
                    t, "apis.vendor.example");
            String sign = Md5.getInstance().md5_32(verifyStr);
            params.put("sign", sign);
            GetRequest request = OkGo.get("http://apis.vendor.example/ppstrongs/redirect").headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/redirect"));
            request.params(params.getParams()).id(3)
                    .tag(this).execute(new StringCallback(new HttpRequestCallback() {
                @Override
                public void callback(ResponseData responseData, int requestCode) {
                    // 调用接口 如果产生了错误（包括网络，服务器，程序的错误）
                    if (responseData.isErrorCaught()) {
                        stopProgressDialog();
                        if (responseData.getResultCode() == 1048) {
                            BaseJSONObject obj = responseData.getJsonResult().optBaseJSONObject("result");
                            String countryCode = obj.optString("countryCode");
                            String lastRegDate = obj.optString("lastRegDate");
                            Locale locale = new Locale(Locale.getDefault().getLanguage(), countryCode);
                            String errorMsg = String.format(getString(R.string.toast_null_account_0), lastRegDate, locale.getDisplayCountry());
                            showToast(errorMsg);
                        } else {
                            showToast(responseData.getErrorMessage());
                        }
                    } else {
                        if (responseData.getJsonResult().has("result")) {
                            BaseJSONObject obj = responseData.getJsonResult().optBaseJSONObject("result");
                            String apiServer = obj.optString("apiServer");
                            String pointUrl = obj.optString("pointUrl");
                            String countryCode = obj.optString("countryCode");
                            String userAccount = obj.optString("userAccount");
                            int migrate_flag = obj.optInt("migrate_flag");
                            Preference.setMigrate(migrate_flag == 1);
                            Preference.addUserServerUrl(mRegionInfo.getCountryCode(), userAccount, apiServer);
                            if (mRegionInfo.getCountryCode().equals(countryCode)) {
                                Preference.setBaseUrlDefault(apiServer);
                                Preference.setBaseUrlLog(pointUrl);
                                postGetVerificationData(mUserAccount);
                            }
                        } else {
                            showToast(responseData.getErrorMessage());
                            stopProgressDialog();
                        }
                    }
                }

                @Override
                public void serverError(int requestCode) {
                    showToast(getString(R.string.toast_server_error));
                    stopProgressDialog();
                }
            }));
        } else {
            postGetVerificationData(mUserAccount);
        }
    }

    public void postGetVerificationData(final String userAccount) {
        // Changes the shared OkGo instance so the code request is tried once with a 60 s connect
        // timeout; these settings apply to other OkGo requests until callback or onDestroy
        // restores 2 retries and 10 s.
        OkGo.getInstance().setRetryCount(0);
        OkGo.getInstance().setConnectTimeout(60000);
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("userAccount", userAccount);
        params.put("countryCode", mRegionInfo.getCountryCode());
        params.put("phoneCode", mRegionInfo.getPhoneCode());
        params.put("userAccount", userAccount);
        GetRequest request = OkGo.get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getEmailVerifaction.action");
        request.setRetryCount(0);
        request.headers(CommonUtils.getOKHttpHeader(this,
                "/ppstrongs/getEmailVerifaction.action")).params(params.getParams()).id(1)
                .tag(this).execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData responseData, int requestCode) {
        stopProgressDialog();
        super.callback(responseData, requestCode);

        // 调用接口 如果产生了错误（包括网络，服务器，程序的错误）
        if (responseData.isErrorCaught()) {
            if (responseData.getResultCode() == 1048) {
                // This 1048 branch reads dcCode from the top level of the JSON, unlike the
                // redirect handler, which reads result.countryCode.
                String countryCode = responseData.getJsonResult().optString("dcCode");
                Locale locale = new Locale(Locale.getDefault().getLanguage(), countryCode);
                String errorMsg = String.format(ForgotPasswordActivity.this.getString(R.string.user_already_register_country),
                        locale.getDisplayCountry());
                showToast(errorMsg);
            } else {
                showToast(responseData.getErrorMessage());
            }
            switch (requestCode) {
                case 1: { // 获取验证码重新刷新
                    // An error reply with result code 1004 to a code request still starts the
                    // countdown from its JSON and restores the OkGo defaults; other errors leave
                    // the 0-retry, 60 s settings in place.
                    if (responseData.getResultCode() == 1004) {
                        OkGo.getInstance().setRetryCount(2);
                        OkGo.getInstance().setConnectTimeout(10000);
                        startTimeCount(responseData.getJsonResult());
                    }
                    break;
                }
            }

        } else {

            switch (requestCode) {
                case 0: {// 修改密码
                    dealUserInfoData(responseData);
                    break;
                }
                case 1: {
                    // A successful code request restores the OkGo defaults and starts the resend
                    // countdown.
                    OkGo.getInstance().setRetryCount(2);
                    OkGo.getInstance().setConnectTimeout(10000);
                    startTimeCount(responseData.getJsonResult());
                    break;
                }
            }
        }
    }

    /**
     * Builds a UserInfo from the update reply, tags it with the current API and log servers, and
     * saves it for auto-login with a single-space password. If saving fails, the method returns
     * before the account list, MQTT data and RESULT_OK are written, and the screen stays open.
     */
    private void dealUserInfoData(ResponseData responseData) {
        final BaseJSONObject obj = responseData.getJsonResult();
        UserInfo userInfo = JsonUtil.getUserInfo(obj);
        userInfo.setApiServer(Preference.BASE_URL_DEFAULT);
        userInfo.setLogServer(Preference.BASE_URL_LOG);

        String pwd = " ";
        if (!CommonUtils.saveAutoLoginData(userInfo, pwd)) {
            return;
        }

        //保存账号登录记录
        saveAccountData(userInfo);

        if (obj.has("mqtt")) {
            CommonUtils.saveMqttData(JsonUtil.getMqttInfo(obj.optBaseJSONObject("mqtt")));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after destroy, and the OkGo
        // defaults are restored in case a code request left them at 0 retries and 60 s.
        if (time != null) {
            time.cancel();
        }
        time = null;
        OkGo.getInstance().setRetryCount(2);
        OkGo.getInstance().setConnectTimeout(10000);
        super.onDestroy();
    }

    /**
     * A null JSON starts no countdown and leaves the text clickable; any running timer is
     * cancelled first so that two timers never write the same TextView.
     */
    public void startTimeCount(BaseJSONObject dataJson) {
        if (dataJson == null) {
            return;
        }
        if (time != null) {
            time.cancel();
        }

        int timeLeft = JsonUtil.getTimeLeft(dataJson);
        // The seconds from JsonUtil.getTimeLeft become milliseconds; for example, 60 gives
        // TimeCount(60000, 1000), which ticks once per second.
        time = new TimeCount(timeLeft * 1000, 1000);
        time.start();

        // The text stays disabled, so no new code can be requested, until TimeCount.onFinish
        // enables it again.
        mTimeLeftText.setEnabled(false);
        mTimeLeftText.setText(String.valueOf(timeLeft));

        findViewById(R.id.text_time_layout).setVisibility(View.VISIBLE);
    }

    private class TimeCount extends CountDownTimer {
        // 参数 总时间 间隔时间
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 结束时
        @Override
        public void onFinish() {
            // Restores the request-code label and makes it clickable again.
            mTimeLeftText.setVisibility(View.VISIBLE);
            mTimeLeftText.setText(getString(R.string.user_get_code));
            mTimeLeftText.setEnabled(true);

        }

        // 间隔时
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 59500 ms shows "59".
            int leftTime = (int) (millisUntilFinished / 1000);
            mTimeLeftText.setText(String.valueOf(leftTime));
        }
    }


    public SharedPreferences getAccountPreferences() {
        return mAccountPreferences;
    }

    /**
     * Splits the preference on ";" and then ":"; for example, "acc1:CN:86;acc2:US:1" gives two
     * entries. Empty pieces and pieces without exactly three parts are skipped.
     */
    private void initAccountList() {
        String accountLists = getAccountPreferences().getString("account", "");
        String[] accounts = accountLists.split(";");
        for (String account : accounts) {
            if (account.isEmpty()) {
                continue;
            }
            UserInfo userInfo = new UserInfo();
            String[] values = account.split(":");
            if (values != null && values.length == 3) {
                userInfo.setUserAccount(values[0]);
                userInfo.setCountryCode(values[1]);
                userInfo.setPhoneCode(values[2]);
                mAccountLists.add(userInfo);
            }
        }
    }

    public void saveAccountData(UserInfo userInfo) {
        // Drops any stored entry with the same account before re-adding it at index 0, so that
        // account moves to the front.
        for (int i = 0; i < mAccountLists.size(); i++) {
            if (mAccountLists.get(i).getUserAccount().equals(userInfo.getUserAccount())) {
                mAccountLists.remove(i);
            }
        }
        mAccountLists.add(0, userInfo);
        // Rebuilds the same "account:country:phone" format joined by ";"; for example, saving acc2
        // over [acc1] writes "acc2:US:1;acc1:CN:86".
        StringBuilder accountLists = new StringBuilder();
        for (int i = 0; i < mAccountLists.size(); i++) {
            if (i == 0) {
                accountLists.append(String.format("%s:%s:%s", mAccountLists.get(i).getUserAccount(), mAccountLists.get(i).getCountryCode(), mAccountLists.get(i).getPhoneCode()));
            } else {
                accountLists.append(";");
                accountLists.append(String.format("%s:%s:%s", mAccountLists.get(i).getUserAccount(), mAccountLists.get(i).getCountryCode(), mAccountLists.get(i).getPhoneCode()));
            }
        }
        SharedPreferences.Editor editor = getAccountPreferences().edit();
        editor.putString("account", accountLists.toString());
        // commit writes synchronously, so the file is updated before dealUserInfoData finishes the
        // screen.
        editor.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 52 carrying extras replaces mRegionInfo, which the next code or
        // submit request then uses.
        if (requestCode == 52 && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                mRegionInfo = (RegionInfo) bundle.getSerializable("regionInfo");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onPause(this);
    }
}
