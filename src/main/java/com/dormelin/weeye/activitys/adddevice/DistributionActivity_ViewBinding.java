/*
 * Binds DistributionActivity's picture view and its three option texts from a root view into the
 * activity's fields, and sends clicks on the three options to the single onViewClicked, which
 * branches on view id. The option views are also kept here so unbind can remove their listeners,
 * and unbind clears everything once and throws if called again.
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

public class DistributionActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; a null here means the bindings were already cleared.
   */
  private DistributionActivity target;

  /**
   * One field per clickable option, so each listener can be detached in unbind.
   */
  private View addSmartView;
  private View addApView;
  private View addQrView;

  @UiThread
  public DistributionActivity_ViewBinding(DistributionActivity target) {
    // Searches the activity's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DistributionActivity_ViewBinding(final DistributionActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view or one of the wrong type throws at once, with a message naming the field.
    target.sdv_sketch = Utils.findRequiredViewAsType(source, R.id.sdv_sketch, "field 'sdv_sketch'", SimpleDraweeView.class);
    View view;
    // The three options share one handler; onViewClicked tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_add_smart, "field 'tv_add_smart' and method 'onViewClicked'");
    target.tv_add_smart = Utils.castView(view, R.id.tv_add_smart, "field 'tv_add_smart'", TextView.class);
    addSmartView = view;
    // Debouncing drops a second tap that comes before the first is handled, so one tap opens
    // ResetDeviceActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_ap, "field 'tv_add_ap' and method 'onViewClicked'");
    target.tv_add_ap = Utils.castView(view, R.id.tv_add_ap, "field 'tv_add_ap'", TextView.class);
    addApView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_qr, "field 'tv_add_qr' and method 'onViewClicked'");
    target.tv_add_qr = Utils.castView(view, R.id.tv_add_qr, "field 'tv_add_qr'", TextView.class);
    addQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DistributionActivity target = this.target;
    // Calling unbind a second time throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdv_sketch = null;
    target.tv_add_smart = null;
    target.tv_add_ap = null;
    target.tv_add_qr = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbind.
    addSmartView.setOnClickListener(null);
    addSmartView = null;
    addApView.setOnClickListener(null);
    addApView = null;
    addQrView.setOnClickListener(null);
    addQrView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
