/*
 * Walks the user through installing a doorbell, one ViewPager page per step, with an image, a
 * heading, a body text and a spoken clip for each page. The installTypeID in the launching bundle,
 * from 1 to 4, sets the page count (1, 2, 3 and 1) and picks the image list, string arrays and
 * audio clips. getSoundResId picks the clips by device language, and initSoundPool loads them so
 * that soundArray holds one sample id per page, in page order. Every page change, swiped or driven
 * by the step buttons, goes through one listener that updates texts, buttons and audio together.
 * Moving forward from the last page opens DoneInstallBellActivity, and an OK result from it is
 * passed back to this screen's caller.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.ImageGuideAdapter;
import com.dormelin.weeye.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class GuideInstallBellActivity extends BaseActivity {

    /**
     * Pager with one guide image per step; its selected page is the step that the texts, title,
     * buttons and audio all follow.
     */
    @BindView(R.id.vp_install_guide)
    ViewPager vpInstallGuide;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    /**
     * Step heading and body, indexed by page position into desTitleArray and desArray.
     */
    @BindView(R.id.tv_tip_title)
    TextView tvTipTitle;
    @BindView(R.id.tv_tips_content)
    TextView tvTipsContent;
    /**
     * Hidden on the first page, where the single next button is shown instead, and shown on every
     * later page.
     */
    @BindView(R.id.step_view)
    LinearLayout stepView;
    /**
     * Extras passed in by the caller; read once in initData and handed unchanged to
     * DoneInstallBellActivity.
     */
    private Bundle bundle;
    /**
     * 安装步骤
     */

    private List<String> stringList;
    /**
     * Built in initGuide over stringList, so it holds exactly one item per step.
     */
    private ImageGuideAdapter adapter;
    /**
     * 当前步骤
     */
    private int currentItem = 0;
    /**
     * 安装类型ID
     */
    private int installTypeID;
    /**
     * Forward button used on the first page only; from page 1 on, the page listener hides it and
     * shows stepView.
     */
    @BindView(R.id.next)
    TextView next;

    /**
     * Toolbar titles, one per page; this and the two arrays below are all indexed by page
     * position, so each must hold at least as many entries as the install type has pages.
     */
    private String[] titleArray;
    private String[] desTitleArray;
    private String[] desArray;
    /**
     * Created in initSoundPool, then released and set to null in onDestroy; the null checks in the
     * sound code depend on that.
     */
    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load, in page order, so index n is the clip for page n.
     */
    private List<Integer> soundArray;
    /**
     * Raw audio resource ids for the current language and install type, in page order;
     * initSoundPool loads them into soundArray.
     */
    private List<Integer> soundResIdArray;
    /**
     * 音频ID
     */
    private int soundID;
    /**
     * 音频播放后的流ID
     */
    private int streamID;
    /**
     * Sound toggle; its icon is kept in step with soundOn and the stored "isPlay" value.
     */
    @BindView(R.id.iv_sound_img)
    ImageView ivSoundImg;
    /**
     * Mirrors the "isPlay" preference, which reads as true when nothing has been stored yet.
     */
    private boolean soundOn = true;
    private SharedPreferences sp;
    /**
     * Only read in initView, where initTitle replaces the text it sets straight afterwards.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_installing_bell);

        // initData already sets the icon of ivSoundImg through initSoundStatus, so the bound views
        // must exist before this call.
        initData();

        // initView needs installTypeID and soundResIdArray from initData, so these two calls
        // cannot swap.
        initView();
    }

    private void initData() {
        // The caller must pass extras; installTypeID is read from them here and the whole bundle
        // goes on to the done screen.
        bundle = getIntent().getExtras();

        initSoundStatus();

        // getInt gives 0 when the key is absent; only the values 1 to 4 load any images, titles or
        // clips.
        installTypeID = bundle.getInt("installTypeID");

        stringList = new ArrayList<>();

        soundArray = new ArrayList<>();
        soundResIdArray = new ArrayList<>();

        // Must come after reading installTypeID, which selects the clip set, and after creating
        // soundResIdArray.
        getSoundResId();
    }

    /**
     * 根据不同语言加载对应音频
     */
    private void getSoundResId() {
        // Only the language code counts, so every regional variant of a language, such as zh_CN
        // and zh_TW, gets the same clips.
        Locale cuLocal = getResources().getConfiguration().locale;
        String language = cuLocal.getLanguage();
        // Cleared first because onResume calls this method again; without it the list would grow
        // on every resume.
        soundResIdArray.clear();
        // Ten languages have their own clips. In each, types 1 and 4 get one clip, type 2 gets two
        // and type 3 gets three, the same as the page counts initGuide builds for those types.
        switch (language) {
            case "zh":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_zh);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_zh);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_zh);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_zh);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_zh);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_zh);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_zh);
                        break;
                    default:
                        break;
                }
                break;
            case "en":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_en);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_en);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_en);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_en);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_en);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_en);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_en);
                        break;
                    default:
                        break;
                }
                break;
            case "ja":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_ja);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_ja);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_ja);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_ja);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_ja);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_ja);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_ja);
                        break;
                    default:
                        break;
                }
                break;
            case "ko":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_ko);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_ko);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_ko);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_ko);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_ko);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_ko);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_ko);
                        break;
                    default:
                        break;
                }
                break;
            case "de":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_de);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_de);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_de);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_de);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_de);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_de);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_de);
                        break;
                    default:
                        break;
                }
                break;
            case "fr":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_fr);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_fr);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_fr);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_fr);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_fr);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_fr);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_fr);
                        break;
                    default:
                        break;
                }
                break;
            case "es":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_es);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_es);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_es);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_es);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_es);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_es);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_es);
                        break;
                    default:
                        break;
                }
                break;
            case "pt":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_pt);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_pt);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_pt);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_pt);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_pt);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_pt);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_pt);
                        break;
                    default:
                        break;
                }
                break;
            case "nl":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_nl);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_nl);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_nl);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_nl);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_nl);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_nl);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_nl);
                        break;
                    default:
                        break;
                }
                break;
            case "pl":
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_pl);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_pl);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_pl);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_pl);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_pl);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_pl);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_pl);
                        break;
                    default:
                        break;
                }
                break;
            // Any language not listed above, for example "it", gets the same English clips as the
            // "en" branch.
            default:
                switch (installTypeID) {
                    case 1:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_en);
                        break;
                    case 2:
                        soundResIdArray.add(R.raw.voice_0013_shutcut_mechanical_chime_en);
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_en);
                        break;
                    case 3:
                        soundResIdArray.add(R.raw.voice_0014_find_controller_en);
                        soundResIdArray.add(R.raw.voice_0016_connect_controller_doorbell_en);
                        soundResIdArray.add(R.raw.voice_0015_connect_controller_mechanical_chime_en);
                        break;
                    case 4:
                        soundResIdArray.add(R.raw.voice_0011_find_doorbell_en);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 初始化声音开关状态
     */
    private void initSoundStatus() {
        // Same preferences file and key that the sound toggle in onViewClicked writes.
        sp = getSharedPreferences("com_preference", MODE_PRIVATE);
        soundOn = sp.getBoolean("isPlay", true);
        // The icon is set here so that it matches the stored state both on create and on each
        // resume.
        if (soundOn) {
            ivSoundImg.setImageResource(R.mipmap.sound_img_on);
        } else {
            ivSoundImg.setImageResource(R.mipmap.sound_img_off);
        }
    }

    private void initView() {
        getTopTitleView();
        // initTitle sets the first step's title at the end of initView, replacing this text.
        mCenter.setText(title);

        // Order matters: initGuide fills titleArray, which initTitle reads, and adds the page
        // listener that reads soundArray, which initSoundPool fills before the user can change
        // page.
        initGuide();
        initSoundPool();
        initTitle();
    }

    private void initTitle() {
        mCenter.setText(titleArray[0]);
    }

    private void initGuide() {
        // Each type adds one image per step to stringList and loads its three string arrays; the
        // page count is stringList.size(), giving 1, 2, 3 and 1 pages for types 1 to 4.
        switch (installTypeID) {
            case 1:
                //无门铃,同步门铃的方式安装门铃
                stringList.add("res://" + this.getPackageName() + "/" + R.mipmap.main_install_without_mechanical_bell_bg);
                titleArray = getResources().getStringArray(R.array.add_5c_title_wireless_bell_1);
                desTitleArray = getResources().getStringArray(R.array.guide_install_des_title_no_mechanical_bell);
                desArray = getResources().getStringArray(R.array.guide_install_des_no_mechanical_bell);
                break;
            case 2:
                //有门铃,同步门铃方式安装门铃
                stringList.add("res://" + this.getPackageName() + "/" + R.mipmap.main_install_have_mechanical_bell_bg);
                stringList.add("res://" + this.getPackageName() + "/" + R.mipmap.main_install_without_mechanical_bell_bg);
                titleArray = getResources().getStringArray(R.array.add_5c_title_wireless_bell_2);
                desTitleArray = getResources().getStringArray(R.array.guide_install_des_title_have_mechanical_bell);
                desArray = getResources().getStringArray(R.array.guide_install_des_have_mechanical_bell);
                break;
            case 3:
                //有机械门铃，通过控制器安装
                stringList.add("res://" + this.getPackageName() + "/" + R.mipmap.info_one);
                stringList.add("res://" + this.getPackageName() + "/" + R.mipmap.info_two);
                stringList.add("res://" + this.getPackageName() + "/" + R.mipmap.info_three);
                titleArray = getResources().getStringArray(R.array.add_5c_title_mechanical_bell);
                desTitleArray = getResources().getStringArray(R.array.guide_install_des_title_mechanical_bell);
                desArray = getResources().getStringArray(R.array.guide_install_des_mechanical_bell);
                // Type 3 hides the body text on its first page; the page listener hides it again
                // each time page 0 is selected.
                tvTipsContent.setVisibility(View.GONE);
                break;
            case 4:
                //无门铃
                stringList.add("res://" + this.getPackageName() + "/" + R.mipmap.main_install_without_mechanical_bell_bg);
                titleArray = getResources().getStringArray(R.array.add_5c_title_no_bell);
                desTitleArray = getResources().getStringArray(R.array.guide_install_des_title_no_bell);
                desArray = getResources().getStringArray(R.array.guide_install_des_no_bell);
                break;
        }
        adapter = new ImageGuideAdapter(this, stringList);
        vpInstallGuide.setAdapter(adapter);
        //多于一张图片时才显示指示器
        if (stringList.size() > 1) {
            // With a single page no indicator is attached, so types 1 and 4 show none.
            indicator.setViewPager(vpInstallGuide);
        }
        // Page 0's texts are set by hand because onPageSelected does not fire for the page shown
        // first.
        tvTipTitle.setText(desTitleArray[0]);
        tvTipsContent.setText(desArray[0]);

        vpInstallGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping currentItem in sync here gives swipes and button taps the same position,
                // which onViewClicked relies on.
                currentItem = position;
                tvTipTitle.setText(desTitleArray[position]);
                tvTipsContent.setText(desArray[position]);

                mCenter.setText(titleArray[position]);
                // The first page shows only the next button. Later pages show stepView and always
                // make the body text visible, so type 3 has to hide it again on returning to page
                // 0.
                if (position == 0) {
                    next.setVisibility(View.VISIBLE);
                    stepView.setVisibility(View.GONE);
                    if (installTypeID == 3) {
                        tvTipsContent.setVisibility(View.GONE);
                    }
                } else {
                    next.setVisibility(View.GONE);
                    stepView.setVisibility(View.VISIBLE);
                    tvTipsContent.setVisibility(View.VISIBLE);
                }
                // soundArray is in page order, so position picks this page's sample; soundID is
                // kept so the sound toggle can start it again.
                soundID = soundArray.get(position);
                if (soundOn && soundPool != null) {
                    // streamID is 0 until something has played, because the field starts at 0 and
                    // play returns 0 when it fails.
                    if (streamID != 0) {
                        //停止播放上一个音频ID的流
                        soundPool.stop(streamID);
                    }
                }
                //播放当前步骤的音频，不循环
                if (soundOn) {
                    // Plays once at full volume on both channels, at priority 0, with no loop and
                    // at normal rate. The returned stream id is kept for the stop calls on the
                    // next page change, in the toggle and in onPause.
                    streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @SuppressLint("NewApi")
    private void initSoundPool() {
        // SoundPool.Builder only exists from API 21; the SuppressLint covers its use inside this
        // version check.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //最大同时播放的流数
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());


            soundPool = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             * 第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }

        // Loads one clip per entry of soundResIdArray, which holds 1, 2, 3 or 1 entries for types
        // 1 to 4, so the fixed indices stay in range. For example, type 3 loads three clips and
        // soundArray[2] becomes the third page's sample.
        switch (installTypeID) {
            case 1:
                //调用load()加载音频文件
                soundArray.add(soundPool.load(this, soundResIdArray.get(0), 1));
                break;
            case 2:
                soundArray.add(soundPool.load(this, soundResIdArray.get(0), 1));
                soundArray.add(soundPool.load(this, soundResIdArray.get(1), 1));
                break;
            case 3:
                soundArray.add(soundPool.load(this, soundResIdArray.get(0), 1));
                soundArray.add(soundPool.load(this, soundResIdArray.get(1), 1));
                soundArray.add(soundPool.load(this, soundResIdArray.get(2), 1));
                break;
            case 4:
                soundArray.add(soundPool.load(this, soundResIdArray.get(0), 1));
                break;
        }

        // Starts on page 0's sample, which the load listener and the toggle play until the page
        // changes.
        soundID = soundArray.get(0);
        Logger.i("tag", "load soundID:" + soundID);
        //第一步首先音频文件加载完成之后会有一个回调监听onLoadComplete，加载完成之后才能play;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                Log.i("tag", "load success");
                // 如果需要在音效加载后立即播放
                //第二步：然后播放需要调用play（），其中有六个参数；
                //第一个参数为需要播放的音频ID
                //第二个为左声道值，第三个为右声道值，取值范围为0.0到1.0 之间的浮点型
                //第四个参数为优先级，0为最低优先级
                //第五个参数为循环标志，0为不循环，-1为永久循环
                //第六个参数为播放比率，在0.5-2 之间，通常情况下设置1为正常的比率，过低或者过高都可能引起runtime异常
                if (soundOn) {
                    // Autoplay happens only for the completion whose sampleId is 1; other
                    // completions only log. It plays the current soundID, which may already be
                    // another page's sample if the user has moved on.
                    if (sampleId == 1) {
                        streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                    }
                }
                Log.i("tag", "play soundID===>" + soundID);
            }
        });
    }

    /**
     * The next button sits on page 0 and the step buttons on later pages; both forward buttons
     * share one branch.
     */
    @OnClick({R.id.next, R.id.next_step, R.id.previous_step, R.id.iv_sound_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next:
            case R.id.next_step:
                // Example for type 2: on page 0, 0 != 1, so the pager moves to page 1 and
                // onPageSelected updates everything. On page 1, 1 == 1, so the done screen opens
                // with request code 65.
                if (currentItem != stringList.size() - 1) {
                    vpInstallGuide.setCurrentItem(++currentItem);
                } else {
                    // The launching bundle goes on unchanged, and the done screen's result comes
                    // back through onActivityResult.
                    start2ActivityForResult(DoneInstallBellActivity.class, bundle, 65);
                }
                break;

            case R.id.previous_step:
                // Going back from the first step closes this screen without setting a result.
                if (currentItem == 0) {
                    finish();
                } else {
                    vpInstallGuide.setCurrentItem(--currentItem);
                }
                break;
            case R.id.iv_sound_img:
                // The new state is saved at once, so this screen's next resume and any other
                // screen reading "isPlay" see it.
                soundOn = !soundOn;
                if (soundOn) {
                    ivSoundImg.setImageResource(R.mipmap.sound_img_on);
                    sp.edit().putBoolean("isPlay", true).apply();
                    if (soundPool != null) {
                        // Turning sound on starts the current step's clip again as a new stream.
                        streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                    }
                } else {
                    ivSoundImg.setImageResource(R.mipmap.sound_img_off);
                    sp.edit().putBoolean("isPlay", false).apply();
                    if (soundPool != null) {
                        // Only the most recently started stream is stopped.
                        soundPool.stop(streamID);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act the same way: any OK result forwards data to this screen's caller and
        // closes it, and any other result keeps the user on the current step.
        switch (requestCode) {
            case 65:
                if (resultCode == RESULT_OK) {
                    //安装成功，返回结果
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

        // Rebuilds the clip resource list for the current locale; playback keeps using the samples
        // already loaded into soundArray by initSoundPool.
        getSoundResId();
        // Picks up a sound setting changed while this screen was in the background.
        initSoundStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the current clip when the screen leaves the foreground; onResume does not start it
        // again.
        if (soundPool != null) {
            soundPool.stop(streamID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            // Frees the loaded samples; setting the field to null makes the null checks in the
            // sound code skip the pool afterwards.
            soundPool.release();
            soundPool = null;
        }
    }
}
