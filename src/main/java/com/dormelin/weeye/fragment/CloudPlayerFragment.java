/*
 * Wraps an IjkVideoView handed in from outside as a player for a video path. The constructor loads
 * the native player libraries and begins native profiling; play sets the callback, start time and
 * source and starts playback. onStop either sends playback to the background or tears it down, and
 * ends profiling either way. Snapshot, mute, pause and MP4 recording calls go to the view's media
 * player and do nothing while none exists. It also answers track queries as a
 * TracksFragment.ITrackHolder, and despite its name it is a plain object, not an Android fragment.
 */
package com.dormelin.weeye.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.Logger;
import com.dormelin.weeye.widget.media.IjkVideoView;

import java.io.File;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class CloudPlayerFragment implements TracksFragment.ITrackHolder{

    private Context mContext;
    private Uri mVideoUri;
    private IjkVideoView.MediaCallback mCallback;
    private IjkVideoView mVideoView;
    private String mVideoPath;

    private boolean mBackPressed = false;

    /**
     * The view argument must be an IjkVideoView, and the context must be an Activity, because play
     * casts it to finish the screen.
     */
    public CloudPlayerFragment(Context context, View ijkVideoView, IjkVideoView.MediaCallback mediaCallback){
        this.mContext = context;
        this.mCallback =mediaCallback;
        this.mVideoView = (IjkVideoView)ijkVideoView;

        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * startTime is handed to the view before the source is set. A non-null videoPath wins over
     * mVideoUri; with neither, the hosting Activity is finished and playback never starts.
     */
    public void play(String videoPath, String startTime){
        mVideoPath = videoPath;
        mVideoView.setMediaCallback(mCallback);
        mVideoView.setStartTime(startTime);
        if (mVideoPath != null)
            mVideoView.setVideoPath(mVideoPath);
        else if (mVideoUri != null)
            mVideoView.setVideoURI(mVideoUri);
        else {
            ((Activity)mContext).finish();
            return;
        }
        mVideoView.start();
    }

    /**
     * Unless back was pressed, an enabled background-play mode keeps the player alive in the
     * background; otherwise playback is stopped, the player released and background play stopped.
     */
    public void onStop(){
        if (!mBackPressed && mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.enterBackground();
        } else {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    public IjkVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // null here, and -1 in getSelectedTrack, report that no view is attached.
        if (mVideoView == null)
            return null;

        return mVideoView.getTrackInfo();
    }


    @Override
    public void selectTrack(int stream) {
        mVideoView.selectTrack(stream);
    }

    @Override
    public void deselectTrack(int stream) {
        mVideoView.deselectTrack(stream);
    }

    @Override
    public int getSelectedTrack(int trackType) {
        if (mVideoView == null)
            return -1;

        return mVideoView.getSelectedTrack(trackType);
    }

    private void isExist(String filePath) {
        File dirPath = new File(filePath);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
    }

    //截图
    public void onCameraOnClick() {
        // A snapshot is taken only while playing. The per-account folder under DOCUMENT_ROOT_PATH
        // is created first, and the file is named pp_ plus the current milliseconds with a .jpg
        // extension.
        if (mVideoView != null && mVideoView.getMediaPlayer() != null && mVideoView.getMediaPlayer().isPlaying()) {
            isExist(Constant.DOCUMENT_ROOT_PATH + CommonUtils.getUserAccount(mContext));
            String path = Constant.DOCUMENT_ROOT_PATH + CommonUtils.getUserAccount(mContext) + "/pp_" + System.currentTimeMillis() + ".jpg";
            mVideoView.getMediaPlayer().snapShotJepg(path);
        }
    }

    //静音
    public void onVoiceClick(boolean isCheck) {
        if (mVideoView != null) {
            // Mute is applied to the view and, when one exists, to its current media player.
            mVideoView.audioMute(isCheck);
            if (mVideoView.getMediaPlayer() != null)
                mVideoView.getMediaPlayer().audioMute(isCheck);
            Logger.i("CloudPlayerFragment", "-----voice:" + isCheck);
        }
    }

    //播放与暂停
    public void onPauseClick(boolean isPlaying) {
        if (mVideoView != null && mVideoView.getMediaPlayer() != null) {
            // isPlaying true means resume: the flag is stored on the view and start is called,
            // while false pauses.
            mVideoView.setPasue(isPlaying);
            if (isPlaying){
                mVideoView.getMediaPlayer().start();
            } else {
                mVideoView.getMediaPlayer().pause();
            }

        }
    }

    //录屏
    public boolean onRecordClick(String filePath){
        // Returns whether recording to filePath was started; false means there is no media player
        // yet.
        if (mVideoView.getMediaPlayer() != null) {
            mVideoView.getMediaPlayer().recordMp4Start(filePath);
            return true;
        }
        return false;
    }

    public boolean onStopRecordClick(){
        if (mVideoView != null && mVideoView.getMediaPlayer() != null) {
            mVideoView.getMediaPlayer().recordMp4Stop();
            return true;
        }
        return false;
    }


}
