// Stand-in for the ijkplayer video renderer (tv.danmaku.ijk.media.player): no decoding; it keeps the player state and a clock-driven position, and writes small snapshot and record files.
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer {
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;

    public interface OnPreparedListener {
        void onPrepared(IjkMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IjkMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(IjkMediaPlayer mp, int what, int extra);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private OnErrorListener mOnError;
    private String mPath;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mMute;
    private long mDuration;
    private long mPosition;
    private long mStartedAt;
    private String mRecordPath;
    private final Runnable mComplete = () -> {
        mPosition = mDuration;
        mPlaying = false;
        if (mOnCompletion != null) mOnCompletion.onCompletion(this);
    };

    /** No native library to load. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /**
     * Empty in this stub, unlike ijkplayer, where this call starts native profiling of the named
     * library.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnError = l;
    }

    /** No decoding, so nothing is drawn on the surface. */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDataSource(String path) {
        mPath = path;
    }

    /**
     * A local source must exist; a local m3u8 playlist gets the sum of its #EXTINF lengths as
     * duration. A remote source is prepared with an unknown (0) duration and never completes.
     */
    public void prepareAsync() {
        mHandler.post(() -> {
            Uri uri = Uri.parse(mPath);
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                if (!file.isFile()) {
                    if (mOnError != null) mOnError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    return;
                }
                mDuration = playlistDuration(file);
            }
            mPrepared = true;
            if (mOnPrepared != null) mOnPrepared.onPrepared(this);
        });
    }

    private static long playlistDuration(File file) {
        double seconds = 0;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return (long) (seconds * 1000);
    }

    public void start() {
        if (!mPrepared || mPlaying) return;
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        if (mDuration > 0) mHandler.postDelayed(mComplete, Math.max(0, mDuration - mPosition));
    }

    public void pause() {
        if (!mPlaying) return;
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mComplete);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        if (!mPlaying) return mPosition;
        long pos = mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration > 0 ? Math.min(pos, mDuration) : pos;
    }

    public long getDuration() {
        return mDuration;
    }

    public void seekTo(long msec) {
        boolean playing = mPlaying;
        pause();
        mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        if (playing) start();
    }

    public void release() {
        pause();
        recordMp4Stop();
        mPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
        mOnPrepared = null;
        mOnCompletion = null;
        mOnError = null;
    }

    /**
     * Always an empty array in this stub, unlike ijkplayer, which builds the list from the streams
     * of the prepared media.
     */
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    public void audioMute(boolean mute) {
        mMute = mute;
    }

    /** Writes the current frame, always black here, as a JPEG. */
    public boolean snapShotJepg(String path) {
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            frame.recycle();
        }
    }

    /** Starts a recording: the file gets an MP4 header box and no frames. */
    public boolean recordMp4Start(String path) {
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(ftyp);
        } catch (IOException e) {
            return false;
        }
        mRecordPath = path;
        return true;
    }

    /** Returns whether a recording was running. */
    public boolean recordMp4Stop() {
        boolean wasRecording = mRecordPath != null;
        mRecordPath = null;
        return wasRecording;
    }
}
