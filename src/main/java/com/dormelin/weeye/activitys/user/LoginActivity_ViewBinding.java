/*
 * Binds eight view fields of LoginActivity under the given root and routes taps on the login
 * button, register text, password text, account arrow and region row to that activity's handlers.
 * The arrow passes the tapped view to onArrowClick, while the other handlers take no argument.
 * Each tapped view is also kept in its own View field so unbind can detach its listener. unbind
 * runs once, clearing the fields, then the listeners, then the base binding.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View view2131296868;

  private View view2131297032;

  private View view2131296937;

  private View view2131296298;

  private View view2131297028;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Resolves views under the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Field lookups throw with the quoted description when the id is missing or the view is not
    // the expected class, so a layout change surfaces at bind time.
    target.account_edit = Utils.findRequiredViewAsType(source, R.id.account_edit, "field 'account_edit'", EditText.class);
    target.password_edit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'password_edit'", EditText.class);
    // A single lookup supplies both the field and the click target, and castView checks the type
    // separately so a wrong class names the field in the error.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'login_btn' and method 'onLoginBtnClick'");
    target.login_btn = Utils.castView(view, R.id.login_btn, "field 'login_btn'", TextView.class);
    view2131296868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_text, "field 'register_text' and method 'onRegisterBtnClick'");
    target.register_text = Utils.castView(view, R.id.register_text, "field 'register_text'", TextView.class);
    view2131297032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_text, "field 'mPasswordText' and method 'onGetPasswordBtnClick'");
    target.mPasswordText = Utils.castView(view, R.id.password_text, "field 'mPasswordText'", TextView.class);
    view2131296937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetPasswordBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_arrow, "field 'mArrowImage' and method 'onArrowClick'");
    target.mArrowImage = Utils.castView(view, R.id.account_arrow, "field 'mArrowImage'", ImageView.class);
    view2131296298 = view;
    // Debounced like the others, so extra taps on the arrow before the debounce resets are
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowClick(p0);
      }
    });
    target.region_code_tv = Utils.findRequiredViewAsType(source, R.id.region_code_tv, "field 'region_code_tv'", TextView.class);
    target.region_tv = Utils.findRequiredViewAsType(source, R.id.region_tv, "field 'region_tv'", TextView.class);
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
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account_edit = null;
    target.password_edit = null;
    target.login_btn = null;
    target.register_text = null;
    target.mPasswordText = null;
    target.mArrowImage = null;
    target.region_code_tv = null;
    target.region_tv = null;

    // Removing each listener drops the anonymous class's reference to the activity, so the views
    // no longer keep it reachable.
    view2131296868.setOnClickListener(null);
    view2131296868 = null;
    view2131297032.setOnClickListener(null);
    view2131297032 = null;
    view2131296937.setOnClickListener(null);
    view2131296937 = null;
    view2131296298.setOnClickListener(null);
    view2131296298 = null;
    view2131297028.setOnClickListener(null);
    view2131297028 = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
