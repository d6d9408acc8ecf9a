/*
 * Wires LightSettingActivity's motion and schedule rows to onMotionClick and onScheduleClick using
 * debouncing click listeners. unbind detaches both listeners and may run only once.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class LightSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LightSettingActivity target;

  private View view2131297053;

  private View view2131297055;

  @UiThread
  public LightSettingActivity_ViewBinding(LightSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LightSettingActivity_ViewBinding(final LightSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup: binding fails if the layout lacks rl_motion.
    view = Utils.findRequiredView(source, R.id.rl_motion, "method 'onMotionClick'");
    view2131297053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMotionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_schedule, "method 'onScheduleClick'");
    view2131297055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScheduleClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled first, so a second unbind throws instead of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131297053.setOnClickListener(null);
    view2131297053 = null;
    view2131297055.setOnClickListener(null);
    view2131297055 = null;

    super.unbind();
  }
}
