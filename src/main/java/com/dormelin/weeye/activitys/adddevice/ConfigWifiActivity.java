/*
 * Drives the device-adding step that tells the user how to put a device into network-setup mode.
 * It reads the device type, bell type and setup mode from the launching intent's extras, then uses
 * them to pick a localized voice prompt and a guide image. onCreate runs initData, initView,
 * initSoundPool and initPlay in that order, so the type fields are set before the view and sound
 * choices read them. onPause releases the SoundPool; onResume rebuilds it if needed and reloads
 * the prompt, whose load callback starts playback. The next button forwards the same extras to the
 * router Wi-Fi step, and any OK result from there is passed back up and closes this screen.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.app.Activity;
import android.content.Intent;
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
import com.dormelin.weeye.activitys.user.ViewHelpActivity;
import com.dormelin.weeye.adapter.ImageGuideAdapter;
import com.dormelin.weeye.common.Preference;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * 传入的 deviceTypeID：
 * 摄像机 - deviceTypeID = 1、2、3
 * 门铃 deviceTypeID = 4
 * 电池摄像机 - deviceTypeID = 5
 * 空中摄像机 - deviceTypeID = 8
 */
public class ConfigWifiActivity extends BaseActivity {
    @BindView(R.id.iv_play_sound)
    ImageView iv_play_sound;
    @BindView(R.id.tv_des)
    TextView tv_des;
    @BindView(R.id.tv_des_title)
    TextView tv_des_title;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.cb_confirm)
    CheckBox cb_confirm;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    private ImageGuideAdapter adapter;
    //传入的参数
    private Bundle bundle;
    //设备 ID
    private int mDeviceTypeID;
    //门铃 ID
    private int mBellTypeID;
    //配网类型
    private int mDistributionType;
    //播放的声音
    private SoundPool soundPool;
    //音频文件的Id
    private int soundID;
    /**
     * Id of the stream returned by the last play call, kept so the sound toggle can stop that
     * exact stream.
     */
    private int streamID;
    //是否播放音频
    private boolean isPlay = true;//默认是开启播放声音的
    //声音资源
    private int soundResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wifi);
        initData();
        initView();
        initSoundPool();
        initPlay();
    }

    private void initData() {
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // With extras present but keys absent the defaults are 2, 1 and 1; with no extras at
            // all the three fields stay 0, which every switch below sends to its default or else
            // branch, a plain camera for example.
            mDeviceTypeID = bundle.getInt("deviceTypeID", 2);
            mBellTypeID = bundle.getInt("bellTypeID", 1);
            mDistributionType = bundle.getInt("DistributionType", 1);
        }
        // The stored preference overrides the field's true default, so the user's last toggle
        // choice set through Preference wins.
        isPlay = Preference.getPreference().isPlay();
        // Must come after the extras are read, since the chosen prompt depends on mDeviceTypeID.
        getSoundResId();

    }

    /**
     * 获得对应的资源
     */
    private void getSoundResId() {
        // Only the language code is compared, so every region of a language shares one prompt set.
        String language = getResources().getConfiguration().locale.getLanguage();
        switch (language) {
            case "zh":
                // Type 4 gets the bell prompt, type 5 the battery camera prompt, and every other
                // type (1, 2, 3, 8 or 0) the camera reset prompt; for example type 8 on a French
                // locale ends up with the French camera reset prompt.
                if (mDeviceTypeID == 4) {//1.门铃
                    soundResId = R.raw.voice_0008_press_bell_button_zh;
                } else if (mDeviceTypeID == 5) {//2.电池摄像机
                    soundResId = R.raw.voice_0017_press_battery_camera_button_zh;
                } else {//3.摄像头
                    soundResId = R.raw.voice_0018_press_camera_reset_button_zh;
                }
                break;
            case "en":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_en;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_en;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_en;
                }
                break;
            case "ja":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_ja;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_ja;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_ja;
                }
                break;
            case "ko":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_ko;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_ko;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_ko;
                }
                break;
            case "de":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_de;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_de;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_de;
                }
                break;
            case "fr":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_fr;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_fr;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_fr;
                }
                break;
            case "es":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_es;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_es;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_es;
                }
                break;
            case "pt":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_pt;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_pt;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_pt;
                }
                break;
            case "nl":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_nl;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_nl;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_nl;
                }
                break;
            case "pl":
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_pl;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_pl;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_pl;
                }
                break;
            // Any language not listed above uses the English prompts.
            default:
                if (mDeviceTypeID == 4) {
                    soundResId = R.raw.voice_0008_press_bell_button_en;
                } else if (mDeviceTypeID == 5) {
                    soundResId = R.raw.voice_0017_press_battery_camera_button_en;
                } else {
                    soundResId = R.raw.voice_0018_press_camera_reset_button_en;
                }
                break;
        }
    }

    private void initView() {
        // Sets the sound icon from isPlay, which initData has already read.
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }

        List images = new ArrayList<>();
        switch (mDeviceTypeID) {
            case 1:
            case 2:
            case 3://1,2,3
                mCenter.setText(getString(R.string.add_camera));
                // Setup mode 2 is only checked for types 1 to 3: it shows the reset instructions
                // and the confirm box, and keeps next disabled until the checkbox listener below
                // enables it.
                if (mDistributionType == 2) {
                    tv_des_title.setText(getString(R.string.add_reset_click_title1));
                    tv_des.setText(getString(R.string.add_reset_click_des1));
                    cb_confirm.setVisibility(View.VISIBLE);//设置勾选框显示
                    tv_next.setEnabled(false);//设置不可点击
                    images.add("res://" + this.getPackageName() + "/" + R.mipmap.add_config_wifi_guide_camera);
                } else {
                    tv_des.setText(getString(R.string.add_config_wifi_des));
                    images.add("res://" + this.getPackageName() + "/" + R.mipmap.device_camera_config);
                }
                break;
            case 4://门铃
                mCenter.setText(getString(R.string.add_doorbell));
                tv_des_title.setText(getString(R.string.add_config_wifi_des_title_bell));
                tv_des.setVisibility(View.GONE);
                // Bell type 2 gets its own image; any other bell type value, including the default
                // 1, gets the other bell image.
                if (mBellTypeID == 2) {//3G门铃
                    images.add("res://" + this.getPackageName() + "/" + R.mipmap.bell_3g);
                } else {//AP门铃
                    images.add("res://" + this.getPackageName() + "/" + R.mipmap.add_config_wifi_bell);
                }
                break;
            case 8://8
                mCenter.setText(getString(R.string.add_flight_camera));
                tv_des.setText(getString(R.string.add_config_wifi_des));
                images.add("res://" + this.getPackageName() + "/" + R.mipmap.air_camera_config);
                break;
            case 5://5
                mCenter.setText(getString(R.string.add_battery_camera_add));
                tv_des_title.setText(getString(R.string.add_config_wifi_des_title_battery_camera));
                tv_des.setVisibility(View.GONE);
                images.add("res://" + this.getPackageName() + "/" + R.mipmap.add_config_wifi_guide_battery_camera);
                break;
            // Any type not listed, including 0 when no extras came in, gets the camera title, text
            // and image.
            default:
                mCenter.setText(getString(R.string.add_camera));
                tv_des.setText(getString(R.string.add_config_wifi_des));
                images.add("res://" + this.getPackageName() + "/" + R.mipmap.device_camera_config);
                break;
        }
        adapter = new ImageGuideAdapter(this, images);
        viewPager.setAdapter(adapter);
        // The dot indicator is linked only when there is more than one page to move between.
        if (images.size() > 1) {
            indicator.setViewPager(viewPager);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only types 2 and 3 swap texts by page: page 0 shows the first reset title and
                // text, any later page the second pair.
                if (mDeviceTypeID == 2 || mDeviceTypeID == 3) {
                    if (position == 0) {
                        tv_des_title.setText(getString(R.string.add_reset_click_title1));
                        tv_des.setText(getString(R.string.add_reset_click_des1));
                    } else {
                        tv_des_title.setText(getString(R.string.add_reset_click_title2));
                        tv_des.setText(getString(R.string.add_reset_click_des2));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Next follows the checkbox, so in setup mode 2 it can only be tapped while the box is
        // checked.
        cb_confirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_next.setEnabled(true);
            } else {
                tv_next.setEnabled(false);
            }
        });
    }


    /**
     * Builds a pool that holds one stream at a time on the music stream type; from Lollipop on it
     * uses the builder with audio attributes, below that the legacy constructor.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上
            SoundPool.Builder builder = new SoundPool.Builder();
            // 设置最多可容纳1个音频流
            builder.setMaxStreams(1);
            // 设置音频流的合适的属性
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            // 5.0以下
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The prompt is chosen again in case the locale changed while the screen was away, and the
        // preference is reread in case it changed elsewhere.
        getSoundResId();
        isPlay = Preference.getPreference().isPlay();
        initSoundImg();
        // The pool is null only after onPause released it; on the first resume it still exists
        // from onCreate, so initPlay does not register a second listener.
        if (soundPool == null) {
            initSoundPool();
            initPlay();
        }
        // Loading runs on every resume because onPause frees the pool; when it finishes, the
        // listener set by initPlay plays it, so with sound on the prompt starts again each time
        // the screen returns.
        soundID = soundPool.load(this, soundResId, 1);
    }

    private void initSoundImg() {
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }
    }

    /**
     * The load listener is registered only when sound is on, so the prompt plays by itself once
     * loaded; with sound off nothing plays until the user taps the icon.
     */
    private void initPlay() {
        if (isPlay) {
            iv_play_sound.setImageResource(R.mipmap.sound_img_on);
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                // Full volume on both channels, priority 0, no loop and normal rate; the returned
                // stream id is saved for stopping.
                streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
            });
        } else {
            iv_play_sound.setImageResource(R.mipmap.sound_img_off);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (soundPool != null) {
            // Releasing frees the loaded sound and stops its playback; nulling the field is what
            // tells onResume to rebuild the pool.
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 60 is the router Wi-Fi step started by next; both branches act the same,
        // returning any OK result with its data to this screen's caller and closing, while other
        // results leave this screen open.
        switch (requestCode) {
            case 60:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
            default:
                if (resultCode == Activity.RESULT_OK) {//添加成功
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @OnClick({R.id.tv_next, R.id.tv_help, R.id.iv_play_sound})
    public void onViewClicked(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_play_sound://控制音乐播放
                // The icon flips at once, but the preference and isPlay change only when a pool
                // exists.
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
                        // Plays from the start the prompt that onResume loaded.
                        streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                        Preference.getPreference().setPlay(true);
                        isPlay = true;
                    }
                }
                break;
            case R.id.tv_next:
                // Forwards the extras this screen received, not a new bundle, to the next step;
                // request code 60 is the one onActivityResult checks.
                start2ActivityForResult(RouterWiFiActivity.class, this.bundle, 60);
                break;
            case R.id.tv_help:
                // This local bundle only tells the help screen which page to open.
                bundle = new Bundle();
                bundle.putString("helpPage", "indicator");
                start2Activity(ViewHelpActivity.class, bundle);
                break;
        }
    }

}
