/*
 * Binds views from a HomeModelActivity layout to its fields and wires three click handlers, then
 * reverses all of this in unbind. The constructor looks up each view by id and keeps each click
 * view in a field so unbind can detach its listener. Unbind may run only once per binding.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class HomeModelActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HomeModelActivity target;

  private View deleteBtnView;

  private View addTimeView;

  private View submitBtnView;

  @UiThread
  public HomeModelActivity_ViewBinding(HomeModelActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeModelActivity_ViewBinding(final HomeModelActivity target, View source) {
    // The superclass binds its own views first; unbind clears them last, after this class's own
    // views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mMsgDelBtn' and method 'onMessageDeviceDelclick'");
    target.mMsgDelBtn = view;
    deleteBtnView = view;
    // The debouncing listener drops rapid repeat taps, so the handler is not triggered twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageDeviceDelclick();
      }
    });
    target.mDescText = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'mDescText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.time_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_time, "method 'onAddTimeClick'");
    addTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.submitRegisterBtn, "method 'onEditClick'");
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeModelActivity target = this.target;
    // Target was set to null by the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMsgDelBtn = null;
    target.mDescText = null;
    target.mRecyclerView = null;

    // The anonymous listeners capture target, so removing them drops their references to the
    // activity.
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    addTimeView.setOnClickListener(null);
    addTimeView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    super.unbind();
  }
}
