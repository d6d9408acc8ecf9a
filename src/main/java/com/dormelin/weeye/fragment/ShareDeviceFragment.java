package com.dormelin.weeye.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.dormelin.weeye.objects.CameraInfo;

/**
 * Shares one camera with friends, like ShareNvrFragment. The host's "+" opens the friend list for
 * request 43; coming back reloads, so newly made friends show up.
 */
public class ShareDeviceFragment extends ShareNvrFragment {

    public static ShareDeviceFragment newInstance(CameraInfo info) {
        ShareDeviceFragment fragment = new ShareDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cameraInfo", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initTarget() {
        mIdKey = "deviceID";
        mId = ((CameraInfo) getArguments().getSerializable("cameraInfo")).getDeviceID();
        mListPath = "/ppstrongs/getDeviceShareInfo.action";
        mSharePath = "/ppstrongs/shareFriendDevice.action";
        mCancelPath = "/ppstrongs/cancelFriendDevice.action";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 43) {
            bindLoading();
            onRefresh();
        }
    }
}
