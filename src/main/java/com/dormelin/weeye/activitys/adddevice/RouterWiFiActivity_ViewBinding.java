/*
 * Binds RouterWiFiActivity's network name field, password field and password toggle text, and
 * routes three clicks: the toggle to onPwdChk, change Wi-Fi to onChangeWiFiClick, and connect to
 * btnNextClick with the tapped view. The change and connect views are looked up only for their
 * handlers, so the activity has no fields for them. unbind nulls the three fields, detaches all
 * three listeners and throws on a second call.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class RouterWiFiActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RouterWiFiActivity target;

  /**
   * Views kept only so unbind can remove their click listeners.
   */
  private View tvPwdChkView;

  private View tvChangeWifiView;

  private View btnConnectView;

  @UiThread
  public RouterWiFiActivity_ViewBinding(RouterWiFiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RouterWiFiActivity_ViewBinding(final RouterWiFiActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.wifi_name_et = Utils.findRequiredViewAsType(source, R.id.wifi_name_et, "field 'wifi_name_et'", EditText.class);
    target.pwd_et = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field 'pwd_et'", EditText.class);
    // This view is both stored in a field and given a click handler, hence the cast plus the
    // separate reference.
    view = Utils.findRequiredView(source, R.id.tv_pwd_chk, "field 'tv_pwd_chk' and method 'onPwdChk'");
    target.tv_pwd_chk = Utils.castView(view, R.id.tv_pwd_chk, "field 'tv_pwd_chk'", TextView.class);
    tvPwdChkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPwdChk();
      }
    });
    // Looked up only for its click handler; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.tv_change_wifi, "method 'onChangeWiFiClick'");
    tvChangeWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeWiFiClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_connect, "method 'btnNextClick'");
    btnConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNextClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RouterWiFiActivity target = this.target;
    // target is nulled on the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifi_name_et = null;
    target.pwd_et = null;
    target.tv_pwd_chk = null;

    tvPwdChkView.setOnClickListener(null);
    tvPwdChkView = null;
    tvChangeWifiView.setOnClickListener(null);
    tvChangeWifiView = null;
    btnConnectView.setOnClickListener(null);
    btnConnectView = null;

    super.unbind();
  }
}
