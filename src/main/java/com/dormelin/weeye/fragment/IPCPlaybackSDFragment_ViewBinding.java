/*
 * Binds the views of an IPCPlaybackSDFragment's layout to its fields and sends their clicks to its
 * onClick, then undoes both in unbind. The constructor finds each id in source and stores the view
 * on the target. For clickable views it also keeps the view in one of the view2131... fields so
 * that unbind can later remove the listener. Construction must run on the UI thread against the
 * inflated layout, and unbind may run only once; a second call throws.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class IPCPlaybackSDFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means the bindings were already
   * released.
   */
  private IPCPlaybackSDFragment target;

  private View view2131297314;

  private View view2131297375;

  private View view2131297369;

  private View view2131297302;

  private View view2131297042;

  private View view2131296653;

  @UiThread
  public IPCPlaybackSDFragment_ViewBinding(final IPCPlaybackSDFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no tv_calendar and puts the quoted field and method in
    // the message, so a layout missing any id fails at bind time rather than with a later null.
    view = Utils.findRequiredView(source, R.id.tv_calendar, "field 'tv_calendar' and method 'onClick'");
    target.tv_calendar = Utils.castView(view, R.id.tv_calendar, "field 'tv_calendar'", TextView.class);
    view2131297314 = view;
    // Each listener forwards the clicked view to target.onClick, which tells the buttons apart by
    // id; the debouncing listener drops repeat clicks that come too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_screenshot, "field 'tv_screenshot' and method 'onClick'");
    target.tv_screenshot = Utils.castView(view, R.id.tv_screenshot, "field 'tv_screenshot'", TextView.class);
    view2131297375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onClick'");
    target.tv_record = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
    view2131297369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only; the list gets no click listener, so no view field is kept for it.
    target.rv_alarm_list = Utils.findRequiredViewAsType(source, R.id.rv_alarm_list, "field 'rv_alarm_list'", RecyclerView.class);
    // The tv_alarm id fills the field named btn_alarm.
    view = Utils.findRequiredView(source, R.id.tv_alarm, "field 'btn_alarm' and method 'onClick'");
    target.btn_alarm = Utils.castView(view, R.id.tv_alarm, "field 'btn_alarm'", TextView.class);
    view2131297302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alarm, "field 'rl_alarm' and method 'onClick'");
    target.rl_alarm = Utils.castView(view, R.id.rl_alarm, "field 'rl_alarm'", RelativeLayout.class);
    view2131297042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_alarm_time = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time, "field 'tv_alarm_time'", TextView.class);
    // iv_close gets a listener but no target field, so view2131296653 is its only reference here.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131296653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IPCPlaybackSDFragment target = this.target;
    // Guards against a second unbind, since target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_calendar = null;
    target.tv_screenshot = null;
    target.tv_record = null;
    target.rv_alarm_list = null;
    target.btn_alarm = null;
    target.rl_alarm = null;
    target.tv_alarm_time = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // referencing the fragment.
    view2131297314.setOnClickListener(null);
    view2131297314 = null;
    view2131297375.setOnClickListener(null);
    view2131297375 = null;
    view2131297369.setOnClickListener(null);
    view2131297369 = null;
    view2131297302.setOnClickListener(null);
    view2131297302 = null;
    view2131297042.setOnClickListener(null);
    view2131297042 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
  }
}
