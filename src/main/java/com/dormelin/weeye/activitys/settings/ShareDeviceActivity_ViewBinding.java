/*
 * Connects the submitRegisterBtn view to ShareDeviceActivity.onFriendClick through a debouncing
 * click listener and removes that listener in unbind. No activity fields are assigned, so unbind
 * only clears its own references.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class ShareDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShareDeviceActivity target;

  private View view2131297188;

  @UiThread
  public ShareDeviceActivity_ViewBinding(ShareDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDeviceActivity_ViewBinding(final ShareDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This lookup throws if the current layout has no submitRegisterBtn.
    view = Utils.findRequiredView(source, R.id.submitRegisterBtn, "method 'onFriendClick'");
    view2131297188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFriendClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Because target is cleared here, a repeated unbind fails with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297188.setOnClickListener(null);
    view2131297188 = null;

    super.unbind();
  }
}
