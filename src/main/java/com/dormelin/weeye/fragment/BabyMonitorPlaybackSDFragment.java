/*
 * Shows the tool row of a playback page: calendar, screenshot, record and alarm controls whose
 * clicks go to the callback from PlaybackFragment, together with the type passed to newInstance.
 * The controls start disabled and are turned on by activationView. Whether a recording is running
 * is kept as a Boolean tag on tv_record, which showRecordView writes and isRecording and the click
 * handler read. Becoming invisible or pausing stops an active recording before stopping playback.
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

public class BabyMonitorPlaybackSDFragment extends PlaybackFragment {
    @BindView(R.id.tv_calendar)
    public TextView tv_calendar;
    @BindView(R.id.tv_screenshot)
    public TextView tv_screenshot;

    @BindView(R.id.tv_record)
    public TextView tv_record;

    @BindView(R.id.rv_alarm_list)
    public RecyclerView rv_alarm_list;

    @BindView(R.id.rl_alarm)
    public RelativeLayout rl_alarm;
    @BindView(R.id.tv_alarm_time)
    public TextView tv_alarm_time;
    @BindView(R.id.tv_alarm)
    public TextView btn_alarm;

    private int mType;
    private View mView;
    public static BabyMonitorPlaybackSDFragment newInstance(int type) {
        BabyMonitorPlaybackSDFragment fragment = new BabyMonitorPlaybackSDFragment();
        Bundle args = new Bundle();
        // The type is stored as a boxed Integer with putSerializable, and onCreateView reads it
        // back with getInt.
        args.putSerializable("type", type);

        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_baby_playback, null);
        // mType is read before binding, so every click handler and lifecycle method after this
        // point uses the type given to newInstance.
        mType = getArguments().getInt("type");
        ButterKnife.bind(this,rootView);
        initView();
        // mView is set only after binding and initView. setUserVisibleHint, which may arrive
        // before the view exists, uses a null mView to tell that the bound views are not there
        // yet.
        mView = rootView;
        return rootView;
    }



    @Override
    public void dealToolsView() {

    }

    /**
     * Screenshot, record and alarm start disabled. tv_record gets no tag here, so its tag stays
     * unset until showRecordView runs.
     */
    private void initView(){
        tv_screenshot.setEnabled(false);
        tv_record.setEnabled(false);
        btn_alarm.setEnabled(false);
        initAlarmView();
    }

    @Override
    public int getCurVideoId() {
        return 0;
    }

    @Override
    public void activationView(boolean stopVoiceTalk) {
        tv_calendar.setEnabled(true);
        tv_screenshot.setEnabled(true);
        btn_alarm.setEnabled(true);
        // Record is enabled in the idle state, which also writes a false tag so that later casts
        // of the tag have a value to read.
        showRecordView(true, false);

        setVoiceView(true, getCallback().getEnableVoice());
    }

    private void onResumeView(){
        if(tv_record.isEnabled()){
            showRecordView(true, false);
        }
    }

    @Override
    public void setVoiceView(boolean enabled, boolean isMute) {
    }

    @Override
    public void setVoiceTalkView(boolean enabled, boolean enableVoiceTalk) {
    }

    /**
     * There are three looks. Disabled shows gray text and the _d icon, enabled while recording
     * shows yellow and the _y icon, and enabled while idle shows dark text and the _n icon. The
     * tag always stores enableRecord, even when disabled.
     */
    @Override
    public void showRecordView(boolean enabled, boolean enableRecord) {
        tv_record.setEnabled(enabled);
        tv_record.setTag(enableRecord);
        if(!enabled){
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.ic_rec_video_d),null,null);
        }else {
            if(enableRecord) {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.ic_rec_video_y),null,null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(),R.color.com_yellow));
            }else {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.ic_rec_video_n),null,null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(),R.color.font_dark));
            }
        }
    }

    @Override
    public boolean isRecording() {
        return (boolean) tv_record.getTag();
    }


    /**
     * Toggles by reading the tag: true asks the callback to stop, false asks it to start. The tag
     * is not changed here, so it flips only when showRecordView is called again.
     */
    private void onRecordVideoClick(int type) {
        if ((boolean) tv_record.getTag()) {
            getCallback().stopRecordVideo(type);
        } else {
            getCallback().startRecordVideo(type);
        }
    }

    /**
     * rl_alarm is registered but has no case, so a click on it does nothing beyond being consumed
     * by that layout.
     */
    @OnClick({R.id.tv_calendar, R.id.tv_screenshot, R.id.tv_record, R.id.tv_alarm,R.id.iv_close, R.id.rl_alarm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_calendar:
                showCalendar();
                break;
            case R.id.tv_screenshot:
                getCallback().onPlaybackScreenshot(mType);
                break;
            case R.id.tv_record:
                onRecordVideoClick(mType);
                break;
            case R.id.iv_close:
                showAlarmList(rl_alarm,false);
                break;
            case R.id.tv_alarm:
                showAlarm();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mView == null) {
            return;
        }

        if(isVisibleToUser) {
            onResumeView();
            if(getCallback()!=null && !isPause) {
                getCallback().onResumePlaybackVideo();
            }
            if(getCallback()!=null)
            getCallback().autoHideToolView();
        }else {
            // tv_record becomes enabled only through showRecordView, which also sets the tag, so
            // checking isEnabled first keeps the Boolean cast from reading an unset tag.
            if(tv_record.isEnabled() &&(boolean) tv_record.getTag()) {
                onRecordVideoClick(mType);
            }

            if(mView!=null && !isPause) {
                getCallback().stopPlay(1);
            }
        }
    }

    private void showCalendar(){
       getCallback().showCalendar(mType);
    }


    @Override
    public void onResume() {
        super.onResume();
        // isPause is cleared before the visibility check, so later setUserVisibleHint calls made
        // while resumed may resume or stop playback.
        isPause = false;
        if(getUserVisibleHint()) {
            if (getCallback()!=null && getCallback().getCurPosition() == 1) {

                getCallback().onResumePlaybackVideo();
            }
        }
        if(getCallback()!=null)
         getCallback().autoHideToolView();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // An active recording is stopped first. Playback is then stopped only if the page is
        // visible and the callback's current position equals mType.
        if(tv_record.isEnabled() && (boolean) tv_record.getTag()){
            onRecordVideoClick(mType);
        }

        if(getUserVisibleHint()){
            if (getCallback().getCurPosition() == mType) {
                getCallback().stopPlay(mType);
            }
        }
    }
    @Override
    public RecyclerView getAlarmRecyclerView() {
        return rv_alarm_list;
    }

    @Override
    public void setEventTimeView() {
        tv_alarm_time.setText(getCallback().getEventTime(1));
    }


    public void showAlarm(){
        // With no alarm data, a toast is shown and the list stays hidden.
        if(getAlarmDataCount()==0){
            CommonUtils.showToast(getString(R.string.toast_null_alarm_today));
            return;
        }
        showAlarmList(rl_alarm,true);

    }
}
