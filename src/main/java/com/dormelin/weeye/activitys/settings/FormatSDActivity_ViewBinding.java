/*
 * Binds a FormatSDActivity's views: update_text becomes its format button, whose debounced clicks
 * call onFormatSdClick, and update_progress becomes its progress bar. unbind undoes this once,
 * clearing fields and detaching the listener.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.RoundProgressBar;

public class FormatSDActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FormatSDActivity target;

  /**
   * Keeps the button view so unbind can still remove its listener after the target's field is
   * nulled.
   */
  private View view2131297423;

  @UiThread
  public FormatSDActivity_ViewBinding(FormatSDActivity target) {
    // Uses the decor view as root so lookups search the whole window layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormatSDActivity_ViewBinding(final FormatSDActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.update_text, "field 'mFormatBtn' and method 'onFormatSdClick'");
    target.mFormatBtn = Utils.castView(view, R.id.update_text, "field 'mFormatBtn'", TextView.class);
    view2131297423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormatSdClick();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'mProgressBar'", RoundProgressBar.class);
  }

  @Override
  public void unbind() {
    FormatSDActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFormatBtn = null;
    target.mProgressBar = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    view2131297423.setOnClickListener(null);
    view2131297423 = null;

    super.unbind();
  }
}
