/*
 * Drives the control bar under a live camera preview. It picks one of two layouts and hides or
 * relabels buttons from the camera info that getCallback() supplies. It turns taps into callback
 * calls for screenshot, recording, talk-back, tv_pir and tv_charm. Each toggle button keeps its
 * on/off state as a Boolean view tag: click handlers read it, flip it, send the new value through
 * the callback and redraw the button with the matching setter. The host pushes device state in
 * through setVoiceTalkView, showRecordView, setPirView, setMotionView and activationView, while
 * onPause and setUserVisibleHint stop recording, playback and talk-back when the page is left.
 */
package com.dormelin.weeye.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.R;
import com.dormelin.weeye.utils.CommonUtils;

public class BellPreviewFragment extends PlayFragment{

	@BindView(R.id.tv_record)
	TextView tv_record;
	@BindView(R.id.tv_pir)
	TextView tv_pir;
	@BindView(R.id.tv_charm)
    TextView tv_charm;
	@BindView(R.id.tv_pronunciation)
	TextView tv_pronunciation;
	@BindView(R.id.tv_screenshot)
	TextView tv_screenshot;
    @BindView(R.id.tv_blank1)
    TextView tv_blank1;
    @BindView(R.id.iv_line1)
    ImageView iv_line1;
    @BindView(R.id.iv_line_blank1)
    ImageView iv_line_blank1;
    @BindView(R.id.tv_blank2)
    TextView tv_blank2;
    @BindView(R.id.iv_line2)
    ImageView iv_line2;
    @BindView(R.id.iv_line_blank2)
    ImageView iv_line_blank2;


	/**
	 * Root view inflated in onCreateView; it stays null until then, which is how
	 * setUserVisibleHint tells that the bound fields are not ready yet.
	 */
	private View mView;

	public static BellPreviewFragment newInstance() {
		return new BellPreviewFragment();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// device type 5 uses the battery layout
		if (getCallback().getCameraInfo().getDevTypeID() == 5){
            mView = inflater.inflate(R.layout.fragment_battery_preview, null);
        }else {
            mView = inflater.inflate(R.layout.fragment_bell_preview, null);
        }
		// Binding must come before initView, because initView reads every bound field.
		ButterKnife.bind(this, mView);
		initView();
		return mView;
	}

	private void initView() {
		// When isAsFriend is set, tv_charm, tv_pir, iv_line1 and iv_line2 are hidden and both
		// blank text/line pairs are shown in their place.
		if (getCallback().getCameraInfo().isAsFriend()){
			tv_charm.setVisibility(View.GONE);
			tv_pir.setVisibility(View.GONE);
			iv_line1.setVisibility(View.GONE);
			iv_line2.setVisibility(View.GONE);
            tv_blank1.setVisibility(View.VISIBLE);
            tv_blank2.setVisibility(View.VISIBLE);
            iv_line_blank1.setVisibility(View.VISIBLE);
            iv_line_blank2.setVisibility(View.VISIBLE);
		}

		// A getMd() of 1 turns tv_pir into a disabled motion button; otherwise a getPir() other
		// than 1 hides tv_pir and iv_line2 and shows the first blank pair.
		if (getCallback().getCameraInfo().getMd() == 1){
			setMotionView(false, false);
		}else {
			if (getCallback().getCameraInfo().getPir() != 1){
				tv_pir.setVisibility(View.GONE);
                iv_line2.setVisibility(View.GONE);
                tv_blank1.setVisibility(View.VISIBLE);
                iv_line_blank1.setVisibility(View.VISIBLE);
			}
		}
        // For device type 5, tv_charm becomes INVISIBLE rather than GONE, so it keeps its space in
        // the row.
        if (getCallback().getCameraInfo().getDevTypeID() == 5){
            tv_charm.setVisibility(View.INVISIBLE);
        }

		// This also stores a false tag on tv_pronunciation, which onVoiceTalkClick,
		// setUserVisibleHint and onPause unbox, so it must run before any of them.
		initVoiceTalkView(false);

	}


	/**
	 * Stores flag as the talk button's tag before styling. When disabled, the button shows the _d
	 * icon and light gray text whatever flag is; when enabled, flag true gives the _p icon in the
	 * main color and false gives the _n icon with dark text.
	 */
	@Override
	public void setVoiceTalkView(boolean enable, boolean flag){
		tv_pronunciation.setTag(flag);
		tv_pronunciation.setEnabled(enable);
		if (!enable) {
			tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_d), null, null);
			tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
		}else {
			if (flag) {
				tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_p), null, null);
				tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
			} else {
				tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_n), null, null);
				tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
			}
		}
	}

	
	/**
	 * Stores flag as tv_record's tag, which isRecording and onRecordVideoClick read; with enable
	 * false the text turns light gray whatever flag is.
	 */
	@Override
	public void showRecordView(boolean enable,boolean flag) {
	    tv_record.setEnabled(enable);
        tv_record.setTag(flag);
		if (!enable) {
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
		}else {
            if (flag) {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            } else {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_n), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            }
        }

	}

	@Override
	public void setPirView(boolean isEnable, boolean isCheck) {
		tv_pir.setEnabled(isEnable);
		tv_pir.setTag(isCheck);
        if (isEnable){
            if (!isCheck) {
                tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pir_n), null, null);
                tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            } else {
                tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pir_p), null, null);
                tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            }
        }else {
            tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pir_d), null, null);
            tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }
	}

	/**
	 * Returns early when the fragment is not attached, since getString and getResources throw
	 * then. Otherwise it styles like setPirView, but also sets tv_pir's text to
	 * R.string.device_setting_motion_detection and uses the alarm icons.
	 */
	@Override
	public void setMotionView(boolean isEnable, boolean isCheck){
		if (!isAdded() || isDetached()){
			return;
		}
		tv_pir.setEnabled(isEnable);
		tv_pir.setTag(isCheck);
		tv_pir.setText(getString(R.string.device_setting_motion_detection));
		if (isEnable){
			if (!isCheck) {
				tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_n), null, null);
				tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
			} else {
				tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_p), null, null);
				tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
			}
		}else {
			tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_d), null, null);
			tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
		}
	}

	/**
	 * With getVtk() equal to 4, a single tap toggles talk-back; otherwise the button is
	 * push-to-talk, where a long press starts it and lifting or cancelling the touch stops it.
	 */
	private void initVoiceTalkView(boolean flag){
		setVoiceTalkView(false, flag);
		if (getCallback().getCameraInfo().getVtk() == 4){
			tv_pronunciation.setOnClickListener(v -> onVoiceTalkClick());
		}else {
			tv_pronunciation.setOnLongClickListener(v -> onVoiceTalkLongClick());
			tv_pronunciation.setOnTouchListener((v, event) -> onVoiceTouchClick(v, event));
		}
	}

	/**
	 * Returns false so the touch is not consumed and the long-click listener can still fire; on
	 * ACTION_UP or ACTION_CANCEL it resets the button, hides the speed dialog and stops talk-back
	 * through the callback.
	 */
	private boolean onVoiceTouchClick(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setVoiceTalkView(true, false);
				getCallback().showSpeedDialog(false);
				getCallback().stopVoiceTalkForVQE(false);
				break;
		}
		return false;
	}

	/**
	 * Toggles talk-back from the button's tag. With the tag false, the callback is first told the
	 * talk is active; if the audio permission check then fails, that is reverted and a dialog
	 * offers to request permission, otherwise the preparing message shows and talk-back starts.
	 * With the tag true, the talk view is hidden and talk-back stopped. Every path returns false.
	 */
	public boolean onVoiceTalkClick() {
		boolean selected = (Boolean) tv_pronunciation.getTag();
		getCallback().setVoiceTalkView(true, !selected);
		if (!selected){
			if (!onCheckAudioPermissionClick()){
				getCallback().setVoiceTalkView(true, selected);
				CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialog, which) -> {
					requestAudioPermission();
					dialog.dismiss();
				}, true);
				return false;
			}
			getCallback().showDoubleTalkView(true, getString(R.string.com_preparing_intercom));
			getCallback().startVoiceTalkForVQE();
		}else {
			getCallback().showDoubleTalkView(false, "");
			getCallback().stopVoiceTalkForVQE(true);
		}
		return false;
	}

	/**
	 * Long-press start for push-to-talk: without audio permission it shows a dialog whose confirm
	 * asks the callback to request it, otherwise it starts audio capture through onRecodeAudio;
	 * both paths return false.
	 */
	public boolean onVoiceTalkLongClick() {
		if (!onCheckAudioPermissionClick()){
			CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission),
					(dialog, which) -> {
						getCallback().requestAudioPermissionClick();
						dialog.dismiss();
					}, true);
			return false;
		}
		getCallback().onRecodeAudio();
		return false;
	}

	/**
	 * The tv_pir case follows getMd() the same way initView labeled the button: 1 goes to the
	 * motion toggle, anything else to the tv_pir toggle.
	 */
	@OnClick({R.id.tv_screenshot, R.id.tv_record, R.id.tv_pir, R.id.tv_charm})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_screenshot:
				getCallback().onPreviewScreenshot();
				break;
			case R.id.tv_record:
				onRecordVideoClick();
				break;
			case R.id.tv_pir:
				if (getCallback().getCameraInfo().getMd() == 1){
					onArmClick();
				}else {
					onPirClick();
				}
				break;
			case R.id.tv_charm:
				onCharmClick();
				break;
		}
	}

	/**
	 * Unboxes tv_record's tag, so showRecordView must have stored one first.
	 */
	@Override
	public boolean isRecording() {
		return (boolean) tv_record.getTag();
	}

	@Override
	public int getCurVideoId() {
		return 0;
	}

	/**
	 * Picks stop or start from tv_record's tag without flipping it, so the new state shows only
	 * once showRecordView is next called; 0 is the same id getCurVideoId returns.
	 */
	private void onRecordVideoClick() {
		if ((boolean) tv_record.getTag()) {
			getCallback().stopRecordVideo(0);
		} else {
			getCallback().startRecordVideo(0);
		}
	}

	/**
	 * Flips the tag, sends the new value, then redraws through setMotionView, which writes the
	 * same value again; for example, tag false sends true and shows the alarm _p icon in the main
	 * color.
	 */
	private void onArmClick() {
		boolean selected = (boolean) tv_pir.getTag();
		tv_pir.setTag(!selected);
		getCallback().sendArmData(!selected);
		setMotionView(true, !selected);
	}

	private void onPirClick() {
		boolean selected = (boolean) tv_pir.getTag();
		tv_pir.setTag(!selected);
		getCallback().sendPirData(!selected);
		setPirView(true, !selected);
	}

	/**
	 * Expects a Boolean tag on tv_charm, which only setCharmView stores.
	 */
	private void onCharmClick() {
        boolean selected = (boolean) tv_charm.getTag();
        tv_charm.setTag(!selected);
        getCallback().sendCharmData(!selected);
        setCharmView(true, !selected);
    }

    public void setCharmView(boolean enable, boolean flag) {
	    tv_charm.setEnabled(enable);
        tv_charm.setTag(flag);
        if (enable){
            if (!flag) {
                tv_charm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_charm_n), null, null);
                tv_charm.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            } else {
                tv_charm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_charm_p), null, null);
                tv_charm.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            }
        }else {
            tv_charm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_charm_d), null, null);
            tv_charm.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }
    }


    @Override
    public void setVoiceView(boolean isEnable, boolean isCheck) {

    }

	@Override
	public void dealToolsView() {
		
	}

	/**
	 * Runs only while tv_pir is disabled, so once a call enables it, later calls return at once.
	 * The voice and record buttons are then reset to an enabled, unselected look by their setters,
	 * on top of the setEnabled calls just made.
	 */
	@Override
	public void activationView(boolean isEnable) {
		if (tv_pir.isEnabled()){
			return;
		}
		tv_pir.setEnabled(isEnable);
		tv_pronunciation.setEnabled(isEnable);
		tv_record.setEnabled(isEnable);
		tv_screenshot.setEnabled(isEnable);
		setVoiceTalkView(true, false);
		showRecordView(true, false);
        if (getCallback().getCameraInfo().getDevTypeID() == 5){
			tv_charm.setVisibility(View.INVISIBLE);
			tv_charm.setEnabled(false);
        }
	}

	/**
	 * The hint can arrive before onCreateView, hence the mView check. Becoming visible resumes the
	 * preview unless paused. Becoming hidden stops an active recording, stops playback unless
	 * paused, and ends talk-back through the same toggle a tap uses.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mView == null){
			return;
		}
		if (isVisibleToUser){
			if (getCallback() != null && !isPause){
				getCallback().onResumePreview();
			}
		}else {
			if (tv_record.isEnabled() && (boolean)tv_record.getTag()){
				onRecordVideoClick();
			}
			if (mView != null && !isPause){
				getCallback().stopPlay(0);
			}
			if ((boolean)tv_pronunciation.getTag()){
				onVoiceTalkClick();
			}
		}
	}

	/**
	 * Clears isPause and resumes the preview only when this page is visible and the callback
	 * reports position 0.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isPause = false;
        if (getUserVisibleHint() && getCallback() != null && getCallback().getCurPosition() == 0){
            getCallback().onResumePreview();
        }
	}

	/**
	 * Sets isPause first, then stops an active recording and any talk-back the same way the hidden
	 * branch of setUserVisibleHint does; playback is stopped only for a visible page at position
	 * 0.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
		if (tv_record.isEnabled() && (boolean)tv_record.getTag()){
			onRecordVideoClick();
		}
        if (getUserVisibleHint() && getCallback().getCurPosition() == 0){
            getCallback().stopPlay(0);
        }
        if ((boolean)tv_pronunciation.getTag()){
            onVoiceTalkClick();
        }
	}
}
