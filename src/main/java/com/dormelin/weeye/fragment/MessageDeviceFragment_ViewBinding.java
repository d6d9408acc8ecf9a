/*
 * Looks up four views of a MessageDeviceFragment's layout and stores them in its fields, with no
 * click handlers; unbind nulls the same fields and throws if called again.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;

public class MessageDeviceFragment_ViewBinding implements Unbinder {
  private MessageDeviceFragment target;

  @UiThread
  public MessageDeviceFragment_ViewBinding(MessageDeviceFragment target, View source) {
    this.target = target;

    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_view, "field 'mPullToRefreshListView'", PullToRefreshRecyclerView.class);
    // mMsgDelBtn and mSelectAllLayout are bound as plain View, while the refresh list and
    // mSelectAllImg are cast to their types and fail if the layout holds a different class.
    target.mMsgDelBtn = Utils.findRequiredView(source, R.id.btn_delete, "field 'mMsgDelBtn'");
    target.mSelectAllLayout = Utils.findRequiredView(source, R.id.select_all_layout, "field 'mSelectAllLayout'");
    target.mSelectAllImg = Utils.findRequiredViewAsType(source, R.id.select_all_img, "field 'mSelectAllImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy lets target be cleared before the fields, so a repeat unbind is caught by the
    // check above.
    this.target = null;

    target.mPullToRefreshListView = null;
    target.mMsgDelBtn = null;
    target.mSelectAllLayout = null;
    target.mSelectAllImg = null;
  }
}
