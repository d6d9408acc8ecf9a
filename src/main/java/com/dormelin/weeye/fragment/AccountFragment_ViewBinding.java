/*
 * Connects an inflated account screen layout to an AccountFragment. The constructor looks up each
 * required view in the source hierarchy, stores most of them into the fragment's fields, and
 * attaches debouncing click listeners that call fragment methods. Every view that gets a listener
 * is also kept in a field of this object, because unbind needs it to detach that listener later.
 * The constructor must run on the UI thread once the layout exists. unbind may be called only
 * once, and after it the fragment's bound fields are null again.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

/**
 * Holds the fragment only between construction and unbind; a null target marks the binding as
 * already released.
 */
public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  /**
   * One field per clickable view, kept only so unbind can remove its listener. Views bound only as
   * fragment fields, such as mAccount or region_tv, need no entry here.
   */
  private View headIconView;
  private View btnTestView;
  private View userBrowerView;
  private View userHelpView;
  private View aboutTextView;
  private View updateLayoutView;
  private View feedBackTextView;
  private View moreView;
  private View clearRlView;
  private View nicknameLayoutView;
  private View logoutTvView;
  private View changePasswordLayoutView;
  private View migrateTextView;

  @UiThread
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message when the id is missing from
    // source or the view is not a TextView. A layout change therefore shows up as a clear crash at
    // bind time rather than as a null field.
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.account_text, "field 'mAccount'", TextView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname_text, "field 'mNickname'", TextView.class);
    // The head icon is looked up once and serves three roles: it is cast into mIcon, remembered in
    // headIconView and given the listener, so the field and the click target are always the same
    // view.
    view = Utils.findRequiredView(source, R.id.head_icon, "field 'mIcon' and method 'goChangeHeadIconActivity'");
    target.mIcon = Utils.castView(view, R.id.head_icon, "field 'mIcon'", SimpleDraweeView.class);
    headIconView = view;
    // The anonymous listener captures the fragment. Its debouncing base drops clicks that arrive
    // before the previous click's reset has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goChangeHeadIconActivity();
      }
    });
    target.region_tv = Utils.findRequiredViewAsType(source, R.id.region_tv, "field 'region_tv'", TextView.class);
    // region_rl is requested as a plain View, so no cast is done and any view type under that id
    // is accepted; it gets no listener.
    target.region_rl = Utils.findRequiredView(source, R.id.region_rl, "field 'region_rl'");
    view = Utils.findRequiredView(source, R.id.btn_test, "field 'btn_test' and method 'onTest'");
    target.btn_test = Utils.castView(view, R.id.btn_test, "field 'btn_test'", Button.class);
    btnTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_brower, "field 'userBrower' and method 'onBrowerClick'");
    target.userBrower = Utils.castView(view, R.id.user_brower, "field 'userBrower'", LinearLayout.class);
    userBrowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_help, "field 'userHelp' and method 'onHelpClick'");
    target.userHelp = Utils.castView(view, R.id.user_help, "field 'userHelp'", LinearLayout.class);
    userHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    target.about_rl = Utils.findRequiredViewAsType(source, R.id.about_rl, "field 'about_rl'", RelativeLayout.class);
    target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.jpush_switchchk, "field 'mSwitchBtn'", SwitchButton.class);
    target.version_text = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'version_text'", TextView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size_text, "field 'tvCacheSize'", TextView.class);
    target.update_dot = Utils.findRequiredViewAsType(source, R.id.update_dot, "field 'update_dot'", ImageView.class);
    target.migrate_rl = Utils.findRequiredViewAsType(source, R.id.migrate_rl, "field 'migrate_rl'", RelativeLayout.class);
    // about_text and update_layout are not stored in fragment fields. Both call the same
    // onClick(View) and pass the clicked view p0, so the fragment can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.about_text, "method 'onClick'");
    aboutTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_layout, "method 'onClick'");
    updateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_back_text, "method 'helpAndFeedback'");
    feedBackTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.helpAndFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_more, "method 'onMoreClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_rl, "method 'onClearCache'");
    clearRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.nickmae_layout, "method 'goEditNicknameActivity'");
    nicknameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goEditNicknameActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_tv, "method 'onLogOutClick'");
    logoutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogOutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password_layout, "method 'onMoreChangePasswordClick'");
    changePasswordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreChangePasswordClick();
      }
    });
    // migrate_text is the last lookup, so a missing id here throws only after every earlier field
    // and listener has already been set on the fragment.
    view = Utils.findRequiredView(source, R.id.migrate_text, "method 'onMigrateData'");
    migrateTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMigrateData();
      }
    });
  }

  /**
   * The target is read into a local and this.target is cleared before anything else. A second call
   * therefore hits the null check and throws instead of touching the views again.
   */
  @Override
  @CallSuper
  public void unbind() {
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the view tree; fragment code that
    // reads them after unbind sees null.
    target.mAccount = null;
    target.mNickname = null;
    target.mIcon = null;
    target.region_tv = null;
    target.region_rl = null;
    target.btn_test = null;
    target.userBrower = null;
    target.userHelp = null;
    target.about_rl = null;
    target.mSwitchBtn = null;
    target.version_text = null;
    target.tvCacheSize = null;
    target.update_dot = null;
    target.migrate_rl = null;

    // Each listener holds the fragment through its captured target. Clearing it stops the views
    // from keeping the fragment reachable and stops clicks from reaching an unbound fragment.
    headIconView.setOnClickListener(null);
    headIconView = null;
    btnTestView.setOnClickListener(null);
    btnTestView = null;
    userBrowerView.setOnClickListener(null);
    userBrowerView = null;
    userHelpView.setOnClickListener(null);
    userHelpView = null;
    aboutTextView.setOnClickListener(null);
    aboutTextView = null;
    updateLayoutView.setOnClickListener(null);
    updateLayoutView = null;
    feedBackTextView.setOnClickListener(null);
    feedBackTextView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    clearRlView.setOnClickListener(null);
    clearRlView = null;
    nicknameLayoutView.setOnClickListener(null);
    nicknameLayoutView = null;
    logoutTvView.setOnClickListener(null);
    logoutTvView = null;
    changePasswordLayoutView.setOnClickListener(null);
    changePasswordLayoutView = null;
    migrateTextView.setOnClickListener(null);
    migrateTextView = null;
  }
}
