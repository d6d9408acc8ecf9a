/*
 * Binds WifiSettingActivity's recycler_wifi field to its view and clears it in unbind. The
 * one-argument constructor searches under the window's decor view.
 */
package com.dormelin.weeye.activitys;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class WifiSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WifiSettingActivity target;

  @UiThread
  public WifiSettingActivity_ViewBinding(WifiSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiSettingActivity_ViewBinding(WifiSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails at once if the layout has no view with this id or it is not a RecyclerView.
    target.recycler_wifi = Utils.findRequiredViewAsType(source, R.id.recycler_wifi, "field 'recycler_wifi'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WifiSettingActivity target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_wifi = null;

    super.unbind();
  }
}
