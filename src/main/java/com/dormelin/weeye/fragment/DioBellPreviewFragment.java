/*
 * Builds the control panel under a device's live preview and routes its button presses to the host
 * through getCallback(). When the camera info reports device type 5 it uses one plain layout;
 * otherwise it adds a two-page ViewPager of buttons with dot indicators that follow the selected
 * page. Each toggle button (talk, record, motion/PIR) keeps its on/off state as a Boolean in its
 * view tag; the view setters write that tag and the click and lifecycle handlers read it.
 * onCreateView must run before any setter, and each tag must be set before anything reads it.
 */
package com.dormelin.weeye.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Buttons are found by id inside the two page layouts rather than in the root view, so they exist
 * even when the pager is not shown.
 */
public class DioBellPreviewFragment extends PlayFragment implements View.OnClickListener {
    TextView tv_pronunciation;
    TextView tv_on;
    TextView tv_off;
    TextView tv_unlock;
    TextView tv_gate;
    TextView tv_pir;
    TextView tv_record;
    TextView tv_screenshot;

    ViewPager viewPager;
    LinearLayout indicatorLayout;
    /**
     * Holds the two page views in page order; the pager adapter serves these same instances and
     * never inflates new ones.
     */
    List<View> viewList = new ArrayList<>();

    TextView tv_blank1;
    ImageView iv_line1;
    ImageView iv_line_blank1;
    TextView tv_blank2;
    ImageView iv_line2;
    ImageView iv_line_blank2;
    private View mView;

    /**
     * One dot per page, kept in page order so onPageSelected can match a dot's index to the
     * selected page position.
     */
    private ArrayList<ImageView> indicators = new ArrayList<>();


    public DioBellPreviewFragment() {
    }

    public static DioBellPreviewFragment newInstance() {
        DioBellPreviewFragment fragment = new DioBellPreviewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (getCallback().getCameraInfo().getDevTypeID() == 5) {
            view = inflater.inflate(R.layout.fragment_battery_preview, null);
        } else {
            view = inflater.inflate(R.layout.dio_bell_preview_fragment, null);
        }


        ButterKnife.bind(this, view);
        View v1 = inflater.inflate(R.layout.dio_bell_preview_1, null);
        tv_blank1 = v1.findViewById(R.id.tv_blank1);
        iv_line1 = v1.findViewById(R.id.iv_line1);
        iv_line_blank1 = v1.findViewById(R.id.iv_line_blank1);
        tv_blank2 = v1.findViewById(R.id.tv_blank2);
        iv_line2 = v1.findViewById(R.id.iv_line2);
        iv_line_blank2 = v1.findViewById(R.id.iv_line_blank2);
        tv_record = v1.findViewById(R.id.tv_record);
        tv_pir = v1.findViewById(R.id.tv_pir);
        tv_pronunciation = v1.findViewById(R.id.tv_pronunciation);
        tv_screenshot = v1.findViewById(R.id.tv_screenshot);
        tv_gate = v1.findViewById(R.id.tv_gate);

        tv_record.setOnClickListener(this);
        tv_pir.setOnClickListener(this);
        tv_pronunciation.setOnClickListener(this);
        tv_screenshot.setOnClickListener(this);
        tv_gate.setOnClickListener(this);

        View v2 = inflater.inflate(R.layout.dio_bell_preview_2, null);
        tv_off = v2.findViewById(R.id.tv_off);
        tv_on = v2.findViewById(R.id.tv_on);
        tv_unlock = v1.findViewById(R.id.tv_unlock);
        tv_off.setOnClickListener(this);
        tv_on.setOnClickListener(this);
        tv_unlock.setOnClickListener(this);

        viewList.clear();
        indicators.clear();
        viewList.add(v1);
        viewList.add(v2);
        mView = view;
        initView();

        initIndicator();


        return mView;
    }

    //初始化指示器
    public void initIndicator() {

        // viewPager is set only in initView's non-type-5 branch, so the type-5 layout gets no
        // dots; it also stays null if the layout has no view_pager id.
        if (viewPager == null) {
            return;
        }
        indicatorLayout = mView.findViewById(R.id.indicator);
        // The loop makes exactly two dots, matching the two pages added in onCreateView; adding a
        // page means changing this count as well. Each dot is 7dp square, but setMargins takes raw
        // pixels, so the 7 spacing on the second dot is in pixels.
        for (int i = 0; i < 2; i++) {
            ImageView imageView = new ImageView(getContext());//创建小圆点
            if (i == 0) {//设置小圆点默认被选中
                imageView.setBackgroundResource(R.drawable.shap_oval_gree);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = DisplayUtil.dip2px(getContext(), 7);
                layoutParams.height = DisplayUtil.dip2px(getContext(), 7);
                imageView.setLayoutParams(layoutParams);
            } else {
                imageView.setBackgroundResource(R.drawable.shap_oval_gray);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = DisplayUtil.dip2px(getContext(), 7);
                layoutParams.height = DisplayUtil.dip2px(getContext(), 7);
                layoutParams.setMargins(7, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
            }
            // The dot is kept in indicators even when the layout has no indicator container, so
            // page selection can still recolor it.
            indicators.add(imageView);
            if (indicatorLayout != null)
                indicatorLayout.addView(imageView);// 一定要将小圆点添加到线性布局
        }

    }

    /**
     * Sets up paging for non-type-5 devices, then adjusts which buttons show from the camera info,
     * and finally puts the talk button into its disabled, off state.
     */
    private void initView() {
        if (getCallback().getCameraInfo().getDevTypeID() != 5) {
            viewPager = mView.findViewById(R.id.view_pager);
            PagerAdapter pagerAdapter = new PagerAdapter() {
                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {

                    // The adapter adds the stored view itself and returns it as the page key;
                    // isViewFromObject below relies on that identity.
                    View c = viewList.get(position);
                    container.addView(c);
                    return c;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    return viewList.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }
            };
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every dot is first made green and then all but the selected one are turned
                    // gray. For position 1 with two dots, dot 0 ends gray and dot 1 ends green.
                    for (int i = 0; i < indicators.size(); i++) {//遍历所有小圆点，当前被选中就将其点亮
                        indicators.get(i).setBackgroundResource(R.drawable.shap_oval_gree);
                        if (position != i) {
                            indicators.get(i).setBackgroundResource(R.drawable.shap_oval_gray);
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        // For a device shared as a friend, the motion/PIR button and its dividers are hidden and
        // blank placeholders are shown in their place, which keeps the row spacing.
        if (getCallback().getCameraInfo().isAsFriend()) {
            tv_pir.setVisibility(View.GONE);
            iv_line1.setVisibility(View.GONE);
            iv_line2.setVisibility(View.GONE);
            tv_blank1.setVisibility(View.VISIBLE);
            tv_blank2.setVisibility(View.VISIBLE);
            iv_line_blank1.setVisibility(View.VISIBLE);
            iv_line_blank2.setVisibility(View.VISIBLE);
        }
        // Motion-detection devices keep the button but show it disabled under the motion-detection
        // label. Otherwise the button is hidden unless the PIR flag is exactly 1.
        if (getCallback().getCameraInfo().getMd() == 1) {
            setMotionView(false, false);
        } else if (getCallback().getCameraInfo().getPir() != 1) {
            tv_pir.setVisibility(View.GONE);
            iv_line2.setVisibility(View.GONE);
            tv_blank1.setVisibility(View.VISIBLE);
            iv_line_blank1.setVisibility(View.VISIBLE);
        }
        initVoiceTalkView(false);
    }

    @Override
    public void setMotionView(boolean isOpen, boolean on) {
        // Returns early when the fragment is not attached, because getString and getResources need
        // a context. The tag stores the on flag that onArmClick flips later.
        if (!isAdded() || isDetached()) return;
        tv_pir.setEnabled(isOpen);
        tv_pir.setTag(on);
        tv_pir.setText(getString(R.string.device_setting_motion_detection));
        if (isOpen) {
            if (!on) {
                tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_n), null, null);
                tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            } else {
                tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_p), null, null);
                tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            }
        } else {
            tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_alarms_d), null, null);
            tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }
    }

    /**
     * Device talk mode 4 makes the talk button a tap toggle. Any other mode uses hold-to-talk: a
     * long press starts audio and lifting or cancelling the touch stops it. In that case the click
     * listener set in onCreateView stays, and onClick has no case for this id.
     */
    private void initVoiceTalkView(boolean on) {
        setVoiceTalkView(false, on);
        if (getCallback().getCameraInfo().getVtk() == 4) {
            tv_pronunciation.setOnClickListener((View v) -> onVoiceTalkClick());
        } else {
            tv_pronunciation.setOnLongClickListener(view1 -> onVoiceTalkLongClick());
            tv_pronunciation.setOnTouchListener((View view, MotionEvent event) -> onVoiceTouchClick(view, event));
        }
    }

    /**
     * Returns false so the event is not consumed and the long-click detection above still fires.
     * Only the up and cancel actions are acted on; they re-enable the button in its off state and
     * stop the audio.
     */
    private boolean onVoiceTouchClick(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setVoiceTalkView(true, false);
            getCallback().showSpeedDialog(false);
            getCallback().stopVoiceTalkForVQE(false);
        }
        return false;
    }

    /**
     * The tag must already hold a Boolean, which setVoiceTalkView sets; a null tag fails on
     * unboxing. The host's view is first switched to the opposite state. If audio permission is
     * missing when turning on, a dialog is shown and the host view is put back to the old state.
     */
    public boolean onVoiceTalkClick() {
        boolean on = (boolean) tv_pronunciation.getTag();
        getCallback().setVoiceTalkView(true, !on);
        if (!on) {
            if (!onCheckAudioPermissionClick()) {
                CommonUtils.showDialog(getActivity(), getString(R.string.alert_tip_audio_permission), (dialog, which) -> {
                    requestAudioPermission();
                    dialog.dismiss();
                }, true);
                getCallback().setVoiceTalkView(true, on);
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
     * Always returns false, so the long press is reported as not consumed. Without audio
     * permission it only shows the permission dialog.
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

    @Override
    public void onClick(View v) {
        // The pager buttons (light, unlock, gate) go to host-activity methods. Screenshot and
        // record go through the callback interface. The motion/PIR button's action depends on the
        // device's motion-detection flag.
        switch (v.getId()) {
            case R.id.tv_off://light off
                closeLight();
                break;
            case R.id.tv_on://light on
                openLight();
                break;
            case R.id.tv_unlock://unlock
                openLock();
                break;
            case R.id.tv_gate://door open
                openDoor();
                break;
            case R.id.tv_screenshot://screenshot
                getCallback().onPreviewScreenshot();
                break;
            case R.id.tv_record://start or stop recording
                onRecordVideoClick();
                break;
            case R.id.tv_pir:
                if (getCallback().getCameraInfo().getMd() == 1) {
                    onArmClick();
                } else {
                    onPirClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires the callback object to be a SingleVideoActivity; any other host type makes this
     * cast throw ClassCastException. The same holds for the three methods below.
     */
    private void openDoor() {
        SingleVideoActivity activity = (SingleVideoActivity) getCallback();
        activity.openDoor();
    }

    private void openLock() {
        SingleVideoActivity activity = (SingleVideoActivity) getCallback();
        activity.openLock();
    }

    private void openLight() {
        SingleVideoActivity activity = (SingleVideoActivity) getCallback();
        activity.openLight();
    }

    private void closeLight() {
        SingleVideoActivity activity = (SingleVideoActivity) getCallback();
        activity.closeLight();
    }

    @Override
    public void setVoiceView(boolean isOpen, boolean on) {

    }

    @Override
    public void setVoiceTalkView(boolean isOpen, boolean on) {
        tv_pronunciation.setTag(on);
        tv_pronunciation.setEnabled(isOpen);
        if (!isOpen) {
            tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_d), null, null);
            tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

        } else {
            if (on) {
                tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_p), null, null);
                tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            } else {
                tv_pronunciation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pronunciation_n), null, null);
                tv_pronunciation.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            }
        }
    }

    @Override
    public boolean isRecording() {
        // Unboxes the tag directly, so it throws until showRecordView or activationView has set a
        // Boolean.
        return (Boolean) tv_record.getTag();
    }

    /**
     * Only asks the callback to start or stop recording on channel 0; the tag is not changed here.
     */
    private void onRecordVideoClick() {
        if ((boolean) tv_record.getTag()) {
            getCallback().stopRecordVideo(0);
        } else {
            getCallback().startRecordVideo(0);
        }
    }

    /**
     * Flips the stored state, sends it to the device, and redraws the button as enabled. For
     * example, a tag of false sends true and shows the active alarm icon.
     */
    private void onArmClick() {
        boolean on = (boolean) tv_pir.getTag();
        tv_pir.setTag(!on);
        getCallback().sendArmData(!on);
        setMotionView(true, !on);
    }

    /**
     * Works the same way as onArmClick but sends PIR data and uses the PIR icons.
     */
    private void onPirClick() {
        boolean on = (boolean) tv_pir.getTag();
        tv_pir.setTag(!on);
        getCallback().sendPirData(!on);
        setPirView(true, !on);
    }

    @Override
    public void setPirView(boolean isOpen, boolean on) {
        tv_pir.setEnabled(isOpen);
        tv_pir.setTag(on);
        if (isOpen) {
            if (!on) {
                tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pir_n), null, null);
                tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            } else {
                tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pir_p), null, null);
                tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            }
        } else {
            tv_pir.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_pir_d), null, null);
            tv_pir.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

        }
    }

    @Override
    public void showRecordView(boolean isOpen, boolean on) {
        // In the disabled state the pressed-record icon is drawn with gray text; only the enabled
        // states use the normal or main colors.
        tv_record.setEnabled(isOpen);
        tv_record.setTag(on);
        if (!isOpen) {
            tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
        } else {
            if (on) {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_p), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main));
            } else {
                tv_record.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_rec_video_n), null, null);
                tv_record.setTextColor(ContextCompat.getColor(getContext(), R.color.font_dark));
            }
        }
    }

    /**
     * 激活菜单或取消激活
     */
    @Override
    public void activationView(boolean isActivation) {
        // Does nothing once the motion/PIR button is enabled, so the buttons are only set up while
        // it is disabled. The two calls below enable the talk and record buttons and reset both
        // tags to off, whatever value isActivation has. The pager buttons are null-checked before
        // use.
        if (tv_pir.isEnabled()) return;
        tv_pir.setEnabled(isActivation);
        tv_pronunciation.setEnabled(isActivation);
        tv_record.setEnabled(isActivation);
        tv_screenshot.setEnabled(isActivation);
        setVoiceTalkView(true, false);
        showRecordView(true, false);
        if (tv_off != null)
            tv_off.setEnabled(isActivation);
        if (tv_on != null)
            tv_on.setEnabled(isActivation);
        if (tv_gate != null)
            tv_gate.setEnabled(isActivation);
        if (tv_unlock != null)
            tv_unlock.setEnabled(isActivation);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mView == null) return;
        if (isVisibleToUser) {//if visible and  will not start preview if pause
            if (getCallback() != null && !isPause) {
                getCallback().onResumePreview();
            }
        } else {
            if (tv_record.isEnabled() && (Boolean) tv_record.getTag()) {
                onRecordVideoClick();
            }
            if (mView != null && !isPause) {
                getCallback().stopPlay(0);
            }
            if ((boolean) tv_pronunciation.getTag()) {
                onVoiceTalkClick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // Preview restarts only when the fragment is user-visible and the host reports position 0.
        if (getUserVisibleHint() && getCallback() != null && getCallback().getCurPosition() == 0) {
            getCallback().onResumePreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Mirrors the hidden branch of setUserVisibleHint: stops a recording only if the record
        // button is enabled and its tag is true, then stops playback at position 0, then ends an
        // active talk. Unlike onResume, getCallback() is not null-checked here.
        if (tv_record.isEnabled() && (Boolean) tv_record.getTag()) {
            onRecordVideoClick();
        }
        if (getUserVisibleHint() && getCallback().getCurPosition() == 0) {
            getCallback().stopPlay(0);
        }
        if ((boolean) tv_pronunciation.getTag()) {
            onVoiceTalkClick();
        }
    }

    @Override
    public void dealToolsView() {

    }

    @Override
    public int getCurVideoId() {
        return 0;
    }
}
