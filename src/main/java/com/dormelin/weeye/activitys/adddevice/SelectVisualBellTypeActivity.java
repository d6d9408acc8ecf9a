/*
 * Offers three doorbell install choices, each mapped to an installTypeID (3, 4, or a dialog choice
 * of 2 or 1), and starts PrepInstallBellActivity with request 63 carrying the launching extras.
 * The wireless choice first plays a language-specific prompt sound when the "isPlay" preference
 * allows it. The SoundPool is built and the sound loaded once in onCreate, the playing stream is
 * stopped on pause and whenever the dialog closes, and the pool is released in onDestroy. OK
 * results from the next screen are forwarded to the caller.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.CustomSelectDialog;

public class SelectVisualBellTypeActivity extends BaseActivity {
    /**
     * Chosen by language before initSoundPool loads it; the load happens only once, so later
     * changes from onResume do not change which sound plays.
     */
    private int soundResId;
    private SoundPool soundPool;
    /**
     * soundID comes from load; streamID is the last stream started by play and is the one stopped
     * on pause or dismiss.
     */
    private int soundID,streamID;
    private Bundle bundle;
    private SharedPreferences sp;
    /**
     * Starts true and is replaced from preferences in initSoundStatus, on create and on every
     * resume.
     */
    private boolean soundOn = true;

    /**
     * Positive choice records installTypeID 2; the negative listener below records 1. Both use
     * request 63.
     */
    private DialogInterface.OnClickListener mPositiveClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            bundle.putInt("installTypeID", 2);
            start2ActivityForResult(PrepInstallBellActivity.class, bundle, 63);
        }
    };

    private DialogInterface.OnClickListener mNegativeClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            bundle.putInt("installTypeID", 1);
            start2ActivityForResult(PrepInstallBellActivity.class, bundle, 63);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_visual_bell_type);
        // The launching extras are changed and forwarded to the next screen.
        bundle = getIntent().getExtras();
        // initView sets soundResId, which initSoundPool needs before it loads the sound.
        initView();
        initSoundPool();
    }

    private void initView(){
        getTopTitleView();
        mCenter.setText(getString(R.string.add_select_bell));
        initSoundStatus();
        getSoundResId();
    }

    private void initSoundStatus(){
        sp = getSharedPreferences("com_preference",Context.MODE_PRIVATE);
        // Key "isPlay" in the private "com_preference" file; a missing key counts as on.
        soundOn = sp.getBoolean("isPlay", true);
    }

    /**
     * 根据语言环境获取提示音
     */
    private void getSoundResId(){
        // Only the language code counts, so "zh-TW" and "zh-CN" both match "zh".
        String lange = getResources().getConfiguration().locale.getLanguage();
        switch (lange){
            // default sits above "en" and falls through to it, so any unlisted language, for
            // example "it", gets the English prompt.
            default:
            case "en":
                soundResId = R.raw.voice_0009_chime_installed_tip_en;
                break;

            case "zh":
                soundResId = R.raw.voice_0009_chime_installed_tip_zh;
                break;

            case "ja":
                soundResId = R.raw.voice_0009_chime_installed_tip_ja;
                break;

            case "ko":
                soundResId = R.raw.voice_0009_chime_installed_tip_ko;
                break;

            case "de":
                soundResId = R.raw.voice_0009_chime_installed_tip_de;
                break;

            case "fr":
                soundResId = R.raw.voice_0009_chime_installed_tip_fr;
                break;

            case "es":
                soundResId = R.raw.voice_0009_chime_installed_tip_es;
                break;

            case "pt":
                soundResId = R.raw.voice_0009_chime_installed_tip_pt;
                break;

            case "nl":
                soundResId = R.raw.voice_0009_chime_installed_tip_nl;
                break;

            case "pl":
                soundResId = R.raw.voice_0009_chime_installed_tip_pl;
                break;
        }
    }

    private void initSoundPool() {
        // API 21 and above uses the builder with two streams and music-type audio; older versions
        // use the legacy constructor with ten streams on the system stream.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的类
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            //第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }

        // The returned id is what play uses later; loading happens once per activity instance.
        soundID = soundPool.load(this, soundResId, 1);
    }


    @OnClick({R.id.tv_mechanical_bell, R.id.tv_no_bell, R.id.tv_wireless_bell})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_mechanical_bell:
                bundle.putInt("installTypeID", 3);
                start2ActivityForResult(PrepInstallBellActivity.class, bundle, 63);
                break;
            case R.id.tv_no_bell:
                bundle.putInt("installTypeID", 4);
                start2ActivityForResult(PrepInstallBellActivity.class, bundle, 63);
                break;
            case R.id.tv_wireless_bell:
                if (soundOn) {
                    // Plays once (loop 0) at full left and right volume and normal rate.
                    streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                }
                // Message is empty and the dialog is cancelable, so back or an outside touch also
                // closes it without choosing an install type.
                CustomSelectDialog dialog = showSelectDlg(this,getString(R.string.alert_select_bell_title),
                        "",getString(R.string.alert_install),mPositiveClick,
                        getString(R.string.alert_not_install),mNegativeClick,true);
                dialog.show();
                // Runs on every dismissal, including the button listeners' own dismiss calls, so
                // the prompt stops before the next screen opens.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(soundPool != null) {
                            soundPool.stop(streamID);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Each button is added only when its text is non-null, and the cancelable flag governs both
     * back and outside touches; returns null if building throws.
     */
    public CustomSelectDialog showSelectDlg(Context context,String title,
                                            String message, String positiveText,
                                            DialogInterface.OnClickListener positiveListener,
                                            String negativeText,
                                            DialogInterface.OnClickListener negativeListener,
                                            boolean cancelable){
        try {
            CustomSelectDialog.Builder builder = new CustomSelectDialog.Builder(context);
            builder.setTitle(title)
                    .setMessage(message);
            if(positiveText != null){
                builder.setPositiveButton(positiveText,positiveListener);
            }
            if(negativeText != null){
                builder.setNegativeButton(negativeText,negativeListener);
            }
            CustomSelectDialog alertDialog = builder.create();
            alertDialog.setCancelable(cancelable);
            alertDialog.setCanceledOnTouchOutside(cancelable);
            return alertDialog;
        }catch (Exception e){
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the preference here means a sound setting changed on another screen applies
        // on the next wireless click.
        initSoundStatus();
        getSoundResId();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the prompt when the screen leaves the foreground; the null check covers the state
        // after onDestroy has released the pool.
        if(soundPool != null) {
            soundPool.stop(streamID);
        }
    }

    @Override
    protected void onDestroy() {
        // The pool is released and set to null, which the null checks in onPause and the dismiss
        // listener rely on.
        if(soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }
}
