/*
 * Shows the tool bar for a single playback window and sends its button presses to the host through
 * getCallback(). onCreateView picks a layout from the camera info, and initView then wires only
 * the views that layout contains. The talk, record, arm, light and siren buttons keep their
 * boolean state in the view tag. Click handlers read that tag and ask the callback to act, and the
 * callback's set*View and show*View calls restyle the buttons. Lifecycle and pager visibility
 * changes pause playback and stop recording and talk, and a CountDownTimer drives the siren
 * countdown label.
 */
package com.dormelin.weeye.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.LightScheduleInfo;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.view.PTZRoundView;

/**
 * 播放界面对一个播放窗口的显示
 */
public class IpcPreviewFragment extends PlayFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout. The init helpers look up optional views in it by id, and
     * setUserVisibleHint treats null as "view not created yet".
     */
    private View mView;
    /**
     * Bound by ButterKnife.bind in onCreateView, so every layout chosen there must contain these
     * ids.
     */
    @BindView(R.id.tv_pronunciation)
    TextView mTvPronunciation;
    @BindView(R.id.tv_record)
    TextView mTvRecord;
    @BindView(R.id.tv_screenshot)
    TextView mTvScreenshot;
    /**
     * These views are found only by the init helper that matches the chosen layout, so for other
     * layouts they stay null; the methods that use them either null-check them or are reached only
     * on the matching branch.
     */
    TextView mTvSiren;
    TextView mTvSwitchLight;
    RelativeLayout mRlSirenTime;
    TextView mTvSirenTime;
    TextView mTvCloudCtrl;
    TextView mTvArm;
    View mRlCloudCtrl;
    PTZRoundView mRvCloud;
    /**
     * Both dialogs are built on first use and then shown again on later clicks.
     */
    Dialog mSirenDialog;//拉响警报对话框
    Dialog mSwitchLightDialog;//开关灯 对话框

    /**
     * At most one countdown runs at a time: each start cancels the previous one, and onDestroy
     * cancels the last.
     */
    TimeCount mTimeCount;//拉响警报 定时器

    /**
     * Shared negative action for the dialogs; it only closes the dialog.
     */
    private DialogInterface.OnClickListener cancelClickListener = (dialog, which) -> {
        dialog.dismiss();
    };

    /**
     * Positive action of the light-conflict dialog: asks the host to open the schedule screen,
     * then closes the dialog.
     */
    private DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
        getCallback().goScheduleActivity();
        dialog.dismiss();
    };

    /**
     * Positive action of the siren confirmation dialog: calls setSiren(0) on the callback, then
     * closes the dialog.
     */
    private DialogInterface.OnClickListener sirenClickListener = (dialog, which) -> {
        getCallback().setSiren(0);
        dialog.dismiss();
    };

    /**
     * Loaded on first use in showPTZCloudView and reused after that.
     */
    private Animation mPushInAnimation;
    private Animation mPushOutAnimation;


    /**
     * Takes no arguments; all device data comes later from getCallback().
     */
    public static IpcPreviewFragment newInstance() {
        IpcPreviewFragment fragment = new IpcPreviewFragment();
        return fragment;
    }

    /**
     * Left empty here; the tool bar is handled by the methods below instead.
     */
    @Override
    public void dealToolsView() {

    }

    @Override
    public void setVoiceView(boolean enable, boolean state) {
    }


    /**
     * A single window always reports video id 0, matching the 0 passed to stopPlay,
     * startRecordVideo and setFlightSwitch.
     */
    @Override
    public int getCurVideoId() {
        return 0;
    }


    /**
     * Layout choice: devTypeID 2 with vtk 0 or 1 uses the bullet layout, other vtk values use the
     * preview layout, 8 uses the flight layout, and anything else, or no camera info, uses the
     * preview layout. initView and activationView repeat this switch, and all three must agree, or
     * findViewById returns null for views the layout lacks. The layout is inflated with a null
     * parent.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getCallback().getCameraInfo() != null) {
            switch (getCallback().getCameraInfo().getDevTypeID()) {
                case 2://摄像机
                    switch (getCallback().getCameraInfo().getVtk()) {
                        case 0:
                        case 1:
                            mView = inflater.inflate(R.layout.fragment_single_video_ipc_bullet, null);
                            break;
                        default:
                            mView = inflater.inflate(R.layout.fragment_single_video_preview, null);
                            break;
                    }
                    break;
                case 8://飞行相机
                    mView = inflater.inflate(R.layout.fragment_single_video_preview_flightcame, null);
                    break;
                default:
                    mView = inflater.inflate(R.layout.fragment_single_video_preview, null);
                    break;
            }

        } else {
            mView = inflater.inflate(R.layout.fragment_single_video_preview, null);
        }

        // Binding must happen before initView, because initView already uses the bound talk
        // button.
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    /**
     * With no camera info only the talk button is set to its disabled look. Every other path reads
     * getCameraInfo() again and needs it to be non-null.
     */
    private void initView() {
        if (getCallback().getCameraInfo() == null) {
            setVoiceTalkView(false, false);
            return;
        }
        switch (getCallback().getCameraInfo().getDevTypeID()) {
            case 2:
                switch (getCallback().getCameraInfo().getVtk()) {
                    case 0:
                    case 1:
                        initBulletView();
                        break;
                    default:
                        initIpcView();
                        break;
                }
                break;
            case 8://飞行相机
                initFlightCameraView();
                break;
            default:
                initIpcView();
                break;
        }

        // Runs for every device branch and leaves the talk button disabled until activationView
        // enables it.
        initVoiceTalkView(false);
    }


    /**
     * For a shared (friend) device, a blank placeholder is shown and arm is made INVISIBLE, so it
     * keeps its space. Otherwise arm clicks go to onClick.
     */
    private void initBulletView() {
        mTvArm = (TextView) mView.findViewById(R.id.tv_arm);
        if (getCallback().getCameraInfo().isAsFriend()) {
            mView.findViewById(R.id.tv_blank2).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.iv_line_blank2).setVisibility(View.VISIBLE);
            mTvArm.setVisibility(View.INVISIBLE);
        } else {
            mTvArm.setOnClickListener(this);
        }
    }

    /**
     * Sets up the pan/tilt panel and the arm button for the preview layout. Here a friend's arm
     * button is GONE rather than INVISIBLE, and the panel button is hidden and disabled when
     * getPtz() is not 1.
     */
    private void initIpcView() {
        mRvCloud = (PTZRoundView) mView.findViewById(R.id.rv_cloud);
        mRlCloudCtrl = mView.findViewById(R.id.rl_cloud_control);
        // The empty listener makes the panel clickable, so taps on it are consumed and do not
        // reach the video view underneath.
        mRlCloudCtrl.setOnClickListener(v -> {

        });
        mTvCloudCtrl = (TextView) mView.findViewById(R.id.tv_cloud_control);
        mTvCloudCtrl.setOnClickListener(this);

        mTvArm = (TextView) mView.findViewById(R.id.tv_arm);
        initPTZCloudView();

        if (getCallback().getCameraInfo().isAsFriend()) {
            mView.findViewById(R.id.tv_blank2).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.iv_line_blank2).setVisibility(View.VISIBLE);
            mTvArm.setVisibility(View.GONE);
        } else {
            mTvArm.setOnClickListener(this);
        }
        if (getCallback().getCameraInfo().getPtz() != 1) {
            mTvCloudCtrl.setVisibility(View.INVISIBLE);
            mTvCloudCtrl.setEnabled(false);
        }
    }

    /**
     * For a friend, all four flight controls are hidden. Otherwise they start in their disabled
     * look with click listeners on the countdown area, light and arm. The siren button's listener
     * is added later, in activationFlightView.
     */
    private void initFlightCameraView() {
        mTvSirenTime = (TextView) mView.findViewById(R.id.tv_siren_time);
        mRlSirenTime = (RelativeLayout) mView.findViewById(R.id.rl_siren_time);
        mTvSwitchLight = (TextView) mView.findViewById(R.id.tv_switch_light);
        mTvSiren = (TextView) mView.findViewById(R.id.tv_siren);
        mTvArm = (TextView) mView.findViewById(R.id.tv_arm);
        if (getCallback().getCameraInfo().isAsFriend()) {
            mRlSirenTime.setVisibility(View.INVISIBLE);
            mTvSwitchLight.setVisibility(View.INVISIBLE);
            mTvSiren.setVisibility(View.INVISIBLE);
            mTvArm.setVisibility(View.INVISIBLE);
        } else {
            // mRlSirenTime must be found before this call, because setFlightSwitchView reads its
            // visibility.
            setFlightSwitchView(false, false);
            mRlSirenTime.setOnClickListener(this);
            mTvSwitchLight.setOnClickListener(this);
            setMotionView(false, false);
            mTvArm.setOnClickListener(this);
            setSirenView(false, false);
        }


    }

    /**
     * Builds four ring segments with the same colours and icon. Pressing a segment calls startPTZ
     * with 1, 2, 3 or 4, in the order right, bottom, left, top, and releasing it calls stopPTZ.
     * The centre area is set up so that both its listeners close the panel.
     */
    private void initPTZCloudView() {
        //圆环的内容区域设置
        PTZRoundView.RoundMenu rightMenu = new PTZRoundView.RoundMenu();
        rightMenu.selectSolidColor = ContextCompat.getColor(getActivity(), R.color.gray_bg);
        rightMenu.strokeColor = ContextCompat.getColor(getActivity(), R.color.gray_bg);

        rightMenu.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptz_right);
        rightMenu.solidColor = ContextCompat.getColor(getActivity(), R.color.white_80);
        rightMenu.downListener = () -> {
            getCallback().startPTZ(1);
        };
        rightMenu.upListener = () -> getCallback().stopPTZ();
        mRvCloud.addRoundMenu(rightMenu);

        PTZRoundView.RoundMenu bottomMenu = new PTZRoundView.RoundMenu();
        bottomMenu.selectSolidColor = ContextCompat.getColor(getActivity(), R.color.gray_bg);
        bottomMenu.strokeColor = ContextCompat.getColor(getActivity(), R.color.gray_bg);

        bottomMenu.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptz_right);
        bottomMenu.solidColor = ContextCompat.getColor(getActivity(), R.color.white_80);
        bottomMenu.downListener = () -> getCallback().startPTZ(2);
        bottomMenu.upListener = () -> getCallback().stopPTZ();
        mRvCloud.addRoundMenu(bottomMenu);

        PTZRoundView.RoundMenu leftMenu = new PTZRoundView.RoundMenu();
        leftMenu.selectSolidColor = ContextCompat.getColor(getActivity(), R.color.gray_bg);
        leftMenu.strokeColor = ContextCompat.getColor(getActivity(), R.color.gray_bg);
        leftMenu.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptz_right);
        leftMenu.solidColor = ContextCompat.getColor(getActivity(), R.color.white_80);
        leftMenu.downListener = () -> getCallback().startPTZ(3);
        leftMenu.upListener = () -> getCallback().stopPTZ();
        mRvCloud.addRoundMenu(leftMenu);

        PTZRoundView.RoundMenu topMenu = new PTZRoundView.RoundMenu();
        topMenu.selectSolidColor = ContextCompat.getColor(getActivity(), R.color.gray_bg);
        topMenu.strokeColor = ContextCompat.getColor(getActivity(), R.color.gray_bg);
        topMenu.icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptz_right);
        topMenu.solidColor = ContextCompat.getColor(getActivity(), R.color.white_80);
        topMenu.downListener = () -> getCallback().startPTZ(4);
        topMenu.upListener = () -> getCallback().stopPTZ();
        mRvCloud.addRoundMenu(topMenu);

        //圆环的中心核心区域设置
        mRvCloud.setCoreMenu(ContextCompat.getColor(getContext(), R.color.bg_color_white),
                ContextCompat.getColor(getContext(), R.color.gray_bg),
                ContextCompat.getColor(getContext(), R.color.gray_bg),
                1,
                0.4,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cloud_control),
                v -> onCloudControlClick(),
                v -> onCloudControlClick());
    }


    /**
     * False when the layout has no pan/tilt panel, such as the bullet or flight layout.
     */
    public boolean isShowPTZ() {
        return mRlCloudCtrl == null ? false : mRlCloudCtrl.getVisibility() == View.VISIBLE;
    }

    /**
     * The returned value is dropped by the lambdas in setCoreMenu; the call only hides the panel.
     */
    private boolean onCloudControlClick() {
        showPTZCloudView(false);


        return false;
    }

    /**
     * Needs mRlCloudCtrl, so it works only with the preview layout. Showing makes the panel
     * visible before the push-in animation starts.
     */
    public void showPTZCloudView(boolean show) {
        if (show) {
            if (null == mPushInAnimation) {
                //    转入动画
                mPushInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
            }
            mRlCloudCtrl.setVisibility(View.VISIBLE);
            mRlCloudCtrl.startAnimation(mPushInAnimation);
        } else {
            // The panel is kept visible so the push-out animation can be seen; it becomes GONE
            // only in onAnimationEnd. Each hide replaces the previous listener on the shared
            // animation.
            mRlCloudCtrl.setVisibility(View.VISIBLE);
            if (null == mPushOutAnimation) {
                //    转出动画
                mPushOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
            }
            //    转出动画的监听事件
            mPushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //转出结束后隐藏
                    mRlCloudCtrl.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRlCloudCtrl.startAnimation(mPushOutAnimation);
        }
    }

    /**
     * When vtk is 4, a tap toggles two-way talk through onVoiceTalkClick. Otherwise it works as
     * push-to-talk: a long press starts audio and the touch release stops it.
     */
    private void initVoiceTalkView(boolean isTalk) {
        setVoiceTalkView(false, isTalk);
        if (getCallback().getCameraInfo().getVtk() == 4) {
            mTvPronunciation.setOnClickListener(v -> {
                onVoiceTalkClick();
            });
        } else {
            mTvPronunciation.setOnLongClickListener(v -> {
                onVoiceTalkLongClick();
                return false;
            });
            // Returns false so the touch is not consumed and the view can still detect the long
            // press.
            mTvPronunciation.setOnTouchListener((v, event) -> {
                onVoiceTouchClick(v, event);
                return false;
            });
        }

    }

    /**
     * Runs on every release or cancel, even after a short tap with no long press. It restores the
     * idle look, hides the speed dialog and stops talk with false.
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
     * Reads the current talk state from the tag set by setVoiceTalkView, so the tag must be set
     * before this runs. Example: the tag is false, so the callback is told to show talking (true).
     * If audio permission is missing, the permission dialog appears, the state is set back to
     * false and nothing starts. Otherwise the preparing banner is shown and talk starts. A true
     * tag instead hides the banner and stops talk with true.
     */
    public boolean onVoiceTalkClick() {
        boolean isTalk = (Boolean) mTvPronunciation.getTag();
        getCallback().setVoiceTalkView(true, !isTalk);
        if (!isTalk) {
            if (!onCheckAudioPermissionClick()) {
                CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialog, which) -> {
                    requestAudioPermission();
                    dialog.dismiss();
                }, true);
                getCallback().setVoiceTalkView(true, isTalk);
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
     * Push-to-talk start. Without audio permission it shows a dialog whose button asks the
     * callback to request permission. Otherwise it calls onRecodeAudio, and the matching stop
     * happens in onVoiceTouchClick.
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


    @OnClick({R.id.tv_screenshot, R.id.tv_record})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_screenshot:
                getCallback().onPreviewScreenshot();
                break;
            case R.id.tv_record:
                onRecordVideoClick();
                break;
            case R.id.tv_siren:
                onSirenClick();
                break;
            case R.id.rl_siren_time:
                onCloseSirenClick();
                break;
            case R.id.tv_switch_light:
                onSwitchLightClick();
                break;
            case R.id.tv_arm:
                onArmClick();
                break;
            case R.id.tv_cloud_control:
                onCloudClick();
                break;
            default:
                break;
        }
    }


    //  关闭拉响警报
    private void onCloseSirenClick() {
        getCallback().setCloseSiren(0);
    }

    //    拉响警报
    private void onSirenClick() {

        if (mSirenDialog == null) {
            mSirenDialog = CommonUtils.getDlg(getContext(), getString(R.string.alert_siren_activate_title),
                    getString(R.string.alert_siren_activate_warning),
                    getString(R.string.com_ok), sirenClickListener,
                    getString(R.string.com_cancel), cancelClickListener,
                    false);
            TextView title = (TextView) mSirenDialog.findViewById(R.id.title);
            if (title != null) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_flight_warning);
                title.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            TextView cancel = (TextView) mSirenDialog.findViewById(R.id.negativeButton);
            if (cancel != null) {
                cancel.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
                cancel.setBackgroundResource(R.drawable.shape_stroke_corners100_gray);
            }

            TextView confirm = (TextView) mSirenDialog.findViewById(R.id.positiveButton);
            if (confirm != null) {
                confirm.setBackgroundResource(R.drawable.shape_rectangle_red);
            }
        }
        mSirenDialog.show();
    }


    /**
     * 灯光计划已开启时提示冲突，否则切换开关灯
     */
    private void onSwitchLightClick() {

        LightScheduleInfo lightScheduleInfo = getCallback().getLightScheduleInfo(0);
        if (lightScheduleInfo != null
                && lightScheduleInfo.getEnable() == 1) {
            if (mSwitchLightDialog == null) {
                mSwitchLightDialog = CommonUtils.getDlg(getContext(), "",
                        getString(R.string.alert_light_on_conflict),
                        getString(R.string.com_ok), dialogClickListener,
                        null, null,false);

                TextView title = (TextView) mSwitchLightDialog.findViewById(R.id.title);
                if (title != null) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_flight_warning);
                    title.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }

                TextView cancel = (TextView) mSwitchLightDialog.findViewById(R.id.negativeButton);
                if (cancel != null) {
                    cancel.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
                    cancel.setBackgroundResource(R.drawable.shape_stroke_corners100_gray);
                }

                TextView confirm = (TextView) mSwitchLightDialog.findViewById(R.id.positiveButton);
                if (confirm != null) {
                    confirm.setBackgroundResource(R.drawable.shape_rectangle_red);
                }
            }
            mSwitchLightDialog.show();


        } else {
            // The tag is set by setFlightSwitchView. Example: a tag of true becomes false,
            // setFlightSwitch(false, 0) is sent and the button shows its off look.
            boolean isLightOn = (boolean) mTvSwitchLight.getTag();
            mTvSwitchLight.setTag(!isLightOn);
            getCallback().setFlightSwitch(!isLightOn, 0);
            setFlightSwitchView(true, !isLightOn);
        }

    }


    /**
     * Shows the panel only when it is GONE; when it is VISIBLE or INVISIBLE, it is hidden.
     */
    private void onCloudClick() {
        boolean isShow = mRlCloudCtrl.getVisibility() == View.GONE;
        showPTZCloudView(isShow);
    }


    /**
     * The tag stores isTalk for onVoiceTalkClick and setUserVisibleHint. The look is chosen in
     * this order: disabled first, then talking, then idle.
     */
    @Override
    public void setVoiceTalkView(boolean isEnable, boolean isTalk) {

        mTvPronunciation.setTag(isTalk);
        mTvPronunciation.setEnabled(isEnable);
        if (!isEnable) {
            mTvPronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_d), null, null);
            mTvPronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        } else if (isTalk) {
            mTvPronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_p), null, null);
            mTvPronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
        } else {
            mTvPronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_n), null, null);
            mTvPronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
        }

    }


    /**
     * Skips when the fragment is detached, when the layout has no light button, for a friend, or
     * while the siren countdown area is visible. Callers hide that area before restoring the
     * light, and disable the light before showing it. The disabled look keeps the current text.
     */
    @Override
    public void setFlightSwitchView(boolean enable, boolean isOpen) {
        if (isDetached()) {
            return;
        }
        if (mTvSwitchLight == null || getCallback().getCameraInfo().isAsFriend()
                || mRlSirenTime.getVisibility() == View.VISIBLE) {
            return;
        }
        mTvSwitchLight.setTag(isOpen);
        mTvSwitchLight.setEnabled(enable);
        if (!enable) {
            mTvSwitchLight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_flight_d), null, null);
            mTvSwitchLight.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        } else if (isOpen) {
            mTvSwitchLight.setText(getString(R.string.com_on));
            mTvSwitchLight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_flight_on), null, null);
            mTvSwitchLight.setTextColor(ContextCompat.getColor(getContext(), R.color.btn_light_on));
        } else {
            mTvSwitchLight.setText(getString(R.string.com_off));
            mTvSwitchLight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.btn_flight_off), null, null);
            mTvSwitchLight.setTextColor(ContextCompat.getColor(getContext(), R.color.btn_com_tools));
        }
    }


    /**
     * Does nothing unless the flight layout supplied the siren button; otherwise it stores isOpen
     * in the tag and applies the enabled state.
     */
    @Override
    public void setSirenView(boolean enable, boolean isOpen) {
        if (mTvSiren == null) {
            return;
        }
        mTvSiren.setTag(isOpen);
        mTvSiren.setEnabled(enable);
        if (!enable) {
            mTvSiren.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_siren_d), null, null);
            mTvSiren.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        } else if (isOpen) {
            mTvSiren.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_siren_p), null, null);
            mTvSiren.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        } else {
            mTvSiren.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_siren_p), null, null);
            mTvSiren.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        }

    }

    /**
     * Reads the tag written by showRecordView or activationView, so one of them must have run
     * first.
     */
    @Override
    public boolean isRecording() {
        return (boolean) mTvRecord.getTag();
    }

    //录像 的点击事件
    private void onRecordVideoClick() {
        if ((boolean) mTvRecord.getTag()) {
            getCallback().stopRecordVideo(0);
        } else {
            getCallback().startRecordVideo(0);
        }
    }

    /**
     * Needs a tag already set by setMotionView. The state is flipped locally, sent to the device
     * and shown at once.
     */
    private void onArmClick() {
        boolean arm = (boolean) mTvArm.getTag();
        mTvArm.setTag(!arm);
        getCallback().sendArmData(!arm);
        setMotionView(true, !arm);
    }


    /**
     * Ignored for a friend, when the layout has no arm button, and when the fragment is not
     * attached, because getResources and getContext need a host. It sets the tag that onArmClick
     * reads.
     */
    @Override
    public void setMotionView(boolean enable, boolean isOpen) {
        if (getCallback().getCameraInfo().isAsFriend()) {
            return;
        }
        if (mTvArm == null) {
            return;
        }
        if (!isAdded() || isDetached()) {
            return;
        }
        mTvArm.setEnabled(enable);
        mTvArm.setTag(isOpen);
        if (enable) {
            if (!isOpen) {
                mTvArm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_n), null, null);
                mTvArm.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            } else {
                mTvArm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_p), null, null);
                mTvArm.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            }
        } else {
            mTvArm.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_d), null, null);
            mTvArm.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }
    }


    /**
     * Does nothing when the record button is not bound; otherwise isOpen is kept in the tag read
     * by isRecording and onRecordVideoClick.
     */
    @Override
    public void showRecordView(boolean enable, boolean isOpen) {
        if (mTvRecord == null) {
            return;
        }
        mTvRecord.setEnabled(enable);
        mTvRecord.setTag(isOpen);
        if (!enable) {
            mTvRecord.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            mTvRecord.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
        } else if (isOpen) {
            mTvRecord.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
            mTvRecord.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
        } else {
            mTvRecord.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_n), null, null);
            mTvRecord.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
        }

    }

    /**
     * Runs only while the screenshot button is disabled, so after an enabling call every later
     * call returns at once. It clears the record tag, then setVoiceTalkView(true, false) and
     * showRecordView(true, false) leave talk and record enabled in their idle look, whatever
     * enable was.
     */
    @Override
    public void activationView(boolean enable) {
        if (mTvScreenshot.isEnabled()) {
            return;
        }
        mTvPronunciation.setEnabled(enable);
        mTvRecord.setEnabled(enable);
        mTvRecord.setTag(false);
        mTvScreenshot.setEnabled(enable);
        setVoiceTalkView(true, false);
        showRecordView(true, false);


        // Uses the same device switch as onCreateView, so each activation helper only touches
        // views its layout has.
        switch (getCallback().getCameraInfo().getDevTypeID()) {
            case 2://摄像机
                switch (getCallback().getCameraInfo().getVtk()) {
                    case 0:
                    case 1:
                        activationBulletView(enable);
                        break;
                    default:
                        activationIpcView(enable);
                        break;
                }
                break;
            // Falls through into default, which does nothing.
            case 8:
                activationFlightView(enable);
            default:
                break;
        }
    }

    /**
     * A friend's arm button is disabled and kept INVISIBLE, matching initBulletView.
     */
    private void activationBulletView(boolean enable) {
        if (getCallback().getCameraInfo().isAsFriend()) {
            if (mTvArm != null) {
                mTvArm.setEnabled(false);
                mTvArm.setVisibility(View.INVISIBLE);
            }
        } else {
            mTvArm.setEnabled(enable);
        }

    }

    /**
     * The preview layout also enables or disables the pan/tilt button; a friend's arm button is
     * GONE, matching initIpcView.
     */
    private void activationIpcView(boolean enable) {
        mTvCloudCtrl.setEnabled(enable);
        if (getCallback().getCameraInfo().isAsFriend()) {
            if (mTvArm != null) {
                mTvArm.setEnabled(false);
                mTvArm.setVisibility(View.GONE);
            }
        } else {
            mTvArm.setEnabled(enable);
        }
    }

    /**
     * The siren button becomes clickable only here and only for a non-friend. Arm is enabled only
     * when getMd() is 1 and the device is not a friend; otherwise it is hidden and disabled.
     */
    private void activationFlightView(boolean enable) {
        if (getCallback().getCameraInfo().isAsFriend()) {
            if (mTvSiren != null) {
                mTvSiren.setEnabled(false);
            }
            if (mTvSwitchLight != null) {
                mTvSwitchLight.setEnabled(false);
            }
        } else {
            if (mTvSiren != null) {
                mTvSiren.setOnClickListener(this);
            }
        }

        if (getCallback().getCameraInfo().getMd() == 1 && !getCallback().getCameraInfo().isAsFriend()) {
            mTvArm.setEnabled(enable);
        } else {
            mTvArm.setVisibility(View.GONE);
            mTvArm.setEnabled(false);
        }

    }


    /**
     * Resets an enabled record button to its idle look when the page becomes visible again.
     */
    private void onResumeView() {
        if (mTvRecord.isEnabled()) {
            showRecordView(true, false);
        }
    }

    /**
     * Called by the pager before and after the view exists, hence the mView check. Becoming
     * visible resumes preview unless the fragment is paused. Being hidden stops a running
     * recording, stops playback unless onPause already did, and ends an active talk by toggling it
     * through onVoiceTalkClick.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (mView == null) {
            return;
        }
        if (isVisibleToUser) {
            onResumeView();
            if (getCallback() != null && !isPause) {
                getCallback().onResumePreview();
            }
            if (getCallback() != null) {
                getCallback().autoHideToolView();
            }


        } else {
            if (mTvRecord != null && mTvRecord.isEnabled() && (boolean) mTvRecord.getTag()) {
                onRecordVideoClick();
            }

            if (mView != null) {
                if (!isPause) {
                    getCallback().stopPlay(0);
                }
            }

            // The null check covers the case where the talk tag has not been set yet.
            if (mTvPronunciation.getTag() != null && (boolean) mTvPronunciation.getTag()) {
                onVoiceTalkClick();
            }
        }
    }

    /**
     * isPause is cleared before the preview is resumed, so later visibility changes act again. The
     * preview restarts only when this page is visible and is at position 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        if (getUserVisibleHint()) {
            if (getCallback() != null && getCallback().getCurPosition() == 0) {
                getCallback().onResumePreview();
            }
        }
        if (getCallback() != null) {
            getCallback().autoHideToolView();
        }

    }

    /**
     * isPause is set so that setUserVisibleHint does not stop playback a second time. A running
     * recording is stopped through the same toggle the record button uses.
     */
    @Override
    public void onPause() {
        super.onPause();
        isPause = true;

        if (getUserVisibleHint() && getCallback().getCurPosition() == 0) {
            getCallback().stopPlay(0);
        }
        if (mTvRecord.isEnabled() && (boolean) mTvRecord.getTag()) {
            onRecordVideoClick();
        }

    }

    /**
     * time is in seconds. Zero or less ends the countdown, shows the siren button and restores the
     * light switch. A positive value restarts the countdown. Example: 30 makes TimeCount(30000,
     * 1000); the label starts at "30", then onTick writes whole seconds left by integer division,
     * so 2500 ms shows 2.
     */
    public void startShowSirenTimeView(int time) {
        if (isDetached()) {
            return;
        }
        if (getCallback().getCameraInfo().isAsFriend()) {
            return;
        }

        if (time <= 0) {
            if (mTimeCount != null) {
                mTimeCount.cancel();
            }
            mTvSirenTime.setEnabled(true);
            mTvSirenTime.setVisibility(View.VISIBLE);
            mTvSiren.setVisibility(View.VISIBLE);
            setSirenView(true, false);
            // The countdown area is hidden before setFlightSwitchView, which would otherwise
            // return early.
            mRlSirenTime.setVisibility(View.GONE);
            setFlightSwitchView(true, getCallback().getLightStatus() == 1);
            return;
        }


        if (mTimeCount != null) {
            mTimeCount.cancel();
        }

        // The light is disabled while the countdown area is still hidden; once the area is
        // visible, setFlightSwitchView ignores calls.
        setFlightSwitchView(false, getCallback().getLightStatus() == 1);

        // 总倒计时 time 秒，每隔1秒执行一次onTick()
        mTimeCount = new TimeCount(time * 1000, 1000);
        mTvSiren.setVisibility(View.GONE);
        mRlSirenTime.setVisibility(View.VISIBLE);
        mTvSirenTime.setText("30");
        mTimeCount.start();

    }

    /**
     * Same restoring steps as the time <= 0 branch of startShowSirenTimeView, for when the host
     * reports that the siren was closed.
     */
    public void startCloseSirenTimeView() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        setSirenView(true, false);
        mTvSirenTime.setVisibility(View.VISIBLE);
        mTvSiren.setVisibility(View.VISIBLE);
        setSirenView(true, false);
        mRlSirenTime.setVisibility(View.GONE);
        setFlightSwitchView(true, getCallback().getLightStatus() == 1);

    }

    /**
     * Cancelling the countdown stops onTick and onFinish from touching views after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * An inner class, so it reaches the fragment's views directly and must be cancelled before
     * those views go away.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Restores the siren button and light switch in the same order as startCloseSirenTimeView,
         * hiding the countdown area first, but without calling setSirenView.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            mTvSirenTime.setEnabled(true);
            mTvSirenTime.setVisibility(View.VISIBLE);
            mTvSiren.setVisibility(View.VISIBLE);
            mRlSirenTime.setVisibility(View.GONE);
            setFlightSwitchView(true, getCallback().getLightStatus() == 1);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTvSirenTime.setEnabled(false);
            int time = (int) (millisUntilFinished / 1000);
            mTvSirenTime.setText(String.valueOf(time));
        }
    }
}
