/*
 * Connects ScanningResultActivity to its layout. The constructor finds the two text views, the add
 * button and the camera layout under the given root, writes them into the activity's fields and
 * routes button taps to onAddClick. unbind undoes this once, clearing the fields and the listener,
 * and throws if called a second time.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class ScanningResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScanningResultActivity target;

  private View view2131296328;

  @UiThread
  public ScanningResultActivity_ViewBinding(ScanningResultActivity target) {
    // Without an explicit root the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanningResultActivity_ViewBinding(final ScanningResultActivity target, View source) {
    super(target, source);

    this.target = target;

    target.txtViewCameraName = Utils.findRequiredViewAsType(source, R.id.scan_camera_name, "field 'txtViewCameraName'", TextView.class);
    target.txtViewCameraType = Utils.findRequiredViewAsType(source, R.id.scan_camera_type, "field 'txtViewCameraType'", TextView.class);
    View view;
    // The button view is looked up once, cast into btn_add and kept in view2131296328 so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.add_cameraclick, "field 'btn_add' and method 'onAddClick'");
    target.btn_add = Utils.castView(view, R.id.add_cameraclick, "field 'btn_add'", TextView.class);
    view2131296328 = view;
    // DebouncingOnClickListener ignores taps that arrive before its posted re-enable step runs, so
    // a quick double tap yields one onAddClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    target.cameraView = Utils.findRequiredView(source, R.id.camera_layout, "field 'cameraView'");
  }

  @Override
  public void unbind() {
    ScanningResultActivity target = this.target;
    // target is cleared on the first call, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtViewCameraName = null;
    target.txtViewCameraType = null;
    target.btn_add = null;
    target.cameraView = null;

    // Removing the listener drops the view's hold on the activity through the anonymous listener.
    view2131296328.setOnClickListener(null);
    view2131296328 = null;

    super.unbind();
  }
}
