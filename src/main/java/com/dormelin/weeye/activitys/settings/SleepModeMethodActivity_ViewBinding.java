/*
 * Binds SleepModeMethodActivity's sleep_mode_recycler to its mRecyclerView field and wires the
 * right_text view to onRightClick through a debouncing listener. Both lookups are required, so the
 * constructor fails on a layout missing either id. unbind clears the field and the listener, and
 * it throws if called a second time.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class SleepModeMethodActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SleepModeMethodActivity target;

  private View view2131297040;

  @UiThread
  public SleepModeMethodActivity_ViewBinding(SleepModeMethodActivity target) {
    // With only the activity given, lookups search its decor view, so setContentView must have run
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SleepModeMethodActivity_ViewBinding(final SleepModeMethodActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.sleep_mode_recycler, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onRightClick'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
  }

  @Override
  public void unbind() {
    SleepModeMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener stops right_text from calling onRightClick on an activity that is no
    // longer bound.
    view2131297040.setOnClickListener(null);
    view2131297040 = null;

    super.unbind();
  }
}
