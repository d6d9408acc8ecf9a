/*
 * Binds a FriendSquareFragment's views to its fields by id and attaches a debounced click listener
 * on the add view that calls the fragment's onFriendAddClick. The constructor does the binding;
 * unbind must run once afterwards to clear the fields and detach the listener.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;

public class FriendSquareFragment_ViewBinding implements Unbinder {
  private FriendSquareFragment target;

  /**
   * Keeps the add view so unbind can remove its click listener.
   */
  private View view2131296552;

  @UiThread
  public FriendSquareFragment_ViewBinding(final FriendSquareFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView fails if the layout lacks this id, so the layout must
    // contain all three ids.
    target.mFriendDelBtn = Utils.findRequiredView(source, R.id.deleteFriend, "field 'mFriendDelBtn'");
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.friendListView, "field 'mPullToRefreshListView'", PullToRefreshRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.friend_add, "method 'onFriendAddClick'");
    view2131296552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFriendAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSquareFragment target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFriendDelBtn = null;
    target.mPullToRefreshListView = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // fragment through the listener.
    view2131296552.setOnClickListener(null);
    view2131296552 = null;
  }
}
