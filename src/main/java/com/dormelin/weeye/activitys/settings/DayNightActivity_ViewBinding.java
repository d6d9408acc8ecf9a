/*
 * Binds the recycler_day_night list to DayNightActivity.mRecyclerView after the base binding has
 * run, and on unbind sets it to null before clearing the base binding, throwing if unbind is
 * repeated.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class DayNightActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DayNightActivity target;

  @UiThread
  public DayNightActivity_ViewBinding(DayNightActivity target) {
    // The window decor view is the root used for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DayNightActivity_ViewBinding(DayNightActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no recycler_day_night view or that view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_day_night, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DayNightActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
