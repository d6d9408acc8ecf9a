/*
 * Runs one LAN device search at a time through a CameraPlayer, optionally sending the Wi-Fi name
 * and password by smart config first. Each answer is parsed into a SearchInfo and passed to the
 * listener. Meanwhile a runnable on the main looper reports the remaining time as progress once a
 * second, and at zero it stops the search and reports it finished. Starting again, or calling any
 * stop method, cancels both the SDK search and the pending progress runnable.
 */
package com.dormelin.weeye.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.common.CameraSearchListener;
import com.dormelin.weeye.objects.SearchInfo;

import org.json.JSONException;

/**
 * Finds devices on the LAN through the camera SDK, optionally handing them the Wi-Fi first
 * (smart config / QR code). Found devices go to the listener as they answer; the remaining time
 * is reported once a second as progress from 100 down to 0, after which the search finishes.
 */
public class MangerCameraScanUtils {
    private final String mSsid;
    private final String mPwd;
    private final CameraSearchListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CameraPlayer mCameraPlayer = new CameraPlayer();
    /**
     * The pending progress tick; null when no search is running, so stopSearch knows whether
     * anything needs removing.
     */
    private Runnable mProgressRunnable;

    public MangerCameraScanUtils(String ssid, String pwd, int mode, CameraSearchListener listener, boolean enterprise) {
        mSsid = ssid;
        mPwd = pwd;
        mListener = listener;
    }

    /** timeout in seconds. */
    public void startSearchDevice(boolean sendConfig, int mode, int timeout) {
        // Seconds become milliseconds here, e.g. 60 becomes 60000.
        search(sendConfig, timeout * 1000L, null);
    }

    public void startSearchDevice(boolean sendConfig, int mode, int interval, int timeout, String token) {
        search(sendConfig, timeout * 1000L, token);
    }

    /** durationMs: how long the search runs. */
    public void startSearchDevice(boolean sendConfig, int mode, int durationMs, int timeout, String token, boolean flag) {
        // This variant passes durationMs through unchanged as the run time.
        search(sendConfig, durationMs, token);
    }

    private void search(boolean sendConfig, long durationMs, String token) {
        // Stopping first means a repeated start replaces the running search and its progress ticks
        // instead of running two at once.
        stopSearch();
        if (sendConfig) {
            mCameraPlayer.startSmartConfig(mSsid, mPwd, token);
        }
        mCameraPlayer.searchDevice(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String result) {
                try {
                    // If building the JSON object throws JSONException, the answer is logged and
                    // no device is reported.
                    BaseJSONObject json = new BaseJSONObject(result);
                    SearchInfo info = new SearchInfo();
                    info.setSn(json.optString("sn"));
                    info.setUuid(json.optString("uuid"));
                    info.setTp(json.optString("tp"));
                    info.setDeviceName(json.optString("deviceName"));
                    info.setLicenseId(json.optString("licenseId"));
                    info.setVersion(json.optString("version"));
                    info.setMac(json.optString("mac"));
                    info.setProduceAuth(json.optString("produceAuth"));
                    info.setCapability(json.optString("capability"));
                    mListener.onCameraSearchDetected(info);
                } catch (JSONException e) {
                    Log.e("MangerCameraScanUtils", "bad search answer " + result);
                }
            }

            @Override
            public void PPFailureError(String error) {
            }
        });
        // uptimeMillis is monotonic, so the deadline does not move if the wall clock is changed.
        final long start = SystemClock.uptimeMillis();
        mProgressRunnable = new Runnable() {
            @Override
            public void run() {
                long left = durationMs - (SystemClock.uptimeMillis() - start);
                // Ceiling of the remaining percent, so 0 appears only once the time is fully used.
                // With durationMs 60000, left 60000 gives 100, left 59000 gives 99, left 1 gives
                // 1, and left 0 or less gives 0. A non-positive duration finishes on the first
                // tick.
                int progress = durationMs <= 0 ? 0 : (int) Math.max(0, (left * 100 + durationMs - 1) / durationMs);
                mListener.onRefreshProgress(progress);
                if (progress == 0) {
                    // This clears mProgressRunnable before the finish callback, so a listener that
                    // starts a new search from onCameraSearchFinished does not get it cancelled
                    // right after.
                    stopSearch();
                    mListener.onCameraSearchFinished();
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick runs as soon as the main looper reaches it, so progress is normally
        // reported as 100 at once.
        mHandler.post(mProgressRunnable);
    }

    public void stopSearch() {
        mCameraPlayer.stopSearchDevice();
        if (mProgressRunnable != null) {
            mHandler.removeCallbacks(mProgressRunnable);
            mProgressRunnable = null;
        }
    }

    public void stopDevieceSearch() {
        stopSearch();
    }

    public void finish() {
        stopSearch();
    }
}
