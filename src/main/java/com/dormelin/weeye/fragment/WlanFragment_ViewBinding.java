/*
 * Assigns WlanFragment's mPullToRefreshListView from the rv_wlan view under a given root and
 * clears it again on unbind. Utils.findRequiredViewAsType throws if the view is missing or of
 * another type.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;

public class WlanFragment_ViewBinding implements Unbinder {
  private WlanFragment target;

  @UiThread
  public WlanFragment_ViewBinding(WlanFragment target, View source) {
    this.target = target;

    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.rv_wlan, "field 'mPullToRefreshListView'", PullToRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WlanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes any second unbind call throw the IllegalStateException above.
    this.target = null;

    target.mPullToRefreshListView = null;
  }
}
