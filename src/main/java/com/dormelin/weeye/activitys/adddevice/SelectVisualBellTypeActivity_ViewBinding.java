/*
 * Wires the bell-type selection screen's three option views to one click handler on the activity,
 * and undoes that wiring on unbind. The constructor looks up each view under the given root, keeps
 * it, and attaches a debounced listener that forwards the clicked view to onViewClicked. unbind
 * must run once, after construction; it detaches the listeners, drops the stored views, then lets
 * the base class clear its own bindings.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class SelectVisualBellTypeActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind uses null here to detect a second call.
   */
  private SelectVisualBellTypeActivity target;

  /**
   * Kept only so unbind can detach the listeners; the activity never receives these views as
   * fields.
   */
  private View tvWirelessBellView;
  private View tvMechanicalBellView;
  private View tvNoBellView;

  @UiThread
  public SelectVisualBellTypeActivity_ViewBinding(SelectVisualBellTypeActivity target) {
    // Without an explicit root, the window's decor view is searched, so every id must exist
    // somewhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectVisualBellTypeActivity_ViewBinding(final SelectVisualBellTypeActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is absent; the description string goes into that error message.
    tvWirelessBellView = Utils.findRequiredView(source, R.id.tv_wireless_bell, "method 'onViewClicked'");
    view = tvWirelessBellView;
    // All three options call the same method, so onViewClicked must tell them apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    tvMechanicalBellView = Utils.findRequiredView(source, R.id.tv_mechanical_bell, "method 'onViewClicked'");
    view = tvMechanicalBellView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    tvNoBellView = Utils.findRequiredView(source, R.id.tv_no_bell, "method 'onViewClicked'");
    view = tvNoBellView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here instead of calling setOnClickListener on views that are already
    // null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvWirelessBellView.setOnClickListener(null);
    tvWirelessBellView = null;
    tvMechanicalBellView.setOnClickListener(null);
    tvMechanicalBellView = null;
    tvNoBellView.setOnClickListener(null);
    tvNoBellView = null;

    super.unbind();
  }
}
