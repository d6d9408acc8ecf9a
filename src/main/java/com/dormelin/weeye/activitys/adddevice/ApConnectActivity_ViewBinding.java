/*
 * Connects the views of an access-point connection screen to fields and click handlers of an
 * ApConnectActivity. The constructor looks up each view under a root view, stores three on the
 * activity and routes four clicks to activity methods. The parent's bindings are set up first and
 * torn down last. unbind may run once: it clears the stored fields, then detaches and drops each
 * listener.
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

public class ApConnectActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ApConnectActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View nextTipsView;
  private View nextView;
  private View helpView;
  private View playSoundView;

  @UiThread
  public ApConnectActivity_ViewBinding(ApConnectActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApConnectActivity_ViewBinding(final ApConnectActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the id is absent under source, so the layout must contain every
    // id used here.
    target.sdvSketch = Utils.findRequiredViewAsType(source, R.id.sdv_sketch, "field 'sdvSketch'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_sound, "field 'iv_play_sound' and method 'playSound'");
    target.iv_play_sound = Utils.castView(view, R.id.iv_play_sound, "field 'iv_play_sound'", ImageView.class);
    playSoundView = view;
    // The debouncing listener ignores a repeated tap that arrives before the previous click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playSound();
      }
    });
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_nonecnting_tips, "method 'onNextClick'");
    nextTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pps_next, "method 'goWifiSettingActivity'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goWifiSettingActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'goHelp'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHelp();
      }
    });
  }

  @Override
  public void unbind() {
    ApConnectActivity target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvSketch = null;
    target.iv_play_sound = null;
    target.tv_des = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity alive.
    nextTipsView.setOnClickListener(null);
    nextTipsView = null;

    nextView.setOnClickListener(null);
    nextView = null;

    helpView.setOnClickListener(null);
    helpView = null;

    playSoundView.setOnClickListener(null);
    playSoundView = null;

    // The parent is unbound after this class's own bindings are cleared, in reverse of the order
    // the constructor set them up.
    super.unbind();
  }
}
