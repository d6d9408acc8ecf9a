/*
 * Drives the button bar of a camera live-preview page: record, arm, talk, screenshot,
 * temperature/humidity and music. Each action is forwarded to the host object returned by
 * getCallback(). Each toggle button keeps its on/off state as a Boolean tag on its own view.
 * setVoiceTalkView, showRecordView and setMotionView write that tag, and the click handlers read
 * it back, so it must be set before the matching handler runs. Hiding the fragment or pausing it
 * stops a running recording and an active talk; showing or resuming it restarts the preview
 * through the callback.
 */
package com.dormelin.weeye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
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
import com.dormelin.weeye.activitys.MusicPlayActivity;
import com.dormelin.weeye.pop.TempHumPop;
import com.dormelin.weeye.utils.CommonUtils;

/**
 * - 摄像机预览
 */
public class BabyMonitorPreviewFragment extends PlayFragment {
    @BindView(R.id.tv_record)
    TextView tv_record;
    @BindView(R.id.tv_arm)
    TextView tv_arm;
    @BindView(R.id.tv_pronunciation)
    TextView tv_pronunciation;
    @BindView(R.id.tv_screenshot)
    TextView tv_screenshot;
    @BindView(R.id.tv_temp_hum)
    TextView tv_temp_hum;
    @BindView(R.id.tv_music)
    TextView tv_music;
    @BindView(R.id.iv_line1)
    ImageView iv_line1;
    @BindView(R.id.tv_blank1)
    TextView tv_blank1;
    @BindView(R.id.iv_line_blank1)
    ImageView iv_line_blank1;

    /**
     * Popup showing temperature and humidity. setTemperature and setHumidity write into it, and
     * its dismiss listener stops the callback's temperature/humidity requests.
     */
    private TempHumPop mTempHumPop;

    /**
     * Root view, used as the anchor lookup in showTempHumPop and as the "view exists" check in
     * setUserVisibleHint.
     */
    private View mView;

    public static BabyMonitorPreviewFragment newInstance() {
        return new BabyMonitorPreviewFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_monitor_preview, null);
        // Binding must run before initView, because initView reads the bound fields.
        ButterKnife.bind(this, view);
        initView();
        mView = view;
        mTempHumPop = new TempHumPop(getContext());
        // Closing the popup by any route stops the requests that showTempHumPop started.
        mTempHumPop.setOnDismissListener(() -> getCallback().stopRequestTempHum());
        return mView;
    }


    /**
     * When the camera is viewed as a friend, or its md value is not 1, this hides the arm button
     * and its divider and shows a blank spacer in their place. A friend also gets the music button
     * disabled and INVISIBLE, so it still takes up its space in the layout.
     */
    private void initView() {
        if (getCallback().getCameraInfo().isAsFriend()) {
            tv_arm.setVisibility(View.GONE);
            iv_line1.setVisibility(View.GONE);
            tv_music.setVisibility(View.INVISIBLE);
            tv_music.setEnabled(false);
            tv_blank1.setVisibility(View.VISIBLE);
            iv_line_blank1.setVisibility(View.VISIBLE);
        }

        if (getCallback().getCameraInfo().getMd() != 1) {  // 不支持移动侦测
            tv_arm.setVisibility(View.GONE);
            iv_line1.setVisibility(View.GONE);
            tv_blank1.setVisibility(View.VISIBLE);
            iv_line_blank1.setVisibility(View.VISIBLE);
        }

        // Draws the talk button disabled with tag false, then chooses tap or hold mode.
        initVoiceTalkView(false);
    }

    private void initVoiceTalkView(boolean isChecked) {
        setVoiceTalkView(false, isChecked);
        // With vtk equal to 4, a single tap toggles talk on and off. Any other value means
        // press-and-hold: a long press starts recording audio, and releasing or cancelling the
        // touch stops it.
        if (getCallback().getCameraInfo().getVtk() == 4) {// 4: 点击对讲, 其它: 长按对讲
            tv_pronunciation.setOnClickListener(view -> onVoiceTalkClick());
        } else {
            tv_pronunciation.setOnLongClickListener(view -> onVoiceTalkLongClick());
            tv_pronunciation.setOnTouchListener((view, motionEvent) -> onVoiceTouchClick(view, motionEvent));
        }
    }

    /**
     * Hold-to-talk release: on finger up or cancel, it redraws the button enabled and idle, hides
     * the speed dialog and stops talk with false. Returning false leaves the event unconsumed, so
     * the view's own long-click detection still receives it.
     */
    private boolean onVoiceTouchClick(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setVoiceTalkView(true, false);
            getCallback().showSpeedDialog(false);
            getCallback().stopVoiceTalkForVQE(false);
        }
        return false;
    }

    /**
     * Tap-to-talk toggle, also called by setUserVisibleHint and onPause to end a running talk. The
     * callback is asked to show the new state first. If talk is starting without audio permission,
     * the old state is shown again. Example: tag false, so the callback shows true; permission is
     * missing, so it shows false again and no talk starts.
     */
    public boolean onVoiceTalkClick() {
        boolean isChecked = (boolean) tv_pronunciation.getTag();
        getCallback().setVoiceTalkView(true, !isChecked);
        if (!isChecked) {
            if (!onCheckAudioPermissionClick()) {
                // The dialog's action requests the permission from this fragment and then closes
                // the dialog.
                CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialog, which) -> {
                    requestAudioPermission();
                    dialog.dismiss();
                }, true);
                getCallback().setVoiceTalkView(true, isChecked);
                return false;
            }
            getCallback().showDoubleTalkView(true, getString(R.string.com_preparing_intercom));
            getCallback().startVoiceTalkForVQE();
        } else {
            getCallback().showDoubleTalkView(false, "");
            getCallback().stopVoiceTalkForVQE(true);
        }
        return false;
    }

    /**
     * Start of hold-to-talk. Without permission it shows the same dialog, but the request goes
     * through the callback; with permission it starts audio recording. Returning false leaves the
     * long click unconsumed.
     */
    public boolean onVoiceTalkLongClick() {
        if (!onCheckAudioPermissionClick()) {
            CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialog, which) -> {
                getCallback().requestAudioPermissionClick();
                dialog.dismiss();
            }, true);
            return false;
        }
        getCallback().onRecodeAudio();
        return false;
    }

    /**
     * The talk button is absent from this list because initVoiceTalkView sets its listeners
     * directly.
     */
    @OnClick({R.id.tv_screenshot, R.id.tv_record, R.id.tv_arm, R.id.tv_music, R.id.tv_temp_hum})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_arm:  // 布防
                onArmClick();
                break;
            case R.id.tv_music: // 音乐
                onMusicClick();
                break;
            case R.id.tv_record: // 录像
                onRecordVideoClick();
                break;
            case R.id.tv_screenshot:// 截图
                getCallback().onPreviewScreenshot();
                break;
            case R.id.tv_temp_hum:// 温湿度传感器
                showTempHumPop();
                break;
        }
    }

    /**
     * Recreates the popup if it is null. A tap while the popup is already showing does nothing, so
     * requests are not started twice.
     */
    private void showTempHumPop() {
        if (mTempHumPop == null) {
            mTempHumPop = new TempHumPop(getContext());
            mTempHumPop.setOnDismissListener(() -> getCallback().stopRequestTempHum());
        }
        if (!mTempHumPop.isShowing()) {
            mTempHumPop.showAtLocation((View) mView.findViewById(R.id.ll_baby_preview), Gravity.BOTTOM, 0, 0);
            getCallback().startRequestTemperHumidity();
        }
    }

    /**
     * 点击音乐
     */
    private void onMusicClick() {
        // An SD card status of -1 blocks music. The toast appears only while the fragment is
        // attached.
        if (getCallback().getSdcardStatus() == -1) {
            if (isAdded()) {
                CommonUtils.showToast(R.string.toast_detect_no_sd);
            }
            return;
        }
        Bundle bundle = new Bundle();
        // MusicPlayActivity receives the camera info under the key "cameraInfo".
        bundle.putSerializable("cameraInfo", getCallback().getCameraInfo());
        Intent intent = new Intent();
        intent.setClass(getContext(), MusicPlayActivity.class);
        intent.putExtras(bundle);
        // The player from play mode 0 is stored in CommonUtils before launch. The activity starts
        // only if the stored player is non-null, but the slide transition is applied in either
        // case.
        CommonUtils.setSdkUtil(getCallback().getCurPlayMode(0).getCameraPlayer());
        if (CommonUtils.getSdkUtil() != null) {
            CommonUtils.getSdkUtil().setCameraInfo(getCallback().getCameraInfo());
            getContext().startActivity(intent);
        }
        getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }

    @Override
    public void setVoiceTalkView(boolean enable, boolean isShow) {
        tv_pronunciation.setTag(isShow);
        tv_pronunciation.setEnabled(enable);
        if (!enable) {
            tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_d), null, null);
            tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        } else {
            if (isShow) {
                tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_baby_pronunciation_p), null, null);
                tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            } else {
                tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_n), null, null);
                tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            }
        }
    }

    @Override
    public void setVoiceView(boolean enb, boolean isChecked) {
    }

    @Override
    public boolean isRecording() {
        return (boolean) tv_record.getTag();
    }

    /**
     * The tag is not changed here. It flips only when showRecordView is called again.
     */
    private void onRecordVideoClick() {
        boolean isChecked = (boolean) tv_record.getTag();
        if (isChecked) {
            getCallback().stopRecordVideo(0);
        } else {
            getCallback().startRecordVideo(0);
        }
    }

    /**
     * Flips the tag, sends the new arm state, then redraws the button enabled. setMotionView
     * writes the same tag a second time.
     */
    private void onArmClick() {
        boolean isChecked = (boolean) tv_arm.getTag();
        tv_arm.setTag(!isChecked);
        getCallback().sendArmData(!isChecked);
        setMotionView(true, !isChecked);
    }

    /**
     * 设置移动侦测
     *
     * @param isEnable    是否可点击
     * @param isChecked 是否选中
     */
    @Override
    public void setMotionView(boolean isEnable, boolean isChecked) {
        // getResources and getContext below need an attached host, so nothing is done while
        // detached.
        if (!isAdded() || isDetached()) {
            return;
        }
        tv_arm.setEnabled(isEnable);
        tv_arm.setTag(isChecked);
        if (isEnable) {
            if (!isChecked) {
                tv_arm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_n), null, null);
                tv_arm.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            } else {
                tv_arm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_baby_p), null, null);
                tv_arm.setTextColor(ContextCompat.getColor(getContext(), R.color.com_yellow));
            }
        } else {
            // A disabled arm button is drawn grey whatever isChecked is, though the tag still
            // records it.
            tv_arm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_d), null, null);
            tv_arm.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }
    }


    /**
     * 设置录制视频
     *
     * @param isEnable    是否可点击
     * @param isChecked 是否选中
     */

    @Override
    public void showRecordView(boolean isEnable, boolean isChecked) {
        tv_record.setEnabled(isEnable);
        tv_record.setTag(isChecked);
        if (!isEnable) {
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            // When disabled, the button keeps the recording icon and only the text turns grey.
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_baby_p), null, null);
        } else {
            if (isChecked) {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_baby_p), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.com_yellow));
            } else {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_n), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            }
        }
    }


    /**
     * 激活所有功能按键
     */
    @Override
    public void activationView(boolean isEnable) {
        // A null field means the views are not bound yet or were cleared by unbind.
        if (tv_arm == null) {
            return;
        }
        tv_arm.setEnabled(isEnable);
        tv_pronunciation.setEnabled(isEnable);
        tv_record.setEnabled(isEnable);
        tv_screenshot.setEnabled(isEnable);
        tv_music.setEnabled(isEnable);
        tv_temp_hum.setEnabled(isEnable);

        // Talk and record are reset to enabled and idle, with tags false, whatever isEnable was.
        setVoiceTalkView(true, false);
        showRecordView(true, false);

        // The friend rule is re-applied because the line above enabled music.
        if (getCallback().getCameraInfo().isAsFriend()) {
            tv_music.setVisibility(View.INVISIBLE);
            tv_music.setEnabled(false);
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView; until the root view exists, the bound fields are
        // not ready.
        if (mView == null) return;

        if (isVisibleToUser) {//展示给用户的fragment
            onResumeView();
            if (null != getCallback()) {
                // A paused fragment is left for onResume to restart.
                if (!isPause) {
                    getCallback().onResumePreview();
                }
            }
            if (null != getCallback()) {
                getCallback().autoHideToolView();
            }
        } else {//不展示给用户的fragment
            // Leaving view: a running recording is toggled off, playback on 0 stops unless paused,
            // and an active talk ends through the tap toggle.
            if (tv_record.isEnabled()) {
                if ((boolean) tv_record.getTag())
                    onRecordVideoClick();
            }
            if (mView != null && !isPause) {
                getCallback().stopPlay(0);
            }
            boolean talking = (boolean) tv_pronunciation.getTag();
            if (talking) {
                onVoiceTalkClick();
            }
        }
    }


    private void onResumeView() {
        if (tv_record.isEnabled()) {
            showRecordView(true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;

        // The preview resumes only when this fragment is visible and the callback's current
        // position is 0.
        if (getUserVisibleHint() && getCallback() != null && getCallback().getCurPosition() == 0) {
            getCallback().onResumePreview();
        }
        if (null != getCallback()) {
            getCallback().autoHideToolView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Uses the same visibility and position test as onResume, then ends recording and talk as
        // setUserVisibleHint does.
        if (getUserVisibleHint() && getCallback().getCurPosition() == 0) {
            getCallback().stopPlay(0);
        }
        boolean talking = (boolean) tv_pronunciation.getTag();
        if (tv_record.isEnabled()) {
            if ((boolean) tv_record.getTag()) onRecordVideoClick();
        }
        if (talking) onVoiceTalkClick();

    }

    @Override
    public int getCurVideoId() {
        return 0;
    }

    /**
     * mTempHumPop is created in onCreateView, so these must not run before the view exists.
     */
    public void setHumidity(int humidity) {
        mTempHumPop.setHumidity(humidity);
    }

    public void setTemperature(int temperature) {
        mTempHumPop.setTemperature(temperature);
    }

    @Override
    public void dealToolsView() {

    }
}
