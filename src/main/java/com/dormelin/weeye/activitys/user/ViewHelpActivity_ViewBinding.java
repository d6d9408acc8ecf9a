/*
 * Attaches a click listener to the back image that forwards to ViewHelpActivity.onBackClick. No
 * activity fields are assigned here, and the bound view is kept only so unbind can detach the
 * listener.
 */
package com.dormelin.weeye.activitys.user;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class ViewHelpActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ViewHelpActivity target;

    /**
     * Holds the back image view so that unbind can remove its listener later.
     */
    private View view2131296350;

    @UiThread
    public ViewHelpActivity_ViewBinding(ViewHelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ViewHelpActivity_ViewBinding(final ViewHelpActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onBackClick'");
        view2131296350 = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap does not
        // step back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // The anonymous listener holds the final target reference. Removing it stops the view from
        // keeping the activity reachable after unbind.
        view2131296350.setOnClickListener(null);
        view2131296350 = null;

        super.unbind();
    }
}
