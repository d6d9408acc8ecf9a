/*
 * Lets the user pick a day/night mode for the camera, sends the choice to the device, and returns
 * the confirmed choice to the caller. init builds one ArmingInfo for each entry of the
 * daynight_action_value array, pairs it by index with a daynight_action label, reads the current
 * selection from the "motion" extra and shows the list through MotionAdapter. A tap sends that
 * option's sensitivity value as day_night_mode through the SDK. The SDK callback posts a message
 * to mEventHandler, which makes the tapped option the selection on success and keeps the old one
 * on failure. finish puts mDecibels back under "motion" with RESULT_OK.
 */
package com.dormelin.weeye.activitys.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;

import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.ppsplayer.PpsdevAlarmCfg;
import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.MotionAdapter;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.utils.BaseJSONObject;
import com.dormelin.weeye.utils.CommonUtils;

import java.util.ArrayList;

/** Day and night mode */
public class DayNightActivity extends BaseActivity {

  /**
   * Filled by DayNightActivity_ViewBinding and set to null again by its unbind.
   */
  @BindView(R.id.recycler_day_night) RecyclerView mRecyclerView;
  /** Motion detection adapter */
  private MotionAdapter mMotionAdapter;
  /** Day and night mode options */
  private ArrayList<ArmingInfo> mDayNightList;

  /**
   * Labels shown for each option. Entry i pairs with mDayNightListMotionValue[i].
   */
  private String[] mDayNightMotionList;

  /**
   * Values sent to the device as day_night_mode, one for each label.
   */
  private int[] mDayNightListMotionValue;
  /** Currently selected mode */
  private ArmingInfo mDecibels;
  /** Animation Include hidden animation show animation */
  private Animation mHideAnimation, mShowAnimation;
  /** Camera Object */
  private CameraInfo mCameraInfo;

  /**
   * Message codes for mEventHandler. The SDK callbacks below post 1003 on success and 1004 on
   * failure.
   */
  private final int MESSAGE_SETTING_ARMING_SUCCESS = 1001;
  private final int MESSAGE_SETTING_ARMING_FAILED = 1002;
  private final int MESSAGE_SETTING_SENSITIVITY_SUCCESS = 1003;
  private final int MESSAGE_SETTING_SENSITIVITY_FAILED = 1004;
  /**
   * The Handler is bound to the thread that creates the activity, so results from the SDK
   * callbacks reach the views and toasts on that thread, whatever thread the callbacks run on.
   */
  private android.os.Handler mEventHandler =
      new Handler(
          new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
              switch (msg.what) {
                case MESSAGE_SETTING_SENSITIVITY_SUCCESS:
                  stopProgressDialog();
                  // msg.obj carries the option that was sent, so the selection only changes to a
                  // value the device accepted.
                  ArmingInfo info = (ArmingInfo) msg.obj;
                  mDecibels = info;
                  /** 设置提示成功 */
                  CommonUtils.showToast(R.string.toast_set_success);
                  mMotionAdapter.setArmingInfo(mDecibels);
                  mMotionAdapter.notifyDataSetChanged();
                  break;
                // mDecibels is unchanged here, so applying it again and redrawing shows the
                // previous selection.
                case MESSAGE_SETTING_SENSITIVITY_FAILED:
                  stopProgressDialog();
                  CommonUtils.showToast(R.string.toast_setting_fail);
                  /** Notification data被修改 */
                  mMotionAdapter.setArmingInfo(mDecibels);
                  mMotionAdapter.notifyDataSetChanged();
                  break;

                default:
                  break;
              }
              // Returning false lets the Handler's own handleMessage run as well, and here it does
              // nothing.
              return false;
            }
          });

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_day_night);
    init();
  }

  private void init() {
    getTopTitleView();
    mCenter.setText(getString(R.string.device_setting_day_night_mode));
    mDayNightList = new ArrayList<>();
    mDayNightMotionList = getResources().getStringArray(R.array.daynight_action);
    mDayNightListMotionValue = getResources().getIntArray(R.array.daynight_action_value);
    // The loop runs over the value array, so the label array needs at least as many entries, or
    // mDayNightMotionList[i] throws. For example, three values and three labels give three
    // options, each with enable 1 and alarmtype 1.
    for (int i = 0; i < mDayNightListMotionValue.length; i++) {
      ArmingInfo info = new ArmingInfo();
      PpsdevAlarmCfg cfg = new PpsdevAlarmCfg();
      cfg.sensitivity = mDayNightListMotionValue[i];
      cfg.enable = 1;
      cfg.alarmtype = 1;
      info.cfg = cfg;
      info.desc = mDayNightMotionList[i];
      mDayNightList.add(info);
    }
    // The caller must pass a Serializable ArmingInfo under "motion", because getExtras() is
    // dereferenced here. That value is the starting selection and is what finish returns if no
    // change succeeds.
    mDecibels = (ArmingInfo) getIntent().getExtras().getSerializable("motion");
    // The null checks make each animation load only once. The hide animation also sets the list to
    // GONE when it ends.
    if (mShowAnimation == null)
      mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
    if (mHideAnimation == null) {
      /** Initialize Animation */
      mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
      mHideAnimation.setAnimationListener(
          new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
              mRecyclerView.setVisibility(View.GONE);
            }
          });
    }

    mMotionAdapter = new MotionAdapter(this, mDecibels);
    mRecyclerView.setAdapter(mMotionAdapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mMotionAdapter.setNewData(mDayNightList);
    mMotionAdapter.setOnItemClickListener(
        (adapter, view, position) -> {
          ArmingInfo decibelInfo = mMotionAdapter.getItem(position);
          setArmingSensitivity(decibelInfo);
          // The tapped option becomes the selection only once the device accepts it.
        });
    // Row change, move and remove animations each last 300 ms.
    mRecyclerView.getItemAnimator().setChangeDuration(300);
    mRecyclerView.getItemAnimator().setMoveDuration(300);
    mRecyclerView.getItemAnimator().setRemoveDuration(300);
  }

  public void setArmingSensitivity(final ArmingInfo armingInfo) {
    // The progress dialog stays up until the handler receives the success or failure message.
    startProgressDialog();
    BaseJSONObject baseJSONObject = new BaseJSONObject();
    baseJSONObject.put("action", "POST");
    // Only cfg.sensitivity is sent, so the enable and alarmtype values set in init do not reach
    // the device.
    baseJSONObject.put("day_night_mode", armingInfo.cfg.sensitivity);
    baseJSONObject.put("deviceurl", "http://127.0.0.1/devices/settings");
    CommonUtils.getSdkUtil()
        .commondeviceparams2(
            baseJSONObject.toString(),
            new CameraPlayerListener() {
              @Override
              public void PPSuccessHandler(String result) {
                // If the handler is gone, the callback posts nothing and the progress dialog is
                // not stopped here.
                if (mEventHandler == null) return;
                Message msg = Message.obtain();
                msg.what = MESSAGE_SETTING_SENSITIVITY_SUCCESS;
                msg.obj = armingInfo;
                mEventHandler.sendMessage(msg);
              }

              @Override
              public void PPFailureError(String error) {
                if (mEventHandler == null) return;
                mEventHandler.sendEmptyMessage(MESSAGE_SETTING_SENSITIVITY_FAILED);
              }
            });
  }

  @Override
  public void finish() {
    // The result is returned even when nothing changed. For example, if a set fails and the user
    // goes back, the original "motion" value returns with RESULT_OK.
    Bundle bundle = new Bundle();
    bundle.putSerializable("motion", mDecibels);
    // Because the incoming intent is reused, any other extras from the caller go back in the
    // result too.
    Intent intent = getIntent();
    intent.putExtras(bundle);
    setResult(RESULT_OK, intent);
    super.finish();
  }
}
