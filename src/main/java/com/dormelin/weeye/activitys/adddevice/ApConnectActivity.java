/*
 * First screen of the hotspot method. It points the user to the system Wi-Fi settings, plays an
 * optional spoken hint, and lets them go on once the phone has left the router's network. The
 * SoundPool exists only between onResume and onPause; playSound works on whatever pool is current
 * and touches no audio when there is none. The incoming bundle is passed unchanged to
 * APModelActivity, and a RESULT_OK coming back is forwarded before this screen finishes.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.WifiConnectHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * AP mode, step 1: the user joins the camera's own hotspot in the system Wi-Fi settings. Next
 * goes on to APModelActivity only once the phone is on a network other than the router's.
 */
public class ApConnectActivity extends BaseActivity {

    @BindView(R.id.sdv_sketch)
    SimpleDraweeView sdvSketch;
    @BindView(R.id.iv_play_sound)
    ImageView iv_play_sound;
    @BindView(R.id.tv_des)
    TextView tv_des;

    private Bundle bundle;
    /**
     * Router SSID from the bundle. onHotspot treats any other joined network as the camera's
     * hotspot.
     */
    private String mSsid;
    private WifiConnectHelper mWifiHelper;
    private SoundPool soundPool;
    private int soundID;
    private int streamID;
    private boolean isPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_connect);
        bundle = getIntent().getExtras();
        mSsid = bundle.getString("wifi_name");
        mWifiHelper = new WifiConnectHelper(this);
        mWifiHelper.openWifi();
        mCenter.setText(R.string.add_wifi_setup);
        tv_des.setText(String.format(getString(R.string.toast_please_connect_phone), getString(R.string.com_camera)));
        sdvSketch.setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + getPackageName() + "/" + R.mipmap.add_config_wifi_guide_camera))
                .build());
    }

    /**
     * The SSID the phone is joined to, without the quotes getSSID adds; null when not on Wi-Fi.
     */
    static String currentSsid(WifiConnectHelper helper) {
        WifiInfo info = helper.getWifiManager().getConnectionInfo();
        // A networkId of -1 means the phone is not associated with any network, which counts here
        // as not on Wi-Fi.
        if (info == null || info.getNetworkId() == -1 || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        // Example: "Cam" with its quotes becomes Cam. A lone quote character has length 1 and is
        // returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private boolean onHotspot() {
        String ssid = currentSsid(mWifiHelper);
        // Null means no Wi-Fi, so both having no network and being on the router itself count as
        // not on the hotspot.
        return ssid != null && !ssid.equals(mSsid);
    }

    public void onNextClick() {
        if (!onHotspot()) {
            CommonUtils.showToast(tv_des.getText().toString());
            return;
        }
        start2ActivityForResult(APModelActivity.class, bundle, 0);
    }

    public void goWifiSettingActivity() {
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1);
    }

    public void goHelp() {
        start2Activity(APHelpActivity.class);
    }

    public void playSound() {
        isPlay = !isPlay;
        // The choice is saved, so the next onResume, here or on a later visit, starts in the same
        // state.
        Preference.getPreference().setPlay(isPlay);
        iv_play_sound.setImageResource(isPlay ? R.mipmap.sound_img_on : R.mipmap.sound_img_off);
        if (soundPool != null) {
            if (isPlay) {
                // play returns the stream ID that stop later needs to silence this playback.
                streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
            } else {
                soundPool.stop(streamID);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Back from the Wi-Fi settings: go on at once if the hotspot was joined.
            if (onHotspot()) {
                onNextClick();
            }
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlay = Preference.getPreference().isPlay();
        iv_play_sound.setImageResource(isPlay ? R.mipmap.sound_img_on : R.mipmap.sound_img_off);
        String language = getResources().getConfiguration().locale.getLanguage();
        // The file is chosen by locale language: for example, de looks up
        // voice_0003_select_wireless_network_de. getIdentifier returns 0 when no such file exists,
        // so English is used then.
        int soundResId = getResources().getIdentifier("voice_0003_select_wireless_network_" + language, "raw", getPackageName());
        if (soundResId == 0) {
            soundResId = R.raw.voice_0003_select_wireless_network_en;
        }
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        soundID = soundPool.load(this, soundResId, 1);
        if (isPlay) {
            // Playback waits for the load-complete event because SoundPool loads asynchronously
            // and the sample is not ready right after load returns.
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> streamID = pool.play(soundID, 1, 1, 0, 0, 1));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (soundPool != null) {
            // Released and set to null on every pause, so onResume builds a new pool and playSound
            // skips audio in between.
            soundPool.release();
            soundPool = null;
        }
    }
}
