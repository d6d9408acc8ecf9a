/*
 * Connects the two tab views of a MessageSquareFragment to its onAlarmClick and onSystemClick
 * handlers, and later removes that wiring. The constructor finds each view in the source view,
 * keeps it in a field so unbind can reach it, and sets a debounced click listener that calls the
 * target.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class MessageSquareFragment_ViewBinding implements Unbinder {
  private MessageSquareFragment target;

  /**
   * Kept only so unbind can detach the tab_alarm listener.
   */
  private View view2131297205;

  private View view2131297206;

  @UiThread
  public MessageSquareFragment_ViewBinding(final MessageSquareFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tab_alarm, "method 'onAlarmClick'");
    view2131297205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlarmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_alarm_sys, "method 'onSystemClick'");
    view2131297206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSystemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297205.setOnClickListener(null);
    view2131297205 = null;
    view2131297206.setOnClickListener(null);
    view2131297206 = null;
  }
}
