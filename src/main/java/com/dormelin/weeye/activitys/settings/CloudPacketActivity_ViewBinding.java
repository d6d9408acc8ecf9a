/*
 * Binds the views of the cloud packet purchase screen to the fields of CloudPacketActivity and
 * wires three click handlers, using ButterKnife's Utils lookups against a root view. The
 * one-argument constructor uses the activity's window decor view as the root and passes it to the
 * two-argument constructor, which first lets the base binding bind its own views. Each view that
 * gets a listener is also kept in a field of this class, so unbind can detach the listener later.
 * unbind nulls every activity field it set, detaches the three listeners, then calls the base
 * unbind, and it throws if called a second time.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class CloudPacketActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private CloudPacketActivity target;

  /**
   * These three views are kept only so unbind can remove the click listeners attached in the
   * constructor.
   */
  private View view2131296623;

  private View view2131297026;

  private View view2131296938;

  @UiThread
  public CloudPacketActivity_ViewBinding(CloudPacketActivity target) {
    // The decor view is the window's root, so every id in the activity's layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudPacketActivity_ViewBinding(final CloudPacketActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text names the field in that error message.
    target.record_three_btn = Utils.findRequiredViewAsType(source, R.id.record_three_btn, "field 'record_three_btn'", RadioButton.class);
    target.record_week_btn = Utils.findRequiredViewAsType(source, R.id.record_week_btn, "field 'record_week_btn'", RadioButton.class);
    target.record_month_btn = Utils.findRequiredViewAsType(source, R.id.record_month_btn, "field 'record_month_btn'", RadioButton.class);
    target.rb_record_type_event = Utils.findRequiredViewAsType(source, R.id.rb_record_type_event, "field 'rb_record_type_event'", RadioButton.class);
    target.rb_record_type_day = Utils.findRequiredViewAsType(source, R.id.rb_record_type_day, "field 'rb_record_type_day'", RadioButton.class);
    target.record_type_rg = Utils.findRequiredViewAsType(source, R.id.record_type_rg, "field 'record_type_rg'", RadioGroup.class);
    target.rp_record_type = Utils.findRequiredViewAsType(source, R.id.rp_record_type, "field 'rp_record_type'", RadioGroup.class);
    target.month_buy_btn = Utils.findRequiredViewAsType(source, R.id.month_buy_btn, "field 'month_buy_btn'", RadioButton.class);
    target.year_buy_btn = Utils.findRequiredViewAsType(source, R.id.year_buy_btn, "field 'year_buy_btn'", RadioButton.class);
    target.buy_type_rg = Utils.findRequiredViewAsType(source, R.id.buy_type_rg, "field 'buy_type_rg'", RadioGroup.class);
    target.content_text = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'content_text'", TextView.class);
    target.price_tv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'price_tv'", TextView.class);
    target.serviceTerms = Utils.findRequiredViewAsType(source, R.id.service_terms, "field 'serviceTerms'", TextView.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    // pay_btn is both a field and a click target, so the view is looked up once, cast for the
    // field, and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.pay_btn, "field 'pay_btn' and method 'onPayClick'");
    target.pay_btn = Utils.castView(view, R.id.pay_btn, "field 'pay_btn'", TextView.class);
    view2131296938 = view;
    // DebouncingOnClickListener ignores further clicks until its reset, posted to the main thread,
    // has run, so a fast double tap calls onPayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick();
      }
    });
    target.record_time_des = Utils.findRequiredViewAsType(source, R.id.record_time_des, "field 'record_time_des'", TextView.class);
    // reduce_text and increase are bound only for their clicks and have no field on the activity.
    view = Utils.findRequiredView(source, R.id.reduce_text, "method 'onReduceClick'");
    view2131297026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReduceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.increase, "method 'onIncreaseClick'");
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncreaseClick();
      }
    });
  }

  @Override
  public void unbind() {
    CloudPacketActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.record_three_btn = null;
    target.record_week_btn = null;
    target.record_month_btn = null;
    target.rb_record_type_event = null;
    target.rb_record_type_day = null;
    target.record_type_rg = null;
    target.rp_record_type = null;
    target.month_buy_btn = null;
    target.year_buy_btn = null;
    target.buy_type_rg = null;
    target.content_text = null;
    target.price_tv = null;
    target.serviceTerms = null;
    target.cbAgree = null;
    target.pay_btn = null;
    target.record_time_des = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so these
    // views no longer keep it reachable.
    view2131296938.setOnClickListener(null);
    view2131296938 = null;
    view2131297026.setOnClickListener(null);
    view2131297026 = null;
    view2131296623.setOnClickListener(null);
    view2131296623 = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
