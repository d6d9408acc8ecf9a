/*
 * Connects RegisterActivity to its layout: the constructor looks up the password, code, countdown
 * and nickname views into the activity's fields and wires three clicks to onSubmitRegisterClick,
 * onGetVerificationClick and onLoginClick. unbind reverses this, nulling the fields and removing
 * the listeners; it may run only once, and a second call throws.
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

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131297190;

  private View view2131297253;

  private View view2131296868;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type, naming the field
    // or method in the message.
    target.pwd_tv = Utils.findRequiredViewAsType(source, R.id.pwd_tv, "field 'pwd_tv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submit_tv' and method 'onSubmitRegisterClick'");
    target.submit_tv = Utils.castView(view, R.id.submit_tv, "field 'submit_tv'", TextView.class);
    view2131297190 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitRegisterClick();
      }
    });
    target.verification_et = Utils.findRequiredViewAsType(source, R.id.verification_et, "field 'verification_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.text_time_left, "field 'mTimeLeftText' and method 'onGetVerificationClick'");
    target.mTimeLeftText = Utils.castView(view, R.id.text_time_left, "field 'mTimeLeftText'", TextView.class);
    view2131297253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetVerificationClick();
      }
    });
    target.nickname_et = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'nickname_et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'onLoginClick'");
    view2131296868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Clearing target before anything else is what makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwd_tv = null;
    target.submit_tv = null;
    target.verification_et = null;
    target.mTimeLeftText = null;
    target.nickname_et = null;

    view2131297190.setOnClickListener(null);
    view2131297190 = null;
    view2131297253.setOnClickListener(null);
    view2131297253 = null;
    view2131296868.setOnClickListener(null);
    view2131296868 = null;

    super.unbind();
  }
}
