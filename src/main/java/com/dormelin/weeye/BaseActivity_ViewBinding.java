/*
 * Uses Butter Knife helpers to bind BaseActivity's title-bar views into its fields and to wire the
 * back image's click to onBackClick. unbind clears those fields and the listener. The one-argument
 * constructor binds against the window's decor view. Each lookup is a required view, so a layout
 * missing any of these ids fails during construction.
 */
package com.dormelin.weeye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Keeps the back view so unbind can remove its click listener.
   */
  private View view2131296350;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    target.mCenter = Utils.findRequiredViewAsType(source, R.id.title, "field 'mCenter'", TextView.class);
    // One lookup serves both the mBackBtn field and the click method; the view is then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'mBackBtn' and method 'onBackClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_img, "field 'mBackBtn'", ImageView.class);
    view2131296350 = view;
    // The debouncing listener drops further clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.submitRegisterBtn, "field 'mRightBtn'", ImageView.class);
    target.mBackText = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mBackText'", TextView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
    target.action_bar_rl = Utils.findRequiredViewAsType(source, R.id.action_bar_rl, "field 'action_bar_rl'", RelativeLayout.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Unbinding is allowed once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCenter = null;
    target.mBackBtn = null;
    target.mRightBtn = null;
    target.mBackText = null;
    target.mRightText = null;
    target.action_bar_rl = null;
    target.iv_share = null;

    view2131296350.setOnClickListener(null);
    view2131296350 = null;
  }
}
