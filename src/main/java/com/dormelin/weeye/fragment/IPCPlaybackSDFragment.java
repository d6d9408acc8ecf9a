/*
 * Playback tab fragment for a camera that drives screenshot, recording, calendar and alarm-list
 * controls and passes each action to the callback from getCallback, tagged with the type given to
 * newInstance. Controls start disabled and are enabled by activationView. The recording state is
 * kept in tv_record's tag and read by isRecording, the click handler and the pause and visibility
 * handlers. Playback resumes or stops, and any running recording is stopped, as the page gains or
 * loses visibility and as the fragment resumes or pauses, gated by the inherited isPause flag.
 */
package com.dormelin.weeye.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.R;
import com.dormelin.weeye.utils.CommonUtils;

public class IPCPlaybackSDFragment extends PlaybackFragment {
    /**
     * Type read from the "type" argument and passed to the callback's record, screenshot, calendar
     * and stop calls.
     */
    private int mType;

    @BindView(R.id.tv_screenshot)
    public TextView tv_screenshot;
    @BindView(R.id.tv_record)
    public TextView tv_record;
    @BindView(R.id.tv_alarm)
    public TextView btn_alarm;
    @BindView(R.id.rl_alarm)
    public RelativeLayout rl_alarm;
    @BindView(R.id.tv_calendar)
    public TextView tv_calendar;
    @BindView(R.id.tv_alarm_time)
    public TextView tv_alarm_time;


    @BindView(R.id.rv_alarm_list)
    public RecyclerView rv_alarm_list;

    private View mView;

    public static IPCPlaybackSDFragment newInstance(int keyPosition) {
        IPCPlaybackSDFragment fragment = new IPCPlaybackSDFragment();
        Bundle bundle = new Bundle();
        // The int is boxed and stored as a Serializable, and onCreateView reads it back with
        // getInt.
        bundle.putSerializable("type", keyPosition);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_video_playback, null);
        mType = getArguments().getInt("type");
        ButterKnife.bind(this, view);
        initView();
        // Set only after binding and setup, so setUserVisibleHint can use a null mView to tell
        // that the views do not exist yet.
        mView = view;

        return view;
    }

    @Override
    public boolean isLowPowerDevice() {
        // Device types 4 and 5 are low power only when getPwm is nonzero, and all other types
        // return false.
        if (getCallback().getCameraInfo().getDevTypeID() == 4
                || getCallback().getCameraInfo().getDevTypeID() == 5) {
            return getCallback().getCameraInfo().getPwm() != 0;
        } else {
            return false;
        }
    }

    private void initView() {
        // Stays disabled until activationView enables the controls.
        tv_screenshot.setEnabled(false);
        tv_record.setEnabled(false);
        btn_alarm.setEnabled(false);
        initAlarmView();
    }


    @Override
    public void activationView(boolean isMain) {
        tv_calendar.setEnabled(true);
        tv_screenshot.setEnabled(true);
        btn_alarm.setEnabled(true);
        showRecordView(true, false);
        setVoiceView(true,getCallback().getEnableVoice());
    }

    @Override
    public void showRecordView(boolean isEnable, boolean isRecording) {
        tv_record.setEnabled(isEnable);
        // The tag carries the recording flag that isRecording and onRecordVideoClick cast to
        // Boolean.
        tv_record.setTag(isRecording);
        // Disabled shows the ic_rec_video_p icon in light_gray, recording shows the same icon in
        // color_main, and idle shows ic_rec_video_n in font_dark.
        if (!isEnable) {
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
        } else {
            if (isRecording) {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            } else {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_n), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            }
        }

    }

    @Override
    public boolean isRecording(){
        return (Boolean) tv_record.getTag();
    }

    private void onRecordVideoClick(int type) {
        // Toggles recording: a true tag stops it and a false tag starts it, both with the given
        // type.
        if ((Boolean) tv_record.getTag()) {
            getCallback().stopRecordVideo(type);
        } else {
            getCallback().startRecordVideo(type);
        }

    }

    @OnClick({R.id.tv_alarm, R.id.tv_record, R.id.tv_screenshot, R.id.tv_calendar, R.id.iv_close, R.id.rl_alarm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_record:
                onRecordVideoClick(mType);
                break;
            case R.id.tv_screenshot:
                getCallback().onPlaybackScreenshot(mType);
                break;
            case R.id.tv_calendar:
                showCalendar();
                break;
            case R.id.tv_alarm:
                showAlarm();
                break;
            case R.id.iv_close:
                // The close view hides the alarm list inside rl_alarm.
                showAlarmList(rl_alarm, false);
        }
    }

    private void showCalendar() {
        getCallback().showCalendar(mType);
    }


    private void onVoiceClick() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility can change before onCreateView, and then there are no views to update.
        if (mView == null) {
            return;
        }
        if (isVisibleToUser) {
            onResumeView();
            // Playback resumes only if the fragment is not paused, so a hidden page that becomes
            // visible while paused stays stopped.
            if (getCallback() != null && !isPause) {
                getCallback().onResumePlaybackVideo();
            }
            if (getCallback() != null) {
                getCallback().autoHideToolView();
            }
        } else {
            if (mView != null && !isPause) {
                // Hiding the page stops playback with the fixed argument 1, while onPause passes
                // mType.
                getCallback().stopPlay(1);
            }
            // An enabled control with a true tag means a recording is running, so toggling it
            // stops the recording before the page leaves view.
            if (tv_record.isEnabled()&&(Boolean) tv_record.getTag()) {
                onRecordVideoClick(mType);
            }
        }
    }

    private void onResumeView() {
        if(tv_record.isEnabled()){   //录像可点击状态下 恢复正常状态
            showRecordView(true,false);
        }
    }

    @Override
    public void setVoiceView(boolean isEnable, boolean isVoice) {

    }

    @Override
    public void setVoiceTalkView(boolean isEnable, boolean isTalk) {

    }

    @Override
    public void setEventTimeView() {
        // Shows the event time the callback gives for index 1.
        tv_alarm_time.setText(getCallback().getEventTime(1));
    }

    @Override
    public void dealToolsView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // Resumes only when this page is visible and the callback's current position is 1.
        if (getUserVisibleHint()&&getCallback() != null && getCallback().getCurPosition() == 1) {
            getCallback().onResumePlaybackVideo();
            if (getCallback() != null) {
                getCallback().autoHideToolView();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Set first, so visibility changes while paused do not resume or stop playback.
        isPause = true;
        if (tv_record.isEnabled()&&(Boolean) tv_record.getTag()) {
            onRecordVideoClick(mType);
        }
        // Stops playback only if this page is visible and the callback's current position equals
        // mType.
        if (getUserVisibleHint()&&getCallback().getCurPosition() == mType) {
            getCallback().stopPlay(mType);
        }
    }

    @Override
    public int getCurVideoId() {
        return 0;
    }

    @Override
    public RecyclerView getAlarmRecyclerView() {
        return rv_alarm_list;
    }

    public void showAlarm() {
        // With no alarm data a toast is shown; otherwise the list opens inside rl_alarm.
        if (getAlarmDataCount() == 0) {
            CommonUtils.showToast(getString(R.string.toast_null_alert));
        } else {
            showAlarmList(rl_alarm, true);
        }
    }
}
