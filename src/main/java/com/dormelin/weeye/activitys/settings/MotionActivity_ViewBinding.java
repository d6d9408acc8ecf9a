/*
 * Wires a MotionActivity to its layout. The frame-rate list and the mirror switch are looked up in
 * the source view and stored in the activity's fields. Taps on the ROI row reach onRoiClick
 * through a debouncing listener. That row is kept in view7f0902cd so unbind can remove its
 * listener, and unbind then releases everything before handing off to the superclass binding.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

public class MotionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MotionActivity target;

  private View view7f0902cd;

  @UiThread
  public MotionActivity_ViewBinding(MotionActivity target) {
    // The window's decor view is the search root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotionActivity_ViewBinding(final MotionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frameRateList, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwitchChk = Utils.findRequiredViewAsType(source, R.id.mirror_switchchk, "field 'mSwitchChk'", SwitchButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_roi, "method 'onRoiClick'");
    view7f0902cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoiClick();
      }
    });
  }

  @Override
  public void unbind() {
    MotionActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwitchChk = null;

    view7f0902cd.setOnClickListener(null);
    view7f0902cd = null;

    super.unbind();
  }
}
