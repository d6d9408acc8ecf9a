/*
 * Shows a cloud playback page: a toolbar with calendar, screenshot, record and alarm buttons above
 * a video area. Playback, recording and camera data all come from the callback returned by
 * getCallback(). The type given to newInstance is passed back with every playback request to that
 * callback. Each time the page becomes visible or resumes, the camera's cloud status decides
 * whether the cloud panel or the video is shown. Leaving the page stops any recording and then
 * playback, and the record button's tag holds the recording flag the other methods read.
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

public class BabyPlaybackCloudFragment extends PlaybackFragment {

    @BindView(R.id.tv_calendar)
    public TextView tv_calendar;
    @BindView(R.id.tv_screenshot)
    public TextView tv_screenshot;
    @BindView(R.id.tv_record)
    public TextView tv_record;
    @BindView(R.id.rv_alarm_list)
    public RecyclerView rv_alarm_list;
    @BindView(R.id.tv_alarm)
    public TextView btn_alarm;
    @BindView(R.id.rl_alarm)
    public RelativeLayout rl_alarm;
    @BindView(R.id.rl_cloud_status)
    public RelativeLayout rl_cloud_status;
    @BindView(R.id.tv_cloud_des)
    public TextView tv_cloud_des;
    @BindView(R.id.tv_open_cloud)
    public TextView tv_open_cloud;

    @BindView(R.id.tv_alarm_time)
    public TextView tv_alarm_time;

    private int mType;

    /**
     * Stays null until onCreateView finishes, which setUserVisibleHint uses to ignore visibility
     * changes that arrive before the views are bound.
     */
    View mView;//视图布局

    /**
     * The type goes into the fragment arguments, which the framework restores when it re-creates
     * the fragment, so onCreateView reads it back from there.
     */
    public static BabyPlaybackCloudFragment newInstance(int type) {
        BabyPlaybackCloudFragment fragment = new BabyPlaybackCloudFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_playback, null);
        // getInt reads back the Integer stored by putSerializable; getArguments() is null for an
        // instance not made through newInstance, which would throw here.
        mType = getArguments().getInt("type");
        // Views must be bound before initView touches them.
        ButterKnife.bind(this, view);
        initView();
        mView = view;
        return mView;
    }

    private void initView() {
        // Screenshot and record start disabled until activationView enables them, while the alarm
        // button is usable straight away.
        tv_screenshot.setEnabled(false);
        tv_record.setEnabled(false);
        btn_alarm.setEnabled(true);
        setVoiceView(true, getCallback().getEnableVoice());
    }

    @Override
    public void dealToolsView() {
    }

    @Override
    public void activationView(boolean enabled) {
        tv_calendar.setEnabled(true);
        tv_screenshot.setEnabled(true);
        showRecordView(true, false);
        setVoiceView(true, getCallback().getEnableVoice());
    }

    @Override
    public void showRecordView(boolean enabled, boolean recording) {
        tv_record.setEnabled(enabled);
        tv_record.setTag(recording);

        if (!enabled) {
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_d), null, null);
        } else {
            if (recording) {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_y), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.com_yellow));
            } else {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_n), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            }
        }
    }

    @Override
    public boolean isRecording() {
        // Unboxes the tag, so showRecordView must have run first; a null tag throws a
        // NullPointerException.
        return (boolean) tv_record.getTag();
    }

    /**
     * A true tag stops recording and a false one starts it; this method does not change the tag
     * itself.
     */
    private void onRecordVideoClick() {
        if ((boolean) tv_record.getTag()) {
            getCallback().stopRecordVideo(mType);
        } else {
            getCallback().startRecordVideo(mType);
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_alarm, R.id.tv_calendar, R.id.tv_open_cloud, R.id.tv_record, R.id.tv_screenshot, R.id.rl_alarm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_screenshot:
                getCallback().onPlaybackScreenshot(mType);
                break;
            case R.id.tv_calendar:
                showCalendar();
                break;
            case R.id.tv_record:
                onRecordVideoClick();
                break;
            case R.id.tv_open_cloud:
                // Opens CloudStatusActivity with the camera info under the key cameraInfo;
                // putSerializable requires that object to be Serializable.
                Intent intent = new Intent(getActivity(), CloudStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cameraInfo", getCallback().getCameraInfo());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_alarm:
                showAlarm();
                break;
            case R.id.iv_close:
                // iv_close hides the alarm list panel again.
                showAlarmList(rl_alarm, false);
                break;
        }
    }

    @Override
    public RecyclerView getAlarmRecyclerView() {
        return rv_alarm_list;
    }

    @Override
    public void setEventTimeView() {
        // Fills the alarm time label from the callback, always asking with the argument 1.
        tv_alarm_time.setText(getCallback().getEventTime(1));
    }

    @Override
    public void setVoiceView(boolean enabled, boolean recording) {

    }

    @Override
    public void setVoiceTalkView(boolean enabled, boolean recording) {

    }

    public void showAlarm() {
        // Leaves the list closed when there is no alarm data, so an empty panel is never opened.
        if (getAlarmDataCount() == 0) {
            return;
        }
        showAlarmList(rl_alarm, true);
    }

    @Override
    public int getCurVideoId() {
        return 0;
    }

    /**
     * 显示录像日历界面
     */
    private void showCalendar() {
        getCallback().showCalendar(mType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before onCreateView, while the bound views are still null.
        if (mView == null) {
            return;
        }
        if (isVisibleToUser) {
            onResumeView();

            // This runs only while not paused. Status 3 hides the cloud panel and resumes cloud
            // video; status 4 shows the expired text and any other value the unopened text, with
            // the panel visible in both cases.
            if (getCallback() != null && !isPause) {
                int serviceStatus = getCallback().getCameraInfo().getCloudstatus();
                if (serviceStatus == 3) {
                    rl_cloud_status.setVisibility(View.GONE);
                    getCallback().videoViewStatus(View.VISIBLE);
                    getCallback().onResumeCloudVideo();
                } else {
                    rl_cloud_status.setVisibility(View.VISIBLE);
                    if (serviceStatus == 4) {
                        tv_cloud_des.setText(R.string.cloud_service_status_expired);
                    } else {
                        tv_cloud_des.setText(R.string.cloud_service_status_unopened);
                    }
                }
            }

            if (getCallback() != null) {
                getCallback().autoHideToolView();
            }
        } else {
            // On hide, an active recording is stopped through the toggle before playback is
            // stopped. isPause skips stopPlay because onPause has already called it.
            if (tv_record.isEnabled()) {
                boolean recording = (boolean) tv_record.getTag();
                if (recording) {
                    onRecordVideoClick();
                }
            }
            if (mView != null && !isPause) {
                getCallback().stopPlay(mType);
            }
        }
    }

    private void onResumeView() {
        // Returning to the page resets an enabled record button to its idle state.
        if (tv_record.isEnabled()) {
            showRecordView(true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // Repeats the cloud-status check from setUserVisibleHint, but only when the page is
        // visible and getCurPosition() returns 2.
        if (getUserVisibleHint() && getCallback() != null && getCallback().getCurPosition() == 2) {
            int serviceStatus = getCallback().getCameraInfo().getCloudstatus();
            if (serviceStatus == 3) {
                rl_cloud_status.setVisibility(View.GONE);
                getCallback().videoViewStatus(View.VISIBLE);
                getCallback().onResumeCloudVideo();
            } else {
                rl_cloud_status.setVisibility(View.VISIBLE);
                if (serviceStatus == 4) {
                    tv_cloud_des.setText(R.string.cloud_service_status_expired);
                } else {
                    tv_cloud_des.setText(R.string.cloud_service_status_unopened);
                }
            }
        }
        if (getCallback() != null) {
            getCallback().autoHideToolView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before stopping, so a later setUserVisibleHint(false) skips a second stopPlay.
        isPause = true;
        if (tv_record.isEnabled()) {
            boolean recording = (boolean) tv_record.getTag();
            if (recording) {
                onRecordVideoClick();
            }
        }
        if (getCallback() != null) {
            getCallback().stopPlay(mType);
        }
    }
}
