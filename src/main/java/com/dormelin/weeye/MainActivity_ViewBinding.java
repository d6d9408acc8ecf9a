/*
 * Extends the base binding for MainActivity. After the base binds the title bar, this binds
 * bottom_navigation_bar and sets another onBackClick listener on the same back_img view, replacing
 * the base's listener. unbind clears this class's field and listener before the base clears its
 * own.
 */
package com.dormelin.weeye;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  private View view2131296350;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // Base bindings come first, so the title-bar fields are set before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    target.bottom_navigation_bar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_bar, "field 'bottom_navigation_bar'", BottomNavigationBar.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onBackClick'");
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_navigation_bar = null;

    view2131296350.setOnClickListener(null);
    view2131296350 = null;

    // Called last; the base clears its fields and again sets the shared back view's listener to
    // null.
    super.unbind();
  }
}
