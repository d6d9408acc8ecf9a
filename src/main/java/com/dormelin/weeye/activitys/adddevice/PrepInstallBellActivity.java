/*
 * Shows a doorbell installation step that plays a voice prompt chosen by the device language and
 * lets the user mute it. onCreate reads the extras and the saved sound preference and picks the
 * raw audio resource. It then loads that resource into a SoundPool whose load callback plays it
 * when sound is on, so soundResId must be set before initSoundPool runs. The mute state persists
 * in the isPlay preference. The next button opens GuideInstallBellActivity for a result, and a
 * successful result is passed back to this screen's caller; playback stops on pause and the pool
 * is released on destroy.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;

public class PrepInstallBellActivity extends BaseActivity {

    @BindView(R.id.iv_sound_img)
    ImageView ivSoundImg;

    /**
     * Extras from the launching intent, handed unchanged to the next screen.
     */
    private Bundle bundle;
    private SoundPool soundPool;
    /**
     * Sample id returned by load and reused by every play call.
     */
    private int soundID;
    private int soundResId;
    /**
     * Id of the last started stream; stop uses it on mute and on pause.
     */
    private int streamID;
    private SharedPreferences sp;

    /**
     * Mirrors the isPlay preference, which defaults to on when nothing is stored.
     */
    private boolean soundOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_install_bell);
        initData();
        initView();
        initSoundPool();
    }

    private void initData() {
        bundle = getIntent().getExtras();
        initSoundStatus();
        getSoundResId();
    }

    private void getSoundResId() {
        // Only the language part of the locale is compared. For example, a pt_BR locale gives "pt"
        // and a de_CH locale gives "de". Any language not listed falls back to the English prompt.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        switch (language) {
            case "en":
                soundResId = R.raw.voice_0010_turn_off_main_switch_en;
                break;
            case "zh":
                soundResId = R.raw.voice_0010_turn_off_main_switch_zh;
                break;
            case "ja":
                soundResId = R.raw.voice_0010_turn_off_main_switch_ja;
                break;
            case "ko":
                soundResId = R.raw.voice_0010_turn_off_main_switch_ko;
                break;
            case "fr":
                soundResId = R.raw.voice_0010_turn_off_main_switch_fr;
                break;
            case "de":
                soundResId = R.raw.voice_0010_turn_off_main_switch_de;
                break;
            case "es":
                soundResId = R.raw.voice_0010_turn_off_main_switch_es;
                break;
            case "pt":
                soundResId = R.raw.voice_0010_turn_off_main_switch_pt;
                break;
            case "nl":
                soundResId = R.raw.voice_0010_turn_off_main_switch_nl;
                break;
            case "pl":
                soundResId = R.raw.voice_0010_turn_off_main_switch_pl;
                break;
            default:
                soundResId = R.raw.voice_0010_turn_off_main_switch_en;
                break;
        }
    }

    /**
     * Called from onCreate and again from onResume, so a setting saved elsewhere is reflected in
     * the icon when the screen returns.
     */
    private void initSoundStatus() {
        sp = getSharedPreferences("com_preference", Activity.MODE_PRIVATE);
        soundOn = sp.getBoolean("isPlay", true);
        if (soundOn) {
            ivSoundImg.setImageResource(R.mipmap.sound_img_on);
        } else {
            ivSoundImg.setImageResource(R.mipmap.sound_img_off);
        }
    }

    private void initView() {
        getTopTitleView();
        mCenter.setText(getString(R.string.add_install_doorbell));
    }

    private void initSoundPool() {
        // On API 21 and later the pool is built with at most two streams, using the music stream
        // type. Older devices use the deprecated constructor with ten streams on the system
        // stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //for api 21
            SoundPool.Builder spBuilder = new SoundPool.Builder();
            spBuilder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            spBuilder.setAudioAttributes(attrBuilder.build());
            soundPool = spBuilder.build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }
        // Loading is asynchronous; the sample can be played only after the listener below fires.
        soundID = soundPool.load(this, soundResId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Autoplay depends on the mute state at the moment loading finishes.
                if (soundOn) {
                    streamID = soundPool.play(soundID, 1f, 1f, 0, 0, 1f);
                }
            }
        });
    }

    @OnClick({R.id.iv_sound_img, R.id.next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_sound_img:
                // Each tap flips the state, updates the icon and saves the choice, so later visits
                // read the same setting.
                soundOn = !soundOn;
                if (soundOn) {
                    ivSoundImg.setImageResource(R.mipmap.sound_img_on);
                    sp.edit().putBoolean("isPlay", true).apply();
                    // This guards against a pool that onDestroy has already released and set to
                    // null.
                    if (soundPool != null) {
                        streamID = soundPool.play(soundID, 1f, 1f, 0, 0, 1f);
                    }
                } else {
                    ivSoundImg.setImageResource(R.mipmap.sound_img_off);
                    sp.edit().putBoolean("isPlay", false).apply();
                    if (soundPool != null) {
                        soundPool.stop(streamID);
                    }
                }
                break;
            case R.id.next_step:
                // 64 is the request code that onActivityResult matches.
                start2ActivityForResult(GuideInstallBellActivity.class, bundle, 64);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act the same: any request that returns RESULT_OK forwards its data to this
        // screen's caller and closes the screen. Any other result leaves the screen open.
        switch (requestCode) {
            case 64:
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

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the prompt id for the current locale and reloads the mute state and icon.
        getSoundResId();
        initSoundStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the prompt so it does not keep playing behind another screen; the saved mute
        // choice is unchanged.
        if (soundPool != null) {
            soundPool.stop(streamID);
        }
    }

    @Override
    protected void onDestroy() {
        // Release frees the pool. Setting it to null makes the null checks in the click handler
        // and onPause skip it afterwards.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

}
