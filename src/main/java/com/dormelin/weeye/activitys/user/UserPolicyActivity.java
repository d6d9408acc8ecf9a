/*
 * Shows the privacy agreement from an HTML asset bundled with the app in a WebView. It picks the
 * Chinese page when CommonUtils reports "zh" and the English page for any other language. A
 * WebChromeClient drives the progress bar while the page loads. initView uses mWebView at once and
 * pb_web_view later inside the callback, so both fields must be bound before onCreate calls it.
 */
package com.dormelin.weeye.activitys.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.utils.CommonUtils;

public class UserPolicyActivity extends BaseActivity {

    @BindView(R.id.pb_web_view)public ProgressBar pb_web_view;
    @BindView(R.id.wv_policy)
    public WebView mWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView starts using mWebView as soon
        // as it runs.
        setContentView(R.layout.activity_user_policy);
        initView();
    }

    private void initView(){
        mCenter.setText(R.string.user_register_privacy_agreement);
        mWebView.loadUrl("javascript:clear()");
        String url = "file:///android_asset/policy/policy_en.html";

        // Any language other than "zh" keeps the English asset URL. equals is called on the
        // returned value, so getLangType must not return null here.
        if (CommonUtils.getLangType(this).equals("zh")) {
            url = "file:///android_asset/policy/policy_zh.html";
        }

        if (TextUtils.isEmpty("")) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl("");
        }

        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows the bar and sets its progress;
                // for example, 40 shows it at 40.
                if (newProgress == 100) {
                    pb_web_view.setVisibility(View.GONE);
                } else {
                    pb_web_view.setVisibility(View.VISIBLE);
                    pb_web_view.setProgress(newProgress);
                }
            }
        });

    }
}
