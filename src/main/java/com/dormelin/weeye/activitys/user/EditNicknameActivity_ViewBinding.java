/*
 * Binds the nickname edit field and wires the save button to onPostNicknameData, on top of the
 * base activity binding. unbind clears both and then the parent's bindings, and it can succeed
 * only once.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.ClearEditText;

public class EditNicknameActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditNicknameActivity target;

  private View view7f0700c7;

  @UiThread
  public EditNicknameActivity_ViewBinding(EditNicknameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNicknameActivity_ViewBinding(final EditNicknameActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mNicknameEdit = Utils.findRequiredViewAsType(source, R.id.nickname_text, "field 'mNicknameEdit'", ClearEditText.class);
    View view;
    // The save button has no field in the activity, only a click handler. So findRequiredView is
    // used without a cast, and the view is kept only here so that unbind can reach it.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onPostNicknameData'");
    view7f0700c7 = view;
    // Debouncing stops a quick double tap from calling the save handler twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostNicknameData();
      }
    });
  }

  @Override
  public void unbind() {
    EditNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNicknameEdit = null;

    // Detaching the listener removes the anonymous class's reference to the activity.
    view7f0700c7.setOnClickListener(null);
    view7f0700c7 = null;

    super.unbind();
  }
}
