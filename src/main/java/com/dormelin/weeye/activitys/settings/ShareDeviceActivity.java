/*
 * Hosts a ShareDeviceFragment for the CameraInfo carried by the launching intent, sets the screen
 * title and shows an add icon on the right button. onCreate reads the camera info before initView
 * because createFragment passes it to the fragment's factory. A click on submitRegisterBtn opens
 * FriendActivity through that fragment.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.user.FriendActivity;
import com.dormelin.weeye.fragment.ShareDeviceFragment;
import com.dormelin.weeye.objects.CameraInfo;

public class ShareDeviceActivity extends BaseActivity {
    private ShareDeviceFragment mFragment;
    private CameraInfo mCameraInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);
        // The intent must carry extras with a serializable "cameraInfo"; if there are no extras,
        // getExtras returns null and this line throws.
        mCameraInfo = (CameraInfo) getIntent().getExtras().getSerializable("cameraInfo");
        initView();
    }

    private void initView() {
        mCenter.setText(getString(R.string.device_setting_share));
        createFragment();
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(R.mipmap.ic_add);
    }

    public void createFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mFragment = ShareDeviceFragment.newInstance(mCameraInfo);
        transaction.replace(R.id.fragment_content, mFragment);
        transaction.commit();
    }

    @OnClick(R.id.submitRegisterBtn)
    public void onFriendClick() {
        Intent toFriend = new Intent(this, FriendActivity.class);
        // Starting FriendActivity from the fragment sends its result, with request code 43, to the
        // fragment's onActivityResult.
        mFragment.startActivityForResult(toFriend, 43);
    }
}
