/*
 * Registration screen for an account handed in by the launching intent: it collects password,
 * nickname and, for mobile-number accounts, an SMS code, posts them to the account server and
 * saves the result. onCreate reads the account and region from the intent, then loads the locally
 * remembered account list. Both the submit and the get-code buttons first settle the API base URL
 * in Preference, either directly or through a signed redirect lookup, before sending their own
 * request. Those requests answer in callback, keyed by request id 0 (register) or 1 (code). The
 * code request changes the shared OkGo retry count and connect timeout, which callback and
 * onDestroy set back, and a successful code request starts a countdown that disables the get-code
 * text until it ends.
 */
package com.dormelin.weeye.activitys.user;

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
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.http.utils.DesUtils;
import com.dormelin.weeye.objects.RegionInfo;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.BaseJSONArray;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.LoginFormatUtils;
import com.dormelin.weeye.utils.Md5;
import com.dormelin.weeye.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.pwd_tv)
    EditText pwd_tv;

    @BindView(R.id.submit_tv)
    TextView submit_tv;
    @BindView(R.id.verification_et)
    EditText verification_et;

    @BindView(R.id.text_time_left)
    TextView mTimeLeftText;

    /**
     * Countdown for the get-code text; kept so that a new countdown or onDestroy can cancel the
     * running one.
     */
    private TimeCount time;
    /**
     * Region chosen earlier; its country and phone codes go with the redirect, code and register
     * requests.
     */
    private RegionInfo mRegionInfo;
    /**
     * Account being registered, email or mobile number; it decides which prompts initView shows
     * and whether a code is required on submit.
     */
    private String mUserAccount;
    private SharedPreferences mAccountPreferences;
    /**
     * Remembered accounts, rebuilt from preferences in initAccountList and reordered most recent
     * first by saveAccountData.
     */
    private ArrayList<UserInfo> mAccountLists;
    /**
     * Phone codes parsed from the bundled country data; in this class it is only filled in
     * initData and cleared in onDestroy.
     */
    private HashMap<String,String> mRegionCodeHashMap;

    @BindView(R.id.et_nickname)
    public EditText nickname_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // initData must run first: initView reads mUserAccount, and initAccountList needs the
        // preferences and list that initData creates.
        initData();
        initView();
        initAccountList();

    }

    private void initData() {
        isPauseJpush = true;
        String data = CommonUtils.getStringDataByResourceId(this,R.raw.country);
        try {
            // A parse failure is only logged and leaves the map unset.
            mRegionCodeHashMap = JsonUtil.getPhoneCode(new BaseJSONArray(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The intent must carry extras; "regionInfo" and "userAccount" are read from them and used
        // unchecked by every request below.
        mRegionInfo = (RegionInfo) getIntent().getExtras().getSerializable("regionInfo");
        mUserAccount = getIntent().getExtras().getString("userAccount");
        mAccountLists = new ArrayList<>();
        // Same preferences file and "account" key that saveAccountData writes back.
        mAccountPreferences = getSharedPreferences("pps_account", MODE_MULTI_PROCESS);
    }

    private void initAccountList() {
        // Stored format is "account:countryCode:phoneCode" entries joined by ';'. A missing key
        // gives "", which splits to one empty entry and so yields an empty list.
        String account = getAccountPreferences().getString("account","");
        String[] accountStrs = account.split(";");
        for (int i = 0; i < accountStrs.length; i++){
            if(!accountStrs[i].isEmpty()) {
                UserInfo info = new UserInfo();
                String[] item = accountStrs[i].split(":");
                // Entries without exactly three parts are skipped, e.g. "a:CN:86;b:US" loads only
                // a.
                if(item != null && item.length == 3) {
                    info.setUserAccount(item[0]);
                    info.setCountryCode(item[1]);
                    info.setPhoneCode(item[2]);
                    mAccountLists.add(info);
                }
            }
        }
    }

    public SharedPreferences getAccountPreferences() {
        return mAccountPreferences;
    }

    private void initView() {
        mCenter.setText(R.string.user_register);
        ((TextView) findViewById(R.id.account_tv)).setText(mUserAccount);
        // Mobile-number accounts get the countdown row and the phone-code prompt; other accounts
        // hide the row and show the email text.
        if(LoginFormatUtils.isMobileNOs(mUserAccount)){
            findViewById(R.id.text_time_layout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.text_time_layout).setVisibility(View.GONE);
        }
        TextView send_tv = (TextView) findViewById(R.id.tv_send_verification);
        if(LoginFormatUtils.isMobileNOs(mUserAccount)){
            send_tv.setText(getString(R.string.user_send_code_phone));
        }else{
            send_tv.setText(getString(R.string.user_register_no_email));
        }
    }

    @OnClick(R.id.login_btn)
    public void onLoginClick(){
        // Result type 0 tells the caller the user chose to log in; dealSaveRegisterData returns
        // type 1 after a registration.
        Intent intent = new Intent();
        intent.putExtra("type",0);
        setResult(RESULT_OK,intent);
        finish();
    }

    @OnClick(R.id.submit_tv)
    public void onSubmitRegisterClick(){
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        CommonUtils.hideKeyBoard(this);//隐藏键盘
        String pwdTxt = pwd_tv.getText().toString().trim();
        String verificationCode = verification_et.getText().toString().trim();
        // Checks run in order and stop at the first failure: code (mobile accounts only), password
        // present, password length, nickname.
        if(LoginFormatUtils.isMobileNOs(mUserAccount)){
            if(verificationCode == null || verificationCode.isEmpty()){
                //输入验证码为空
                CommonUtils.showToast(R.string.toast_null_code);
                return;
            }
        }
        if(pwdTxt == null || pwdTxt.isEmpty()){
            //输入密码为空
            CommonUtils.showToast(R.string.toast_null_password);
            return;
        }else if(pwdTxt.length() < 6) {
            //密码长度不足
            CommonUtils.showToast(R.string.toast_password_length);
            return;
        }else if(pwdTxt.length() < 6 || pwdTxt.length() > 20) {
            CommonUtils.showToast(getString(R.string.toast_password_length));
            return;
        }

        String nickName = nickname_et.getText().toString().trim();
        if(nickName == null || nickName.isEmpty()){
            //输入nickName为空
            showToast(getString(R.string.toast_null_nickname));
            return;
        }

        // The dialog stays up until a callback or serverError stops it.
        startProgressDialog();
        // apiServerUrl decides the route: non-empty posts straight to the stored base URL, empty
        // first asks the redirect service which server holds the account.
        String apiServerUrl = "";
        if (!TextUtils.isEmpty("https://www.cloud.example")) {
            apiServerUrl = "https://www.cloud.example";
            Preference.setBaseUrlDefault("https://www.cloud.example");
        }

        if (apiServerUrl.isEmpty()) {// 先重定向
            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("partnerId", CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance()));
            // The same millisecond timestamp goes into the t parameter and into the signed string,
            // so both must come from this one value.
            String t = String.valueOf(System.currentTimeMillis());
            params.put("t", t);
            params.put("countryCode", mRegionInfo.getCountryCode());
            params.put("phoneCode", mRegionInfo.getPhoneCode());
            params.put("userAccount", mUserAccount);

            //  MD5(METHOD + ‘|’ + PATH + ‘|’ + TIME + ‘|’+Host)
            String raw = String.format("GET|%s|%s|apis.cloud.example",
                    "/ppstrongs/redirect", t);
            // For t=123 this hashes "GET|/ppstrongs/redirect|123|apis.cloud.example".
            params.put("sign", Md5.getInstance().md5_32(raw));

            GetRequest request = OkGo.<String>get("http://apis.cloud.example/ppstrongs/redirect");
            request.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/redirect"))
                    .params(params.getParams()).id(3).tag(this).execute(new StringCallback(new HttpRequestCallback() {
                @Override
                public void callback(ResponseData data, int requestId) {
                    if (data.isErrorCaught()) {
                        stopProgressDialog();
                        if (data.getResultCode() == 1048) {//用户已经注册
                            BaseJSONObject object = data.getJsonResult().optBaseJSONObject("result");
                            String countryCode = object.optString("countryCode");
                            String lastRegDate = object.optString("lastRegDate");
                            // The returned country code becomes a Locale so the toast names that
                            // country in the device language, next to the last registration date.
                            Locale locale = new Locale(Locale.getDefault().getLanguage(), countryCode);
                            String text = String.format(getString(R.string.toast_null_account_0),
                                    lastRegDate, locale.getDisplayCountry());
                            showToast(text);
                        } else {
                            showToast(data.getErrorMessage());
                        }
                    } else {
                        if (data.getJsonResult().has("result")) {
                            BaseJSONObject object = data.getJsonResult().optBaseJSONObject("result");
                            String apiServer = object.optString("apiServer");
                            String logServer = object.optString("pointUrl");
                            String countryCode = object.optString("countryCode");
                            String userAccount = object.optString("userAccount");
                            // migrate_flag 1 turns migrate on; any other value, or a missing key
                            // (optInt gives 0), turns it off.
                            Preference.setMigrate(object.optInt("migrate_flag") == 1 ? true : false);
                            // The returned API server is recorded for this account under the
                            // chosen region before the country check below.
                            Preference.addUserServerUrl(mRegionInfo.getCountryCode(), userAccount, apiServer);

                            // If the server reports a different country, the base URLs are left
                            // unchanged and no register request is sent.
                            if (mRegionInfo.getCountryCode().equals(countryCode)) {// 地区相同 直接注册
                                Preference.setBaseUrlDefault(apiServer);
                                Preference.setBaseUrlLog(logServer);
                                // Runs only after the base URL is switched, since postRegisterData
                                // builds its URL from Preference.BASE_URL_DEFAULT.
                                postRegisterData(mUserAccount, nickName, pwdTxt, verificationCode, mRegionInfo);
                            }
                        } else {
                            showToast(data.getErrorMessage());
                            stopProgressDialog();
                        }
                    }
                }

                @Override
                public void serverError(int requestId) {
                    showToast(getString(R.string.toast_server_error));
                    stopProgressDialog();
                }
            }));
        } else {
            postRegisterData(mUserAccount, nickName,pwdTxt, verificationCode,mRegionInfo);
        }
    }

    /**
     * Sends the form as a POST to the current base URL with request id 0, so the reply reaches
     * callback and then dealSaveRegisterData.
     */
    public void postRegisterData(String userAccount,String nickName, String password, String verificationCode, RegionInfo regionInfo) {
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("userAccount",userAccount);
        params.put("nickName",nickName);
        params.put("verificationCode",verificationCode);
        params.put("countryCode",mRegionInfo.getCountryCode());
        params.put("phoneCode",mRegionInfo.getPhoneCode());
        try {
            // The password is DES-encoded before it is sent; an exception here is only logged.
            params.put("password", DesUtils.encode(password));

            PostRequest request = OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/register.action");
            request.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/register.action"))
                    .params(params.getParams()).id(0).tag(this).execute(new StringCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.text_time_left)
    public void onGetVerificationClick(){
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }

        startProgressDialog();
        // Cancelling the dialog cancels every request tagged with this activity, which covers the
        // redirect, code and register requests, as each uses tag(this).
        if (getProgressDialog() != null) {
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    OkGo.getInstance().cancelTag(RegisterActivity.this);
                }
            });
        }

        String apiServerUrl = "";
        if (!TextUtils.isEmpty("https://www.cloud.example")) {
            apiServerUrl = "https://www.cloud.example";
            Preference.setBaseUrlDefault("https://www.cloud.example");
        }

        if (apiServerUrl.isEmpty()) {// 先重定向
            OKHttpRequestParams params = new OKHttpRequestParams();
            params.put("partnerId", CommonUtils.getIntMateData("SOUCEAPP", MeariApplication.getInstance()));
            String t = String.valueOf(System.currentTimeMillis());
            params.put("t", t);
            params.put("countryCode", mRegionInfo.getCountryCode());
            params.put("phoneCode", mRegionInfo.getPhoneCode());
            params.put("userAccount", mUserAccount);

            //  MD5(METHOD + ‘|’ + PATH + ‘|’ + TIME + ‘|’+Host)
            String raw = String.format("GET|%s|%s|apis.cloud.example",
                    "/ppstrongs/redirect", t);
            params.put("sign", Md5.getInstance().md5_32(raw));

            GetRequest request = OkGo.<String>get("http://apis.cloud.example/ppstrongs/redirect");
            request.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/redirect"))
                    .params(params.getParams()).tag(this).id(3).execute(new StringCallback(new HttpRequestCallback() {
                @Override
                public void callback(ResponseData data, int requestId) {
                    if (data.isErrorCaught()) {
                        stopProgressDialog();
                        if (data.getResultCode() == 1048) {//用户已经注册
                            BaseJSONObject object = data.getJsonResult().optBaseJSONObject("result");
                            String countryCode = object.optString("countryCode");
                            String lastRegDate = object.optString("lastRegDate");
                            Locale locale = new Locale(Locale.getDefault().getLanguage(), countryCode);
                            String text = String.format(getString(R.string.toast_null_account_0),
                                    lastRegDate, locale.getDisplayCountry());
                            showToast(text);
                        } else {
                            showToast(data.getErrorMessage());
                        }
                    } else {
                        // A successful reply without "result" is treated as a failure: its error
                        // message is shown and the dialog closed.
                        if (data.getJsonResult().has("result")) {
                            BaseJSONObject object = data.getJsonResult().optBaseJSONObject("result");
                            String apiServer = object.optString("apiServer");
                            String logServer = object.optString("pointUrl");
                            String countryCode = object.optString("countryCode");
                            String userAccount = object.optString("userAccount");
                            Preference.setMigrate(object.optInt("migrate_flag") == 1 ? true : false);
                            Preference.addUserServerUrl(mRegionInfo.getCountryCode(), userAccount, apiServer);
                            // As with registration, a mismatched country leaves the base URL
                            // unchanged and no code is requested.
                            if (mRegionInfo.getCountryCode().equals(countryCode)) {// 地区相同 直接请求验证码
                                Preference.setBaseUrlDefault(apiServer);
                                Preference.setBaseUrlLog(logServer);
                                postGetVerificationData(mUserAccount);
                            }
                        } else {
                            showToast(data.getErrorMessage());
                            stopProgressDialog();
                        }
                    }
                }

                @Override
                public void serverError(int requestId) {
                    stopProgressDialog();
                    showToast(getString(R.string.toast_server_error));
                }

            }));
        } else {
            postGetVerificationData(mUserAccount);
        }
    }

    /**
     * Requests a verification code from the current base URL with request id 1. Retries are turned
     * off and the connect timeout raised to 60 s on the shared OkGo instance, which affects every
     * later request until callback or onDestroy restores 2 retries and 10 s.
     */
    public void postGetVerificationData(String userAccount) {
        OkGo.getInstance().setRetryCount(0);
        OkGo.getInstance().setConnectTimeout(60 * 1000);
        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("userAccount",userAccount);
        params.put("countryCode",mRegionInfo.getCountryCode());
        params.put("phoneCode",mRegionInfo.getPhoneCode());

        GetRequest request = OkGo.<String>get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getEmailVerifaction.action");
        request.setRetryCount(0);
        request.headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/getEmailVerifaction.action"))
                .params(params.getParams()).id(1).tag(this).execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData data, int requestId) {
        stopProgressDialog();
        super.callback(data, requestId);
        if (data.isErrorCaught()) {
            if(data.getResultCode() == 1048) {
                // For these replies the country comes from the top-level "dcCode" field, whereas
                // the redirect replies read countryCode inside "result".
                String countryCode = data.getJsonResult().optString("dcCode");
                Locale locale =new Locale(Locale.getDefault().getLanguage(),countryCode);
                showToast(String.format(getString(R.string.user_already_register_country),
                        locale.getDisplayCountry()));
            }else {
                showToast(data.getErrorMessage());
            }
            // A failed code request still restores the OkGo defaults; result code 1004
            // additionally starts the countdown from the reply's data.
            if (requestId == 1) {
                OkGo.getInstance().setRetryCount(2);
                OkGo.getInstance().setConnectTimeout(10 * 1000);
                if (data.getResultCode() == 1004) {
                    startTimeCount(data.getJsonResult());
                }
            }
        } else {
            switch (requestId) {
                case 0:
                    dealSaveRegisterData(data);
                    break;
                case 1:
                    OkGo.getInstance().setRetryCount(2);
                    OkGo.getInstance().setConnectTimeout(10 * 1000);
                    // A successful code request restores the OkGo defaults and starts the
                    // countdown from the reply.
                    startTimeCount(data.getJsonResult());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the saved login from the reply plus what only this screen knows: the account, the
     * trimmed password and the base URLs now in use. If saveAutoLoginData returns false, the
     * screen stays open and the account list is not updated.
     */
    private void dealSaveRegisterData(ResponseData data) {
        stopProgressDialog();
        UserInfo info = JsonUtil.getUserInfo(data.getJsonResult());
        info.setUserAccount(mUserAccount);
        info.setPassWord(pwd_tv.getText().toString().trim());
        info.setApiServer(Preference.BASE_URL_DEFAULT);
        info.setLogServer(Preference.BASE_URL_LOG);
        if (!CommonUtils.saveAutoLoginData(info, " ")) {
            return;
        }
        saveAccountData(info);
        Intent intent = new Intent();
        intent.putExtra("type",1);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Moves info to the front of the remembered list and rewrites the "account" preference.
     * Example: stored "a:CN:86" plus a new account b with US/1 gives "b:US:1;a:CN:86"; registering
     * a again drops its old entry before adding it at the front.
     */
    public void saveAccountData(UserInfo info){
        for (int i = 0; i < mAccountLists.size(); i++){
            if(mAccountLists.get(i).getUserAccount().equals(info.getUserAccount())){
                mAccountLists.remove(i);
            }
        }
        mAccountLists.add(0,info);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mAccountLists.size(); i++){
            // Only entries after the first get a leading ';', so the stored string never starts or
            // ends with a separator.
            if(i == 0) {
                builder.append(String.format("%s:%s:%s",
                        mAccountLists.get(i).getUserAccount(), mAccountLists.get(i).getCountryCode(),
                        mAccountLists.get(i).getPhoneCode()));
            }else{
                builder.append(";");
                builder.append(String.format("%s:%s:%s",
                        mAccountLists.get(i).getUserAccount(), mAccountLists.get(i).getCountryCode(),
                        mAccountLists.get(i).getPhoneCode()));
            }
        }

        SharedPreferences.Editor accountEditor = mAccountPreferences.edit();
        accountEditor.putString("account",builder.toString());
        // commit() writes synchronously, so the list is on disk before the activity finishes.
        accountEditor.commit();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the screen is destroyed.
        if (time != null) {
            time.cancel();
        }
        // Restores the shared OkGo settings in case a code request was still pending when the
        // screen closed.
        OkGo.getInstance().setRetryCount(2);
        OkGo.getInstance().setConnectTimeout(10 * 1000);
        mRegionCodeHashMap.clear();
        super.onDestroy();
    }

    /**
     * A null result is ignored, and any running countdown is cancelled first so only one drives
     * the text. getTimeLeft gives seconds: 60 makes a 60000 ms timer ticking every 1000 ms; the
     * text shows 60 at once and stays disabled until onFinish.
     */
    public void startTimeCount(BaseJSONObject result) {
        if (result == null) {
            return;
        }
        if (time != null) {
            time.cancel();
        }
        int timeLeft = JsonUtil.getTimeLeft(result);
        time = new TimeCount(timeLeft * 1000, 1000);
        time.start();
        mTimeLeftText.setEnabled(false);
        mTimeLeftText.setText(String.valueOf(timeLeft));
        findViewById(R.id.text_time_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Counts down on mTimeLeftText; onFinish restores the get-code label and re-enables clicks so
     * a new code can be requested.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTimeLeftText.setText(R.string.user_get_code);
            mTimeLeftText.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors, e.g. 59500 ms left shows 59.
            int timeLeft = (int) (millisUntilFinished / 1000);
            mTimeLeftText.setText(String.valueOf(timeLeft));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onPause(this);
    }
}
