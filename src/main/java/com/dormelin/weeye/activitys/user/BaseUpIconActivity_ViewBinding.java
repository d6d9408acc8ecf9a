/*
 * Binds the head image view into mIcon for any BaseUpIconActivity, on top of the base activity
 * binding. Subclass bindings extend this one and add their own views. unbind clears mIcon only
 * once and then hands off to the parent.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class BaseUpIconActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseUpIconActivity target;

  @UiThread
  public BaseUpIconActivity_ViewBinding(BaseUpIconActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseUpIconActivity_ViewBinding(BaseUpIconActivity target, View source) {
    super(target, source);

    this.target = target;

    // The field is named mIcon but the layout id is img_head, so a layout without img_head makes
    // binding fail here.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mIcon'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    BaseUpIconActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;

    super.unbind();
  }
}
