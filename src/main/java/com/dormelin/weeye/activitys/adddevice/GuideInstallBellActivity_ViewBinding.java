/*
 * Connects the views of the bell install guide screen to fields of a GuideInstallBellActivity and
 * sends clicks on four of those views to its onViewClicked handler. The two-argument constructor
 * looks up each view by id under the given root and stores it in the target. It also keeps the
 * four clickable views so that unbind can detach their listeners. unbind clears every field it
 * set, then hands off to the base binding; calling it a second time throws.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

import me.relex.circleindicator.CircleIndicator;

public class GuideInstallBellActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only between construction and unbind; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private GuideInstallBellActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the three fields below serve the
   * same purpose for the other clickable views.
   */
  private View view7f0901c6;

  private View view7f09028a;

  private View view7f0902dd;

  private View view7f09028b;

  @UiThread
  public GuideInstallBellActivity_ViewBinding(GuideInstallBellActivity target) {
    // With no root given, the lookup covers the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideInstallBellActivity_ViewBinding(final GuideInstallBellActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails at once with the quoted description if the layout lacks the id,
    // instead of leaving a null field.
    target.vpInstallGuide = Utils.findRequiredViewAsType(source, R.id.vp_install_guide, "field 'vpInstallGuide'", ViewPager.class);
    target.tvTipTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip_title, "field 'tvTipTitle'", TextView.class);
    target.tvTipsContent = Utils.findRequiredViewAsType(source, R.id.tv_tips_content, "field 'tvTipsContent'", TextView.class);
    target.stepView = Utils.findRequiredViewAsType(source, R.id.step_view, "field 'stepView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sound_img, "field 'ivSoundImg' and method 'onViewClicked'");
    target.ivSoundImg = Utils.castView(view, R.id.iv_sound_img, "field 'ivSoundImg'", ImageView.class);
    view7f0901c6 = view;
    // The debouncing listener drops a rapid repeat click, so onViewClicked runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    view7f09028a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view and the one below get only a click listener and no field, so the activity can tell
    // them apart only through the id of the view it receives.
    view = Utils.findRequiredView(source, R.id.previous_step, "method 'onViewClicked'");
    view7f0902dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step, "method 'onViewClicked'");
    view7f09028b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuideInstallBellActivity target = this.target;
    // A second unbind is rejected rather than repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpInstallGuide = null;
    target.tvTipTitle = null;
    target.tvTipsContent = null;
    target.stepView = null;
    target.ivSoundImg = null;
    target.indicator = null;
    target.next = null;

    // Removing the listeners stops the views from keeping the old target reachable through the
    // anonymous listener classes.
    view7f0901c6.setOnClickListener(null);
    view7f0901c6 = null;
    view7f09028a.setOnClickListener(null);
    view7f09028a = null;
    view7f0902dd.setOnClickListener(null);
    view7f0902dd = null;
    view7f09028b.setOnClickListener(null);
    view7f09028b = null;

    // The base binding is cleared last, after this subclass has released its own fields.
    super.unbind();
  }
}
