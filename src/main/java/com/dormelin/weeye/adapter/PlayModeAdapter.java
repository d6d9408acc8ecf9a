/*
 * Builds the pages of a camera's play screen once, in the constructor, choosing fragment classes
 * from the CameraInfo device type and flags. Every device gets a live preview page at position 0
 * and an SD playback page at position 1. A cloud playback page is appended at position 2 only when
 * getCst() is 1 and the camera is not held as a friend, so there are two or three pages. Titles
 * are read from the given array by the same position, so it needs at least as many entries as
 * there are pages.
 */
package com.dormelin.weeye.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dormelin.weeye.fragment.BabyMonitorPlaybackSDFragment;
import com.dormelin.weeye.fragment.BabyMonitorPreviewFragment;
import com.dormelin.weeye.fragment.BabyPlaybackCloudFragment;
import com.dormelin.weeye.fragment.BellPreviewFragment;
import com.dormelin.weeye.fragment.DioBellPreviewFragment;
import com.dormelin.weeye.fragment.IPCPlaybackSDFragment;
import com.dormelin.weeye.fragment.IpcPlaybackCloudFragment;
import com.dormelin.weeye.fragment.IpcPreviewFragment;
import com.dormelin.weeye.fragment.PlayFragment;
import com.dormelin.weeye.fragment.PlaybackFragment;
import com.dormelin.weeye.objects.CameraInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayModeAdapter extends FragmentPagerAdapter{
    private final String[] mTitles;
    private List<PlayFragment> mFragments;
    /**
     * Read only while initFragments chooses the page set.
     */
    private final CameraInfo mCameraInfo;

    public PlayModeAdapter(FragmentManager fm, String[] titles, CameraInfo cameraInfo){
        super(fm);
        mTitles = titles;
        mFragments = new ArrayList<>();
        mCameraInfo = cameraInfo;
        initFragments();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Returns the prebuilt instance, so each position always maps to the same fragment object.
     */
    @Override
    public PlayFragment getItem(int position) {
        return mFragments.get(position);
    }

    private void initFragments(){
        mFragments = new ArrayList<>();
        //初始化预览fragment
        PlayFragment previewFragment;
        // Types 4 and 5 take the doorbell path; within it, getDor() equal to 1 on a camera not
        // held as a friend selects DioBellPreviewFragment, and any other combination selects
        // BellPreviewFragment.
        if (mCameraInfo.getDevTypeID() == 4 || mCameraInfo.getDevTypeID() == 5) {//门铃
            if (mCameraInfo.getDor() == 1 && !mCameraInfo.isAsFriend()) {
                previewFragment = new DioBellPreviewFragment();
            } else {
                previewFragment =
                        BellPreviewFragment.newInstance();
            }
        } else if (mCameraInfo.getDevTypeID() == 3) { //宝宝👶
            previewFragment =
                    BabyMonitorPreviewFragment.newInstance();
        } else {
            previewFragment =
                    IpcPreviewFragment.newInstance();
        }
        mFragments.add(previewFragment);

        //添加回放fragment
        PlaybackFragment sdPlaybackFragment;
        // Same type 3 split as the preview: the baby monitor version, otherwise the IPC version.
        if (mCameraInfo.getDevTypeID() == 3) { //宝宝👶
            // The argument 1 equals this page's position in mFragments.
            sdPlaybackFragment =
                    BabyMonitorPlaybackSDFragment.newInstance(1);
        } else {//摄像头
            sdPlaybackFragment =
                    IPCPlaybackSDFragment.newInstance(1);
        }
        mFragments.add(sdPlaybackFragment);
        //添加云回放fragment
        if (mCameraInfo.getCst() == 1 && !mCameraInfo.isAsFriend()) { //支持云存储
            PlaybackFragment cloudPlaybackFragment;
            if (mCameraInfo.getDevTypeID() == 3) { //宝宝👶
                // The argument 2 equals this page's position in mFragments.
                cloudPlaybackFragment =
                        BabyPlaybackCloudFragment.newInstance(2);
            } else {//摄像头
                cloudPlaybackFragment =
                        IpcPlaybackCloudFragment.newInstance(2);
            }
            mFragments.add(cloudPlaybackFragment);
        }
    }
}
