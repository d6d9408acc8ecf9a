/*
 * Connects five clickable views of `MoreSquareActivity` to its single `onClick`, with each view
 * wrapped in a debouncing listener. References to the views are kept so that `unbind` can detach
 * the listeners later. The constructor finds views under a given root. `unbind` clears the target
 * and the listeners, then defers to the base binding. Once unbound, a second `unbind` throws.
 */
package com.dormelin.weeye.activitys;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class MoreSquareActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MoreSquareActivity target;

  private View view2131297439;

  private View view2131296293;

  private View view2131297421;

  private View view2131296519;

  private View view2131296897;

  @UiThread
  public MoreSquareActivity_ViewBinding(MoreSquareActivity target) {
    // Without an explicit root, the activity window's decor view is used, so any view in the whole
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreSquareActivity_ViewBinding(final MoreSquareActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // `findRequiredView` throws if the id is absent from the layout. The quoted text names the
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.video_pic_btn, "method 'onClick'");
    view2131297439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view itself is passed on, so `onClick` can switch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_text, "method 'onClick'");
    view2131296293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_layout, "method 'onClick'");
    view2131297421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_back_text, "method 'onClick'");
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_test, "method 'onClick'");
    view2131296897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is cleared first, which makes a repeated call fail fast instead of touching
    // listeners that are already gone.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed so the views no longer reference the activity after unbinding.
    view2131297439.setOnClickListener(null);
    view2131297439 = null;
    view2131296293.setOnClickListener(null);
    view2131296293 = null;
    view2131297421.setOnClickListener(null);
    view2131297421 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;
    view2131296897.setOnClickListener(null);
    view2131296897 = null;

    super.unbind();
  }
}
