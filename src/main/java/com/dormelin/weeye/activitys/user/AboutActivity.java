/*
 * Shows the about screen. It sets the title, writes the app version after a localized label, sets
 * the app icon and hides the name image.
 */
package com.dormelin.weeye.activitys.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.utils.CommonUtils;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getTopTitleView();
        mCenter.setText(R.string.user_about_us);
        ((TextView) findViewById(R.id.version_tv)).setText(getString(R.string.android_version) + CommonUtils.getVersion(this));
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_app);
        // The name image is hidden on this screen, so only the icon and the version text are
        // shown.
        findViewById(R.id.iv_name).setVisibility(View.GONE);
    }
}
