/*
 * Shows the playback toolbar over a baby-monitor live preview, with one bar for portrait (ll_tool)
 * and one for landscape (ll_tool_l), and turns taps into calls on the host's PlayVideoCallback.
 * onCreateView first builds the list of selectable video streams from the camera's bps value and
 * the stored choice, then sets up the controls disabled until activationView enables them. Button
 * state lives in view tags: Booleans on the record, speaker and talk buttons, and the selected
 * VideoTypeInfo on both mode labels. Those tags are read back by the click handlers, isRecording
 * and getCurVideoId, so each setter must run before its tag is read.
 */
package com.dormelin.weeye.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.dormelin.weeye.objects.VideoTypeInfo;
import com.dormelin.weeye.permission_utils.Func;
import com.dormelin.weeye.permission_utils.PermissionUtil;
import com.dormelin.weeye.play.PlayVideoCallback;
import com.dormelin.weeye.play.ToolsFragmentCallback;
import com.dormelin.weeye.pop.VideoTypePop;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyMonitorPreviewToolFragment extends PlayFragment implements VideoTypePop.VideoTypeCallback, ToolsFragmentCallback {

    @BindView(R.id.tv_mode)
    TextView tv_mode;
    @BindView(R.id.iv_record_l)
    ImageView iv_record_l;
    @BindView(R.id.iv_voice_l)
    ImageView iv_voice_l;
    @BindView(R.id.iv_snap_l)
    ImageView iv_snap_l;
    @BindView(R.id.iv_pronunciation_l)
    ImageView iv_pronunciation_l;
    @BindView(R.id.iv_cloud_l)
    ImageView iv_cloud_l;
    @BindView(R.id.iv_full_screen)
    ImageView iv_full_screen;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    @BindView(R.id.tv_mode_l)
    TextView tv_mode_l;
    @BindView(R.id.ll_tool)
    View ll_tool;
    @BindView(R.id.ll_tool_l)
    View ll_tool_l;

    public final String RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO;
    private VideoTypePop mVideoTypePop;
    private SharedPreferences mVideoTypePreferences;
    /**
     * Holds a stream id string, not a display name; initData fills it from preferences and
     * initVideoType replaces it with the id of the entry actually found.
     */
    private String mVideoType = "0";
    /**
     * Set only when the host context implements PlayVideoCallback; most methods below dereference
     * it without a null check, so the host must implement that interface.
     */
    private PlayVideoCallback mCallback;
    private ArrayList<VideoTypeInfo> mVideoTypeLists;
    /**
     * Filled, keyed by display name, only when initVideoList decodes a bps bitmask; the other
     * branches leave it empty.
     */
    private HashMap<String, VideoTypeInfo> mVideoTypeHash;


    public static BabyMonitorPreviewToolFragment newInstance( ) {
        return new BabyMonitorPreviewToolFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_tools_preview_baby, null);
        ButterKnife.bind(this, view);
        // initData must run first because initView looks up entries in mVideoTypeLists, which
        // initData builds.
        initData();
        initView();
        return view;
    }

    private void initView() {
        // Both calls fall back to the first list entry when the stored id is not in the list, so a
        // stale preference still yields a valid label.
        initVideoType(mVideoType);
        initPlayVideoType(mVideoType);
        // Every control starts disabled; activationView enables them once playback is ready.
        showRecordView(false, false);
        initVoiceTalkView(false, false);
        iv_snap_l.setEnabled(false);
        iv_cloud_l.setEnabled(false);
        iv_full_screen.setEnabled(false);
        boolean isEnableVoice = false;
        // When vst is 1 the resolution choice is removed: mVideoType becomes "HD" and both mode
        // labels are hidden.
        if (getCallback().getCameraInfo() != null && getCallback().getCameraInfo().getVst() == 1) {
            mVideoType = "HD";
            tv_mode.setVisibility(View.GONE);
            tv_mode_l.setVisibility(View.GONE);
        }

        if (getCallback() != null && getCallback().getEnableVoice()) {
            isEnableVoice = true;
        }
        // The getEnableVoice result is passed as the isClose flag of setVoiceView.
        setVoiceView(true, isEnableVoice);

        // The speaker buttons are hidden for vtk 0 or 1 and the talk button for vtk 0 or 2, so
        // with vtk 3 or 4 both stay visible.
        if (getCallback().getCameraInfo().getVtk() == 0 ||getCallback().getCameraInfo().getVtk() == 1) {
            iv_voice.setVisibility(View.GONE);
            iv_voice_l.setVisibility(View.GONE);
        }

        if (getCallback().getCameraInfo().getVtk() == 0 ||getCallback().getCameraInfo().getVtk() == 2) {
            iv_pronunciation_l.setVisibility(View.GONE);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlayVideoCallback) {
            mCallback = (PlayVideoCallback) context;
        }

    }

    /**
     * With vtk 4 a tap toggles talk on and off; any other vtk uses push-to-talk, where a long
     * press starts it and the touch listener stops it on release.
     */
    private void initVoiceTalkView(boolean isEnable, boolean isPressed) {
        setVoiceTalkView(isEnable, isPressed);
        if (mCallback.getCameraInfo().getVtk() == 4) {
            iv_pronunciation_l.setOnClickListener(view ->onVoiceTalkClick());
        } else {
            iv_pronunciation_l.setOnLongClickListener(view -> onVoiceTalkLongClick());
            iv_pronunciation_l.setOnTouchListener((view, motionEvent) -> onVoiceTouchClick(view, motionEvent));
        }
    }

    /**
     * 设置对讲控件状态
     * @param isEnable
     * @param isPressed 按住状态
     */
    @Override
    public void setVoiceTalkView(boolean isEnable, boolean isPressed) {
        // The tag records whether talk is active; a disabled button always stores false, so the
        // next toggle treats talk as off.
        if (!isEnable) {
            iv_pronunciation_l.setImageResource(R.mipmap.ic_pronunciation_l_d);
            iv_pronunciation_l.setTag(false);
        } else {
            if (isPressed) {
                iv_pronunciation_l.setImageResource(R.mipmap.ic_pronunciation_y);
                iv_pronunciation_l.setTag(true);
            } else {
                iv_pronunciation_l.setImageResource(R.mipmap.ic_pronunciation_l_n);
                iv_pronunciation_l.setTag(false);
            }
        }
    }
    @Override
    public void dealToolsView() {
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the landscape bar and
        // back view toggle together and the portrait bar is forced hidden; in portrait only the
        // portrait bar toggles.
        if (getContext().getResources().getConfiguration().orientation == 2) { //横屏
            if (ll_tool_l.getVisibility() == View.VISIBLE) {
                ll_tool_l.setVisibility(View.GONE);
                getCallback().showBackView(false);
            } else {
                ll_tool_l.setVisibility(View.VISIBLE);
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
            } else {
                ll_tool.setVisibility(View.VISIBLE);
            }
        }

        // Auto-hide is scheduled only when a bar has just been shown, not when the tap hid them.
        if (ll_tool_l.getVisibility() == View.VISIBLE || ll_tool.getVisibility() == View.VISIBLE) {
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
        // Relies on showRecordView having stored a Boolean tag; reading before initView has run
        // would fail on the cast.
        return (boolean) iv_record_l.getTag();
    }

    @Override
    public int getCurVideoId() {
        VideoTypeInfo videoTypeInfo = (VideoTypeInfo) tv_mode.getTag();
        if (videoTypeInfo != null) {
            // The stream id must be numeric or parseInt throws; with no tag yet the id is 0.
            return Integer.parseInt(videoTypeInfo.getStreamId());
        }
        return 0;
    }

    /**
     * 切换对讲时
     */
    public boolean onVoiceTalkClick() {
        // The icon flips before the permission check, so on a missing permission it is restored to
        // the previous state and a dialog offers the request.
        boolean isPressed = (boolean) iv_pronunciation_l.getTag();
        setVoiceTalkView(true, !isPressed);
        boolean isOpen = !isPressed;
        if (isOpen) {
            if (!onCheckAudioPermissionClick()) {
                setVoiceTalkView(true, isPressed);
                CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialogInterface, i) -> {
                    requestAudioPermission();
                    dialogInterface.dismiss();
                }, true);
                return false;
            }
            mCallback.startVoiceTalkForVQE();
        } else {
            // Passes true only when the camera uses tap-to-talk (vtk 4).
            mCallback.stopVoiceTalkForVQE(mCallback.getCameraInfo().getVtk() == 4);
        }
        // Both branches return false.
        return false;
    }

    /**
     * 结束对讲时
     */
    private boolean onVoiceTouchClick(View view, MotionEvent event) {
        int action = event.getAction();
        // Returning false below lets the view's own touch handling continue, which is what still
        // lets it detect the long press that starts talk.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setVoiceTalkView(true, false);
            mCallback.showSpeedDialog(false);
            mCallback.stopVoiceTalkForVQE(mCallback.getCameraInfo().getVtk() == 4);
        }
        return false;
    }


    private void onVideoTypeClick(View view) {
        if (mCallback == null || mCallback.getCameraInfo() == null) {
            return;
        }
        // The popup is created once with the list and type current at that moment; later calls
        // only show or dismiss the same instance.
        if (mVideoTypePop == null) {
            mVideoTypePop = new VideoTypePop(getActivity(), mCallback.getCameraInfo(), this);
            mVideoTypePop.init(mVideoTypeLists, mVideoType);
        }
        if (!mVideoTypePop.isShowing()) {
            mVideoTypePop.showUp(tv_mode, DisplayUtil.dpToPx(getActivity(), 50));
        } else {
            mVideoTypePop.dismiss();
        }
    }

    private void initData() {
        mVideoTypeHash = new HashMap<>();
        initVideoList();
        mVideoTypePreferences = getActivity().getSharedPreferences("videoType_Preference", Context.MODE_PRIVATE);
        if (null != mVideoTypePreferences) {
            // The choice is stored per camera under its serial number, defaulting to "1" when none
            // is saved.
            mVideoType = mVideoTypePreferences.getString(mCallback.getCameraInfo().getSnNum(), "1");
        }
        // Stored values "HD" and "SD" are mapped to stream ids "0" and "1".
        if (mVideoType.equals("HD")) {
            mVideoType = "0";
        } else if (mVideoType.equals("SD")) {
            mVideoType = "1";
        }
    }

    @Override
    public void activationView(boolean isEnable) {
        // Once tv_mode is enabled every later call returns at once, so this only ever enables; a
        // later call with false changes nothing.
        if (tv_mode.isEnabled()) {
            return;
        }
        tv_mode.setEnabled(isEnable);
        tv_mode_l.setEnabled(isEnable);
        showRecordView(isEnable, false);
        iv_snap_l.setEnabled(isEnable);
        setVoiceTalkView(isEnable, false);
        iv_cloud_l.setEnabled(isEnable);
        // Full screen is enabled even when isEnable is false.
        iv_full_screen.setEnabled(true);
    }

    /**
     * 初始化分辨率列表
     */
    private void initVideoList() {
        mVideoTypeLists = new ArrayList<>();
        // A bps of 0 or -1 gives only the first two default entries.
        if (mCallback.getCameraInfo().getBps() == 0 || mCallback.getCameraInfo().getBps() ==-1) {
            ArrayList<VideoTypeInfo> videoTypeInfoArray = getVideoTypeList(getResources().getStringArray(R.array.device_video_type), getResources().getStringArray(R.array.device_video_stream_type));
            VideoTypeInfo info1 = videoTypeInfoArray.get(0);
            VideoTypeInfo info2 = videoTypeInfoArray.get(1);
            mVideoTypeLists.add(info1);
            mVideoTypeLists.add(info2);
        } else {
            ArrayList<VideoTypeInfo> array = getVideoTypeList(getResources().getStringArray(R.array.device_video_type_cap), getResources().getStringArray(R.array.device_video_stream_type_cap));
            String bpsStr = CommonUtils.decimalToBinary(mCallback.getCameraInfo().getBps());
            // More than 8 characters returns early with the two default entries, the same as the
            // fallback below.
            if (bpsStr.length() > 8) {
                ArrayList<VideoTypeInfo> videoTypeInfoArray = getVideoTypeList(getResources().getStringArray(R.array.device_video_type), getResources().getStringArray(R.array.device_video_stream_type));
                mVideoTypeLists.add(videoTypeInfoArray.get(0));
                mVideoTypeLists.add(videoTypeInfoArray.get(1));
                return;
            }
            int length = bpsStr.length();
            mVideoTypeHash.clear();
            // The last character is skipped; the one before it maps to capability index 0 and each
            // earlier character to the next index. For "10110" (length 5): i=3 '1' adds index 0,
            // i=2 '1' adds index 1, i=1 '0' is skipped, i=0 '1' adds index 3, so the list is
            // entries 0, 1 and 3.
            for (int i = bpsStr.length() - 2; i >= 0; i--) {
                int index = length - i -2;
                // With i no larger than length-2, index is at least 0 here, and at most 6 since
                // the length is capped at 8.
                if (index >= 0) {
                    if (String.valueOf(bpsStr.charAt(i)).equals("1")) {
                        VideoTypeInfo info = array.get(index);
                        mVideoTypeLists.add(info);
                        mVideoTypeHash.put(info.getVideoTypeName(), info);
                    }
                }
            }
            // When no position is set the list falls back to the two defaults, so it always ends
            // with at least one entry.
            if (mVideoTypeLists.size() == 0) {
                ArrayList<VideoTypeInfo> videoTypeInfoArray = getVideoTypeList(getResources().getStringArray(R.array.device_video_type), getResources().getStringArray(R.array.device_video_stream_type));
                VideoTypeInfo info1 = videoTypeInfoArray.get(0);
                VideoTypeInfo info2 = videoTypeInfoArray.get(1);
                mVideoTypeLists.add(info1);
                mVideoTypeLists.add(info2);
            }
        }
    }

    private ArrayList<VideoTypeInfo> getVideoTypeList(String[] typeArray, String idArray[]) {
        ArrayList<VideoTypeInfo> typeInfoList = new ArrayList<>();
        // Pairs names and ids by position; idArray must be at least as long as typeArray or
        // indexing throws.
        for (int i = 0; i < typeArray.length; i++) {
            VideoTypeInfo info = new VideoTypeInfo();
            info.setStreamId(String.valueOf(idArray[i]));
            info.setVideoTypeName(typeArray[i]);
            typeInfoList.add(info);
        }
        return typeInfoList;
    }

    /**
     * 初始化视频类型名称
     * @param streamId
     */
    private void initVideoType(String streamId) {
        VideoTypeInfo bean = getVideoTypeByStreamId(streamId);
        if (bean == null) {
            return;
        }
        // Writing the found id back makes mVideoType match an existing entry even when the
        // requested id did not.
        mVideoType = bean.getStreamId();
        tv_mode.setText(bean.getVideoTypeName());
        tv_mode.setTag(bean);
        tv_mode_l.setText(bean.getVideoTypeName());
        tv_mode_l.setTag(bean);

    }

    private void initPlayVideoType(String streamId) {
        VideoTypeInfo bean = getVideoTypeByStreamId(streamId);
        if (bean == null) {
            return;
        }
        tv_mode_l.setText(bean.getVideoTypeName());
        tv_mode_l.setTag(bean);
        tv_mode.setText(bean.getVideoTypeName());
        tv_mode.setTag(bean);
    }

    /**
     * 根据streamId获取视频类型
     */
    private VideoTypeInfo getVideoTypeByStreamId(String streamId) {
        // Linear search on stream id; an unknown id returns the first entry, so the result is not
        // null while the list is non-empty.
        for (VideoTypeInfo bean : mVideoTypeLists) {
            if (bean.getStreamId().equals(streamId)) {
                return bean;
            }
        }
        return mVideoTypeLists.get(0);
    }

    @OnClick({R.id.tv_mode, R.id.tv_mode_l, R.id.iv_snap_l, R.id.iv_record_l, R.id.iv_voice_l, R.id.iv_voice, R.id.iv_full_screen, R.id.ll_tool_l})
    public void OnClickView(View view) {
        // ll_tool_l is bound here but has no case, so a tap on it does nothing in this method.
        switch (view.getId()) {
            case R.id.iv_full_screen:
                onChangeScreenClick();      //切换全屏
                break;
            case R.id.iv_voice_l:
                onVoiceClick();             //开/关声音
                break;
            case R.id.iv_record_l:
                onRecordVideoClick();       //录像
                break;
            case R.id.iv_snap_l:
                onSnapClick();              //拍照
                break;
            case R.id.tv_mode:
            case R.id.tv_mode_l:
                onShowVideoTypePopClick(view);  //显示视频分辨率菜单
                break;
            case R.id.iv_voice:
                onVoiceClick(); //开/关声音
                break;
        }
    }

    private void onChangeScreenClick() {
        if (mCallback != null) {
            mCallback.onChangeScreen();
        }
    }

    private void onVoiceClick() {
        // The tag holds the current closed state; the flipped value goes to the icons, to speaker
        // 0 on the callback and to changeVoiceStatus.
        boolean isClose = (boolean) iv_voice.getTag();
        setVoiceView(true, !isClose);
        mCallback.setVoice(0, !isClose);
        getCallback().changeVoiceStatus(!isClose);
    }

    /**
     * 录像
     */
    private void onRecordVideoClick() {
        // The icon and tag are not changed here; they change only when showRecordView is called.
        boolean isRecording = (boolean) iv_record_l.getTag();
        if (isRecording) {
            mCallback.stopRecordVideo(0);
        } else {
            mCallback.startRecordVideo(0);
        }
    }

    /**
     * 设置声音控件状态
     * @param isEnable
     * @param isClose
     */
    @Override
    public void setVoiceView(boolean isEnable, boolean isClose) {
        // Portrait and landscape speaker buttons always share one state and tag.
        iv_voice_l.setEnabled(isEnable);
        iv_voice_l.setTag(isClose);

        iv_voice.setEnabled(isEnable);
        iv_voice.setTag(isClose);
        if (isClose) {
            iv_voice_l.setImageResource(R.drawable.btn_voice_close_l);
            iv_voice.setImageResource(R.mipmap.ic_voice_close_n);
        } else {
            iv_voice_l.setImageResource(R.drawable.btn_voice_open);
            iv_voice.setImageResource(R.mipmap.ic_voice_open_n);
        }
    }

    /**
     * 设置控件状态
     * @param isEnable
     * @param isRecording
     */
    @Override
    public void showRecordView(boolean isEnable, boolean isRecording) {
        // The tag keeps isRecording even when the button is disabled, though a disabled button
        // always shows the disabled icon.
        iv_record_l.setEnabled(isEnable);
        iv_record_l.setTag(isRecording);
        if (isEnable) {
            if (isRecording) {
                iv_record_l.setImageResource(R.mipmap.ic_rec_video_baby_p);
            } else {
                iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_n);
            }
        } else {
            iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_d);
        }
    }

    /**
     * 抓拍当前屏幕
     */
    private void onSnapClick() {
        if (mCallback != null) {
            mCallback.onPreviewScreenshot();
        }
    }


    private void onShowVideoTypePopClick(View view) {
        if (mVideoTypePop == null) {
            mVideoTypePop = new VideoTypePop(getActivity(), mCallback.getCameraInfo(), this);
            mVideoTypePop.init(mVideoTypeLists, mVideoType);
        }
        // Unlike onVideoTypeClick, a tap while the popup is showing does not dismiss it.
        if (!mVideoTypePop.isShowing()) {
            // Orientation 1 is portrait: the popup is offset by half the width of the current
            // label text measured at 14sp; in landscape it uses a fixed 50dp.
            if (getContext().getResources().getConfiguration().orientation == 1) {
                Paint paint = new Paint();
                paint.setTextSize(DisplayUtil.sp2px(getActivity(), 14.0F));
                float measureText = paint.measureText(tv_mode.getText().toString().trim());
                int xOffset = (int) measureText;
                mVideoTypePop.showUp(view, xOffset / 2);
            } else {
                mVideoTypePop.showUp(view, DisplayUtil.dpToPx(getContext(), 50));
            }
        }
    }

    /**
     * 长按对讲
     */
    public boolean onVoiceTalkLongClick() {

        // Without the permission no audio starts; the dialog offers the request and false is
        // returned either way.
        if (!onCheckAudioPermissionClick()) {
            CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialogInterface, i) -> {
                requestAudioPermission();
                dialogInterface.dismiss();
            }, true);
            return false;
        }
        mCallback.onRecodeAudio();
        return false;
    }


    @Override
    public void requestAudioPermission() {
        // Request code 123 is used; granting does nothing more, and any denial shows a toast.
        if (!PermissionUtil.with(this).has(RECORD_AUDIO)) {
            PermissionUtil.with(this).request(RECORD_AUDIO).onAllGranted(new Func() {
                @Override
                protected void call() {
                }
            }).onAnyDenied(new Func() {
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
    public void changeVideoType(VideoTypeInfo bean) {
        if (getCallback() == null) {
            return;
        }
        // Resets the video view status to 0 before switching the preview to the chosen stream;
        // mVideoType and the stored preference are not updated here.
        getCallback().videoViewStatus(0);
        getCallback().changePreviewVideo(Integer.parseInt(bean.getStreamId()));
        tv_mode.setText(bean.getVideoTypeName());
        tv_mode_l.setText(bean.getVideoTypeName());
        tv_mode.setTag(bean);
        tv_mode_l.setTag(bean);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the bar belonging to the orientation being left is hidden; the other bar keeps its
        // current visibility.
        if (newConfig.orientation == 2) {
            if (ll_tool.getVisibility() == View.VISIBLE) {
                ll_tool.setVisibility(View.GONE);
            }
        } else {
            if (ll_tool_l.getVisibility() == View.VISIBLE) {
                ll_tool_l.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isEnable = iv_record_l.isEnabled();
        // A record button left enabled is reset to the not-recording icon and tag.
        if (isEnable) {
            showRecordView(true, false);
        }
        boolean isVoice = false;
        if (getCallback() != null && getCallback().getEnableVoice()) {
            isVoice = true;
        }
        // Speaker state is read again from getEnableVoice, in the same way as in initView.
        setVoiceView(true, isVoice);
    }

}
