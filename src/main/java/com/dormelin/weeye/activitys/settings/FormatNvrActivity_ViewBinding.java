/*
 * Looks up the progress bar and the format text view of a FormatNvrActivity, stores them in its
 * fields and sends debounced clicks on that text view to onFormatSdClick. unbind undoes both and
 * then calls the base binding's unbind.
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

public class FormatNvrActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FormatNvrActivity target;

  /**
   * Holds the clicked view so unbind can remove its listener from that same view.
   */
  private View view2131296540;

  @UiThread
  public FormatNvrActivity_ViewBinding(FormatNvrActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormatNvrActivity_ViewBinding(final FormatNvrActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.format_pr, "field 'mProgressbar'", RoundProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.format_sdcard_tv, "field 'format_sdcard_tv' and method 'onFormatSdClick'");
    target.format_sdcard_tv = Utils.castView(view, R.id.format_sdcard_tv, "field 'format_sdcard_tv'", TextView.class);
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFormatSdClick();
      }
    });
  }

  @Override
  public void unbind() {
    FormatNvrActivity target = this.target;
    // A second unbind call throws here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressbar = null;
    target.format_sdcard_tv = null;

    view2131296540.setOnClickListener(null);
    view2131296540 = null;

    // The base binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
