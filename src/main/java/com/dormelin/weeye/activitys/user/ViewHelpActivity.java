/*
 * Shows in-app help pages in a WebView. The page is chosen from the "helpPage" extra ("home",
 * "connection" or "indicator") and the device locale's language. onCreate reads the extra, getUrl
 * picks a URL, and init finds the views, starts loading and installs clients. Those clients keep
 * navigation inside the WebView, drive the progress bar and copy page titles into mCenter. Back
 * presses, from the back image or the hardware key, step back through the WebView history before
 * the activity finishes. webView is assigned only inside init, so a helpPage value matching none
 * of the three types loads nothing and leaves webView null.
 */
package com.dormelin.weeye.activitys.user;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;

public class ViewHelpActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Each help URL joins Preference.BASE_URL_DEFAULT with a path. getUrl reads only the Chinese
     * and English fields of each group, and every language other than "zh" gets the English one.
     */
    private String url_zh = Preference.BASE_URL_DEFAULT + "/help/cn/index.html";
    private String url_en = Preference.BASE_URL_DEFAULT + "/help/en/index.html";
    private String url_ja = "";
    private String url_ko = "";
    private String url_de = "";
    private String url_fr = "";
    private String url_es = "";
    private String url_pt = "";
    private String url_nl = "";
    private String url_baidu = "http://www.baidu.com";
    private String url_qq = "http://www.qq.com/";

    //连接相机教程
    private String url_1_zh = Preference.BASE_URL_DEFAULT + "/help/cn/2.html";
    private String url_1_en = Preference.BASE_URL_DEFAULT + "/help/en/2.html";
    private String url_1_ja = "";
    private String url_1_ko = "";
    private String url_1_de = "";
    private String url_1_fr = "";
    private String url_1_es = "";
    private String url_1_pt = "";
    private String url_1_nl = "";

    //LED指示灯说明
    private String url_indicator_zh = Preference.BASE_URL_DEFAULT + "/help/cn/2.3.html";
    private String url_indicator_en = Preference.BASE_URL_DEFAULT + "/help/en/2.3.html";


    /**
     * Stays "home" when the activity is started without extras. When extras exist, the "helpPage"
     * value replaces it, and a missing key also gives "home".
     */
    private String helpPage = "home";       //默认进入使用帮助首页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_help);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            helpPage = bundle.getString("helpPage", "home");
        }

        // Must follow setContentView, because init looks up progressBar and webView in this
        // layout.
        getUrl(helpPage);
    }

    /**
     * Called exactly once per getUrl call that matches a type. It assigns both view fields, begins
     * loading url, and then applies the settings and clients below.
     */
    private void init(String url) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);

        WebSettings webSettings =webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //支持js脚本
        webSettings.setJavaScriptEnabled(true);

        //开启dom storage api功能
        webSettings.setDomStorageEnabled(true);

        //允许加载网络图片
        webSettings.setBlockNetworkImage(false);

        //Android 5.0以上默认不支持Mixed Content，混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting lets an https page load http resources. The setter exists only from
            // Lollipop on, which is why the version check is needed.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         view.loadUrl(url);
                                         return true;
                                     }

                                     @Override
                                     public void onPageFinished(WebView webView, String url) {
                                         super.onPageFinished(webView, url);

                                         // A title is applied only when it is non-empty.
                                         // onReceivedTitle below accepts any non-null title, and
                                         // the header shows whichever of the two callbacks writes
                                         // last.
                                         String title = webView.getTitle();
                                         if (!TextUtils.isEmpty(title)) {
                                            mCenter.setText(title);
                                         }
                                     }
                                 }
        );

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values below 100 show the bar at that value, so 65 shows it at 65. A value of
                // 100 hides it.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (title != null) {
                    mCenter.setText(title);
                }
            }
        });
    }


    @OnClick(R.id.back_img)
    @Override
    public void onBackClick(View v) {
        // The toolbar back button first returns to the previous page. It finishes the activity
        // only when the WebView has no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when webView exists and has history. Otherwise it falls
        // through to the activity's default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * language comes from the configuration locale, for example "zh" for a Chinese locale. type
     * selects the page group. For example, type "connection" with language "fr" falls into the
     * "fr" case and loads url_1_en.
     */
    private void getUrl(String type) {
        Configuration configuration = getResources().getConfiguration();
        String language = configuration.locale.getLanguage();

        if (type.equals("home")) {

            // Only "zh" selects the Chinese page. Every listed case and the default load the
            // English URL.
            switch (language) {

                case "zh":
                    init(url_zh);
                    break;

                case "en":
                    init(url_en);
                    break;

                case "ja":
                    init(url_en);
                    break;

                case "ko":
                    init(url_en);
                    break;

                case "de":
                    init(url_en);
                    break;

                case "fr":
                    init(url_en);
                    break;

                case "es":
                    init(url_en);
                    break;

                case "pt":
                    init(url_en);
                    break;

                case "nl":
                    init(url_en);
                    break;

                default:
                    init(url_en);
                    break;

            }
        }else if (type.equals("connection")){

            // Same language mapping as above, applied to the camera-connection tutorial pages.
            switch (language) {

                case "zh":
                    init(url_1_zh);
                    break;

                case "en":
                    init(url_1_en);
                    break;

                case "ja":
                    init(url_1_en);
                    break;

                case "ko":
                    init(url_1_en);
                    break;

                case "de":
                    init(url_1_en);
                    break;

                case "fr":
                    init(url_1_en);
                    break;

                case "es":
                    init(url_1_en);
                    break;

                case "pt":
                    init(url_1_en);
                    break;

                case "nl":
                    init(url_1_en);
                    break;

                default:
                    init(url_1_en);
                    break;

            }
        }else if (type.equals("indicator")) {

            // Same mapping for the LED indicator pages. If type matches none of the three strings,
            // init is never called.
            switch (language) {

                case "zh":
                    init(url_indicator_zh);
                    break;

                case "en":
                    init(url_indicator_en);
                    break;

                case "ja":
                    init(url_indicator_en);
                    break;

                case "ko":
                    init(url_indicator_en);
                    break;

                case "de":
                    init(url_indicator_en);
                    break;

                case "fr":
                    init(url_indicator_en);
                    break;

                case "es":
                    init(url_indicator_en);
                    break;

                case "pt":
                    init(url_indicator_en);
                    break;

                case "nl":
                    init(url_indicator_en);
                    break;

                default:
                    init(url_indicator_en);
                    break;

            }
        }
    }

}
