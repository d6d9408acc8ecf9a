/*
 * Binds the word screen's views into the activity's fields and wires three image buttons to a
 * single click handler, on top of the base activity binding. The constructor finds each required
 * view under the source view, assigns it to the target and registers a debouncing listener. unbind
 * reverses this: it clears the fields and detaches the listeners, then hands off to the parent.
 * The target reference held here must be non-null for unbind, so unbind can succeed only once per
 * binding.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.DragDelView;
import com.dormelin.weeye.view.RoundProgressBar;

public class WordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WordActivity target;

  private View view7f0700f3;

  private View view7f0700b1;

  private View view7f0700ef;

  @UiThread
  public WordActivity_ViewBinding(WordActivity target) {
    // The window's decor view is the search root, so every bound id must be somewhere in the
    // activity's window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WordActivity_ViewBinding(final WordActivity target, View source) {
    // The parent binding runs first, before any field below is assigned.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing or has the
    // wrong type, so the field is never left null.
    target.ddv = Utils.findRequiredViewAsType(source, R.id.ddv, "field 'ddv'", DragDelView.class);
    target.iv_center = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'iv_center'", ImageView.class);
    target.rpb_countdown = Utils.findRequiredViewAsType(source, R.id.rpb_countdown, "field 'rpb_countdown'", RoundProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_ok, "field 'iv_ok' and method 'onViewClicked'");
    target.iv_ok = Utils.castView(view, R.id.iv_ok, "field 'iv_ok'", ImageView.class);
    // The found view is kept so that unbind can detach its listener after the target field has
    // been cleared.
    view7f0700f3 = view;
    // All three buttons call the same onViewClicked and pass the clicked view, so the activity
    // tells them apart by view. The debouncing listener ignores taps that come too fast after one
    // it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'iv_cancel' and method 'onViewClicked'");
    target.iv_cancel = Utils.castView(view, R.id.iv_cancel, "field 'iv_cancel'", ImageView.class);
    view7f0700b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onViewClicked'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    view7f0700ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gif_playrecord = Utils.findRequiredViewAsType(source, R.id.gif_playrecord, "field 'gif_playrecord'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    WordActivity target = this.target;
    // A second unbind call fails here because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ddv = null;
    target.iv_center = null;
    target.rpb_countdown = null;
    target.iv_ok = null;
    target.iv_cancel = null;
    target.iv_play = null;
    target.gif_playrecord = null;

    // The listeners are removed because the anonymous listener classes hold a reference to the
    // activity.
    view7f0700f3.setOnClickListener(null);
    view7f0700f3 = null;
    view7f0700b1.setOnClickListener(null);
    view7f0700b1 = null;
    view7f0700ef.setOnClickListener(null);
    view7f0700ef = null;

    // The parent unbinds last, after this class has released its own views.
    super.unbind();
  }
}
