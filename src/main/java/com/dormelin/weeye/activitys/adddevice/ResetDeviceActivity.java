/*
 * Shows the reset step of adding a device: a guide image and text picked from the device and bell
 * type in the launching intent, a spoken prompt in the device language, and a confirm checkbox
 * that enables the next button. onCreate reads the extras and the play setting, builds the views,
 * creates a one-stream SoundPool and registers a listener that plays the prompt once loading
 * completes. onResume then loads the clip. onPause releases the pool and nulls it, so the next
 * onResume rebuilds it and loads the clip again. Next forwards the same extras to one of two Wi-Fi
 * setup screens, and an OK result from there is passed back up.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.ImageGuideAdapter;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.statistic.StatInterface;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ResetDeviceActivity extends BaseActivity {

    @BindView(R.id.iv_play_sound)
    ImageView iv_play_sound;
    @BindView(R.id.tv_des_title)
    TextView tv_des_title;
    @BindView(R.id.tv_des)
    TextView tv_des;
    @BindView(R.id.cb_confirm)
    CheckBox cb_confirm;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    /**
     * Intent extras, kept so the next screen gets the same values; null when the intent carried
     * none.
     */
    private Bundle bundle;
    private ImageGuideAdapter adapter;
    /**
     * Device type from the extras: 2 when the extras lack the key, 0 when there are no extras at
     * all, which falls to the default branch in initView; it picks the guide image, title and next
     * screen.
     */
    private int mDeviceTypeId;
    private int mBellTypeId;
    private int mDistributionType;
    private SoundPool soundPool;
    /**
     * Sample ID returned by SoundPool.load in onResume; both the load listener and the sound
     * toggle play this ID.
     */
    private int soundID;
    /**
     * Returned by play and passed to stop when the user turns the prompt off.
     */
    private int streamID;  //分配的流ID 一般是 1 2 递增的
    /**
     * Mirrors the shared play setting and is read again in onResume.
     */
    private boolean isPlay = true;
    private int soundResId;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_device);
        initData();
        initView();
        initSoundPool();
        initPlay();
    }

    /**
     * Reads the extras and the play flag before initView needs them; the value read from
     * com_preference is overwritten by the Preference value, so the latter is the one used.
     */
    private void initData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mDeviceTypeId = bundle.getInt("deviceTypeID", 2);
            mBellTypeId = bundle.getInt("bellTypeID");
            mDistributionType = bundle.getInt("DistributionType");
        }
        sp = getSharedPreferences("com_preference", Context.MODE_PRIVATE);
        isPlay = sp.getBoolean("isPlay", true);
        isPlay = Preference.getPreference().isPlay();
        getSoundResId();
    }

    /**
     * Maps the locale's language code to the matching prompt clip; any language not listed, for
     * example "it", gets the English clip. onResume calls this again, so a language change made
     * while away picks a new clip.
     */
    private void getSoundResId() {
        String language = this.getResources().getConfiguration().locale.getLanguage();
        switch (language) {
            case "de":
                soundResId = R.raw.voice_0002_reset_camera_de;
                break;
            case "pl":
                soundResId = R.raw.voice_0002_reset_camera_pl;
                break;
            case "es":
                soundResId = R.raw.voice_0002_reset_camera_es;
                break;
            case "nl":
                soundResId = R.raw.voice_0002_reset_camera_nl;
                break;
            case "pt":
                soundResId = R.raw.voice_0002_reset_camera_pt;
                break;
            case "ko":
                soundResId = R.raw.voice_0002_reset_camera_ko;
                break;
            case "ja":
                soundResId = R.raw.voice_0002_reset_camera_ja;
                break;
            case "fr":
                soundResId = R.raw.voice_0002_reset_camera_fr;
                break;
            case "en":
                soundResId = R.raw.voice_0002_reset_camera_en;
                break;
            case "zh":
                soundResId = R.raw.voice_0002_reset_camera_zh;
                break;
            default:
                soundResId = R.raw.voice_0002_reset_camera_en;
                break;
        }
    }

    private void initView() {

        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }

        List<String> images = new ArrayList<>();
        switch (mDeviceTypeId) {
            case 1:
            case 2:
            case 3:
                mCenter.setText(getString(R.string.add_camera));
                images.add("res://" + getPackageName() + "/" + R.mipmap.add_reset_1);
                break;
            case 4://门铃
                mCenter.setText(getString(R.string.add_doorbell));
                // Bell type 2 gets its own reset picture; any other bell value uses the first one.
                if (mBellTypeId == 2) {
                    images.add("res://" + this.getPackageName() + "/" + R.mipmap.add_doorbell_reset_2);
                } else {
                    images.add("res://" + getPackageName() + "/" + R.mipmap.add_doorbell_reset_1);
                }
                tv_des_title.setText(getString(R.string.add_reset_des_title));
                tv_des.setText(getString(R.string.add_reset_des));
                indicator.setVisibility(View.GONE);
                break;
            case 5:
                mCenter.setText(getString(R.string.add_battery_camera_add));
                images.add("res://" + getPackageName() + "/" + R.mipmap.add_battery_reset_1);
                tv_des_title.setText(getString(R.string.add_reset_des_title));
                tv_des.setText(getString(R.string.add_camera_des));
                indicator.setVisibility(View.GONE);
                break;
            case 8:
                mCenter.setText(getString(R.string.add_flight_camera));
                images.add("res://" + this.getPackageName() + "/" + R.mipmap.add_flight_1);
                tv_des_title.setText(getString(R.string.add_reset_des_title));
                tv_des.setText(getString(R.string.add_camera_des));
                indicator.setVisibility(View.GONE);
                break;
            default:
                mCenter.setText(getString(R.string.add_camera));
                images.add("res://" + getPackageName() + "/" + R.mipmap.img_reset_camera);
                indicator.setVisibility(View.GONE);
                break;
        }
        adapter = new ImageGuideAdapter(this, images);
        viewPager.setAdapter(adapter);
        // The dot indicator is attached only when there is more than one page to swipe through.
        if (images.size() > 1) {
            indicator.setViewPager(viewPager);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On page 0 doorbells (type 4) get the second reset text and other types the first;
            // every later page shows the second text.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (mDeviceTypeId == 4) {
                        tv_des_title.setText(getString(R.string.add_reset_des_title));
                        tv_des.setText(getString(R.string.add_reset_des_2));
                    } else {
                        tv_des_title.setText(getString(R.string.add_reset_des_title));
                        tv_des.setText(getString(R.string.add_reset_des_1));
                    }
                } else {
                    tv_des_title.setText(getString(R.string.add_reset_des_title));
                    tv_des.setText(getString(R.string.add_reset_des_2));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Next is enabled only while the confirmation box is ticked; unticking disables it again.
        cb_confirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_next.setEnabled(true);
            } else {
                tv_next.setEnabled(false);
            }
        });
    }

    /**
     * Creates a pool that plays one stream at a time on the music stream, using the builder API on
     * Lollipop and later and the older constructor below that.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的类
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            //第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音的品质
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the clip and the play flag in case the language or the setting changed while
        // paused.
        getSoundResId();
        isPlay = Preference.getPreference().isPlay();
        initSoundImg();
        // onPause released the pool, so it is rebuilt here and the play-on-load listener is
        // registered again before the clip loads.
        if (soundPool == null) {
            initSoundPool();
            initPlay();
        }
        // Loading runs asynchronously; playback starts from the load-complete listener set in
        // initPlay.
        soundID = soundPool.load(this, soundResId, 1);
        // Records a statistics event under this code each time the screen comes to the front.
        StatInterface.getInstance().addData(null, "020301");
    }

    private void initSoundImg() {
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }
    }

    /**
     * Registers a load-complete listener only when sound is on; it plays the clip in soundID at
     * full volume on both channels, once, at normal rate. When sound is off, loading completes
     * silently.
     */
    private void initPlay() {
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
            soundPool.setOnLoadCompleteListener((soundPool1, soundId, status) -> {
                streamID = soundPool1.play(soundID, 1, 1, 0, 0, 1);
            });
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing frees the loaded clip and stops playback; nulling the field is what makes
        // onResume recreate the pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * A result whose extras carry back_home equal to 3 is ignored and this screen stays open;
     * otherwise an OK result is passed up unchanged and this screen closes, so an OK from a later
     * step also unwinds through here.
     */
    @Override
    protected void onActivityResult(int mRequestCode, int mResultCode, Intent data) {
        super.onActivityResult(mRequestCode, mResultCode, data);
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().getInt("back_home") == 3) {
                return;
            }
        }
        if (mResultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @OnClick({R.id.tv_next, R.id.iv_play_sound})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Router Wi-Fi setup (request 60) is used for type 2 when the distribution type is
                // not 2, for type 8, or for bell type 2, and Wi-Fi config (request 61) for
                // everything else. For example, type 2 with distribution 2 goes to config, while
                // type 4 with bell type 2 goes to router.
                if ((mDeviceTypeId == 2 && mDistributionType != 2) || mDeviceTypeId == 8 || mBellTypeId == 2) {
                    start2ActivityForResult(RouterWiFiActivity.class, bundle, 60);
                } else {
                    start2ActivityForResult(ConfigWifiActivity.class, bundle, 61);
                }
                break;
            case R.id.iv_play_sound:
                // Toggles the prompt: turning it off stops the current stream, and turning it on
                // plays the loaded clip again from the start. The icon changes first, while the
                // saved setting and isPlay change only when a pool exists.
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
        }
    }
}
