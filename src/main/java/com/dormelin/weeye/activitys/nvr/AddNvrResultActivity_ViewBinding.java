/*
 * Routes clicks from an activity's views to AddNvrResultActivity: the back-home view calls
 * goBackHome and the right text view calls onRefreshClick. After the base class binds, the
 * constructor finds both views and keeps them in fields so unbind can detach their listeners.
 */
package com.dormelin.weeye.activitys.nvr;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class AddNvrResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddNvrResultActivity target;

  private View view2131296953;

  private View view2131297040;

  @UiThread
  public AddNvrResultActivity_ViewBinding(AddNvrResultActivity target) {
    // Uses the window's decor view as the root, so the activity must already have a window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddNvrResultActivity_ViewBinding(final AddNvrResultActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is absent; the description string goes into that error.
    view = Utils.findRequiredView(source, R.id.pps_back_home, "method 'goBackHome'");
    view2131296953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onRefreshClick'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Target is nulled on the first call, so a second unbind throws here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296953.setOnClickListener(null);
    view2131296953 = null;
    view2131297040.setOnClickListener(null);
    view2131297040 = null;

    // Base bindings are cleared only after this class's own listeners are removed.
    super.unbind();
  }
}
