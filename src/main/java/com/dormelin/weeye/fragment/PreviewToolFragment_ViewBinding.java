/*
 * Binds a PreviewToolFragment's view fields and click handling to views found under a source root,
 * and undoes that binding later. The constructor looks up each view by resource id and stores it
 * on the target. For nine of the views, it also attaches a debouncing click listener that passes
 * the clicked view to the target's OnClickView. This object keeps those nine views so unbind can
 * detach their listeners. unbind may run once; it clears the target's eleven view fields and all
 * nine listeners.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class PreviewToolFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Once it is null, the bindings are released, so a
   * second unbind throws.
   */
  private PreviewToolFragment target;

  /**
   * Each of these nine fields keeps a view that got a listener, so unbind can remove it. All nine
   * views share one OnClickView handler, which must tell them apart by the view it receives.
   */
  private View tvModeClickView;
  private View tvModeLClickView;
  private View ivRecordLClickView;
  private View ivSnapLClickView;
  private View ivCloudLClickView;
  private View ivVoiceLClickView;
  private View ivFullScreenClickView;
  private View llToolLClickView;
  private View ivVoiceClickView;

  @UiThread
  public PreviewToolFragment_ViewBinding(final PreviewToolFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent under source. The description string names the
    // field and the method in that failure message.
    view = Utils.findRequiredView(source, R.id.tv_mode, "field 'tv_mode' and method 'OnClickView'");
    // castView checks that the found view is a TextView and names the field if the type does not
    // match.
    target.tv_mode = Utils.castView(view, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    tvModeClickView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap reaches OnClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mode_l, "field 'tv_mode_l' and method 'OnClickView'");
    target.tv_mode_l = Utils.castView(view, R.id.tv_mode_l, "field 'tv_mode_l'", TextView.class);
    tvModeLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record_l, "field 'iv_record_l' and method 'OnClickView'");
    target.iv_record_l = Utils.castView(view, R.id.iv_record_l, "field 'iv_record_l'", ImageView.class);
    ivRecordLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_snap_l, "field 'iv_snap_l' and method 'OnClickView'");
    target.iv_snap_l = Utils.castView(view, R.id.iv_snap_l, "field 'iv_snap_l'", ImageView.class);
    ivSnapLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
    // This view has no listener, so it is found and cast in one call, and no reference to it is
    // kept here.
    target.iv_pronunciation_l = Utils.findRequiredViewAsType(source, R.id.iv_pronunciation_l, "field 'iv_pronunciation_l'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_cloud_l, "field 'iv_cloud_l' and method 'OnClickView'");
    target.iv_cloud_l = Utils.castView(view, R.id.iv_cloud_l, "field 'iv_cloud_l'", ImageView.class);
    ivCloudLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_l, "field 'iv_voice_l' and method 'OnClickView'");
    target.iv_voice_l = Utils.castView(view, R.id.iv_voice_l, "field 'iv_voice_l'", ImageView.class);
    ivVoiceLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'iv_full_screen' and method 'OnClickView'");
    target.iv_full_screen = Utils.castView(view, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
    ivFullScreenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tool_l, "field 'll_tool_l' and method 'OnClickView'");
    // Stored as a plain View with no cast, yet it still gets the shared click handler.
    target.ll_tool_l = view;
    llToolLClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
    // Like iv_pronunciation_l, this view is bound with no click handling.
    target.ll_tool = Utils.findRequiredView(source, R.id.ll_tool, "field 'll_tool'");
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'OnClickView'");
    target.iv_voice = Utils.castView(view, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
    ivVoiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickView(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target to a local variable lets the method mark the binding released first and
    // still clear the target's fields afterwards.
    PreviewToolFragment target = this.target;
    // A repeated call fails here before any view or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_mode = null;
    target.tv_mode_l = null;
    target.iv_record_l = null;
    target.iv_snap_l = null;
    target.iv_pronunciation_l = null;
    target.iv_cloud_l = null;
    target.iv_voice_l = null;
    target.iv_full_screen = null;
    target.ll_tool_l = null;
    target.ll_tool = null;
    target.iv_voice = null;

    // Removing each listener first means the views no longer hold handlers that reference the
    // fragment. Nulling the field then means this object no longer holds the view.
    tvModeClickView.setOnClickListener(null);
    tvModeClickView = null;
    tvModeLClickView.setOnClickListener(null);
    tvModeLClickView = null;
    ivRecordLClickView.setOnClickListener(null);
    ivRecordLClickView = null;
    ivSnapLClickView.setOnClickListener(null);
    ivSnapLClickView = null;
    ivCloudLClickView.setOnClickListener(null);
    ivCloudLClickView = null;
    ivVoiceLClickView.setOnClickListener(null);
    ivVoiceLClickView = null;
    ivFullScreenClickView.setOnClickListener(null);
    ivFullScreenClickView = null;
    llToolLClickView.setOnClickListener(null);
    llToolLClickView = null;
    ivVoiceClickView.setOnClickListener(null);
    ivVoiceClickView = null;
  }
}
