/*
 * Binds the RecyclerView with id frameRateList to AddDeviceActivity's mRecyclerView, after the
 * base binding runs, and clears it again on unbind.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class AddDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddDeviceActivity target;

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the view is absent or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frameRateList, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call throw.
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
