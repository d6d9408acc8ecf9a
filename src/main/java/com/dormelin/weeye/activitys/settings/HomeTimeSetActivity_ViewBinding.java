/*
 * Binds HomeTimeSetActivity's two time text views and three clickable layouts, after the base
 * binding has bound its own views. The constructor finds each required view by id under the source
 * view and assigns the text views to the activity's fields. It keeps the clickable views so their
 * listeners can be removed later, and routes their clicks to activity methods. unbind clears all
 * of this once, then runs the base unbind.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class HomeTimeSetActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HomeTimeSetActivity target;

  /**
   * Held only so unbind can detach the click listeners.
   */
  private View startLayoutView;
  private View endLayoutView;
  private View submitRegisterBtnView;

  @UiThread
  public HomeTimeSetActivity_ViewBinding(HomeTimeSetActivity target) {
    // The decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeTimeSetActivity_ViewBinding(final HomeTimeSetActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.text_start_time, "field 'mStartTime'", TextView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.text_end_time, "field 'mEndTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.start_layout, "method 'onStartClick'");
    startLayoutView = view;
    // The debouncing listener drops rapid repeated clicks, so each handler fires once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_layout, "method 'onEndClick'");
    endLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEndClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.submitRegisterBtn, "method 'onPostSleepTime'");
    submitRegisterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPostSleepTime();
      }
    });
  }

  @Override
  public void unbind() {
    HomeTimeSetActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartTime = null;
    target.mEndTime = null;

    startLayoutView.setOnClickListener(null);
    startLayoutView = null;
    endLayoutView.setOnClickListener(null);
    endLayoutView = null;
    submitRegisterBtnView.setOnClickListener(null);
    submitRegisterBtnView = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
