/*
 * Binds the sound icon and the next button of PrepInstallBellActivity and sends clicks on both to
 * its onViewClicked. Only the icon is stored in the activity. The next button is looked up just to
 * attach its listener. Both views are kept here so unbind can detach them; unbind throws if called
 * twice and calls the base unbind last.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class PrepInstallBellActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PrepInstallBellActivity target;

  private View ivSoundImgView;
  private View nextStepView;

  @UiThread
  public PrepInstallBellActivity_ViewBinding(PrepInstallBellActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrepInstallBellActivity_ViewBinding(final PrepInstallBellActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_sound_img, "field 'ivSoundImg' and method 'onViewClicked'");
    target.ivSoundImg = Utils.castView(view, R.id.iv_sound_img, "field 'ivSoundImg'", ImageView.class);
    ivSoundImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description names only the method, because this view has no field in the activity.
    view = Utils.findRequiredView(source, R.id.next_step, "method 'onViewClicked'");
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrepInstallBellActivity target = this.target;
    // target is set to null on the first unbind, so a repeat call is caught here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivSoundImg = null;

    ivSoundImgView.setOnClickListener(null);
    ivSoundImgView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;


    super.unbind();

  }

}
