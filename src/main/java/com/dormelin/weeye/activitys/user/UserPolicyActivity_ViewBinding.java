/*
 * Binds the web view and progress bar fields of UserPolicyActivity by resource id, and sets them
 * back to null on unbind before the base class unbinds its own views.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class UserPolicyActivity_ViewBinding extends BaseActivity_ViewBinding {
    private UserPolicyActivity target;

    @UiThread
    public UserPolicyActivity_ViewBinding(UserPolicyActivity target) {
        // This constructor searches the activity's whole decor view, so the content view holding
        // both ids must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserPolicyActivity_ViewBinding(UserPolicyActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view is of another type, and the
        // quoted field name appears in the failure message.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_policy, "field 'mWebView'", WebView.class);
        target.pb_web_view = Utils.findRequiredViewAsType(source, R.id.pb_web_view, "field 'pb_web_view'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        UserPolicyActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.pb_web_view = null;

        super.unbind();
    }
}
