/*
 * Wires a VideoPlayerActivity's view fields and click handlers to views found under a root view,
 * and undoes that wiring. The constructor looks up each required view. Views the activity keeps
 * are cast and stored in its fields. Five views (layout_frame, iv_play, iv_full_screen,
 * iv_play_small and iv_back) get a debouncing listener that forwards the click to
 * target.onViewClicked, and each of those views is kept in a private field. unbind must run after
 * the constructor and only once: it clears the activity's fields, detaches the five listeners,
 * then lets the base class unbind.
 */
package com.dormelin.weeye.activitys;

import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.PlayLoadingView;

public class VideoPlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null as "already cleared".
   */
  private VideoPlayerActivity target;

  private View view7f080428;

  private View view7f08040a;

  private View view7f080408;

  private View view7f0801c4;

  /**
   * Holds the iv_back view, which has a click handler but no matching field in the activity.
   */
  private View view2131296639;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    // The base binding runs first, so its own fields are wired before this class's.
    super(target, source);

    this.target = target;

    View view;
    // The lookup throws if the id is absent under source; the description string is only used in
    // that error message.
    view = Utils.findRequiredView(source, R.id.layout_frame, "field 'layout_frame' and method 'onViewClicked'");
    target.layout_frame = Utils.castView(view, R.id.layout_frame, "field 'layout_frame'", RelativeLayout.class);
    view7f080428 = view;
    // Debouncing filters rapid repeated clicks before doClick runs, so one tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_preview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'iv_preview'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", PlayLoadingView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.layout_control = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'layout_control'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onViewClicked'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    view7f08040a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'iv_full_screen' and method 'onViewClicked'");
    target.iv_full_screen = Utils.castView(view, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
    view7f080408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_small, "field 'iv_play_small' and method 'onViewClicked'");
    target.iv_play_small = Utils.castView(view, R.id.iv_play_small, "field 'iv_play_small'", ImageView.class);
    view7f0801c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_current_time = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tv_current_time'", TextView.class);
    target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    // No field is assigned here, so only the method appears in the description.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131296639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind, or unbind after clearing, fails here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the null check above catches any later call.
    this.target = null;

    target.layout_frame = null;
    target.iv_preview = null;
    target.loadingView = null;
    target.surfaceView = null;
    target.layout_control = null;
    target.iv_play = null;
    target.iv_full_screen = null;
    target.iv_play_small = null;
    target.tv_current_time = null;
    target.tv_total_time = null;
    target.seekBar = null;

    // Listeners are detached before the references are dropped, so the views can no longer call
    // back into a released activity.
    view7f080428.setOnClickListener(null);
    view7f080428 = null;
    view7f08040a.setOnClickListener(null);
    view7f08040a = null;
    view7f080408.setOnClickListener(null);
    view7f080408 = null;
    view7f0801c4.setOnClickListener(null);
    view7f0801c4 = null;
    view2131296639.setOnClickListener(null);
    view2131296639 = null;

    // The base class unbinds last, after this class's own bindings are released.
    super.unbind();
  }
}
