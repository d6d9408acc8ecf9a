/*
 * Hosts a MessageDeviceFragment for one MsgInfo. The MsgInfo comes from the saved state when the
 * activity is recreated and otherwise from the intent extras; the screen closes if none is found.
 * The title shows the device name, and the fragment, built from the message info and the current
 * user info, fills the content container. The same MsgInfo is written on each state save so
 * recreation finds it.
 */
package com.dormelin.weeye.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.fragment.MessageDeviceFragment;
import com.dormelin.weeye.objects.MsgInfo;
import com.dormelin.weeye.utils.CommonUtils;

/**
 * 设备消息
 */
public class MessageDeviceActivity extends BaseActivity {
    private MsgInfo mMsgInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);

        if (savedInstanceState != null) {
            mMsgInfo = (MsgInfo) savedInstanceState.getSerializable("msgInfo");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mMsgInfo = (MsgInfo) extras.getSerializable("msgInfo");
            } else {
                finish();
            }
        }
        // Also covers a missing or null "msgInfo" entry and the no-extras branch, returning before
        // any view uses mMsgInfo.
        if (mMsgInfo == null) {
            finish();
            return;
        }
        initView();
        switchFragment();
    }

    private void initView() {
        getTopTitleView();
        mCenter.setText(mMsgInfo.getDeviceName());
        mBackBtn.setVisibility(View.VISIBLE);
        mBackText.setVisibility(View.GONE);
    }

    public void switchFragment() {
        FragmentTransaction mFT = getSupportFragmentManager().beginTransaction();
        mFT.replace(R.id.fragment_main_content,
                MessageDeviceFragment.newInstance(mMsgInfo, CommonUtils.getUserInfo(this)));
        mFT.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("msgInfo",mMsgInfo);
        super.onSaveInstanceState(outState);
    }
}
