/*
 * Binds RoiSettingActivity to its layout. Four widgets are looked up by id and stored in the
 * activity's fields, and five buttons get debouncing click listeners that call the activity's
 * handlers. Every lookup is required, so the constructor fails on a layout that lacks any of these
 * ids. unbind undoes all of this and may run only once.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class RoiSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RoiSettingActivity target;

  /**
   * Each button with a listener is kept in its own field so unbind can detach that listener later.
   */
  private View view2131296405;

  private View view2131296400;

  private View view2131296401;

  private View view2131296380;

  private View view2131296377;

  @UiThread
  public RoiSettingActivity_ViewBinding(RoiSettingActivity target) {
    // The decor view is the search root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoiSettingActivity_ViewBinding(final RoiSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong class; the
    // quoted text only names the field in that error.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.layout_crop, "field 'mCropView'", FrameLayout.class);
    target.mRegionBtn = Utils.findRequiredViewAsType(source, R.id.btn_region, "field 'mRegionBtn'", TextView.class);
    View view;
    // btn_switch is both the mSwitchBtn field and the click source for onSwitchClick, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_switch, "field 'mSwitchBtn' and method 'onSwitchClick'");
    target.mSwitchBtn = Utils.castView(view, R.id.btn_switch, "field 'mSwitchBtn'", TextView.class);
    view2131296405 = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // calls onSwitchClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClick();
      }
    });
    target.mRoiImg = Utils.findRequiredViewAsType(source, R.id.img_roi, "field 'mRoiImg'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btn_roi_back, "method 'onRoiBackClick'");
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoiBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onDelete'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddClick'");
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override
  public void unbind() {
    RoiSettingActivity target = this.target;
    // On a second unbind, target is already null, so the call throws instead of clearing the views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropView = null;
    target.mRegionBtn = null;
    target.mSwitchBtn = null;
    target.mRoiImg = null;

    // Detaching the listeners keeps later clicks from reaching the activity after unbind.
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;

    super.unbind();
  }
}
