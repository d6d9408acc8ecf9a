/*
 * Shows the cloud-recording playback tab. It inflates fragment_single_video_playback, binds its
 * views with ButterKnife and forwards user actions to getCallback() along with the mType read from
 * its arguments. The screenshot, record and alarm buttons start disabled and are enabled by
 * activationView. Recording state lives in tv_record's tag as a Boolean, which showRecordView
 * writes and the toggle reads. Becoming visible or resumed checks the camera's cloud status and
 * either resumes cloud video or shows the status banner; becoming hidden or paused stops any
 * recording and the playback, and the inherited isPause flag keeps the two paths from repeating
 * each other.
 */
package com.dormelin.weeye.fragment;

import android.content.Intent;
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
import com.dormelin.weeye.activitys.settings.CloudStatusActivity;
import com.dormelin.weeye.utils.CommonUtils;

public class IpcPlaybackCloudFragment extends PlaybackFragment {

    @BindView(R.id.tv_calendar)
    public TextView tv_calendar;
    @BindView(R.id.tv_screenshot)
    public TextView tv_screenshot;
    @BindView(R.id.tv_record)
    public TextView tv_record;
    @BindView(R.id.rl_cloud_status)
    public RelativeLayout rl_cloud_status;
    @BindView(R.id.tv_cloud_des)
    public TextView tv_cloud_des;
    @BindView(R.id.tv_open_cloud)
    public TextView tv_open_cloud;
    @BindView(R.id.tv_alarm_time)
    public TextView tv_alarm_time;
    @BindView(R.id.rv_alarm_list)
    public RecyclerView rv_alarm_list;
    @BindView(R.id.tv_alarm)
    public TextView btn_alarm;
    @BindView(R.id.rl_alarm)
    public RelativeLayout rl_alarm;

    /**
     * Tab type from the "type" argument, passed to the callback's calendar, screenshot, record and
     * stopPlay calls.
     */
    private int mType;

    /**
     * Set only at the end of onCreateView; setUserVisibleHint treats null as meaning no view yet
     * and returns early.
     */
    View mView;

    public IpcPlaybackCloudFragment() {

    }

    /**
     * putSerializable boxes the int into an Integer, which Bundle.getInt in onCreateView reads
     * back as the same value.
     */
    public static IpcPlaybackCloudFragment newInstance(int type) {
        IpcPlaybackCloudFragment fragment = new IpcPlaybackCloudFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_video_playback, null);
        Bundle bundle = getArguments();
        mType = bundle.getInt("type");
        // Binding must come before initView, which touches the bound buttons.
        ButterKnife.bind(this, view);
        initView();
        mView = view;
        return mView;
    }

    /**
     * tv_calendar is left enabled; the other three tools stay disabled until activationView runs.
     */
    private void initView() {
        tv_screenshot.setEnabled(false);
        tv_record.setEnabled(false);
        btn_alarm.setEnabled(false);
        initAlarmView();

    }

    @Override
    public void dealToolsView() {
    }


    @Override
    public int getCurVideoId() {
        return 0;
    }

    @Override
    public void activationView(boolean isPlayFaild) {
        // isPlayFaild is not read, so every call that passes the detach check enables the same
        // controls.
        if (isDetached())
            return;
        tv_calendar.setEnabled(true);
        tv_screenshot.setEnabled(true);

        btn_alarm.setEnabled(true);
        // Resets record to enabled and not recording, which also sets its tag to false.
        showRecordView(true, false);
        setVoiceView(true , getCallback().getEnableVoice());
    }

    @Override
    public void setVoiceTalkView(boolean enable, boolean talking) {//对讲功能没有
    }

    @Override
    public void setVoiceView(boolean enable, boolean open) {//云回忆没有
    }

    /**
     * Handles three states: disabled shows ic_rec_video_p in light_gray, recording shows
     * ic_rec_video_p in color_main, and idle shows ic_rec_video_n in font_dark. The tag keeps
     * recording as a Boolean for isRecording and onRecordVideoClick.
     */
    @Override
    public void showRecordView(boolean enable, boolean recording) {
        tv_record.setEnabled(enable);
        tv_record.setTag(recording);
        if (!enable) {
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
        } else if (recording) {
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
        } else {
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_n), null, null);
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
        }
    }

    @Override
    public boolean isRecording() {
        // Unboxes the tag written by showRecordView, so showRecordView must have run first.
        return (boolean) tv_record.getTag();
    }

    /**
     * rl_alarm is registered but has no case, so its clicks reach default and do nothing.
     */
    @OnClick({R.id.tv_calendar, R.id.tv_screenshot, R.id.rl_alarm, R.id.tv_record,R.id.tv_open_cloud,R.id.tv_alarm,R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_calendar:
                showCalendar();
                break;
            case R.id.iv_close:
                showAlarmList(rl_alarm, false);
                break;
            case R.id.tv_alarm:
                showAlarm();
                break;
            case R.id.tv_screenshot:
                getCallback().onPlaybackScreenshot(mType);
                break;
            case R.id.tv_record:
                onRecordVideoClick();
                break;
            case R.id.tv_open_cloud:
                // The camera info goes to CloudStatusActivity serialized under the "cameraInfo"
                // key.
                Intent intent = new Intent(getActivity(), CloudStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cameraInfo",getCallback().getCameraInfo());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showCalendar() {
        getCallback().showCalendar(mType);
    }

    private void onVoiceClick() {//云回忆没有
    }


    /**
     * Toggles on the tag: true stops recording and false starts it; the tag itself changes only
     * through showRecordView.
     */
    private void onRecordVideoClick() {
        if ((boolean) tv_record.getTag()) {
            getCallback().stopRecordVideo(mType);
        } else {
            getCallback().startRecordVideo(mType);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when the bound views do not exist yet.
        if (mView == null) {
            return;
        }
        if (isVisibleToUser) {
            onResumeView();
            if (getCallback() != null && !isPause) {
                // Example: status 3 hides rl_cloud_status, sets video view status 0 and resumes
                // cloud video; 4 shows the expired text; any other value shows the unopened text.
                int cloudstatus = getCallback().getCameraInfo().getCloudstatus();
                if (cloudstatus == 3) {
                    rl_cloud_status.setVisibility(View.GONE);
                    getCallback().videoViewStatus(0);
                    getCallback().onResumeCloudVideo();
                } else {
                    rl_cloud_status.setVisibility(View.VISIBLE);
                    if (cloudstatus == 4){
                        tv_cloud_des.setText(R.string.cloud_service_status_expired);

                    } else {
                        tv_cloud_des.setText(R.string.cloud_service_status_unopened);
                    }
                }
            }
            if (getCallback() != null)
                getCallback().autoHideToolView();
        } else {
            // Stops an active recording before playback is stopped.
            if (tv_record.isEnabled() && (boolean) tv_record.getTag())
                onRecordVideoClick();

            // Skipped while paused, because onPause already called stopPlay.
            if (mView!=null && !isPause) {
                getCallback().stopPlay(mType);
            }
        }
    }

    /**
     * Leaves a disabled record button alone and redraws an enabled one as not recording.
     */
    private void onResumeView() {
        if (tv_record.isEnabled()) {
            showRecordView(true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that visibility changes after resume run their play and stop steps
        // again.
        isPause = false;
        // The cloud check runs only when this tab is visible and the callback reports position 2;
        // the status handling matches setUserVisibleHint.
        if (getUserVisibleHint() && getCallback() != null && getCallback().getCurPosition() == 2) {
            int cloudstatus = getCallback().getCameraInfo().getCloudstatus();
            if (cloudstatus ==  3){
                rl_cloud_status.setVisibility(View.GONE);
                getCallback().videoViewStatus(0);
                getCallback().onResumeCloudVideo();
            } else {
                rl_cloud_status.setVisibility(View.VISIBLE);
                if (cloudstatus == 4){
                    tv_cloud_des.setText(R.string.cloud_service_status_expired);

                } else {
                    tv_cloud_des.setText(R.string.cloud_service_status_unopened);
                }
            }
        }
        if (getCallback() != null)
            getCallback().autoHideToolView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording is stopped while isPause is still false; the flag then makes
        // setUserVisibleHint skip its cloud check and stopPlay until onResume.
        if (tv_record.isEnabled() && (boolean) tv_record.getTag())
            onRecordVideoClick();

        isPause = true;
        if (getCallback() != null)
            getCallback().stopPlay(mType);
    }

    @Override
    public RecyclerView getAlarmRecyclerView() {
        return rv_alarm_list;
    }

    @Override
    public void setEventTimeView() {
        tv_alarm_time.setText(getCallback().getEventTime(1));
    }

    /**
     * With no alarm data a toast is shown instead of the list; otherwise rl_alarm is shown, and
     * iv_close hides it again.
     */
    public void showAlarm(){
        if (getAlarmDataCount()==0){
            CommonUtils.showToast(R.string.toast_null_alert);
            return;
        }
        showAlarmList(rl_alarm, true);
    }

}
