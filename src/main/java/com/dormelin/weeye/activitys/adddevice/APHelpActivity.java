/*
 * Opens the AP help screen: it sets its layout and puts the shared help string in the top bar's
 * centre title.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.os.Bundle;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;

/**
 * Ap帮助页面
 */
public class APHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apsetting);
        initView();
    }

    private void initView() {
        getTopTitleView();
        mCenter.setText(getString(R.string.com_help));
    }


}
