/*
 * Shows the power-on step of adding a device, choosing the title, tips, animated sketch, tutorial
 * video and spoken prompt from the device type in the intent extras. onCreate reads the extras and
 * the saved sound setting, fills the views, and builds a one-stream SoundPool whose load listener
 * plays the prompt. onResume then loads the prompt, and onPause releases the pool so that the next
 * onResume must rebuild it. The sound icon toggles playback and the saved setting, and the video
 * area opens the tutorial player. Next either checks Wi-Fi for device type 1 or opens the reset
 * step, forwarding the same extras bundle.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.VideoPlayerActivity;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.objects.SeriesTypeInfo;
import com.dormelin.weeye.statistic.StatInterface;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.NetUtil;

public class PowerOnActivity extends BaseActivity {
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.iv_play_sound)
    ImageView iv_play_sound;
    @BindView(R.id.sdv_sketch)
    SimpleDraweeView sdvSketch;
    @BindView(R.id.tv_power_on_title)
    TextView tv_power_on_title;
    @BindView(R.id.tv_power_on_des)
    TextView tv_power_on_des;
    @BindView(R.id.layout_play)
    RelativeLayout layout_play;
    @BindView(R.id.cb_confirm)
    CheckBox cb_confirm;

    /**
     * Mirrors the saved sound preference; the initial true is replaced in initData before anything
     * uses it.
     */
    private boolean isPlay = true;
    private SoundPool soundPool;
    /**
     * Id returned by SoundPool.load, which the load listener and the sound toggle pass to play.
     */
    private int soundID;
    /**
     * Id of the stream that is playing, needed by stop when the user mutes the sound.
     */
    private int streamID;
    private int soundResId;
    /**
     * The incoming extras, which the Next handler adds keys to and forwards to the following
     * screen; null when the activity starts without extras.
     */
    private Bundle bundle;
    private SeriesTypeInfo mSeriesTypeInfo;
    /**
     * Defaults to 2 if the extras lack the key, but stays 0 if there are no extras at all, and 0
     * falls into the default branches.
     */
    private int mDeviceTypeID;
    /**
     * Tutorial video URL, or null for device types that have none.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_on);
        // Must run first, because initView and getSoundResId branch on mDeviceTypeID, which is
        // read here.
        initData();
        initView();
        initSoundImg();
        // The pool must exist before initPlay, which registers a listener on it.
        initSoundPool();
        initPlay();
    }

    private void initData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mSeriesTypeInfo = (SeriesTypeInfo) bundle.getSerializable("seriesTypeID");
            mDeviceTypeID = bundle.getInt("deviceTypeID", 2);
        }

        isPlay = Preference.getPreference().isPlay();
        getSoundResId();
    }

    private void getSoundResId() {
        // Picks the prompt by UI language code and device type: type 1 gets the reset-button
        // prompt, type 5 the wake prompt, and every other type the power-on prompt. For example, a
        // German locale with type 5 yields voice_0006_wake_de.
        switch (getResources().getConfiguration().locale.getLanguage()) {
            case "en":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_en;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_en;
                } else {
                    soundResId = R.raw.voice_0001_power_on_en;
                }
                break;
            case "zh":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_zh;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_zh;
                } else {
                    soundResId = R.raw.voice_0001_power_on_zh;
                }
                break;
            case "fr":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_fr;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_fr;
                } else {
                    soundResId = R.raw.voice_0001_power_on_fr;
                }
                break;
            case "de":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_de;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_de;
                } else {
                    soundResId = R.raw.voice_0001_power_on_de;
                }
                break;
            case "ko":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_ko;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_ko;
                } else {
                    soundResId = R.raw.voice_0001_power_on_ko;
                }
                break;
            case "ja":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_ja;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_ja;
                } else {
                    soundResId = R.raw.voice_0001_power_on_ja;
                }
                break;
            case "pt":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_pt;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_pt;
                } else {
                    soundResId = R.raw.voice_0001_power_on_pt;
                }
                break;
            case "nl":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_nl;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_nl;
                } else {
                    soundResId = R.raw.voice_0001_power_on_nl;
                }
                break;
            case "es":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_es;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_es;
                } else {
                    soundResId = R.raw.voice_0001_power_on_es;
                }
                break;
            case "pl":
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_pl;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_pl;
                } else {
                    soundResId = R.raw.voice_0001_power_on_pl;
                }
                break;
            // Any language not listed falls back to the English prompts.
            default:
                if (mDeviceTypeID == 1) {
                    soundResId = R.raw.voice_0019_press_nvr_reset_button_en;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0006_wake_en;
                } else {
                    soundResId = R.raw.voice_0001_power_on_en;
                }
                break;
        }
    }

    private void initView() {
        Uri uri;
        // Type 1 shows the NVR texts, 4 the doorbell, 5 the battery camera and 8 the floodlight.
        // Types 8, 2, 3 and all others keep whatever title the layout provides.
        switch (mDeviceTypeID) {
            case 5:
                mCenter.setText(getString(R.string.add_battery_camera_add));
                tv_power_on_title.setText(getString(R.string.add_wake_battery));
                tv_power_on_des.setText(getString(R.string.add_search_smart_tips));
                cb_confirm.setText(R.string.add_red_light_flash);

                uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_power_on_battery_camera);
                break;

            case 1:
                mCenter.setText(getString(R.string.add_nvr));
                tv_power_on_title.setText(getString(R.string.add_power_on_nvr_des_title));
                tv_power_on_des.setText(getString(R.string.add_power_on_nvr_des));

                uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_power_on_nvr);
                // For type 1, Next is usable at once and the confirmation checkbox is hidden, so
                // the checkbox listener below never gates it.
                tv_next.setEnabled(true);
                cb_confirm.setVisibility(View.GONE);
                break;

            case 4:
                // The play area is hidden here for doorbells, and initPlayView can hide it but
                // never shows it again.
                layout_play.setVisibility(View.GONE);
                mCenter.setText(getString(R.string.add_doorbell));
                tv_power_on_title.setText(getString(R.string.add_power_on_des_title));
                tv_power_on_des.setText(getString(R.string.add_wake_doorbell) + "\n" + getString(R.string.add_search_smart_tips));

                uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_power_on_doorbell);
                break;

            case 8:
                mCenter.setText(getString(R.string.add_flight_camera));
                tv_power_on_des.setText(getString(R.string.add_search_smart_tips));

                uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_power_on_floodlight);
                break;

            case 2:
            case 3:
            default:
                mCenter.setText(getString(R.string.add_camera));
                tv_power_on_des.setText(getString(R.string.add_search_smart_tips));
                uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_power_on_camera);
                break;
        }

        // Auto-play makes an animated sketch start as soon as it is loaded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .build();
        sdvSketch.setController(controller);

        // For device types that show the checkbox, Next is enabled only while the confirmation is
        // ticked.
        cb_confirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_next.setEnabled(true);
            } else {
                tv_next.setEnabled(false);
            }
        });

        initPlayView();
    }


    /**
     *  Determine whether to display the play layout
     */
    private void initPlayView() {
        // Types 1 and 3 and any unlisted type leave path null. This mapping is repeated in
        // onViewClicked.
        switch (mDeviceTypeID) {
            case 5:
                path = AddSeriesTypeActivity.batteryUrl;
                break;

            case 4:
                path = AddSeriesTypeActivity.doorbellUrl;
                break;

            case 8:
                path = AddSeriesTypeActivity.flightUrl;
                break;

            case 2:
                path = AddSeriesTypeActivity.cameraUrl;
                break;

            default:
                break;
        }

        // TextUtils.isEmpty is true for both null and "", so a missing URL hides the video entry.
        if (TextUtils.isEmpty(path)) {
            layout_play.setVisibility(View.GONE);
        }
    }

    private void initSoundPool() {
        // From API 21 the builder with audio attributes is used, and older devices use the legacy
        // constructor. Both limit the pool to one stream on the music stream, so only one prompt
        // sounds at a time.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes the prompt and re-reads the sound setting on each resume, so a language or
        // setting change made while paused takes effect.
        getSoundResId();
        isPlay = Preference.getPreference().isPlay();
        initSoundImg();
        // The pool is null after onPause has released it, so it is rebuilt and the load listener
        // registered again; on the first resume the pool from onCreate is still there.
        if (soundPool == null) {
            initSoundPool();
            initPlay();
        }
        // Loads the prompt on every resume; when loading completes, the listener registered by
        // initPlay starts playback.
        soundID = soundPool.load(this, soundResId, 1);
        StatInterface.getInstance().addData(null, "020201");
    }

    private void initSoundImg() {
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }
    }

    private void initPlay() {
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
            // Registered only if sound is on at this moment. The arguments give full left and
            // right volume, priority 0, no looping and normal rate. The listener ignores the load
            // status and the sample id it is given.
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> streamID = soundPool.play(soundID, 1, 1, 0, 0, 1)
            );
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing frees the pool's resources. Setting it to null is what tells onResume to
        // rebuild it and tells the sound toggle to leave its state unchanged.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 35 is ignored. For 60, or any other request, an OK result is passed
        // back to this screen's caller unchanged and this screen closes.
        switch (requestCode) {
            case 35:
                break;

            case 60:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            default:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @OnClick({R.id.iv_play_sound, R.id.tv_next, R.id.layout_play})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // Recomputes the video URL with the same mapping as initPlayView. The local bundle
            // shadows the field, so the player receives only videoPath.
            case R.id.layout_play: {
                switch (mDeviceTypeID) {
                    case 5:
                        path = AddSeriesTypeActivity.batteryUrl;
                        break;

                    case 4:
                        path = AddSeriesTypeActivity.doorbellUrl;
                        break;

                    case 8:
                        path = AddSeriesTypeActivity.flightUrl;
                        break;

                    case 2:
                        path = AddSeriesTypeActivity.cameraUrl;
                        break;

                    default:
                        break;
                }

                Bundle bundle = new Bundle();
                bundle.putString("videoPath", path);
                intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                StatInterface.getInstance().addData(null, "020202");
                break;
            }

            case R.id.iv_play_sound:
                // The toggle stops or restarts the prompt and saves the new setting. The icon
                // changes even when the pool is null, but isPlay and the saved setting change only
                // while a pool exists.
                if (isPlay) {
                    iv_play_sound.setImageResource(R.mipmap.sound_img_off);
                    if (soundPool != null) {
                        soundPool.stop(streamID);
                        Preference.getPreference().setPlay(false);
                        isPlay = false;
                    }
                } else {
                    iv_play_sound.setImageResource(R.mipmap.sound_img_on);
                    if (soundPool != null) {
                        streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                        Preference.getPreference().setPlay(true);
                        isPlay = true;
                    }
                }
                break;

            case R.id.tv_next:
                // Device type 1 needs the name of the phone's current Wi-Fi network before it can
                // continue.
                if (mDeviceTypeID == 1) {
                    //Check network，wifi or wired, we need wifi name for nvr
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // is wifi connected?
                    if (mWifi != null && mWifi.isConnected()) {
                        // Get wifi info
                        WifiInfo wifi = NetUtil.getConnectWifiInfo(this);
                        String wifiName = wifi.getSSID();
                        // Android returns the SSID wrapped in double quotes when it is valid
                        // UTF-8, so the first and last characters are dropped; for example,
                        // "\"Home\"" becomes Home.
                        wifiName = wifiName.substring(1, wifiName.length() - 1);
                        String des = getString(R.string.add_nvr_wifi_des);
                        // Puts the network name in place of the xxxx placeholder in the localized
                        // message.
                        des = des.replace("xxxx", wifiName);
                        String finalWifiName = wifiName;
                        CommonUtils.showDlg(PowerOnActivity.this,
                                getString(R.string.android_app_name),
                                des,
                                getString(R.string.com_ok),
                                (dialog, which) -> {
                                    // Confirming adds the network name, an empty password, Wi-Fi
                                    // mode 1, smartConfig false and the device type to the shared
                                    // extras bundle. It then opens SmartWiFiActivity under request
                                    // 35, whose result onActivityResult ignores.
                                    bundle.putString("wifi_name", finalWifiName);
                                    bundle.putString("wifi_pwd", "");
                                    bundle.putInt("wifi_mode", 1);
                                    bundle.putBoolean("smartConfig", false);
                                    bundle.putInt("deviceTypeID", mDeviceTypeID);
                                    start2ActivityForResult(SmartWiFiActivity.class, bundle, 35);
                                    dialog.dismiss();
                                },
                                getString(R.string.com_cancel),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                }, true);
                    } else {
                        CommonUtils.showDlg(PowerOnActivity.this,
                                getString(R.string.device_nrv_network_set),
                                getString(R.string.add_nvr_connect_wifi_des),
                                getString(R.string.com_ok),
                                (dialog, which) -> {
                                    // Without Wi-Fi, the user is sent to the system Wi-Fi
                                    // settings; this screen does not check the connection again
                                    // until Next is tapped once more.
                                    Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                                    startActivity(wifiSettingsIntent);
                                    dialog.dismiss();
                                },
                                getString(R.string.com_cancel),
                                (dialog, which) -> {
                                    dialog.dismiss();
                                }, true);
                    }
                } else {
                    if (mDeviceTypeID == 8) {
                        // Only device type 8 adds a DistributionType entry before moving on.
                        bundle.putInt("DistributionType", 2);
                    }
                    // Request 60 makes an OK result from the reset step close this screen and pass
                    // that result back.
                    start2ActivityForResult(ResetDeviceActivity.class, bundle, 60);
                }
                break;
        }
    }
}
