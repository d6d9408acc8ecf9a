/*
 * Wires the head icon change screen: the title text, a back button, and camera and gallery
 * buttons, each button calling its own no-argument method on the activity. The class extends the
 * head image binding, so the parent constructor binds mIcon before these fields. unbind clears
 * these fields first and the parent's last. Each button view is also stored in its own field so
 * that its listener can be detached on unbind.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class ChangeHeadIconActivity_ViewBinding extends BaseUpIconActivity_ViewBinding {
  private ChangeHeadIconActivity target;

  private View view7f0700b3;

  private View view7f0700b5;

  private View view7f0700b4;

  @UiThread
  public ChangeHeadIconActivity_ViewBinding(ChangeHeadIconActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeHeadIconActivity_ViewBinding(final ChangeHeadIconActivity target, View source) {
    // Running the parent first binds mIcon through BaseUpIconActivity_ViewBinding before the views
    // below.
    super(target, source);

    this.target = target;

    // The title text view is bound into mCenter directly by this binding.
    target.mCenter = Utils.findRequiredViewAsType(source, R.id.title, "field 'mCenter'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_img, "field 'mBackBtn' and method 'imgBackClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_img, "field 'mBackBtn'", ImageView.class);
    view7f0700b3 = view;
    // These listeners call handlers that take no arguments, because each button has a handler of
    // its own.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera, "field 'btnCamera' and method 'goOpenCamera'");
    target.btnCamera = Utils.castView(view, R.id.camera, "field 'btnCamera'", Button.class);
    view7f0700b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goOpenCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery, "field 'btnGallery' and method 'goOpenAlbum'");
    target.btnGallery = Utils.castView(view, R.id.gallery, "field 'btnGallery'", Button.class);
    view7f0700b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goOpenAlbum();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeHeadIconActivity target = this.target;
    // This class and its parent each keep their own target reference, so each checks and clears it
    // separately. super.unbind below still runs its own check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCenter = null;
    target.mBackBtn = null;
    target.btnCamera = null;
    target.btnGallery = null;

    view7f0700b3.setOnClickListener(null);
    view7f0700b3 = null;
    view7f0700b5.setOnClickListener(null);
    view7f0700b5 = null;
    view7f0700b4.setOnClickListener(null);
    view7f0700b4 = null;

    super.unbind();
  }
}
