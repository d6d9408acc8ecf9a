/*
 * Shows a camera's cloud storage purchase records. onCreate reads the CameraInfo extra, sets the
 * title and places an OrderFragment built from that camera into the content container.
 */
package com.dormelin.weeye.activitys.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.fragment.OrderFragment;
import com.dormelin.weeye.objects.CameraInfo;

/**
 * 购买云存储记录
 */
public class CloudOrderActivity extends BaseActivity {

    private CameraInfo mInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);
        // The launching intent must carry a serializable CameraInfo under the key "CameraInfo".
        Bundle bundle = getIntent().getExtras();
        mInfo = (CameraInfo) bundle.getSerializable("CameraInfo");
        initView();
    }

    private void initView() {
        getTopTitleView();
        mCenter.setText(getString(R.string.cloud_pay_my_order));
        createFragment();
    }

    /**
     * 替换fragment
     */
    public void createFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever the container already holds, so each onCreate, including after
        // recreation, ends up with one fresh OrderFragment.
        transaction.replace(R.id.fragment_content, OrderFragment.newInstance(mInfo));
        // commit is asynchronous, so the fragment is attached on a later main-thread pass and not
        // when this method returns.
        transaction.commit();
    }
}
