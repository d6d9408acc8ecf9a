/*
 * Wires AddCameraMethodActivity's layout into the activity with ButterKnife. It looks up the
 * checkbox, the wifi add button and the wifi content text and stores them in the activity's
 * fields. It gives the wifi add button, the help text and the right text debouncing click
 * listeners that call onWifiClick, onHelpClick and onRightClick. It keeps those three views so
 * that unbind can later detach their listeners and clear the fields. Only one unbind call is
 * allowed.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.goclever.smarteye.R;
import com.dormelin.weeye.BaseActivity_ViewBinding;

public class AddCameraMethodActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null means the bindings have been cleared.
   */
  private AddCameraMethodActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the next two fields serve the same
   * role.
   */
  private View view2131297453;

  private View view2131296574;

  private View view2131297040;

  @UiThread
  public AddCameraMethodActivity_ViewBinding(AddCameraMethodActivity target) {
    // Uses the window's decor view as the lookup root, so every view in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCameraMethodActivity_ViewBinding(final AddCameraMethodActivity target, View source) {
    // The base binding runs first, so base-class views are bound before this class's own views.
    super(target, source);

    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.chb_wifi_status = Utils.findRequiredViewAsType(source, R.id.chb_wifi_status, "field 'chb_wifi_status'", CheckBox.class);
    // This view is both a field and a click target, so it is stored twice below.
    view = Utils.findRequiredView(source, com.dormelin.weeye.R.id.wifi_add_btn, "field 'wifi_add_btn' and method 'onWifiClick'");
    target.wifi_add_btn = view;
    view2131297453 = view;
    // Filters rapid repeated clicks before calling the activity handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWifiClick();
      }
    });
    target.wifi_content = Utils.findRequiredViewAsType(source, com.dormelin.weeye.R.id.wifi_content, "field 'wifi_content'", TextView.class);
    // No field receives this view; only its listener reference is kept.
    view = Utils.findRequiredView(source, com.dormelin.weeye.R.id.help_text, "method 'onHelpClick'");
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    view = Utils.findRequiredView(source, com.dormelin.weeye.R.id.right_text, "method 'onRightClick'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddCameraMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so a second unbind call fails at the guard above.
    this.target = null;

    target.chb_wifi_status = null;
    target.wifi_add_btn = null;
    target.wifi_content = null;

    // Detaching the listeners stops these views from calling into the activity after unbind.
    view2131297453.setOnClickListener(null);
    view2131297453 = null;
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
    view2131297040.setOnClickListener(null);
    view2131297040 = null;

    // The base class is unbound last, after this class's own fields.
    super.unbind();
  }
}
