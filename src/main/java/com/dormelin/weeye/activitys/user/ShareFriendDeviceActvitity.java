/*
 * Shows the device-sharing screen for one friend: onCreate reads the FriendInfo from the
 * "friendInfo" extra, sets the share title and places a ShareFriendDeviceFragment built from it in
 * the main content container. The intent must carry extras, or getExtras() returns null and
 * onCreate throws.
 */
package com.dormelin.weeye.activitys.user;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.fragment.ShareFriendDeviceFragment;
import com.dormelin.weeye.objects.FriendInfo;

public class ShareFriendDeviceActvitity extends BaseActivity {
    private ShareFriendDeviceFragment mFragment;
    private FriendInfo mInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        mInfo = (FriendInfo) getIntent().getExtras().getSerializable("friendInfo");
        initView();
    }

    private void initView() {
        getTopTitleView();
        mCenter.setText(getString(R.string.device_setting_share));
        createFragment();
    }

    public void createFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragment = ShareFriendDeviceFragment.newInstance(mInfo);
        // replace swaps out any fragment already in the container; commit runs the transaction
        // asynchronously.
        ft.replace(R.id.fragment_main_content,mFragment);
        ft.commit();
    }
}
