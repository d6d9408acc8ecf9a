/*
 * Binds DeviceOperationActivity's views and clicks: it looks up the picture, the Next text and the
 * sound icon in the given root view and stores them in the activity's fields. Both clickable views
 * forward to the single onNextClick, which tells them apart by view id. unbind reverses this once:
 * it clears the fields and detaches the listeners.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class DeviceOperationActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private DeviceOperationActivity target;

  /**
   * Views kept only so that unbind can remove their click listeners.
   */
  private View tvNextView;
  private View ivSoundView;

  @UiThread
  public DeviceOperationActivity_ViewBinding(DeviceOperationActivity target) {
    // With no root view given, the activity's decor view is searched, so it can only be used after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceOperationActivity_ViewBinding(final DeviceOperationActivity target, View source) {
    super(target, source);

    this.target = target;

    target.sdvSketch = Utils.findRequiredViewAsType(source, R.id.sdv_sketch, "field 'sdvSketch'", SimpleDraweeView.class);
    View view;
    // findRequiredView throws if the id is missing from the layout, and the message names the
    // field and method to point to the failing binding.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onNextClick'");
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    tvNextView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so Next cannot start QRCodeActivity twice from a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sound_img, "field 'ivSoundImg' and method 'onNextClick'");
    target.ivSoundImg = Utils.castView(view, R.id.iv_sound_img, "field 'ivSoundImg'", ImageView.class);
    ivSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceOperationActivity target = this.target;
    // Unbinding twice throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvSketch = null;
    target.tv_next = null;
    target.ivSoundImg = null;

    // Listeners are removed, as well as the fields cleared, so the views no longer hold a
    // reference back to the activity.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivSoundView.setOnClickListener(null);
    ivSoundView = null;

    super.unbind();
  }
}
