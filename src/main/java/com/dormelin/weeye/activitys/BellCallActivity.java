/*
 * Drives a doorbell call from push to two-way talk. onCreate parses the push extra into a
 * CameraInfo, closes a live view of the same doorbell and starts the looping ring. It takes the
 * connection data from the cached device list or, when that has no match, from a server request
 * answered in callback. Answering then chains three asynchronous player steps, connectIPC2,
 * startPreview3 and startVoiceTalkForVQE; each success posts the next step to the UI thread, and
 * each failure writes a state text. onDestroy releases the ring, cancels the request and stops
 * talk, preview and connection.
 */
package com.dormelin.weeye.activitys;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.CameraPlayerRecordVolumeListener;
import com.dormelin.ppsplayer.PPSGLSurfaceView;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.common.DeviceMangerUtils;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.http.FieldConstants;
import com.dormelin.weeye.http.OKHttpRequestParams;
import com.dormelin.weeye.http.OkGo;
import com.dormelin.weeye.http.ResponseData;
import com.dormelin.weeye.http.StringCallback;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.permission_utils.Func;
import com.dormelin.weeye.permission_utils.PermissionUtil;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.JsonUtil;

import org.json.JSONException;

/**
 * The incoming doorbell call of a push ("bellInfo": the push's JSON with deviceID, deviceName,
 * uuid ...). It rings until answered or hung up; answering connects to the doorbell, shows its live
 * video and opens two-way talk. Only one call screen lives at a time (getInstance).
 */
public class BellCallActivity extends BaseActivity {
    /**
     * One path serves both the request URL and the header built by getOKHttpHeader.
     */
    private static final String PATH = "/ppstrongs/" + FieldConstants.API_DORMELIN_HOME_CAMERA;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this screen, so an
     * older call screen's destroy cannot wipe a newer one's reference.
     */
    private static BellCallActivity instance;

    /**
     * Holds only the three push fields until findDevice swaps in the device-list entry, which
     * carries the host key that answer checks.
     */
    private CameraInfo mBellInfo;
    private MediaPlayer mRing;
    private CameraPlayer mPlayer;
    private PPSGLSurfaceView mVideoView;
    private TextView mStateText;
    /**
     * Kept so onRequestPermissionsResult can hand the system's answer back to the pending request.
     */
    private PermissionUtil.PermissionRequestObject mAudioRequest;

    public static BellCallActivity getInstance() {
        return instance;
    }

    public CameraInfo getBellInfo() {
        return mBellInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call appear over the lock screen, wake the display and keep it on while
        // ringing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_bell_call);
        getTopTitleView();
        instance = this;
        mBellInfo = new CameraInfo();
        // Either a JSON error or a NullPointerException while reading the push closes the call
        // before any view or sound is set up.
        try {
            BaseJSONObject push = new BaseJSONObject(getIntent().getStringExtra("bellInfo"));
            mBellInfo.setDeviceID(push.optString("deviceID"));
            mBellInfo.setDeviceName(push.optString("deviceName"));
            mBellInfo.setDeviceUUID(push.optString("uuid"));
        } catch (JSONException | NullPointerException e) {
            finish();
            return;
        }
        // The call takes the doorbell over: its live view closes.
        SingleVideoActivity live = SingleVideoActivity.getInstance();
        // Matched by device ID; when no live view is open, or it has no camera yet, nothing is
        // closed.
        if (live != null && live.getCameraInfo() != null && mBellInfo.getDeviceID().equals(live.getCameraInfo().getDeviceID())) {
            live.finish();
        }
        mCenter.setText(mBellInfo.getDeviceName());
        mStateText = (TextView) findViewById(R.id.bell_state);
        findViewById(R.id.bell_answer).setOnClickListener(v -> answer());
        findViewById(R.id.bell_hang_up).setOnClickListener(v -> finish());
        // The push names the device only; its connection data come from the device list.
        if (!findDevice(DeviceMangerUtils.getInstance().getList())) {
            OkGo.<String>post(Preference.BASE_URL_DEFAULT + PATH)
                    .headers(CommonUtils.getOKHttpHeader(this, PATH))
                    .params(new OKHttpRequestParams().getParams())
                    .id(0)
                    .tag(this)
                    .execute(new StringCallback(this));
        }
        // MediaPlayer.create returns null when the sound can't be prepared, and the call then
        // rings silently.
        mRing = MediaPlayer.create(this, R.raw.alarm);
        if (mRing != null) {
            mRing.setLooping(true);
            mRing.start();
        }
    }

    private boolean findDevice(Iterable<CameraInfo> devices) {
        // The first entry with the same device ID wins, and that list entry itself becomes
        // mBellInfo.
        for (CameraInfo device : devices) {
            if (device.getDeviceID().equals(mBellInfo.getDeviceID())) {
                mBellInfo = device;
                return true;
            }
        }
        return false;
    }

    @Override
    public void callback(ResponseData data, int id) {
        super.callback(data, id);
        // A failed request leaves mBellInfo with the push fields only, so answering keeps failing
        // with the connect-fail toast.
        if (!data.isErrorCaught()) {
            findDevice(JsonUtil.getCameraInfos(data.getJsonResult().optBaseJSONArray("result")));
        }
    }

    private void answer() {
        // A second tap while a player exists is ignored, so one call opens one connection.
        if (mPlayer != null) {
            return;
        }
        // An empty host key means no device entry has been found yet; the ring keeps going, so the
        // user can tap again once the list has arrived.
        if (TextUtils.isEmpty(mBellInfo.getHostKey())) {
            showToast(getString(R.string.toast_connect_fail));
            return;
        }
        stopRing();
        findViewById(R.id.bell_answer).setVisibility(View.GONE);
        mStateText.setText(R.string.com_preparing_intercom);
        // The video surface is created only on answer, sized Constant.width by Constant.height,
        // and fills the bell_video frame.
        mVideoView = new PPSGLSurfaceView(this, Constant.width, Constant.height);
        ((FrameLayout) findViewById(R.id.bell_video)).addView(mVideoView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayer = new CameraPlayer();
        mPlayer.setCameraInfo(mBellInfo);
        mPlayer.connectIPC2(CommonUtils.getCameraString(mBellInfo), new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                // Each step starts only after the previous one succeeded, and posting it with
                // runOnUiThread keeps its view work on the UI thread.
                runOnUiThread(() -> startPreview());
            }

            @Override
            public void PPFailureError(String s) {
                showState(R.string.toast_connect_fail);
            }
        });
    }

    private void startPreview() {
        // The user may hang up while the connection is being made; a finishing screen starts no
        // preview.
        if (isFinishing()) {
            return;
        }
        mPlayer.startPreview3(mVideoView, 1, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                runOnUiThread(() -> startTalk());
            }

            @Override
            public void PPFailureError(String s) {
                showState(R.string.toast_video_fail);
            }
        }, code -> {
        });
    }

    /** Two-way talk needs the microphone; without it the video still runs. */
    private void startTalk() {
        if (isFinishing()) {
            return;
        }
        // Without the permission this method sends a request and returns; onAllGranted calls it
        // again, which then finds the permission and goes on to talk.
        if (!PermissionUtil.with(this).has(Manifest.permission.RECORD_AUDIO)) {
            mAudioRequest = PermissionUtil.with(this).request(Manifest.permission.RECORD_AUDIO)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {
                            startTalk();
                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                            showState(R.string.alert_tip_audio_permission);
                        }
                    }).ask(123);
            return;
        }
        mPlayer.startVoiceTalkForVQE(new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                showState(R.string.bell_talking);
            }

            @Override
            public void PPFailureError(String s) {
                showState(R.string.bell_talk_fail);
            }
        }, new CameraPlayerRecordVolumeListener() {
            @Override
            public void onCameraPlayerRecordvolume(int level) {
            }

            @Override
            public void error(String error) {
            }
        });
    }

    private void showState(int resId) {
        // Callable from the player's callbacks, since the text change is posted to the UI thread.
        runOnUiThread(() -> mStateText.setText(resId));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAudioRequest != null) {
            // Only the activity receives the system's permission answer; forwarding it lets the
            // request run its granted or denied callback.
            mAudioRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void stopRing() {
        if (mRing != null) {
            // Releasing frees the player entirely, and the null reset lets both answer and
            // onDestroy call this.
            mRing.release();
            mRing = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        stopRing();
        // Cancels the device-list request so its callback cannot reach a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        if (mPlayer != null) {
            // The results of shutting down are not needed, so one listener that ignores them
            // serves all three calls.
            CameraPlayerListener ignore = new CameraPlayerListener() {
                @Override
                public void PPSuccessHandler(String s) {
                }

                @Override
                public void PPFailureError(String s) {
                }
            };
            // Undoes answer in reverse: talk first, then preview, then the connection.
            mPlayer.stopvoicetalk(ignore);
            mPlayer.stopPeview3(ignore);
            mPlayer.disconnectIPC(ignore);
        }
        super.onDestroy();
    }
}
