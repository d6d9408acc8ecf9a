/*
 * Binds three views of PIRActivity's layout (the SwitchButton, the RecyclerView and the
 * description TextView) to its fields, and clears them on unbind. The one-argument constructor
 * uses the window's decor view as the lookup root. The two-argument constructor runs the base
 * binding first, then looks each view up by id. ButterKnife throws if a view is missing or has the
 * wrong type.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

public class PIRActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PIRActivity target;

  @UiThread
  public PIRActivity_ViewBinding(PIRActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PIRActivity_ViewBinding(PIRActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mSwitch_pir = Utils.findRequiredViewAsType(source, R.id.switch_pir, "field 'mSwitch_pir'", SwitchButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pir_rl, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_content_pir_des = Utils.findRequiredViewAsType(source, R.id.tv_content_pir_des, "field 'tv_content_pir_des'", TextView.class);
  }

  @Override
  public void unbind() {
    PIRActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch_pir = null;
    target.mRecyclerView = null;
    target.tv_content_pir_des = null;

    super.unbind();
  }
}
