/*
 * Connects a ScaleRulePop's seek_bar_circle field to the view with id seekbar_circle under the
 * given source view, failing if that view is absent. unbind nulls the field and the held target,
 * so a second unbind throws IllegalStateException.
 */
package com.dormelin.weeye.pop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.VerticalSeekBar;

public class ScaleRulePop_ViewBinding implements Unbinder {
    private ScaleRulePop target;

    @UiThread
    public ScaleRulePop_ViewBinding(ScaleRulePop target, View source) {
        this.target = target;

        target.seek_bar_circle = Utils.findRequiredViewAsType(source, R.id.seekbar_circle, "field 'seek_bar_circle'", VerticalSeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScaleRulePop target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seek_bar_circle = null;
    }
}
