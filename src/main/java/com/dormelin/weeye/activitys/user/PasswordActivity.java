/*
 * Lets a signed-in user change their password with a verification code. Tapping the time-left text
 * asks for a code (request id 1), and callback then starts a countdown that disables that text
 * until it ends; tapping submit checks the code and password and posts them with the password
 * DES-encoded (request id 0). Both requests report to callback with their id as requestCode, and a
 * successful change closes the screen. Asking for a code sets the shared OkGo client to 0 retries
 * and a 60 s connect timeout, and callback or onDestroy sets them back to 2 and 10 s.
 */
package com.dormelin.weeye.activitys.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.http.request.GetRequest;
import com.dormelin.weeye.http.request.PostRequest;
import com.dormelin.weeye.http.utils.DesUtils;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;
import com.dormelin.weeye.utils.LoginFormatUtils;
import com.dormelin.weeye.utils.NetUtil;
import com.dormelin.weeye.view.ClearEditText;

public class PasswordActivity extends BaseActivity {

    @BindView(R.id.pwd_tv)
    ClearEditText pwd_tv;//密码
    @BindView(R.id.text_time_left)
    TextView mTimeLeftText;//发送验证码
    @BindView(R.id.submit_tv)
    TextView mSubmitBtn;// 提交
    @BindView(R.id.verification_et)
    EditText verification_et;//验证码
    /**
     * Current countdown, kept so it can be cancelled before a new one starts and when the activity
     * is destroyed.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    private void initView() {
        getTopTitleView();
        UserInfo userInfo = CommonUtils.getUserInfo(this);
        mCenter.setText(R.string.user_change_password);
        ((TextView) findViewById(R.id.account_tv)).setText(userInfo.getUserAccount());
        TextView send_verification = (TextView) findViewById(R.id.tv_send_verification);
        // Accounts that match a mobile number get the phone wording and all others get the email
        // wording; only the label differs, since onGetVerificationClick sends the same request for
        // both.
        if (LoginFormatUtils.isMobileNOs(userInfo.getUserAccount()))
            send_verification.setText(getString(R.string.user_send_code_phone));
        else
            send_verification.setText(getString(R.string.user_send_code_email));
    }


    @OnClick(R.id.submit_tv)
    public void onSubmitRegisterClick() {
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        CommonUtils.hideKeyBoard(this);
        String pwd = pwd_tv.getText().toString().trim();
        String et_vCode = verification_et.getText().toString().trim();

        // Checks run as code, empty password, then length, so only the first failure is shown;
        // because of trim(), a password of only spaces counts as empty.
        if (et_vCode == null || et_vCode.isEmpty()) {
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
        // Accepts 6 to 20 characters after trimming; for example, 21 characters fails here.
        if (pwd.length() < 6 || pwd.length() > 20) {
            CommonUtils.showToast(getString(R.string.toast_password_length));
            return;
        }

        // stopProgressDialog at the top of callback closes this dialog.
        startProgressDialog();

        OKHttpRequestParams params = new OKHttpRequestParams();
        params.put("userAccount", CommonUtils.getUserAccount(this));
        params.put("nickName", CommonUtils.getUserInfo(this).getNickName());
        params.put("verificationCode", et_vCode);
        try {
            params.put("password", DesUtils.encode(pwd));//修改密码
        } catch (Exception e) {
            e.printStackTrace();
        }
        // id(0) is what callback receives as requestCode for a password change, and tag(this)
        // links the request to this activity.
        OkGo.<String>post(Preference.BASE_URL_DEFAULT + "/ppstrongs/updatePassword.action")
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/updatePassword.action"))
                .params(params.getParams())
                .id(0)
                .tag(this)
                .execute(new StringCallback(this));
    }

    @OnClick(R.id.text_time_left)
    public void onGetVerificationClick() {
        if (!NetUtil.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.toast_network_error));
            return;
        }
        startProgressDialog();
        OKHttpRequestParams params = new OKHttpRequestParams();

        // These calls change the shared client, not only this request, so a slow code send is not
        // retried; callback and onDestroy restore 2 retries and a 10 s timeout.
        OkGo.getInstance().setRetryCount(0);
        OkGo.getInstance().setConnectTimeout(60 * 1000);
        params.put("userAccount", CommonUtils.getUserAccount(this));

        // Only userAccount is sent, and the address is the same for phone and email accounts.
        GetRequest<String> stringGetRequest = OkGo.<String>get(Preference.BASE_URL_DEFAULT + "/ppstrongs/getEmailVerifaction.action");
        stringGetRequest.setRetryCount(0);
        stringGetRequest
                .headers(CommonUtils.getOKHttpHeader(this, "/ppstrongs/getEmailVerifaction.action"))
                .params(params.getParams()).id(1).tag(this).execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData responseData, int requestCode) {
        stopProgressDialog();
        super.callback(responseData, requestCode);
        if (!responseData.isErrorCaught()) {
            switch (requestCode) {
                case 0:
                    CommonUtils.showToast(getString(R.string.toast_user_change_pwd_success));
                    finish();
                    break;
                case 1:
                    OkGo.getInstance().setRetryCount(2);
                    OkGo.getInstance().setConnectTimeout(10 * 1000);

                    // The countdown length comes from the response JSON through
                    // JsonUtil.getTimeLeft.
                    startTimeCount(responseData.getJsonResult());

                    break;

                default:
                    break;
            }
        } else {
            showToast(responseData.getErrorMessage());
            if (requestCode == 1) {
                OkGo.getInstance().setRetryCount(2);
                OkGo.getInstance().setConnectTimeout(10 * 1000);
                // For result code 1004 the countdown still starts from the response JSON; with any
                // other error the text stays tappable.
                if (responseData.getResultCode() == 1004) {
                    startTimeCount(responseData.getJsonResult());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps onTick and onFinish from touching views after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        // Restores the shared client settings in case a code request was still pending when the
        // screen closed.
        OkGo.getInstance().setRetryCount(2);
        OkGo.getInstance().setConnectTimeout(10 * 1000);
        super.onDestroy();
    }

    private void startTimeCount(BaseJSONObject jsonObject) {
        // With no JSON there is no countdown, so the text stays enabled.
        if (jsonObject == null) {
            return;
        }

        // Stops an earlier timer so two timers don't write into the same text.
        if (time != null) {
            time.cancel();
        }

        int timeLeft = JsonUtil.getTimeLeft(jsonObject);

        // timeLeft is in seconds; 60 gives a 60 000 ms timer that ticks every 1000 ms, with 60
        // shown at once and onTick replacing it.
        time = new TimeCount(timeLeft * 1000, 1000);
        time.start();
        mTimeLeftText.setEnabled(false);
        mTimeLeftText.setText(String.valueOf(timeLeft));
        findViewById(R.id.text_time_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Counts down the wait before another code can be requested: it writes whole seconds into
     * mTimeLeftText and shows the get-code text and re-enables it when done.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTimeLeftText.setVisibility(View.VISIBLE);
            mTimeLeftText.setText(getString(R.string.user_get_code));
            mTimeLeftText.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 4 999 ms shows as 4.
            int timeLeft = (int) (millisUntilFinished / 1000);
            mTimeLeftText.setText(String.valueOf(timeLeft));
        }
    }
}
