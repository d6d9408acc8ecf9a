/*
 * Confirms a scan-to-login request. The launching extras carry tmpToken, clientID and topic, and
 * tapping btn_login sends them as parameters in a GET to the QR login path under the default base
 * URL. A progress dialog stays up until callback runs, which then shows the error message or a
 * success toast and closes the screen.
 */
package com.dormelin.weeye.activitys.user;

import android.os.Bundle;

import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.utils.CommonUtils;

public class LoginTVActivity extends BaseActivity {


    private String tmpToken;
    private String clientID;
    private String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_tv);
        initData();
        initView();
    }



    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the three values stay null; a missing key becomes an empty string.
        if(bundle!=null){
            tmpToken=bundle.getString("tmpToken","");
            clientID=bundle.getString("clientID","");
            topic=bundle.getString("topic","");
        }
    }

    private void initView() {
        mCenter.setText(getString(R.string.device_scan_login_title));
    }

    @OnClick(R.id.btn_login)
    public void loginTV() {
        startProgressDialog();
        OKHttpRequestParams params=new OKHttpRequestParams();
        params.put("tmpToken",tmpToken);
        params.put("clientID",clientID);
        params.put("topic",topic);
        // The header set is built for the same path as the URL, and the request is tagged with
        // this activity and given id 0.
        OkGo.get(Preference.BASE_URL_DEFAULT+"/ppstrongs/login/qr")
                .headers(CommonUtils.getOKHttpHeader(this,"/ppstrongs/login/qr"))
                .params(params.getParams()).id(0).tag(this)
                .execute(new StringCallback(this));
    }

    @Override
    public void callback(ResponseData dataJson, int requestId) {
        stopProgressDialog();
        // requestId is not checked, since this screen sends only the one request.
        if(dataJson.isErrorCaught()){
            showToast(dataJson.getErrorMessage());
        }else{
            CommonUtils.showToast(getString(R.string.user_login_success));
            finish();
        }
    }
}
