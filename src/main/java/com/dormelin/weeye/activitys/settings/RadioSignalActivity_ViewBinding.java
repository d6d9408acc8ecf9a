/*
 * Binds RadioSignalActivity's single SwitchButton to its field, using the window's decor view when
 * no root is given. It runs the base binding first and throws if the view is missing. unbind may
 * run once: it nulls the field and then calls the base unbind.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

public class RadioSignalActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RadioSignalActivity target;

  @UiThread
  public RadioSignalActivity_ViewBinding(RadioSignalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RadioSignalActivity_ViewBinding(RadioSignalActivity target, View source) {
    super(target, source);

    this.target = target;

    target.switch_radio_signal = Utils.findRequiredViewAsType(source, R.id.switch_radio_signal, "field 'switch_radio_signal'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    RadioSignalActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the base unbind again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switch_radio_signal = null;

    super.unbind();
  }
}
