/*
 * ButterKnife binding for ForgotPasswordActivity: the constructor finds the two input fields, the
 * submit button and the countdown text, and attaches click listeners that call
 * onSubmitRegisterClick and onGetVerificationClick. unbind clears those fields and listeners and
 * then calls the base unbind, so it may run only once per binding.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.ClearEditText;

public class ForgotPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ForgotPasswordActivity target;

  private View viewSource;
  private View viewSource1;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or has the wrong view
    // type.
    target.pwd_tv = Utils.findRequiredViewAsType(source, R.id.pwd_tv, "field 'pwd_tv'", ClearEditText.class);
    target.verification_et = Utils.findRequiredViewAsType(source, R.id.verification_et, "field 'verification_et'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.submit_tv, "field 'mSubmitBtn' and method 'onSubmitRegisterClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_tv, "field 'mSubmitBtn'", TextView.class);
    viewSource = view;
    // DebouncingOnClickListener ignores a click that follows too closely after another, which
    // keeps duplicate requests from being started.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_time_left, "field 'mTimeLeftText' and method 'onGetVerificationClick'");
    target.mTimeLeftText = Utils.castView(view, R.id.text_time_left, "field 'mTimeLeftText'", TextView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetVerificationClick();
      }
    });

  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second unbind call throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwd_tv = null;
    target.verification_et = null;
    target.mSubmitBtn = null;
    target.mTimeLeftText = null;

    // Removing the listeners keeps the views from holding references to the activity after
    // unbinding.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;

    super.unbind();
  }
}
