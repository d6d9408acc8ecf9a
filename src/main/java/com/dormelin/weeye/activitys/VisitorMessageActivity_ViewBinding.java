/*
 * Wires the activity's submitRegisterBtn view to onVideoPlayTabClick through a debouncing
 * listener, after the base binding runs. The view is kept so unbind can detach that listener.
 * unbind then hands off to the base class.
 */
package com.dormelin.weeye.activitys;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class VisitorMessageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private VisitorMessageActivity target;

  private View view7f080308;

  @UiThread
  public VisitorMessageActivity_ViewBinding(VisitorMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitorMessageActivity_ViewBinding(final VisitorMessageActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.submitRegisterBtn, "method 'onVideoPlayTabClick'");
    // Kept only so unbind can remove the listener.
    view7f080308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoPlayTabClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws instead of touching a released view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f080308.setOnClickListener(null);
    view7f080308 = null;

    // The base class unbinds last, after this class's own listener is removed.
    super.unbind();
  }
}
