/*
 * Routes taps on btn_login to LoginTVActivity.loginTV through a debouncing listener, so a quick
 * double tap sends the login request once. unbind removes that listener and may be called only
 * once.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class LoginTVActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginTVActivity target;

  private View view2131296386;

  @UiThread
  public LoginTVActivity_ViewBinding(LoginTVActivity target) {
    // Looks the button up under the window's decor view, which needs the layout already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginTVActivity_ViewBinding(final LoginTVActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'loginTV'");
    view2131296386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginTV();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296386.setOnClickListener(null);
    view2131296386 = null;

    super.unbind();
  }
}
