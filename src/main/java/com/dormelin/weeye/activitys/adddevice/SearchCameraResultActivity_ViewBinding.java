/*
 * Connects SearchCameraResultActivity to its layout. The progress bar and device list are written
 * into the activity's fields, and four views get listeners calling goBackHome, onRefreshClick,
 * onApClick and onHelpClick. Each clickable view is kept in its own field so unbind can detach it.
 * unbind clears everything once, throws on a second call and then hands over to the base binding.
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

public class SearchCameraResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchCameraResultActivity target;

  /**
   * There is one field per clickable view, and these are the only references unbind uses to remove
   * the listeners.
   */
  private View view2131296953;

  private View view2131297040;

  private View view2131296341;

  private View view2131296343;

  @UiThread
  public SearchCameraResultActivity_ViewBinding(SearchCameraResultActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCameraResultActivity_ViewBinding(final SearchCameraResultActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class, so a layout change fails at bind time rather than leaving a null field.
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
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onRefreshClick'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick();
      }
    });
    // The ap_add_btn listener is the only one here that the search-device binding lacks.
    view = Utils.findRequiredView(source, R.id.ap_add_btn, "method 'onApClick'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApClick();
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

  /**
   * Fields are nulled and listeners removed before super.unbind, so the base binding is released
   * last.
   */
  @Override
  public void unbind() {
    SearchCameraResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mPullToRefreshListView = null;

    view2131296953.setOnClickListener(null);
    view2131296953 = null;
    view2131297040.setOnClickListener(null);
    view2131297040 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;

    super.unbind();
  }
}
