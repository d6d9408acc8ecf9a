package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Plays one source through IjkMediaPlayer on a surface and reports the playback state to a
 * MediaCallback: playing, paused, failed, the position every second, and the end of the source.
 */
public class IjkVideoView extends FrameLayout {

    public interface MediaCallback {
        void mediaPlayingCallback();

        void mediaPauseCallback();

        void mediaPlayFailedCallback();

        /** Position in milliseconds within the playing source. */
        void upDataProgress(long time);

        /** The source has played to its end. */
        void playNex();

        /** A running recording was stopped because playback ended or failed. */
        void showStopRecordVideoView();
    }

    public static class RenderView extends SurfaceView {
        public RenderView(Context context) {
            super(context);
        }

        public View getView() {
            return this;
        }
    }

    private static final long PROGRESS_INTERVAL = 1000;

    public RenderView mRenderView;
    private IjkMediaPlayer mMediaPlayer;
    private MediaCallback mCallback;
    private Uri mUri;
    private long mSeekWhenPrepared;
    private boolean mPrepared;
    private boolean mTargetPlaying;
    private boolean mMute;
    /** Last state told to the callback (null: none yet for this player), so it is told once. */
    private Boolean mReportedPlaying;
    /** The render view's holder while its surface exists, else null. */
    private SurfaceHolder mSurfaceHolder;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                if (mCallback != null)
                    mCallback.upDataProgress(mMediaPlayer.getCurrentPosition());
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderView = new RenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mRenderView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null)
                    mMediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null)
                    mMediaPlayer.setDisplay(null);
            }
        });
    }

    public void setMediaCallback(MediaCallback callback) {
        mCallback = callback;
    }

    /**
     * yyyyMMddHHmmss of the moment to start from. The position is counted from the start of its
     * half-hour segment, as the cloud playlists are; null or a malformed value starts at 0.
     */
    public void setStartTime(String time) {
        mSeekWhenPrepared = 0;
        if (time == null || time.length() < 14)
            return;
        try {
            int seconds = Integer.parseInt(time.substring(8, 10)) * 3600
                    + Integer.parseInt(time.substring(10, 12)) * 60 + Integer.parseInt(time.substring(12, 14));
            mSeekWhenPrepared = (seconds % 1800) * 1000L;
        } catch (NumberFormatException e) {
            mSeekWhenPrepared = 0;
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
    }

    private void openVideo() {
        if (mUri == null)
            return;
        release(false);
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mSeekWhenPrepared > 0)
                mp.seekTo(mSeekWhenPrepared);
            if (mTargetPlaying)
                start();
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            stopRecording();
            if (mCallback != null)
                mCallback.playNex();
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            stopRecording();
            if (mCallback != null)
                mCallback.mediaPlayFailedCallback();
            return true;
        });
        mMediaPlayer.audioMute(mMute);
        if (mSurfaceHolder != null)
            mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.setDataSource(mUri.toString());
        mMediaPlayer.prepareAsync();
    }

    private void stopRecording() {
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null && mMediaPlayer.recordMp4Stop() && mCallback != null)
            mCallback.showStopRecordVideoView();
    }

    /** Plays now when prepared, otherwise as soon as it is. */
    public void start() {
        mTargetPlaying = true;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
            reportState();
        }
    }

    /**
     * Records the wanted state (true plays, false pauses); the caller drives the player itself,
     * so the resulting state is reported once that has happened.
     */
    public void setPasue(boolean play) {
        mTargetPlaying = play;
        mHandler.post(() -> {
            if (mMediaPlayer != null && mPrepared)
                reportState();
        });
    }

    private void reportState() {
        boolean playing = mMediaPlayer.isPlaying();
        mHandler.removeCallbacks(mProgressRunnable);
        if (playing)
            mHandler.post(mProgressRunnable);
        if (mCallback == null || Boolean.valueOf(playing).equals(mReportedPlaying))
            return;
        mReportedPlaying = playing;
        if (playing)
            mCallback.mediaPlayingCallback();
        else
            mCallback.mediaPauseCallback();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void audioMute(boolean mute) {
        mMute = mute;
        if (mMediaPlayer != null)
            mMediaPlayer.audioMute(mute);
    }

    /** Opens the last source again, e.g. after the player was released. */
    public void resume() {
        openVideo();
    }

    public void release(boolean clearTargetState) {
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mReportedPlaying = null;
        if (clearTargetState)
            mTargetPlaying = false;
    }

    public void stopPlayback() {
        release(true);
    }

    /** No background playback service exists in this app. */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /** The player is kept as it is while the view is hidden; only the progress reports stop. */
    public void enterBackground() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    /** Nothing plays in the background (see isBackgroundPlayEnabled). */
    public void stopBackgroundPlay() {
    }

    public ITrackInfo[] getTrackInfo() {
        return mMediaPlayer == null ? null : mMediaPlayer.getTrackInfo();
    }

    /** The player offers no selectable tracks. */
    public void selectTrack(int stream) {
    }

    public void deselectTrack(int stream) {
    }

    public int getSelectedTrack(int trackType) {
        return -1;
    }
}
