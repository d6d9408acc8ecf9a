/*
 * Loads the ad's openUrl in a WebView with JavaScript on and copies each finished page's title
 * into the title bar. The back arrow and the system back key both walk the WebView history before
 * closing the screen.
 */
package com.dormelin.weeye.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.AdvInfo;

/** The page of a welcome ad ("AdvInfo"): its openUrl in a WebView; back steps back through the pages. */
public class AdvActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv);
        getTopTitleView();
        AdvInfo info = (AdvInfo) getIntent().getSerializableExtra("AdvInfo");
        // Without an AdvInfo extra there is nothing to load, so the screen closes before the
        // WebView is set up.
        if (info == null) {
            finish();
            return;
        }
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every page that finishes loading, including pages reached through
                // links, so the title follows the page shown.
                mCenter.setText(view.getTitle());
            }
        });
        mWebView.loadUrl(info.getOpenUrl());
    }

    @Override
    public void onBackClick(View view) {
        // Routed through onBackPressed so the title-bar arrow behaves exactly like the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
