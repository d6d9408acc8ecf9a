/*
 * Wires APModelActivity's three view fields and three click handlers (onWifiClick, onRightClick,
 * onHelpClick) to views under source, and undoes it in unbind. Each clickable view is kept in a
 * field, so unbind can detach its listener later.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class APModelActivity_ViewBinding extends BaseActivity_ViewBinding {
  private APModelActivity target;

  private View view2131231060;

  private View view2131231200;

  private View view2131231043;

  @UiThread
  public APModelActivity_ViewBinding(APModelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public APModelActivity_ViewBinding(final APModelActivity target, View source) {
    // The base binding runs first, so the inherited views are bound before this class's own.
    super(target, source);

    this.target = target;

    View view;
    target.wifi_content = Utils.findRequiredViewAsType(source, R.id.wifi_content, "field 'wifi_content'", TextView.class);
    target.chb_wifi_status = Utils.findRequiredViewAsType(source, com.goclever.smarteye.R.id.chb_wifi_status, "field 'chb_wifi_status'", CheckBox.class);
    // wifi_add_btn is both a field and a click target, so it is found once, cast for the field,
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.wifi_add_btn, "field 'wifi_add_btn' and method 'onWifiClick'");
    target.wifi_add_btn = Utils.castView(view, R.id.wifi_add_btn, "field 'wifi_add_btn'", TextView.class);
    view2131231060 = view;
    // DebouncingOnClickListener lets one click through and drops further rapid clicks until it
    // resets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWifiClick();
      }
    });
    // right_text and help_text only need click handlers, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onRightClick'");
    view2131231200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_text, "method 'onHelpClick'");
    view2131231043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
  }

  @Override
  public void unbind() {
    APModelActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifi_content = null;
    target.chb_wifi_status = null;
    target.wifi_add_btn = null;

    // Removing the listeners drops the views' references to the activity, which each listener
    // holds through target.
    view2131231060.setOnClickListener(null);
    view2131231060 = null;
    view2131231200.setOnClickListener(null);
    view2131231200 = null;
    view2131231043.setOnClickListener(null);
    view2131231043 = null;

    super.unbind();
  }
}
