/*
 * Wires two click targets of a MessageAlarmFragment's layout to its no-argument handlers:
 * select_all_layout calls onSelectAllClick and btn_delete calls onMessageDeviceDelclick. No fields
 * of the fragment are set; the views are kept only so unbind can remove their listeners.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class MessageAlarmFragment_ViewBinding implements Unbinder {
  private MessageAlarmFragment target;

  private View view2131297124;

  private View view2131296380;

  @UiThread
  public MessageAlarmFragment_ViewBinding(final MessageAlarmFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.select_all_layout, "method 'onSelectAllClick'");
    view2131297124 = view;
    // The handlers take no arguments, so the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onMessageDeviceDelclick'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageDeviceDelclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // With no fragment fields to clear, target is nulled directly; a second unbind finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297124.setOnClickListener(null);
    view2131297124 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
  }
}
