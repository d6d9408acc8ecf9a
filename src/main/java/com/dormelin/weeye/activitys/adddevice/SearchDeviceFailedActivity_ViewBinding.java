/*
 * Butter Knife binding for SearchDeviceFailedActivity: the constructor finds the required views
 * under the root view, stores two of them in the activity's fields, and wires four clickable views
 * to the activity's onViewClicked, passing the clicked view. Each clicked view is kept so unbind
 * can detach its listener, clear the activity fields and then let the base binding clear its own.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class SearchDeviceFailedActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchDeviceFailedActivity target;

  /**
   * The clickable views are held only so unbind can remove their listeners.
   */
  private View view7f090122;

  private View view7f0901dd;

  private View view7f0903b0;

  private View view7f0903dc;

  @UiThread
  public SearchDeviceFailedActivity_ViewBinding(SearchDeviceFailedActivity target) {
    // Uses the window's decor view as the root that all lookups search under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDeviceFailedActivity_ViewBinding(final SearchDeviceFailedActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.sdvSketch = Utils.findRequiredViewAsType(source, R.id.sdv_sketch, "field 'sdvSketch'", SimpleDraweeView.class);
    // One lookup serves both as the field value and as a click target.
    view = Utils.findRequiredView(source, R.id.tv_back_home, "field 'tv_back_home' and method 'onViewClicked'");
    target.tv_back_home = Utils.castView(view, R.id.tv_back_home, "field 'tv_back_home'", TextView.class);
    view7f0903b0 = view;
    // The debouncing listener drops further clicks that arrive before the main thread has handled
    // the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onViewClicked'");
    view7f0903dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
    view7f0901dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_retry, "method 'onViewClicked'");
    view7f090122 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchDeviceFailedActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvSketch = null;
    target.tv_back_home = null;

    view7f0903b0.setOnClickListener(null);
    view7f0903b0 = null;
    view7f0903dc.setOnClickListener(null);
    view7f0903dc = null;
    view7f0901dd.setOnClickListener(null);
    view7f0901dd = null;
    view7f090122.setOnClickListener(null);
    view7f090122 = null;

    // The base binding is cleared only after this class's own views are released.
    super.unbind();
  }
}
