/*
 * Binds IpcPreviewFragment's record, pronunciation and screenshot views to its mTv fields and
 * sends record and screenshot clicks to its onClick. unbind clears the three fields and both
 * listeners, and throws if called a second time.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class IpcPreviewFragment_ViewBinding implements Unbinder {
  private IpcPreviewFragment target;

  private View view2131297369;

  private View view2131297375;

  @UiThread
  public IpcPreviewFragment_ViewBinding(final IpcPreviewFragment target, View source) {
    this.target = target;

    View view;
    // Throws during binding if tv_record is missing; layout ids differ from field names here, so
    // tv_record fills mTvRecord.
    view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onClick'");
    target.mTvRecord = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
    view2131297369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_pronunciation has no listener, so only the field holds it.
    target.mTvPronunciation = Utils.findRequiredViewAsType(source, R.id.tv_pronunciation, "field 'tv_pronunciation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_screenshot, "field 'tv_screenshot' and method 'onClick'");
    target.mTvScreenshot = Utils.castView(view, R.id.tv_screenshot, "field 'tv_screenshot'", TextView.class);
    view2131297375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IpcPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRecord = null;
    target.mTvPronunciation = null;
    target.mTvScreenshot = null;

    // Listeners are removed so the views no longer reach the fragment through them.
    view2131297369.setOnClickListener(null);
    view2131297369 = null;
    view2131297375.setOnClickListener(null);
    view2131297375 = null;
  }
}
