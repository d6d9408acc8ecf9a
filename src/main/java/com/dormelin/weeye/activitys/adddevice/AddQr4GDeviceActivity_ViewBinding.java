/*
 * Attaches debouncing click listeners from the btn_qr_add and btn_wifi_add views to
 * AddQr4GDeviceActivity.onViewClicked. It keeps both views so that unbind can detach the
 * listeners. The activity's switch on the view id tells the two buttons apart.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class AddQr4GDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddQr4GDeviceActivity target;

  private View view2131296394;

  private View view2131296417;

  @UiThread
  public AddQr4GDeviceActivity_ViewBinding(AddQr4GDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddQr4GDeviceActivity_ViewBinding(final AddQr4GDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_qr_add, "method 'onViewClicked'");
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets the single handler branch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wifi_add, "method 'onViewClicked'");
    view2131296417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddQr4GDeviceActivity target = this.target;
    // A second unbind call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops the buttons from reaching the activity after unbind; the base
    // binding is cleared afterwards.
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296417.setOnClickListener(null);
    view2131296417 = null;

    super.unbind();
  }
}
