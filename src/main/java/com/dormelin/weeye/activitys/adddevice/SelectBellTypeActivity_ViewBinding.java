/*
 * Butter Knife binding for SelectBellTypeActivity: it finds the grid and the preview view under
 * the root view, stores them in the activity, and routes debounced clicks on the preview to the
 * no-argument onViewClicked. unbind detaches that listener and clears both fields before the base
 * binding clears its own.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class SelectBellTypeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectBellTypeActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View view7f090124;

  @UiThread
  public SelectBellTypeActivity_ViewBinding(SelectBellTypeActivity target) {
    // Searches for views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectBellTypeActivity_ViewBinding(final SelectBellTypeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frameRateList, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_doorbell_view, "field 'ivDoorbellView' and method 'onViewClicked'");
    target.ivDoorbellView = Utils.castView(view, R.id.iv_doorbell_view, "field 'ivDoorbellView'", SimpleDraweeView.class);
    view7f090124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectBellTypeActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.ivDoorbellView = null;

    view7f090124.setOnClickListener(null);
    view7f090124 = null;

    super.unbind();
  }
}
