/*
 * Runs the toolbar over a live camera preview, with a portrait bar and a landscape bar, and passes
 * taps on quality, sound, recording, snapshot, PTZ, full screen and intercom to the host
 * PlayVideoCallback. onAttach stores the host as mCallback. onCreateView then binds the views,
 * builds the quality list from the camera's bps value and the saved choice, and sets up the
 * buttons from the camera's ptz, vst and vtk values. Button state lives in view tags, which the
 * click handlers read and flip: a Boolean for record, talk and sound, and a VideoTypeInfo for the
 * quality labels. The control buttons start disabled until activationView turns them on.
 */
package com.dormelin.weeye.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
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
import com.dormelin.weeye.activitys.SingleVideoActivity;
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

/**
 * 直播页面下的工具条
 */
public class PreviewToolFragment extends PlayFragment implements VideoTypePop.VideoTypeCallback, ToolsFragmentCallback {
    @BindView(R.id.ll_tool_l)
    View ll_tool_l;          //横屏工具条
    @BindView(R.id.iv_full_screen)
    ImageView iv_full_screen;//全屏
    @BindView(R.id.tv_mode_l)
    TextView tv_mode_l;      //视频清晰度
    @BindView(R.id.iv_record_l)
    ImageView iv_record_l;   //录制视频
    @BindView(R.id.iv_voice_l)
    ImageView iv_voice_l;    //全屏时开启声音
    @BindView(R.id.iv_pronunciation_l)
    ImageView iv_pronunciation_l;//全屏时对讲
    @BindView(R.id.iv_cloud_l)
    ImageView iv_cloud_l;        //全屏时云台
    @BindView(R.id.iv_snap_l)
    ImageView iv_snap_l;         //全屏时抓屏

    @BindView(R.id.ll_tool)
    View ll_tool;
    @BindView(R.id.tv_mode)
    TextView tv_mode;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;

    /**
     * Quality choices offered in the popup, built in initVideoList. Every path there adds entries
     * or falls back to two defaults, and getVideoTypeByStreamId relies on entry 0 existing.
     */
    private ArrayList<VideoTypeInfo> mVideoTypeLists;
    /**
     * Selected stream id as a string. initData loads it, initPlayVideoType replaces it with the
     * resolved entry's id, and the popup receives it when first created.
     */
    private String mVideoType = "0";
    private SharedPreferences mVideoTypePreferences;
    /**
     * Name-to-entry map, cleared and filled only when bps is decoded digit by digit.
     */
    private HashMap<String, VideoTypeInfo> mVideoTypeHash;
    /**
     * Created lazily on the first quality tap, using the list and mVideoType as they are at that
     * moment.
     */
    private VideoTypePop mVideoTypePop;
    private PlayVideoCallback mCallback;
    private SharedPreferences sp_voice_status;
    public final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    public static PreviewToolFragment newInstance() {
        PreviewToolFragment fragment = new PreviewToolFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools_preview, null);
        // Binding must come before initData, which sets images and tags on the sound buttons.
        ButterKnife.bind(this, view);
        // initData builds mVideoTypeLists, which the lookups in initView need, so this order
        // matters.
        initData();
        initView();
        return view;
    }

    private void initView() {
        // Both lookups fall back to the first list entry when the saved id is not in the list, so
        // the labels always show some entry.
        initVideoType(mVideoType);
        initPlayVideoType(mVideoType);

        // The record, talk, snapshot, cloud and full-screen buttons start disabled; activationView
        // enables them later.
        showRecordView(false, false);
        initVoiceTalkView(false, false);
        iv_snap_l.setEnabled(false);
        iv_cloud_l.setEnabled(false);
        // The cloud (PTZ) button stays only when ptz is 1. mCallback is used without a null check
        // here, so the host must implement PlayVideoCallback and supply camera info before the
        // view is created.
        if (mCallback.getCameraInfo().getPtz() != 1) {
            iv_cloud_l.setVisibility(View.GONE);
        }
        iv_full_screen.setEnabled(false);

        // When vst is 1 the quality labels are hidden and mVideoType becomes "HD". This happens
        // after the lookups above have already set the labels.
        if (getCallback().getCameraInfo() != null && getCallback().getCameraInfo().getVst() == 1) {
            mVideoType = "HD";
            tv_mode.setVisibility(View.GONE);
            tv_mode_l.setVisibility(View.GONE);
        }
        // vtk decides which audio buttons remain: 0 hides both sound and talk, 1 hides only sound,
        // 2 hides only talk, and any other value keeps both.
        if (getCallback().getCameraInfo().getVtk() == 0 ||
                getCallback().getCameraInfo().getVtk() == 1) {
            iv_voice.setVisibility(View.GONE);
            iv_voice_l.setVisibility(View.GONE);
        }
        if (getCallback().getCameraInfo().getVtk() == 0 || getCallback().getCameraInfo().getVtk() == 2) {
            iv_pronunciation_l.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mCallback stays null and initData and
        // initView throw NullPointerException when they use it.
        if (context instanceof PlayVideoCallback) {
            mCallback = (PlayVideoCallback) context;
        }
    }

    /**
     * 初始化对讲按钮
     * vtk为4时点击切换对讲，其余为长按对讲
     */
    private void initVoiceTalkView(boolean enable, boolean isSelect) {
        // With vtk 4 a tap toggles talk. Otherwise a long press starts it and releasing the finger
        // stops it.
        setVoiceTalkView(enable, isSelect);
        if (mCallback.getCameraInfo().getVtk() == 4) {
            iv_pronunciation_l.setOnClickListener(v -> onVoiceTalkClick());
        } else {
            iv_pronunciation_l.setOnLongClickListener(v -> onVoiceTalkLongClick());
            // The touch listener returns false so the long click is still detected; it only acts
            // on release.
            iv_pronunciation_l.setOnTouchListener((v, event) -> onVoiceTouchClick(v, event));
        }

    }

    /**
     * 显示对讲
     */
    @Override
    public void setVoiceTalkView(boolean isEnable, boolean isSelect) {
        // The Boolean tag records whether talk is active. A disabled button always gets false, so
        // the next tap starts talking.
        if (!isEnable) {
            iv_pronunciation_l.setImageResource(R.mipmap.ic_pronunciation_l_d);
            iv_pronunciation_l.setTag(false);
        } else {
            if (isSelect) {
                iv_pronunciation_l.setImageResource(R.mipmap.ic_pronunciation_l_p);
                iv_pronunciation_l.setTag(true);
            } else {
                iv_pronunciation_l.setImageResource(R.mipmap.ic_pronunciation_l_n);
                iv_pronunciation_l.setTag(false);
            }
        }
    }

    /**
     * 切换工具条显示
     */
    @Override
    public void dealToolsView() {
        // In landscape only the landscape bar toggles, the back view follows it, and the portrait
        // bar is hidden. In portrait the back view and landscape bar are hidden and the portrait
        // bar toggles.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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

        // Auto-hide is requested only when one of the bars ends up visible.
        if (ll_tool_l.getVisibility() == View.VISIBLE || ll_tool.getVisibility() == View.VISIBLE) {//调用隐藏控制器和顶部信息条
            getCallback().autoHideToolView();
        }
    }

    /**
     * 隐藏工具
     */
    @Override
    public void hideToolView() {
        // Unlike dealToolsView, this hides both bars at once and also hides the pause view.
        ll_tool_l.setVisibility(View.GONE);
        ll_tool.setVisibility(View.GONE);
        getCallback().showBackView(false);
        getCallback().showPauseView(false);
    }

    /**
     * 当前视频录制状态
     */
    @Override
    public boolean isRecording() {
        // The tag is a Boolean because initView calls showRecordView before any read, and
        // showRecordView and onRecordVideoClick always set it.
        return (boolean) iv_record_l.getTag();
    }

    @Override
    public int getCurVideoId() {
        // The tag is the VideoTypeInfo set by initVideoType, initPlayVideoType or changeVideoType.
        // The method returns 0 before one is set, and Integer.parseInt throws
        // NumberFormatException on a non-numeric stream id.
        VideoTypeInfo tag = (VideoTypeInfo) tv_mode.getTag();
        if (tag == null) {
            return 0;
        }
        return Integer.parseInt(tag.getStreamId());
    }

    /**
     * 音频点击回调
     */

    public boolean onVoiceTalkClick() {
        // The button is switched first and set back if permission is missing, so a failed start
        // leaves it unselected. The method returns false on every path.
        boolean isSelect = (boolean) iv_pronunciation_l.getTag();
        setVoiceTalkView(true, !isSelect);
        if (!isSelect) {
            // When starting, RECORD_AUDIO is checked. If it is missing, a dialog is shown whose
            // confirm action requests the permission.
            if(!onCheckAudioPermissionClick()){
                CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialog, which) ->{
                    requestAudioPermission();
                    dialog.dismiss();
                },true);
                setVoiceTalkView(true, isSelect);
                return false;
            }
            getCallback().showDoubleTalkView(true, getString(R.string.com_preparing_intercom));
            mCallback.startVoiceTalkForVQE();
        } else {
            getCallback().showDoubleTalkView(false, getString(R.string.com_preparing_intercom));
            // Stopping passes true when vtk is 4, which is the tap-to-toggle path set up in
            // initVoiceTalkView.
            mCallback.stopVoiceTalkForVQE(mCallback.getCameraInfo().getVtk() == 4);
        }
        return false;
    }

    /**
     * 音频松开触屏回调
     */
    private boolean onVoiceTouchClick(View v, MotionEvent event) {
        boolean isSelect;
        switch (event.getAction()) {
            // Only release or cancel matters here: the button returns to normal, showSpeedDialog
            // gets false and talk stops. Other actions reach return false, so the view keeps
            // handling the gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSelect = false;
                setVoiceTalkView(true, isSelect);
                mCallback.showSpeedDialog(isSelect);
                mCallback.stopVoiceTalkForVQE(mCallback.getCameraInfo().getVtk() == 4);
                break;
            default:
        }
        return false;
    }

    /**
     * Toggles the popup, showing it above tv_mode with a 50dp offset or dismissing it when it is
     * already showing. It does nothing without a callback or camera info.
     */
    private void onVideoTypeClick(View v) {
        if (mCallback == null || mCallback.getCameraInfo() == null) {
            return;
        }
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

        // The saved quality is keyed by the camera's snNum, with "1" used when nothing is saved.
        mVideoTypePreferences = getActivity().getSharedPreferences("videoType_Preference", Context.MODE_PRIVATE);
        if (mVideoTypePreferences != null) {
            mVideoType = mVideoTypePreferences.getString(mCallback.getCameraInfo().getSnNum(), "1");
        }
        // Stored "HD" and "SD" names map to stream ids "0" and "1"; any other value is used as the
        // id itself. For example, "SD" becomes "1", while "2" stays "2".
        if (mVideoType.equals("HD")) {
            mVideoType = "0";
        } else if (mVideoType.equals("SD")) {
            mVideoType = "1";
        }

        // Both sound buttons start from the host's enable flag, which is false without a callback.
        // Their tags store the flag so onVoiceClick can flip it.
        boolean enableVoice = getCallback() != null ? getCallback().getEnableVoice() : false;
        if (enableVoice) {
            iv_voice_l.setImageResource(R.drawable.btn_voice_open);
            iv_voice.setImageResource(R.mipmap.ic_voice_open_n);
        } else {
            iv_voice_l.setImageResource(R.drawable.btn_voice_close_l);
            iv_voice.setImageResource(R.mipmap.ic_voice_close_n);
        }

        iv_voice_l.setTag(enableVoice);
        iv_voice.setTag(enableVoice);

    }

    @Override
    public void activationView(boolean isMain) {
        // Runs only while tv_mode is disabled. After one call with isMain true, later calls return
        // at once; calls with isMain false leave it disabled, so they can repeat.
        if (tv_mode.isEnabled()) return;
        boolean buttonEnable = isMain;
        tv_mode.setEnabled(buttonEnable);
        tv_mode_l.setEnabled(buttonEnable);

        showRecordView(buttonEnable, false);

        iv_snap_l.setEnabled(buttonEnable);

        setVoiceTalkView(buttonEnable, false);//对讲

        iv_cloud_l.setEnabled(buttonEnable);

        // The full-screen and sound buttons are enabled whatever isMain is.
        iv_full_screen.setEnabled(true);
        iv_voice_l.setEnabled(true);
        iv_voice.setEnabled(true);
    }

    private void initVideoList() {
        mVideoTypeLists = new ArrayList<>();
        Log.i("previewtool","-----bps1:"+mCallback.getCameraInfo().getBps());
        // For bps 0 or -1, the first two entries of the default arrays are offered. Those arrays
        // need at least two items, or get(1) throws.
        if (mCallback.getCameraInfo().getBps() == 0 || mCallback.getCameraInfo().getBps() == -1) {
            //默认清晰度列表的前两项
            ArrayList<VideoTypeInfo> videoTypeList0 = getVideoTypeList(getResources().getStringArray(R.array.device_video_type)
                    , getResources().getStringArray(R.array.device_video_stream_type));
            mVideoTypeLists.add(videoTypeList0.get(0));
            mVideoTypeLists.add(videoTypeList0.get(1));
        } else {
            //按bps的二进制位选出支持的清晰度
            ArrayList<VideoTypeInfo> videoTypeList = getVideoTypeList(getResources().getStringArray(R.array.device_video_type_cap)
                    , getResources().getStringArray(R.array.device_video_stream_type_cap));
            String str_pbs = CommonUtils.decimalToBinary(mCallback.getCameraInfo().getBps());
            // Only strings of up to 8 digits are decoded, and a longer one gets the defaults. An
            // 8-digit string reaches entry 6, so the capability arrays need at least len - 1
            // items.
            if (str_pbs.length() <= 8) {
                int len = str_pbs.length();
                mVideoTypeHash.clear();
                // The loop skips the last character and maps the character at position i to entry
                // len - i - 2. Example "1010": i=2 is '1', so entry 0 is added; i=1 is '0' and
                // skipped; i=0 is '1', so entry 2 is added. The list becomes [entry 0, entry 2].
                // index >= 0 always holds because i ≤ len - 2.
                for (int i = str_pbs.length() - 2; i >= 0; --i) {
                    int index = len - i - 2;
                    if (index >= 0) {
                        if (String.valueOf(str_pbs.charAt(i)).equals("1")) {
                            VideoTypeInfo videoTypeInfo = videoTypeList.get(index);
                            mVideoTypeLists.add(videoTypeInfo);
                            // A repeated name would overwrite the earlier map entry, while the
                            // list keeps both.
                            mVideoTypeHash.put(videoTypeInfo.getVideoTypeName(), videoTypeInfo);
                        }
                    }
                }

            }

            //没有匹配的清晰度时使用默认值
            if (mVideoTypeLists.size() == 0) {
                ArrayList<VideoTypeInfo> videoTypeList0 = getVideoTypeList(getResources().getStringArray(R.array.device_video_type)
                        , getResources().getStringArray(R.array.device_video_stream_type));

                mVideoTypeLists.add(videoTypeList0.get(0));
                mVideoTypeLists.add(videoTypeList0.get(1));
            }
        }


    }

    /**
     * Pairs names with stream ids by position. str_sequence must be at least as long as
     * str_video_type, or ArrayIndexOutOfBoundsException is thrown.
     */
    private ArrayList<VideoTypeInfo> getVideoTypeList(String[] str_video_type, String[] str_sequence) {
        ArrayList<VideoTypeInfo> videoTypeList = new ArrayList<>();
        for (int i = 0; i < str_video_type.length; i++) {
            VideoTypeInfo videoTypeInfo = new VideoTypeInfo();
            videoTypeInfo.setStreamId(String.valueOf(str_sequence[i]));
            videoTypeInfo.setVideoTypeName(str_video_type[i]);
            videoTypeList.add(videoTypeInfo);
        }
        return videoTypeList;

    }

    //分辨率初始化
    private void initVideoType(String videoType) {
        // Sets text and tag on both labels; the tag is what getCurVideoId reads. Unlike
        // initPlayVideoType, this leaves mVideoType unchanged.
        VideoTypeInfo typeInfo = getVideoTypeByStreamId(videoType);
        if (typeInfo == null) return;
        tv_mode.setText(typeInfo.getVideoTypeName());
        tv_mode.setTag(typeInfo);
        tv_mode_l.setText(typeInfo.getVideoTypeName());
        tv_mode_l.setTag(typeInfo);


    }

    private void initPlayVideoType(String videoType) {
        VideoTypeInfo typeInfo = getVideoTypeByStreamId(videoType);
        if (typeInfo == null) return;
        // Replaces mVideoType with the matched entry's id, so a saved id that is not in the list
        // becomes the first entry's id.
        mVideoType = typeInfo.getStreamId();
        tv_mode_l.setText(typeInfo.getVideoTypeName());
        tv_mode_l.setTag(typeInfo);
        tv_mode.setText(typeInfo.getVideoTypeName());
        tv_mode.setTag(typeInfo);
    }

    /**
     * Linear search by stream id that returns the first entry when nothing matches. An empty list
     * would throw IndexOutOfBoundsException.
     */
    private VideoTypeInfo getVideoTypeByStreamId(String streamId) {
        for (VideoTypeInfo typeInfo : mVideoTypeLists) {
            if (typeInfo.getStreamId().equals(streamId)) {
                return typeInfo;
            }
        }
        return mVideoTypeLists.get(0);
    }

    /**
     * 回调
     */
    @OnClick({
            R.id.tv_mode,
            R.id.tv_mode_l,

            R.id.iv_voice_l,
            R.id.iv_record_l,
            R.id.iv_snap_l,
            R.id.iv_voice,
            R.id.iv_cloud_l,
            R.id.iv_full_screen,
            R.id.ll_tool_l
    })
    public void OnClickView(View view) {
        // ll_tool_l is registered above but falls to default, so taps on the bar's own area do
        // nothing beyond being handled here.
        switch (view.getId()) {
            case R.id.tv_mode:  //画质选择
            case R.id.tv_mode_l:
                onShowVideoTypePopClick(view);
                break;
            case R.id.iv_full_screen: //全屏
                onChangeScreenClick();
                break;
            case R.id.iv_voice_l: //声音开启关闭
            case R.id.iv_voice:
                onVoiceClick();
                break;
            case R.id.iv_record_l: //录像
                onRecordVideoClick();
                break;
            case R.id.iv_snap_l: //抓屏
                onSnapClick();
                break;

            // The cast requires the host activity to be a SingleVideoActivity, or it throws
            // ClassCastException.
            case R.id.iv_cloud_l: //云台
                ((SingleVideoActivity) getActivity()).onCloudClick();
                break;
            default:
                break;

        }
    }

    private void onChangeScreenClick() {
        if (mCallback != null) {
            mCallback.onChangeScreen();
        }
    }

    /**
     * 声音开启关闭回调
     */
    private void onVoiceClick() {
        // Reads the portrait button's tag; setVoiceView and initData keep both tags equal. The
        // flipped value goes to setVoice with 0 and to changeVoiceStatus.
        boolean isVioceSelect = (Boolean) iv_voice.getTag();
        setVoiceView(true, !isVioceSelect);
        mCallback.setVoice(0, !isVioceSelect);//回调
        getCallback().changeVoiceStatus(!isVioceSelect);
    }

    /**
     * 录制回调
     */
    private void onRecordVideoClick() {
        // The tag is flipped before the callback. A true tag stops recording and a false tag
        // starts it, both with 0.
        boolean isRecord = (boolean) iv_record_l.getTag();
        iv_record_l.setTag(!isRecord);
        if (isRecord) {
            iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_n);
            mCallback.stopRecordVideo(0);
        } else {
            iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_p);
            mCallback.startRecordVideo(0);
        }

    }

    @Override
    public void setVoiceView(boolean isEnable, boolean isOpen) {
        // The close icons show when isOpen is true and the open icons otherwise. Both tags take
        // isOpen for the next onVoiceClick.
        if (isOpen) {//播放点击关闭
            iv_voice_l.setImageResource(R.drawable.btn_voice_close_l);
            iv_voice.setImageResource(R.mipmap.ic_voice_close_n);
        } else {
            iv_voice_l.setImageResource(R.drawable.btn_voice_open);
            iv_voice.setImageResource(R.mipmap.ic_voice_open_n);
        }

        iv_voice.setTag(isOpen);
        iv_voice_l.setTag(isOpen);
    }

    @Override
    public void showRecordView(boolean isEnable, boolean isRecording) {
        // A disabled button shows the _d icon whatever isRecording is, but the tag is still set,
        // so isRecording reports the value passed.
        iv_record_l.setEnabled(isEnable);
        iv_record_l.setTag(isRecording);
        if (isEnable) {
            if (isRecording) {
                iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_p);
            } else {
                iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_n);
            }
        } else {
            iv_record_l.setImageResource(R.mipmap.ic_rec_video_l_d);
        }
    }

    /**
     * 抓屏回调
     */
    private void onSnapClick() {
        // The snapshot is forwarded only when a callback is present.
        if (mCallback != null) {
            mCallback.onPreviewScreenshot();
        }
    }

    /**
     * 画质回调
     */
    private void onShowVideoTypePopClick(View v) {
        // Built on first use only, so later changes to the list or to mVideoType do not reach the
        // popup.
        if (mVideoTypePop == null) {
            mVideoTypePop = new VideoTypePop(getActivity(), mCallback.getCameraInfo(), this);
            mVideoTypePop.init(mVideoTypeLists, mVideoType);
        }
        // When the popup is already showing, this tap does nothing.
        if (!mVideoTypePop.isShowing()) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Paint paint = new Paint();
                //设置字体大小
                paint.setTextSize(DisplayUtil.sp2px(getActivity(), 14.0F));
                //计算在Paint的作用下,字符串x长度
                int mTextWidth = (int) paint.measureText(tv_mode.getText().toString().trim());
                // In portrait the offset is half the label text width measured at 14sp; in
                // landscape it is 50dp. Example: text measuring 40 px gives an offset of 20.
                mVideoTypePop.showUp(v, mTextWidth / 2);
            } else {
                mVideoTypePop.showUp(v, DisplayUtil.dpToPx(getContext(), 50));
            }
        }
    }

    /**
     * 录音调用接口
     */
    public boolean onVoiceTalkLongClick() {
        // On the long-press path, missing permission shows a dialog that requests it and then
        // returns. Otherwise onRecodeAudio starts the talk. Returning false reports the long press
        // as not consumed.
        if(!onCheckAudioPermissionClick()){
            CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialog,whith)->{
                requestAudioPermission();
                dialog.dismiss();
            },true);
            return false;
        }
        mCallback.onRecodeAudio();
        return false;
    }

    @Override
    public boolean onCheckAudioPermissionClick() {
        return  PermissionUtil.with(this).has(RECORD_AUDIO);
    }

    @Override
    public void requestAudioPermission(){
        // Asks only when the permission is not granted, using request code 123. A grant does
        // nothing more, and any denial shows a toast.
        if(!PermissionUtil.with(this).has(RECORD_AUDIO)){
            PermissionUtil.with(this).request(RECORD_AUDIO)
                    .onAllGranted(new Func(){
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
    public void changeVideoType(VideoTypeInfo info) {
        // Called when a quality is picked in VideoTypePop. videoViewStatus(0) runs before
        // changePreviewVideo gets the parsed id. The labels and tags are then updated so
        // getCurVideoId returns the new id. mVideoType is not changed here.
        if (getCallback() == null) return;
        getCallback().videoViewStatus(0);
        getCallback().changePreviewVideo(Integer.parseInt(info.getStreamId()));

        tv_mode.setText(info.getVideoTypeName());
        tv_mode_l.setText(info.getVideoTypeName());
        tv_mode.setTag(info);
        tv_mode_l.setTag(info);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only hides the bar of the other orientation. The bar for the new orientation stays
        // hidden until dealToolsView shows it.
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

    @Override
    public void onResume() {
        super.onResume();
        //恢复录制按钮状态
        if (iv_record_l.isEnabled()) {
            showRecordView(true, false);
        }

        // The sound buttons re-read the host flag, using false when there is no callback.
        setVoiceView(true, getCallback() != null ? getCallback().getEnableVoice() : false);

    }


}
