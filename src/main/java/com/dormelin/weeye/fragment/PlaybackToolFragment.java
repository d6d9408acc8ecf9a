/*
 * Playback toolbar with a portrait bar and a landscape bar that passes button presses on to the
 * host activity. The type given to newInstance is sent along with each screenshot, record, voice
 * and calendar request. Voice and record state are held as Boolean tags on the buttons. initView
 * and showRecordView set these tags, and isRecording, onVoiceClick and onRecordVideoClick read
 * them back, so the tags must be set before any of those run. Controls start disabled until
 * activationView enables them, and dealToolsView, hideToolView and onConfigurationChanged keep
 * only the bar for the current orientation visible.
 */
package com.dormelin.weeye.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.VideoTypeInfo;
import com.dormelin.weeye.permission_utils.Func;
import com.dormelin.weeye.permission_utils.PermissionUtil;
import com.dormelin.weeye.play.PlayVideoCallback;
import com.dormelin.weeye.play.ToolsFragmentCallback;
import com.dormelin.weeye.pop.VideoTypePop;
import com.dormelin.weeye.utils.CommonUtils;

public class PlaybackToolFragment extends PlayFragment implements VideoTypePop.VideoTypeCallback, ToolsFragmentCallback {
    @BindView(R.id.iv_full_screen)
    ImageView iv_full_screen;
    @BindView(R.id.iv_calendar)
    View iv_calendar;
    @BindView(R.id.iv_voice_l)
    ImageView iv_voice_l;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    @BindView(R.id.iv_record_l)
    ImageView iv_record_l;
    @BindView(R.id.iv_snap_l)
    ImageView iv_snap_l;
    //竖屏
    @BindView(R.id.ll_tool)
    View ll_tool;
    //横屏
    @BindView(R.id.ll_tool_l)
    View ll_tool_l;
    /**
     * The same host object the base class keeps, cast again here for direct calls.
     */
    private PlayVideoCallback mCallback;
    /**
     * Video type passed to the host with each request.
     */
    private int mType;

    @Override
    public void onResume() {
        super.onResume();
        // Resets an enabled record button to its idle icon and a not-recording tag. The voice
        // buttons are then set from the host's current voice setting, or shown closed when there
        // is no host callback.
        if (iv_record_l.isEnabled()){
            showRecordView(true,false);
        }
        //  恢复语音
        setVoiceView(true,getCallback()!=null?getCallback().getEnableVoice():false);
    }

    /**
     * The boxed Integer stored with putSerializable is read back with getInt in onCreateView.
     */
    public static PlaybackToolFragment newInstance(int type) {
        PlaybackToolFragment fragment = new PlaybackToolFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools_playback, null);
        mType = getArguments().getInt("type");
        ButterKnife.bind(this, view);
        initView();
        return view;

    }


    /**
     * Runs after onAttach, so getCallback is expected to be set; a host that does not implement
     * PlayVideoCallback makes it throw. Record, snapshot, full screen and calendar start disabled
     * until activationView runs.
     */
    private void initView() {
        showRecordView(false, false);
        iv_snap_l.setEnabled(false);
        iv_full_screen.setEnabled(false);
        iv_calendar.setEnabled(false);

        if (getCallback().getEnableVoice()) {
            iv_voice_l.setImageResource(R.drawable.btn_voice_open);
            iv_voice.setImageResource(R.mipmap.ic_voice_open_n);
        } else {
            iv_voice_l.setImageResource(R.drawable.btn_voice_close_l);
            iv_voice.setImageResource(R.mipmap.ic_voice_close_n);
        }
        // These tags must be set before onVoiceClick casts them to boolean.
        iv_voice_l.setTag(getCallback().getEnableVoice());
        iv_voice.setTag(getCallback().getEnableVoice());

        // 不支持对讲
        if (getCallback().getCameraInfo().getVtk() == 0 || getCallback().getCameraInfo().getVtk() ==1) {
            iv_voice.setVisibility(View.GONE);
            iv_voice_l.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayVideoCallback) {
            mCallback = (PlayVideoCallback) context;
        }
    }

    @Override
    public void setVoiceTalkView(boolean isUseable, boolean isOpen) {
    }

    @Override
    public int getCurVideoId() {
        return 0;
    }

    @Override
    public boolean isRecording() {
        // Reads the tag written by showRecordView; the call in initView sets it as soon as the
        // view exists.
        return (Boolean) iv_record_l.getTag();
    }

    @Override
    public void dealToolsView() {
        // In landscape, the landscape bar toggles together with the host's pause and back views,
        // and the portrait bar is forced hidden. In portrait, the back view and the landscape bar
        // are hidden, and the portrait bar toggles together with the pause view.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ll_tool_l.getVisibility() == View.VISIBLE) {
                ll_tool_l.setVisibility(View.GONE);
                getCallback().showPauseView(false);
                getCallback().showBackView(false);

            } else {
                ll_tool_l.setVisibility(View.VISIBLE);
                getCallback().showPauseView(true);
                getCallback().showBackView(true);

            }
            if (ll_tool.getVisibility() == View.VISIBLE) {
                ll_tool.setVisibility(View.GONE);
            }
        } else {
            getCallback().showBackView(false);
            if (ll_tool_l.getVisibility() == View.VISIBLE) {
                ll_tool_l.setVisibility(View.GONE);
            }

            if (ll_tool.getVisibility() == View.VISIBLE) {
                ll_tool.setVisibility(View.GONE);
                getCallback().showPauseView(false);

            } else {
                ll_tool.setVisibility(View.VISIBLE);
                getCallback().showPauseView(true);
            }

        }
        // Whenever a bar ends up shown, the host is asked to hide it again automatically.
        if (ll_tool_l.getVisibility() == View.VISIBLE || ll_tool.getVisibility() == View.VISIBLE) {
            //   隐藏工具栏
            getCallback().autoHideToolView();
        }


    }

    /**
     * 隐藏工具条
     */
    @Override
    public void hideToolView() {
        ll_tool_l.setVisibility(View.GONE);
        ll_tool.setVisibility(View.GONE);
        getCallback().showBackView(false);
        getCallback().showPauseView(false);
    }

    @Override
    public void activationView(boolean activation) {
        // Record and snapshot follow the activation flag, while full screen, calendar and the
        // voice buttons are enabled either way.
        showRecordView(activation, false);
        iv_snap_l.setEnabled(activation);

        setVoiceTalkView(activation, false);

        iv_full_screen.setEnabled(true);
        iv_calendar.setEnabled(true);
        iv_voice_l.setEnabled(true);
        iv_voice.setEnabled(true);

    }

    @OnClick({R.id.iv_calendar, R.id.iv_snap_l, R.id.iv_record_l, R.id.iv_voice, R.id.iv_voice_l, R.id.iv_full_screen, R.id.ll_tool_l})
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_full_screen:
                onChangeScreenClick();
                break;
            case R.id.iv_snap_l:
                onSnapClick();
                break;
            case R.id.iv_record_l:
                onRecordVideoClick();
                break;
            case R.id.iv_voice_l:
            case R.id.iv_voice:
                onVoiceClick();
                break;
            case R.id.iv_calendar:
                getCallback().showCalendar(mType);
                break;
        }
    }

    private void onChangeScreenClick(){
        if (mCallback != null){
            mCallback.onChangeScreen();
        }
    }
    private void onVoiceClick() {
        // setVoiceView keeps both voice tags equal, so reading the portrait one is enough. The new
        // state is shown first, then sent to the host with the type and reported to it as a status
        // change.
        boolean isVoice = (boolean) iv_voice.getTag();
        setVoiceView(true, !isVoice);
        mCallback.setVoice(mType, !isVoice);
        getCallback().changeVoiceStatus(!isVoice);
    }

    private void onRecordVideoClick() {
        // A true tag means recording is in progress, so the click stops it; otherwise it starts
        // one. The icon does not change here; it follows the next showRecordView call.
        if ((boolean) iv_record_l.getTag()) {
            mCallback.stopRecordVideo(mType);
        } else {
            mCallback.startRecordVideo(mType);
        }
    }

    @Override
    public void setVoiceView(boolean isUseable, boolean isOpen) {
        // Both buttons get the same tag and the matching icon pair.
        iv_voice_l.setTag(isOpen);
        iv_voice.setTag(isOpen);
        if (!isOpen) {
            iv_voice_l.setImageResource(R.drawable.btn_voice_close_l);
            iv_voice.setImageResource(R.mipmap.ic_voice_close_n);
        } else {
            iv_voice_l.setImageResource(R.drawable.btn_voice_open);
            iv_voice.setImageResource(R.mipmap.ic_voice_open_n);
        }
    }

    @Override
    public void showRecordView(boolean isUseable, boolean isRecording) {
        // When disabled, the button shows the greyed icon whatever isRecording says; when enabled,
        // it shows the recording or the idle icon.
        iv_record_l.setEnabled(isUseable);
        iv_record_l.setTag(isRecording);
        if (isUseable) {
            if (isRecording) {
                iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_p);
            } else {
                iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_n);
            }
        } else {
            iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_d);
        }
    }

    private void onSnapClick() {
        if (mCallback != null) {
            mCallback.onPlaybackScreenshot(mType);
        }
    }

    @Override
    public void changeVideoType(VideoTypeInfo videoTypeInfo) {

    }

    @Override
    public void requestAudioPermission() {
        if (!PermissionUtil.with(this).has(RECORD_AUDIO)) {
            PermissionUtil.with(this).request(RECORD_AUDIO)
                    .onAllGranted(new Func() {
                        @Override
                        protected void call() {
                        }
                    })
                    .onAnyDenied(new Func() {
                        @Override
                        protected void call() {
                            CommonUtils.showToast(R.string.toast_need_permission);
                        }
                    }).ask(123);
        }
    }

    @Override
    public boolean onCheckAudioPermissionClick() {
        return PermissionUtil.with(this).has(RECORD_AUDIO);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation, the bar for the old orientation is hidden, and the bar for the new
        // orientation keeps its previous visibility.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ll_tool.getVisibility() == View.VISIBLE) {
                ll_tool.setVisibility(View.GONE);
            }
        } else {
            if (ll_tool_l.getVisibility() == View.VISIBLE) {
                ll_tool_l.setVisibility(View.GONE);
            }
        }
    }
}
