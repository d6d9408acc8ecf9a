/*
 * Connects the inflated layout to BellPreviewFragment. Each required view is looked up by id, cast
 * to its field type and stored on the target. tv_record, tv_pir, tv_charm and tv_screenshot get
 * debounced click listeners that forward to the fragment's onClick. unbind reverses this by
 * nulling the fields and removing those listeners; it may run once, and a second call throws.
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

public class BellPreviewFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the bindings as already released.
   */
  private BellPreviewFragment target;

  /**
   * The four clickable views are held here so unbind can detach their listeners after the
   * fragment's own fields have been nulled.
   */
  private View recordView;
  private View pirView;
  private View charmView;
  private View screenshotView;

  @UiThread
  public BellPreviewFragment_ViewBinding(final BellPreviewFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws, naming the field and method, if the layout lacks the id, so both layouts
    // the fragment can inflate must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onClick'");
    target.tv_record = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
    recordView = view;
    // DebouncingOnClickListener drops a click that follows too closely on the previous one, so
    // rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pir, "field 'tv_pir' and method 'onClick'");
    target.tv_pir = Utils.castView(view, R.id.tv_pir, "field 'tv_pir'", TextView.class);
    pirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_charm, "field 'tv_charm' and method 'onClick'");
    target.tv_charm = Utils.castView(view, R.id.tv_charm, "field 'tv_charm'", TextView.class);
    charmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_pronunciation gets no click listener here, because the fragment attaches its own tap,
    // long-press or touch listeners in initVoiceTalkView.
    target.tv_pronunciation = Utils.findRequiredViewAsType(source, R.id.tv_pronunciation, "field 'tv_pronunciation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_screenshot, "field 'tv_screenshot' and method 'onClick'");
    target.tv_screenshot = Utils.castView(view, R.id.tv_screenshot, "field 'tv_screenshot'", TextView.class);
    screenshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The blank and line views are bound only so initView can change their visibility.
    target.tv_blank1 = Utils.findRequiredViewAsType(source, R.id.tv_blank1, "field 'tv_blank1'", TextView.class);
    target.iv_line1 = Utils.findRequiredViewAsType(source, R.id.iv_line1, "field 'iv_line1'", ImageView.class);
    target.iv_line_blank1 = Utils.findRequiredViewAsType(source, R.id.iv_line_blank1, "field 'iv_line_blank1'", ImageView.class);
    target.tv_blank2 = Utils.findRequiredViewAsType(source, R.id.tv_blank2, "field 'tv_blank2'", TextView.class);
    target.iv_line2 = Utils.findRequiredViewAsType(source, R.id.iv_line2, "field 'iv_line2'", ImageView.class);
    target.iv_line_blank2 = Utils.findRequiredViewAsType(source, R.id.iv_line_blank2, "field 'iv_line_blank2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BellPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_record = null;
    target.tv_pir = null;
    target.tv_charm = null;
    target.tv_pronunciation = null;
    target.tv_screenshot = null;
    target.tv_blank1 = null;
    target.iv_line1 = null;
    target.iv_line_blank1 = null;
    target.tv_blank2 = null;
    target.iv_line2 = null;
    target.iv_line_blank2 = null;

    // Listeners are removed through the kept references, since the target's fields were already
    // nulled above.
    recordView.setOnClickListener(null);
    recordView = null;
    pirView.setOnClickListener(null);
    pirView = null;
    charmView.setOnClickListener(null);
    charmView = null;
    screenshotView.setOnClickListener(null);
    screenshotView = null;
  }
}
