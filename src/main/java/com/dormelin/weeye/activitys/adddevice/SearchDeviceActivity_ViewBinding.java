/*
 * Connects SearchDeviceActivity to its layout the same way as the search-camera binding, with the
 * same progress bar and list fields but only three tap targets: back, refresh and help. unbind
 * clears the two fields and three listeners once, throws if called again, and then calls the base
 * unbind.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.view.RoundProgressBar;

public class SearchDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchDeviceActivity target;

  private View view2131296953;

  private View view2131297040;

  private View view2131296343;

  /**
   * The single-argument form binds against the decor view of the activity's window.
   */
  @UiThread
  public SearchDeviceActivity_ViewBinding(SearchDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDeviceActivity_ViewBinding(final SearchDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both fields are required: a missing id or a wrong view class throws here instead of leaving
    // a null.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'mProgressBar'", RoundProgressBar.class);
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mPullToRefreshListView'", PullToRefreshRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.pps_back_home, "method 'goBackHome'");
    view2131296953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackHome();
      }
    });
    // The right_text view is the refresh trigger, and the debouncing listener ignores a tap that
    // follows another before its re-enable step runs.
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onRefreshClick'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ap_desc, "method 'onHelpClick'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchDeviceActivity target = this.target;
    // this.target is cleared before the fields are, so the guard also rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mPullToRefreshListView = null;

    view2131296953.setOnClickListener(null);
    view2131296953 = null;
    view2131297040.setOnClickListener(null);
    view2131297040 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;

    super.unbind();
  }
}
