/*
 * Connects CloudOrderPayActivity's annotated fields and click handlers to the views under a root
 * view. The constructor stores six looked-up views in the activity's fields and gives four views
 * debouncing click listeners that call the matching handler methods. unbind clears those fields
 * and detaches the listeners. The one-argument constructor uses the window's decor view as the
 * root.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class CloudOrderPayActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CloudOrderPayActivity target;

  /**
   * Each of these four fields keeps a clicked view so that unbind can remove its listener.
   */
  private View view2131296351;

  private View view2131296338;

  private View view2131296940;

  private View view2131296938;

  @UiThread
  public CloudOrderPayActivity_ViewBinding(CloudOrderPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudOrderPayActivity_ViewBinding(final CloudOrderPayActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view, or one of the wrong type, fails here with an exception that names the field
    // in the quoted text.
    target.order_amount = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'order_amount'", TextView.class);
    target.nickname_tv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nickname_tv'", TextView.class);
    target.order_ll = Utils.findRequiredViewAsType(source, R.id.order_ll, "field 'order_ll'", LinearLayout.class);
    target.order_num_tv = Utils.findRequiredViewAsType(source, R.id.order_num_tv, "field 'order_num_tv'", TextView.class);
    target.order_amount_tv = Utils.findRequiredViewAsType(source, R.id.order_amount_tv, "field 'order_amount_tv'", TextView.class);
    target.account_name_tv = Utils.findRequiredViewAsType(source, R.id.account_name_tv, "field 'account_name_tv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'onQuitCloudClick'");
    view2131296351 = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not, for example,
    // create two Alipay orders.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuitCloudClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alipay_rl, "method 'onAliPayClick'");
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAliPayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.paypal_rl, "method 'onPayPalClick'");
    view2131296940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayPalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_btn, "method 'onPayCheckOut'");
    view2131296938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayCheckOut();
      }
    });
  }

  @Override
  public void unbind() {
    CloudOrderPayActivity target = this.target;
    // unbind works only once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.order_amount = null;
    target.nickname_tv = null;
    target.order_ll = null;
    target.order_num_tv = null;
    target.order_amount_tv = null;
    target.account_name_tv = null;

    // Removing the listeners drops their references to the activity, so clicks after unbinding
    // reach no handler.
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
    view2131296940.setOnClickListener(null);
    view2131296940 = null;
    view2131296938.setOnClickListener(null);
    view2131296938 = null;

    // The parent's bindings are released last, after this class's own.
    super.unbind();
  }
}
