/*
 * Binds the views of a feedback screen layout to fields of the activity and sends clicks on ten
 * views to the activity's single onViewClicked handler. The two-argument constructor lets the base
 * binding run first. It then looks up each required view by id under the source view, assigns the
 * activity's fields, and attaches a debouncing click listener to each click target. The
 * one-argument form uses the window's decor view as the source. unbind undoes this in order: it
 * clears the activity's fields, detaches every listener it registered, drops its own view
 * references, then calls the base unbind.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class FeedbackActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind runs; a null value here marks the bindings as already cleared,
   * which unbind checks.
   */
  private FeedbackActivity target;

  /**
   * These keep each clicked view so unbind can remove its listener. The activity has a field only
   * for iv_select_sn, so without these the other nine views would be unreachable at unbind time.
   */
  private View ivSelectSnView;
  private View tvSubmitView;
  private View llSelectQuestionView;
  private View layoutLight1View;
  private View layoutLight2View;
  private View layoutLight3View;
  private View layoutLight4View;
  private View layoutLight5View;
  private View layoutLight6View;
  private View layoutLight7View;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content can be
    // found under it. The content view must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    // The base binding is set up before this class binds its own fields, the reverse of the order
    // used in unbind.
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing or the view is of another type, and the
    // quoted text names the field in that error. Note that mCenter is bound to the id title, not
    // to an id matching its name.
    target.mCenter = Utils.findRequiredViewAsType(source, R.id.title, "field 'mCenter'", TextView.class);
    target.edt_feedback = Utils.findRequiredViewAsType(source, R.id.edt_feedback, "field 'edt_feedback'", EditText.class);
    target.edt_contact = Utils.findRequiredViewAsType(source, R.id.edt_contact, "field 'edt_contact'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.iv_test = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'iv_test'", SimpleDraweeView.class);
    target.sdv_sn = Utils.findRequiredViewAsType(source, R.id.sdv_sn, "field 'sdv_sn'", SimpleDraweeView.class);
    // This view is both a field and a click target, so it is fetched once and then cast, rather
    // than looked up twice.
    View view = Utils.findRequiredView(source, R.id.iv_select_sn, "field 'ivSelectSn' and method 'onViewClicked'");
    target.ivSelectSn = Utils.castView(view, R.id.iv_select_sn, "field 'ivSelectSn'", ImageView.class);
    ivSelectSnView = view;
    // The debouncing listener drops a quick repeat click, so one tap does not run onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler passes the clicked view, so the activity must tell the ten targets apart
        // by view id.
        target.onViewClicked(p0);
      }
    });
    target.edt_sn = Utils.findRequiredViewAsType(source, R.id.edt_sn, "field 'edt_sn'", EditText.class);
    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagFlowLayout, "field 'tagFlowLayout'", TagFlowLayout.class);
    target.sdv_1 = Utils.findRequiredViewAsType(source, R.id.sdv_1, "field 'sdv_1'", SimpleDraweeView.class);
    target.sdv_2 = Utils.findRequiredViewAsType(source, R.id.sdv_2, "field 'sdv_2'", SimpleDraweeView.class);
    target.sdv_3 = Utils.findRequiredViewAsType(source, R.id.sdv_3, "field 'sdv_3'", SimpleDraweeView.class);
    target.sdv_4 = Utils.findRequiredViewAsType(source, R.id.sdv_4, "field 'sdv_4'", SimpleDraweeView.class);
    target.sdv_5 = Utils.findRequiredViewAsType(source, R.id.sdv_5, "field 'sdv_5'", SimpleDraweeView.class);
    target.sdv_6 = Utils.findRequiredViewAsType(source, R.id.sdv_6, "field 'sdv_6'", SimpleDraweeView.class);
    target.sdv_7 = Utils.findRequiredViewAsType(source, R.id.sdv_7, "field 'sdv_7'", SimpleDraweeView.class);
    // tv_submit has no field in the activity; the reference is kept only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_question, "method 'onViewClicked'");
    llSelectQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The seven light layouts are click targets here and are also gathered into list_layout_light
    // below, so each is looked up twice.
    view = Utils.findRequiredView(source, R.id.layout_light_1, "method 'onViewClicked'");
    layoutLight1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_light_2, "method 'onViewClicked'");
    layoutLight2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_light_3, "method 'onViewClicked'");
    layoutLight3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_light_4, "method 'onViewClicked'");
    layoutLight4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_light_5, "method 'onViewClicked'");
    layoutLight5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_light_6, "method 'onViewClicked'");
    layoutLight6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_light_7, "method 'onViewClicked'");
    layoutLight7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // listOf keeps argument order, so index 0 is layout_light_1 through index 6, which is
    // layout_light_7. For example, list_layout_light.get(2) is layout_light_3. Code that indexes
    // this list relies on that order.
    target.list_layout_light = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.layout_light_1, "field 'list_layout_light'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.layout_light_2, "field 'list_layout_light'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.layout_light_3, "field 'list_layout_light'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.layout_light_4, "field 'list_layout_light'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.layout_light_5, "field 'list_layout_light'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.layout_light_6, "field 'list_layout_light'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.layout_light_7, "field 'list_layout_light'", LinearLayout.class));
    // This list runs parallel to list_layout_light: index i here pairs with index i there. For
    // example, index 4 is iv_light_5 here and layout_light_5 there.
    target.list_iv_light = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.iv_light_1, "field 'list_iv_light'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_light_2, "field 'list_iv_light'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_light_3, "field 'list_iv_light'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_light_4, "field 'list_iv_light'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_light_5, "field 'list_iv_light'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_light_6, "field 'list_iv_light'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_light_7, "field 'list_iv_light'", ImageView.class));
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a second
    // call finds null and throws instead of clearing twice.
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views. Any later use of them in the activity then fails with
    // a NullPointerException instead of acting on views from the old layout.
    target.mCenter = null;
    target.edt_feedback = null;
    target.edt_contact = null;
    target.recyclerView = null;
    target.iv_test = null;
    target.sdv_sn = null;
    target.ivSelectSn = null;
    target.edt_sn = null;
    target.tagFlowLayout = null;
    target.sdv_1 = null;
    target.sdv_2 = null;
    target.sdv_3 = null;
    target.sdv_4 = null;
    target.sdv_5 = null;
    target.sdv_6 = null;
    target.sdv_7 = null;
    target.list_layout_light = null;
    target.list_iv_light = null;

    // Each anonymous listener holds the activity, so removing the listeners breaks the path from
    // the views back to the activity.
    ivSelectSnView.setOnClickListener(null);
    ivSelectSnView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    llSelectQuestionView.setOnClickListener(null);
    llSelectQuestionView = null;
    layoutLight1View.setOnClickListener(null);
    layoutLight1View = null;
    layoutLight2View.setOnClickListener(null);
    layoutLight2View = null;
    layoutLight3View.setOnClickListener(null);
    layoutLight3View = null;
    layoutLight4View.setOnClickListener(null);
    layoutLight4View = null;
    layoutLight5View.setOnClickListener(null);
    layoutLight5View = null;
    layoutLight6View.setOnClickListener(null);
    layoutLight6View = null;
    layoutLight7View.setOnClickListener(null);
    layoutLight7View = null;

    // The base bindings are released last, after this class's own state, mirroring the constructor
    // order.
    super.unbind();
  }
}
