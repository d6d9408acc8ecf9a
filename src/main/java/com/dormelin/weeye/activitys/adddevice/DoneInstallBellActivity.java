/*
 * Shows the install-doorbell step of adding a device and plays a spoken prompt in the device's
 * language, with a speaker icon that toggles and remembers whether the prompt plays. onCreate
 * reads the extras bundle, the saved sound flag and the locale-based clip, then builds a SoundPool
 * that loads the clip and plays it once loading finishes if sound is on. The next-step button
 * forwards the same bundle to ResetDeviceActivity, and an OK result coming back is passed to this
 * screen's caller before it closes. Playback stops on pause and the pool is released on destroy.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;

public class DoneInstallBellActivity extends BaseActivity {

    @BindView(R.id.iv_sound_img)
    ImageView ivSoundImg;
    /**
     * Extras received from the caller, passed unchanged to the next step.
     */
    private Bundle bundle;
    private SoundPool soundPool;
    private int soundID;
    /**
     * Stream returned by the latest play call, kept so stop can halt that playback on toggle-off
     * or pause.
     */
    private int streamID;
    private SharedPreferences sp;
    /**
     * Whether the prompt should play; read from and written back to the "isPlay" preference.
     */
    private boolean soundOn = true;
    private int soundResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_install_bell);
        // initData must run before initSoundPool, because the pool loads the soundResId chosen
        // there.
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
        // Only the language code is compared, so region variants such as a Taiwan or Brazil locale
        // still pick the zh or pt clip.
        String language = getResources().getConfiguration().locale.getLanguage();
        switch (language) {
            case "zh":
                soundResId = R.raw.voice_0012_turn_on_main_switch_zh;
                break;
            case "en":
                soundResId = R.raw.voice_0012_turn_on_main_switch_en;
                break;
            case "ja":
                soundResId = R.raw.voice_0012_turn_on_main_switch_ja;
                break;
            case "ko":
                soundResId = R.raw.voice_0012_turn_on_main_switch_ko;
                break;
            case "de":
                soundResId = R.raw.voice_0012_turn_on_main_switch_de;
                break;
            case "fr":
                soundResId = R.raw.voice_0012_turn_on_main_switch_fr;
                break;
            case "es":
                soundResId = R.raw.voice_0012_turn_on_main_switch_es;
                break;
            case "pt":
                soundResId = R.raw.voice_0012_turn_on_main_switch_pt;
                break;
            case "nl":
                soundResId = R.raw.voice_0012_turn_on_main_switch_nl;
                break;
            case "pl":
                soundResId = R.raw.voice_0012_turn_on_main_switch_pl;
                break;
            default://默认是英文
                soundResId = R.raw.voice_0012_turn_on_main_switch_en;
                break;
        }
    }

    private void initSoundStatus() {
        sp = getSharedPreferences("com_preference", Context.MODE_PRIVATE);
        // A missing key counts as on, so the prompt plays on a first run.
        soundOn = sp.getBoolean("isPlay", true);
        if (soundOn)
            ivSoundImg.setImageResource(R.mipmap.sound_img_on);
        else
            ivSoundImg.setImageResource(R.mipmap.sound_img_off);
    }

    private void initView() {
        getTopTitleView();
        mCenter.setText(getString(R.string.add_install_doorbell));
    }


    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            // On API 21 and later the pool allows up to two concurrent streams on the music stream
            // type; older versions use the legacy constructor below.
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }
        //第二个参数是声音ID
        soundID = soundPool.load(this, soundResId, 1);
        // Playback starts only after loading finishes, and only if sound is on at that moment;
        // sampleId and status are not checked.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (soundOn) {
                    // Arguments: full left and right volume, lowest priority, no loop, normal
                    // rate.
                    streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                }
            }
        });
    }

    @OnClick({R.id.next_step, R.id.iv_sound_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next_step:
                // Request code 60 is the one matched in onActivityResult.
                start2ActivityForResult(ResetDeviceActivity.class, bundle, 60);
                break;
            case R.id.iv_sound_img:
                // Each tap saves the new state at once and starts or stops the prompt; the null
                // checks skip audio once the pool is released.
                soundOn = !soundOn;
                if (soundOn) {
                    ivSoundImg.setImageResource(R.mipmap.sound_img_on);
                    sp.edit().putBoolean("isPlay", true).apply();
                    if (soundPool != null)
                        streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                } else {
                    ivSoundImg.setImageResource(R.mipmap.sound_img_off);
                    sp.edit().putBoolean("isPlay", false).apply();
                    if (soundPool != null)
                        soundPool.stop(streamID);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act the same: any request that returns RESULT_OK passes its data to this
        // screen's caller and closes it, while other results keep this screen open.
        switch (requestCode) {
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

    @Override
    protected void onResume() {
        super.onResume();
        //为防止手机系统从后台调到前台时候语言变化了而导致不对应的语言；
        getSoundResId();
        // Rereads the saved sound flag and refreshes the icon each time the screen returns to the
        // foreground.
        initSoundStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (soundPool != null) {
            // Halts the prompt when the screen leaves the foreground.
            soundPool.stop(streamID);
        }
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            // Releasing frees the loaded clip; clearing the field makes later null checks in the
            // click handler and onPause skip audio.
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }
}
