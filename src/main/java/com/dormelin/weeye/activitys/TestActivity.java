/*
 * Shows a test screen where clicking one text view opens a ScaleRulePop popup, and the value the
 * popup reports back is written into that same text view. The popup is built once, with 39 and 0
 * as arguments and this activity as its callback, and then reused.
 */
package com.dormelin.weeye.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.pop.ScaleRulePop;
import com.dormelin.weeye.view.LoadingView;

public class TestActivity extends AppCompatActivity implements ScaleRulePop.ScaleCallback {
    private String pageNum = "1";
    private String phoneType = "aa";
    private String userID = "10000867";
    private String userToken = "11";
    private String deviceID ="10003021";
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        findViewById(R.id.seekbar_circle_text).setOnClickListener(v -> showScalePop());
    }
    private LayoutInflater mInflater;
    private ScaleRulePop mSearchDevicePop;

    private void showScalePop() {
        // Creating the popup lazily and keeping it means every later click reuses one instance.
        if (mSearchDevicePop == null) {
            mSearchDevicePop = new ScaleRulePop(this,39,0,this);
        }
        // Checking isShowing keeps a second click from showing the popup again while it is already
        // open.
        if (!mSearchDevicePop.isShowing()) {
            mSearchDevicePop.showAtLocation((android.view.View) findViewById(R.id.seekbar_circle_text), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void scaleCallback(int scaleProgress) {
        ((TextView)findViewById(R.id.seekbar_circle_text)).setText(String.valueOf(scaleProgress));
    }
}
