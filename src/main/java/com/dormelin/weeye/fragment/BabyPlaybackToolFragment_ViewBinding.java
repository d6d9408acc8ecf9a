/*
 * Binds the fragment's eight view fields to views looked up by id in the given root, and sends
 * clicks on seven of them to OnClickView. Each clickable view is also kept in its own field so
 * unbind can remove its listener after clearing the fragment's fields. A missing id makes
 * findRequiredView throw, and castView checks that the view has the field's type.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class BabyPlaybackToolFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind then throws.
   */
  private BabyPlaybackToolFragment target;

  /**
   * This and the following View fields hold the clickable views only so unbind can detach their
   * listeners.
   */
  private View view2131296700;

  private View view2131296709;

  private View view2131296721;

  private View view2131296662;

  private View view2131296838;

  private View view2131296646;

  private View view2131296719;

  /**
   * Each listener is a DebouncingOnClickListener, which drops repeat clicks that arrive in quick
   * succession on any of the bound views.
   */
  @UiThread
  public BabyPlaybackToolFragment_ViewBinding(final BabyPlaybackToolFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_record_l, "field 'iv_record_l' and method 'OnClickView'");
    target.iv_record_l = Utils.castView(view, R.id.iv_record_l, "field 'iv_record_l'", ImageView.class);
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_snap_l, "field 'iv_snap_l' and method 'OnClickView'");
    target.iv_snap_l = Utils.castView(view, R.id.iv_snap_l, "field 'iv_snap_l'", ImageView.class);
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_l, "field 'iv_voice_l' and method 'OnClickView'");
    target.iv_voice_l = Utils.castView(view, R.id.iv_voice_l, "field 'iv_voice_l'", ImageView.class);
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'iv_full_screen' and method 'OnClickView'");
    target.iv_full_screen = Utils.castView(view, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
    view2131296662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tool_l, "field 'll_tool_l' and method 'OnClickView'");
    // ll_tool_l and iv_calendar are declared as View, so they need no castView.
    target.ll_tool_l = view;
    view2131296838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    // ll_tool gets no click listener, so no field keeps it for unbind.
    target.ll_tool = Utils.findRequiredView(source, R.id.ll_tool, "field 'll_tool'");
    view = Utils.findRequiredView(source, R.id.iv_calendar, "field 'iv_calendar' and method 'OnClickView'");
    target.iv_calendar = view;
    view2131296646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'OnClickView'");
    target.iv_voice = Utils.castView(view, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
    view2131296719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickView(p0);
      }
    });
  }

  /**
   * Clears target first so a repeated call fails fast, then nulls the fragment's fields and
   * removes every listener so the views no longer refer to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    BabyPlaybackToolFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_record_l = null;
    target.iv_snap_l = null;
    target.iv_voice_l = null;
    target.iv_full_screen = null;
    target.ll_tool_l = null;
    target.ll_tool = null;
    target.iv_calendar = null;
    target.iv_voice = null;

    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
    view2131296646.setOnClickListener(null);
    view2131296646 = null;
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
  }
}
