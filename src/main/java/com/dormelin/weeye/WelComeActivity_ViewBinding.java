/*
 * Wires WelComeActivity's viewPager and startButton fields to the views with ids viewpage and
 * left_progress under the given root, failing if either view is missing or of another type. The
 * one-argument constructor uses the window's decor view as that root. unbind clears both fields
 * once and throws if it is called again.
 */
package com.dormelin.weeye;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class WelComeActivity_ViewBinding extends BaseActivity_ViewBinding {
    private WelComeActivity target;

    @UiThread
    public WelComeActivity_ViewBinding(WelComeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WelComeActivity_ViewBinding(WelComeActivity target, View source) {
        super(target, source);

        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'viewPager'", ViewPager.class);
        target.startButton = Utils.findRequiredViewAsType(source, R.id.left_progress, "field 'startButton'", TextView.class);
    }

    @Override
    public void unbind() {
        WelComeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.startButton = null;

        super.unbind();
    }
}
