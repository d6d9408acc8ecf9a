/*
 * Connects the views of a SingleVideoActivity layout to that activity's fields and click handlers,
 * and undoes that connection. The constructor looks up each view by id under a source view, casts
 * it and stores it on the target. For five views it also installs a debouncing listener that calls
 * a method on the target, and it keeps those five views here. unbind() clears the target's fields,
 * detaches the five listeners and then lets the base binding clear its own state; it may succeed
 * once only.
 */
package com.dormelin.weeye.activitys;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vallavel.ruler.RulerView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.LoadingView;
import com.dormelin.weeye.view.PTZRoundView;
import com.dormelin.weeye.widget.media.IjkVideoView;

public class SingleVideoActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity whose fields are filled; unbind() sets it to null and uses that null as its
   * already-unbound marker.
   */
  private SingleVideoActivity target;

  /**
   * Views that received click listeners, kept so unbind() can remove those listeners; right_text
   * and submitRegisterBtn have no field on the activity, so these references are the only way back
   * to them.
   */
  private View refreshClickable;
  private View backClickable;
  private View scaleClickable;
  private View settingClickable;
  private View submitClickable;

  @UiThread
  public SingleVideoActivity_ViewBinding(SingleVideoActivity target) {
    // Uses the window's decor view as the search root, so a view anywhere in the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleVideoActivity_ViewBinding(final SingleVideoActivity target, View source) {
    // The base binding runs first and binds the views it owns before this class binds the
    // activity's own ones.
    super(target, source);

    this.target = target;

    // Each required lookup throws an exception naming the quoted field when the id is absent under
    // source, so a layout missing any of these views fails at bind time rather than later with a
    // null field.
    target.loading_view = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loading_view'", LoadingView.class);
    View view;
    // Views with a click handler are looked up once as a plain View and then cast for the field,
    // so the same instance gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btn_refresh' and method 'onRefreshClick'");
    target.btn_refresh = Utils.castView(view, R.id.btn_refresh, "field 'btn_refresh'", ImageView.class);
    refreshClickable = view;
    // The debouncing listener ignores further clicks that arrive right after an accepted one, so a
    // quick double tap runs onRefreshClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
    target.img_black = Utils.findRequiredViewAsType(source, R.id.img_black, "field 'img_black'", ImageView.class);
    target.ll_video_view = Utils.findRequiredViewAsType(source, R.id.ll_video_view, "field 'll_video_view'", LinearLayout.class);
    target.sdv_camera = Utils.findRequiredViewAsType(source, R.id.sdv_camera, "field 'sdv_camera'", SimpleDraweeView.class);
    target.vp_single_play = Utils.findRequiredViewAsType(source, R.id.vp_single_play, "field 'vp_single_play'", ViewPager.class);
    target.ll_rec = Utils.findRequiredView(source, R.id.ll_rec, "field 'll_rec'");
    target.tv_bitrate = Utils.findRequiredViewAsType(source, R.id.tv_bitrate, "field 'tv_bitrate'", TextView.class);
    target.tv_wifi = Utils.findRequiredViewAsType(source, R.id.tv_wifi, "field 'tv_wifi'", TextView.class);
    target.wifi_content_tv = Utils.findRequiredViewAsType(source, R.id.wifi_content_tv, "field 'wifi_content_tv'", TextView.class);
    target.iv_electricity = Utils.findRequiredViewAsType(source, R.id.iv_electricity, "field 'iv_electricity'", ImageView.class);
    target.ll_preview = Utils.findRequiredView(source, R.id.ll_preview, "field 'll_preview'");
    target.chk_playback_playing = Utils.findRequiredViewAsType(source, R.id.chk_playback_playing, "field 'chk_playback_playing'", CheckBox.class);
    target.ll_camera_info = Utils.findRequiredView(source, R.id.ll_camera_info, "field 'll_camera_info'");
    // The field tr_playback is filled from the view whose id is tr_line; the two names differ.
    target.tr_playback = Utils.findRequiredViewAsType(source, R.id.tr_line, "field 'tr_playback'", RulerView.class);
    target.rl_time = Utils.findRequiredView(source, R.id.rl_time, "field 'rl_time'");
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.rl_time_progress = Utils.findRequiredViewAsType(source, R.id.rl_time_progress, "field 'rl_time_progress'", RelativeLayout.class);
    target.video_view = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'video_view'", IjkVideoView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onBackClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.rl_cloud_control = Utils.findRequiredViewAsType(source, R.id.rl_cloud_control, "field 'rl_cloud_control'", RelativeLayout.class);
    target.rv_cloud = Utils.findRequiredViewAsType(source, R.id.rv_cloud, "field 'rv_cloud'", PTZRoundView.class);
    view = Utils.findRequiredView(source, R.id.iv_scale, "field 'iv_scale' and method 'onScaleClick'");
    target.iv_scale = Utils.castView(view, R.id.iv_scale, "field 'iv_scale'", ImageView.class);
    scaleClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScaleClick();
      }
    });
    // right_text is bound only for its click and sets no activity field.
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onSettingClick'");
    settingClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.submitRegisterBtn, "method 'onSetClick'");
    submitClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onSetClick receives the clicked view.
        target.onSetClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingleVideoActivity target = this.target;
    // A second unbind() finds target already null and throws, because the references below were
    // cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading_view = null;
    target.btn_refresh = null;
    target.img_black = null;
    target.ll_video_view = null;
    target.sdv_camera = null;
    target.vp_single_play = null;
    target.ll_rec = null;
    target.tv_bitrate = null;
    target.tv_wifi = null;
    target.wifi_content_tv = null;
    target.iv_electricity = null;
    target.ll_preview = null;
    target.chk_playback_playing = null;
    target.ll_camera_info = null;
    target.tr_playback = null;
    target.rl_time = null;
    target.tv_time = null;
    target.rl_time_progress = null;
    target.video_view = null;
    target.iv_back = null;
    target.rl_cloud_control = null;
    target.rv_cloud = null;
    target.iv_scale = null;

    // Removing the listeners drops each view's reference back to the activity through the
    // anonymous listener.
    refreshClickable.setOnClickListener(null);
    refreshClickable = null;
    backClickable.setOnClickListener(null);
    backClickable = null;
    scaleClickable.setOnClickListener(null);
    scaleClickable = null;
    settingClickable.setOnClickListener(null);
    settingClickable = null;
    submitClickable.setOnClickListener(null);
    submitClickable = null;

    // The base binding is cleared last, after this class has released its own references.
    super.unbind();
  }
}
