/*
 * Binds ScanQRFailedActivity's other-mode view, stored as a plain View without a cast, and sends
 * its debounced clicks to onOtherModeClick. unbind clears the field and the listener and throws if
 * called twice.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class ScanQRFailedActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScanQRFailedActivity target;

  private View tvOtherModeView;

  @UiThread
  public ScanQRFailedActivity_ViewBinding(ScanQRFailedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanQRFailedActivity_ViewBinding(final ScanQRFailedActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_other_mode, "field 'tv_other_mode' and method 'onOtherModeClick'");
    target.tv_other_mode = view;
    // Kept separately so unbind can still detach the listener after the activity field is nulled.
    tvOtherModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherModeClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScanQRFailedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_other_mode = null;

    tvOtherModeView.setOnClickListener(null);
    tvOtherModeView = null;

    super.unbind();
  }
}
