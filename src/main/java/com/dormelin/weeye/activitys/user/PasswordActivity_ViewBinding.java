/*
 * Links PasswordActivity's four view fields to views in the given root and sends clicks on the
 * submit and time-left views to its two handlers. The constructor looks up each view, failing with
 * the quoted field name if one is missing, and keeps the two clickable views so unbind can detach
 * their listeners. unbind works once: it clears the fields and listeners, and a second call
 * throws.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.ClearEditText;

public class PasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PasswordActivity target;

    private View view2131297190;
    private View view2131297253;

    @UiThread
    public PasswordActivity_ViewBinding(PasswordActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.pwd_tv = Utils.findRequiredViewAsType(source, R.id.pwd_tv, "field 'pwd_tv'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.submit_tv, "field 'mSubmitBtn' and method 'onSubmitRegisterClick'");
        target.mSubmitBtn = Utils.castView(view, R.id.submit_tv, "field 'mSubmitBtn'", TextView.class);
        view2131297190 = view;
        // The debouncing listener ignores a click that comes too soon after another, so a double
        // tap submits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitRegisterClick();
            }
        });
        target.verification_et = Utils.findRequiredViewAsType(source, R.id.verification_et, "field 'verification_et'", EditText.class);
        view = Utils.findRequiredView(source, R.id.text_time_left, "field 'mTimeLeftText' and method 'onGetVerificationClick'");
        target.mTimeLeftText = Utils.castView(view, R.id.text_time_left, "field 'mTimeLeftText'", TextView.class);
        view2131297253 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetVerificationClick();
            }
        });
    }

    @Override
    public void unbind() {
        PasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at the check above.
        this.target = null;

        target.pwd_tv = null;
        target.mSubmitBtn = null;
        target.verification_et = null;
        target.mTimeLeftText = null;

        // Removing the listeners drops their references to the activity.
        view2131297190.setOnClickListener(null);
        view2131297190 = null;
        view2131297253.setOnClickListener(null);
        view2131297253 = null;

        super.unbind();
    }
}
