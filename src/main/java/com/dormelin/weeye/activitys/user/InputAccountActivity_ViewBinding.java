/*
 * Binds the seven annotated fields of InputAccountActivity to views under the given root. It
 * routes taps on btn_next, tv_user_policy and region_rl to onNextClick, onGoUserPolicy and
 * onRegionClick. Each required lookup fails with the quoted description if the view is missing or
 * of the wrong type. unbind reverses this once: it nulls the fields, removes the three listeners,
 * then lets the base binding clear its part.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class InputAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InputAccountActivity target;

  private View view2131296389;

  private View view2131297398;

  private View view2131297028;

  @UiThread
  public InputAccountActivity_ViewBinding(InputAccountActivity target) {
    // Uses the window's decor view as root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputAccountActivity_ViewBinding(final InputAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.account_edit = Utils.findRequiredViewAsType(source, R.id.account_edit, "field 'account_edit'", EditText.class);
    target.region_code_tv = Utils.findRequiredViewAsType(source, R.id.region_code_tv, "field 'region_code_tv'", TextView.class);
    // One lookup serves both the field and the click handler, and the view is also kept in
    // view2131296389 so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onNextClick'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", TextView.class);
    view2131296389 = view;
    // DebouncingOnClickListener drops a tap that arrives while a previous tap's debounce is still
    // pending, which keeps a double tap from starting the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.region_tv = Utils.findRequiredViewAsType(source, R.id.region_tv, "field 'region_tv'", TextView.class);
    target.ll_user_policy = Utils.findRequiredView(source, R.id.ll_user_policy, "field 'll_user_policy'");
    target.chb_user_policy = Utils.findRequiredViewAsType(source, R.id.chb_user_policy, "field 'chb_user_policy'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_user_policy, "field 'tv_user_policy' and method 'onGoUserPolicy'");
    target.tv_user_policy = Utils.castView(view, R.id.tv_user_policy, "field 'tv_user_policy'", TextView.class);
    view2131297398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoUserPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.region_rl, "method 'onRegionClick'");
    view2131297028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegionClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled before the target's fields are cleared.
    InputAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account_edit = null;
    target.region_code_tv = null;
    target.btn_next = null;
    target.region_tv = null;
    target.ll_user_policy = null;
    target.chb_user_policy = null;
    target.tv_user_policy = null;

    view2131296389.setOnClickListener(null);
    view2131296389 = null;
    view2131297398.setOnClickListener(null);
    view2131297398 = null;
    view2131297028.setOnClickListener(null);
    view2131297028 = null;

    super.unbind();
  }
}
