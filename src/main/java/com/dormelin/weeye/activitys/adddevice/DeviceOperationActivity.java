/*
 * Shows the device-operation step of adding a device: an animated picture chosen by device type, a
 * spoken instruction clip in the UI language, a sound on/off toggle and a Next button. onCreate
 * reads the launch bundle, picks the clip and sets the toggle icon from the stored sound setting,
 * then loads the clip into a SoundPool that plays it once loading finishes, if sound is on. Next
 * opens QRCodeActivity with the same bundle under request code 36, and an OK result from it is
 * passed up before this screen finishes. The pool's stream is stopped in onPause and the pool is
 * released in onDestroy.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.statistic.StatInterface;

public class DeviceOperationActivity extends BaseActivity{

	/**
	 * Device type from the extras, or 0 when the key or bundle is missing; initView treats 0 like
	 * a camera.
	 */
	private int deviceTypeId;
	private int mBellTypeID;
	private Bundle bundle;
	@BindView(R.id.sdv_sketch)
	SimpleDraweeView sdvSketch;
	@BindView(R.id.tv_next)
	TextView tv_next;
	@BindView(R.id.iv_sound_img)
	ImageView ivSoundImg;
	private boolean soundOn = true;
	/**
	 * Raw resource of the instruction clip, set by getSoundResId and loaded once in initSoundPool.
	 */
	private int soundResId;
	private SoundPool soundPool;
	/**
	 * soundID names the loaded clip; streamID is the last started stream, kept so the toggle and
	 * onPause can stop it.
	 */
	private int soundID,streamID;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation);
		// initData must come first: initView needs deviceTypeId, initSoundPool needs soundResId,
		// and initData sets ivSoundImg's icon, so it follows setContentView.
		initData(savedInstanceState);
		initView();
		initSoundPool();
	}

	private void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null){
			// After recreation the saved state holds the whole launch bundle that
			// onSaveInstanceState copied, so the same keys are read.
			bundle = savedInstanceState;
		}else {
			bundle = getIntent().getExtras();
		}
		if (bundle != null){
			deviceTypeId = bundle.getInt("deviceTypeID");
			mBellTypeID = bundle.getInt("bellTypeID", 1);
		}
		initSoundStatus();
		getSoundResId();
	}

	/**
	 * 根据语言获取语音资源
	 */
	private void getSoundResId() {
		// Only the language code counts, not the region: "fr" for both France and Canada selects
		// the French clip.
		String language = getResources().getConfiguration().locale.getLanguage();
		switch (language){
			case "zh":
				soundResId = R.raw.voice_0004_qr_operation_zh;
				break;
			case "en":
				soundResId = R.raw.voice_0004_qr_operation_en;
				break;
			case "ja":
				soundResId = R.raw.voice_0004_qr_operation_ja;
				break;
			case "ko":
				soundResId = R.raw.voice_0004_qr_operation_ko;
				break;
			case "de":
				soundResId = R.raw.voice_0004_qr_operation_de;
				break;
			case "fr":
				soundResId = R.raw.voice_0004_qr_operation_fr;
				break;
			case "es":
				soundResId = R.raw.voice_0004_qr_operation_es;
				break;
			case "pt":
				soundResId = R.raw.voice_0004_qr_operation_pt;
				break;
			case "nl":
				soundResId = R.raw.voice_0004_qr_operation_nl;
				break;
			case "pl":
				soundResId = R.raw.voice_0004_qr_operation_pl;
				break;
			default:
				// Any language without its own clip, such as "it", falls back to the English one.
				soundResId = R.raw.voice_0004_qr_operation_en;
				break;
		}
	}

	private void initSoundStatus(){
		//获取sp中保存的声音状态
		sp = getSharedPreferences("com_preference", MODE_PRIVATE);
		soundOn = sp.getBoolean("isPlay", true);
		//用dps
		soundOn = Preference.getPreference().isPlay();
		if (soundOn) {
			ivSoundImg.setImageResource(R.mipmap.sound_img_on);
		} else {
			ivSoundImg.setImageResource(R.mipmap.sound_img_off);
		}
	}

	private void initSoundPool() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    //5.0以上
			SoundPool.Builder builder = new SoundPool.Builder();
			//传入音频数量
			builder.setMaxStreams(2);
			//AudioAttributes是一个封装音频各种属性的方法
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			//设置音频流的合适的属性
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			//加载一个AudioAttributes
			builder.setAudioAttributes(attrBuilder.build());

			soundPool = builder.build();
		} else {
			//第一个参数：int maxStreams：SoundPool对象的最大并发流数
			//第二个参数：int streamType：AudioManager中描述的音频流类型
			//第三个参数：int srcQuality：采样率转换器的质量。  目前没有效果。使用0作为默认值。
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		}
		//第一个参数：Context：程序的上下文环境
		//第二个参数：int resId：音频资源id
		//第三个参数：int priority：音频的优先级，目前没有效果。传递值1
		soundID = soundPool.load(DeviceOperationActivity.this, soundResId, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Plays only if sound is still on when loading ends: full volume on both channels,
				// priority 0, no looping (0) and normal speed (1.0).
				if (soundOn) {
					streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
				}
			}
		});
	}

	private void initView() {

		mCenter.setText(R.string.add_operation_title);

		Uri uri = null;
		// Types 1, 2, 3 and any unlisted value share the camera picture; 4, 5 and 8 each have
		// their own.
		switch (deviceTypeId){
			case 1:
			case 2:
			case 3:
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_operation_camera);
				break;
			case 4:
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_operation_bell);
				break;
			case 5:
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_operation_battery_camera);
				break;
			case 8:
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_operation_floodlight);
				break;
			default:
				uri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.img_operation_camera);
				break;
		}
		AbstractDraweeController controller =
				Fresco.newDraweeControllerBuilder()
						.setAutoPlayAnimations(true)
						.setUri(uri)
						.build();
		sdvSketch.setController(controller);
	}

	@OnClick({R.id.iv_sound_img,R.id.tv_next})
	public void onNextClick(View view){
		switch (view.getId()){
			case R.id.tv_next:
				// 36 is the request code that onActivityResult waits for.
				start2ActivityForResult(QRCodeActivity.class,bundle,36);
				break;
			case R.id.iv_sound_img:
				// Each change is written both to the shared preferences and to Preference, so both
				// stores stay in step; turning sound on replays the clip from the start.
				soundOn = !soundOn;
				if (soundOn) {
					ivSoundImg.setImageResource(R.mipmap.sound_img_on);
					sp.edit().putBoolean("isPlay", true).apply();
					Preference.getPreference().setPlay(true);
					if (soundPool != null) {
						streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
					}
				} else {
					ivSoundImg.setImageResource(R.mipmap.sound_img_off);
					sp.edit().putBoolean("isPlay", false).apply();
					Preference.getPreference().setPlay(false);
					soundPool.stop(streamID);
				}
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The whole launch bundle is kept, not just the two ints, because Next forwards it to
		// QRCodeActivity.
		if (bundle != null) {
			outState.putAll(bundle);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 36:
				// Only an OK result from the QR step is passed back to this screen's caller and
				// ends it; a cancel keeps this screen open.
				if (resultCode == RESULT_OK){
					setResult(RESULT_OK,data);
					finish();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSoundResId();
		initSoundStatus();
		StatInterface.getInstance().addData(null, "020501");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		soundOn = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a clip that is still playing when the screen is left; the pool stays loaded until
		// onDestroy.
		if (soundPool != null){
			soundPool.stop(streamID);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPool != null){
			soundPool.release();
			// Set to null so that later null checks skip the released pool.
			soundPool = null;
		}
	}
}
