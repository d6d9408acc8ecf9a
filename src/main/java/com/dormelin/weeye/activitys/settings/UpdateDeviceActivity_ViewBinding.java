/*
 * Binds an UpdateDeviceActivity's update-screen views to its fields, sends update-button clicks to
 * its onUpdateClick, and releases all of these on unbind. The one-argument constructor uses the
 * window's decor view as the root to search. Each lookup is required, so a missing or mistyped
 * view fails construction. The base class binds its views first and is unbound last.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.RoundProgressBar;

public class UpdateDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UpdateDeviceActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View mUpdateView;

  @UiThread
  public UpdateDeviceActivity_ViewBinding(UpdateDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateDeviceActivity_ViewBinding(final UpdateDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mDeviceText = Utils.findRequiredViewAsType(source, R.id.device_text, "field 'mDeviceText'", TextView.class);
    target.mSerText = Utils.findRequiredViewAsType(source, R.id.ser_version_text, "field 'mSerText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'mProgressBar'", RoundProgressBar.class);
    target.tv_update_content= Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'tv_update_content'", TextView.class);
    // One lookup serves both the button field and the click listener.
    View view = Utils.findRequiredView(source, R.id.update_text, "field 'mUpdateBtn' and method 'onUpdateClick'");
    target.mUpdateBtn = Utils.castView(view, R.id.update_text, "field 'mUpdateBtn'", TextView.class);
    mUpdateView = view;
    // The debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUpdateClick();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateDeviceActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceText = null;
    target.mSerText = null;
    target.mProgressBar = null;
    target.tv_update_content=null;
    target.mUpdateBtn = null;

    mUpdateView.setOnClickListener(null);
    mUpdateView = null;

    super.unbind();
  }
}
