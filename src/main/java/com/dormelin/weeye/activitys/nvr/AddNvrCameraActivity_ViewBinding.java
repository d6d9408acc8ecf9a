/*
 * Binds the screen for adding cameras to an NVR: a pull-to-refresh list, a search progress bar, an
 * empty-state text, a connect button and a right-hand text action. The three views become activity
 * fields; the two actions get debounced listeners that call onFinishClick and onRefreshClick with
 * no arguments. unbind may run once; it clears the fields and listeners and finally calls the base
 * unbind.
 */
package com.dormelin.weeye.activitys.nvr;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.view.RoundProgressBar;

public class AddNvrCameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddNvrCameraActivity target;

  /**
   * Stored only for unbind; neither clickable view is exposed to the activity.
   */
  private View btnConnectView;
  private View rightTextView;

  @UiThread
  public AddNvrCameraActivity_ViewBinding(AddNvrCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddNvrCameraActivity_ViewBinding(final AddNvrCameraActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.listview_layout, "field 'mPullToRefreshListView'", PullToRefreshRecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'mProgressBar'", RoundProgressBar.class);
    target.mDeviceText = Utils.findRequiredViewAsType(source, R.id.text_none_device, "field 'mDeviceText'", TextView.class);
    // Found untyped because only its click is bound, with no field to cast into.
    view = Utils.findRequiredView(source, R.id.btn_connect, "method 'onFinishClick'");
    btnConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the handler takes no parameters.
        target.onFinishClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onRefreshClick'");
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddNvrCameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the activity outlive its views without holding them.
    target.mPullToRefreshListView = null;
    target.mProgressBar = null;
    target.mDeviceText = null;

    btnConnectView.setOnClickListener(null);
    btnConnectView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;

    // Base bindings are cleared last, after this subclass's own.
    super.unbind();
  }
}
