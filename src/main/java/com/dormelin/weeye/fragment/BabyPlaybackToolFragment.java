/*
 * Runs the tool overlay of a playback screen: record, snapshot, voice, full-screen and calendar
 * buttons, split over the bar ll_tool_l (toggled in landscape) and ll_tool (toggled in portrait).
 * Button state lives in view tags: the Boolean tag of iv_record_l is the recording flag, and the
 * tags of iv_voice and iv_voice_l hold voice on or off. The host drives the overlay through the
 * ToolsFragmentCallback methods such as activationView, showRecordView, setVoiceView and
 * dealToolsView. Clicks go to mCallback and getCallback(), carrying mType from the arguments.
 * Record, snapshot, full-screen and calendar start disabled; activationView enables them, with
 * record and snapshot following the connection flag.
 */
package com.dormelin.weeye.fragment;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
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

public class BabyPlaybackToolFragment extends PlayFragment implements VideoTypePop.VideoTypeCallback, ToolsFragmentCallback {
    @BindView(R.id.iv_record_l)
    ImageView iv_record_l;
    @BindView(R.id.iv_snap_l)
    ImageView iv_snap_l;
    @BindView(R.id.iv_voice_l)
    ImageView iv_voice_l;
    @BindView(R.id.iv_full_screen)
    ImageView iv_full_screen;
    @BindView(R.id.ll_tool_l)
    View ll_tool_l;
    @BindView(R.id.ll_tool)
    View ll_tool;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    @BindView(R.id.iv_calendar)
    View iv_calendar;
    /**
     * Read from the "type" argument in onCreateView and passed to recording, screenshot and
     * calendar calls.
     */
    private int mType;
    /**
     * Set only in onAttach when the host context implements PlayVideoCallback, otherwise it stays
     * null; the snapshot and full-screen handlers check for that.
     */
    private PlayVideoCallback mCallback;


    public static BabyPlaybackToolFragment newInstance(int type) {
        BabyPlaybackToolFragment fragment = new BabyPlaybackToolFragment();
        Bundle bundle = new Bundle();
        // The int is stored boxed as a Serializable Integer, which getInt in onCreateView reads
        // back.
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_tools_playback_baby, null);
        mType = getArguments().getInt("type");
        // Binding must come before initView, which reads the bound fields.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        showRecordView(false, false);
        iv_snap_l.setEnabled(false);
        iv_full_screen.setEnabled(false);
        iv_calendar.setEnabled(false);
        // Voice starts off when getCallback() returns null.
        setVoiceView(true, (getCallback() != null) && getCallback().getEnableVoice());
        // Video types 0 and 1 have no voice controls
        if ((getCallback().getCameraInfo().getVtk() == 0) ||
                (getCallback().getCameraInfo().getVtk() == 1)) {
            iv_voice.setVisibility(View.GONE);
            iv_voice_l.setVisibility(View.GONE);
        }
        // These tags are what onVoiceClick reads and flips.
        iv_voice_l.setTag(getCallback().getEnableVoice());
        iv_voice.setTag(getCallback().getEnableVoice());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayVideoCallback) {
            mCallback = (PlayVideoCallback) context;
        }
    }

    /**
     * Toggles the bar for the current orientation. For example, in landscape with ll_tool_l hidden
     * it shows ll_tool_l plus the pause and back views and hides ll_tool. In portrait the back
     * view is always hidden, ll_tool_l is forced hidden and ll_tool toggles together with the
     * pause view.
     */
    @Override
    public void dealToolsView() {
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

        // Auto-hide is requested only when a bar ends up visible, so a toggle that hides does not
        // schedule one.
        if ((ll_tool_l.getVisibility() == View.VISIBLE) || ll_tool.getVisibility() == View.VISIBLE) {
            getCallback().autoHideToolView();
        }
    }

    @Override
    public void hideToolView() {
        ll_tool_l.setVisibility(View.GONE);
        ll_tool.setVisibility(View.GONE);
        getCallback().showBackView(false);
        getCallback().showPauseView(false);
    }

    @Override
    public boolean isRecording() {
        // The tag is kept by showRecordView and onRecordVideoClick.
        return (boolean) iv_record_l.getTag();
    }

    @Override
    public void activationView(boolean isConnect) {
        Log.i("tag", "----激活视图:");
        // Reconnecting also resets the recording flag to false.
        showRecordView(isConnect, false);
        iv_snap_l.setEnabled(isConnect);
        setVoiceTalkView(isConnect, false);
        // Full screen and calendar are enabled whether or not isConnect is true.
        iv_full_screen.setEnabled(true);
        iv_calendar.setEnabled(true);
    }

    @OnClick({R.id.iv_calendar, R.id.iv_snap_l, R.id.iv_record_l, R.id.iv_voice_l,
            R.id.iv_full_screen, R.id.iv_voice, R.id.ll_tool_l})
    public void OnClickView(View view) {
        // ll_tool_l is bound here but has no case, so taps on that bar take no action.
        switch (view.getId()) {
            case R.id.iv_voice:
            case R.id.iv_voice_l:
                onVoiceClick();
                break;
            case R.id.iv_snap_l:
                onSnapClick();
                break;
            case R.id.iv_record_l:
                onRecordVideoClick();
                break;
            case R.id.iv_full_screen:
                onChangeScreenClick();
                break;
            case R.id.iv_calendar:
                getCallback().showCalendar(mType);
                break;
        }
    }

    private void onChangeScreenClick() {
        if (mCallback != null) {
            mCallback.onChangeScreen();
        }
    }

    /**
     * Both voice tags are kept equal by setVoiceView, so reading iv_voice is enough. Example: a
     * tag of true gives setVoiceView(true, false), setVoice(1, false) and
     * changeVoiceStatus(false).
     */
    private void onVoiceClick() {
        boolean isON = (boolean) iv_voice.getTag();
        setVoiceView(true, !isON);
        mCallback.setVoice(1, !isON);
        getCallback().changeVoiceStatus(!isON);
    }

    private void onRecordVideoClick() {
        boolean isRecording = (boolean) iv_record_l.getTag();
        // The flag flips before the callback, so a second tap takes the other branch.
        iv_record_l.setTag(!isRecording);
        if (isRecording) {
            iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_n);
            mCallback.stopRecordVideo(mType);
        } else {
            // The icon here differs from the one showRecordView uses for recording
            // (ic_rec_video_l_p).
            iv_record_l.setImageResource(R.mipmap.ic_rec_video_y);
            mCallback.startRecordVideo(mType);
        }
    }


    @Override
    public void setVoiceView(boolean canClick, boolean isON) {
        // Off shows the "open" icons and on shows the "close" icons.
        if (!isON) {
            iv_voice_l.setImageResource(R.drawable.btn_voice_baby_open);
            iv_voice.setImageResource(R.mipmap.ic_voice_open_n);
        } else {
            iv_voice_l.setImageResource(R.drawable.btn_baby_voice_close);
            iv_voice.setImageResource(R.mipmap.ic_voice_close_n);
        }
        iv_voice.setTag(isON);
        iv_voice_l.setTag(isON);
    }

    @Override
    public void showRecordView(boolean isConnected, boolean isRecording) {
        // Disconnected disables the button and shows the _d icon whatever isRecording says;
        // connected picks the icon by isRecording.
        iv_record_l.setEnabled(isConnected);
        iv_record_l.setTag(isRecording);
        if (isConnected) {
            if (isRecording)
                iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_p);
            else
                iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_n);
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
    public void requestAudioPermission() {
        // The request is made only when RECORD_AUDIO is not already granted. A denial shows a
        // toast and a grant does nothing further here.
        if (!PermissionUtil.with(this)
                .has(Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.with(this)
                    .request(Manifest.permission.RECORD_AUDIO)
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
        // Only checks the current grant and never prompts.
        return PermissionUtil.with(this)
                .has(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An enabled record button means a connection, so it is reset to the idle, not-recording
        // state.
        if (iv_record_l.isEnabled()) {
            showRecordView(true, false);
        }
        // Voice icons and tags are refreshed from getEnableVoice on every resume.
        setVoiceView(true, (getCallback() != null) && getCallback().getEnableVoice());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides only the bar that belongs to the other orientation; the current orientation's bar
        // keeps its visibility and is not shown here.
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

    /**
     * Video type changes have no effect on this overlay.
     */
    @Override
    public void changeVideoType(VideoTypeInfo typeInfo) {
    }

    /**
     * Talk state has no view here, so activationView's call does nothing.
     */
    @Override
    public void setVoiceTalkView(boolean canClick, boolean isTalking) {
    }

    @Override
    public int getCurVideoId() {
        // Always 0.
        return 0;
    }
}
