/*
 * Wires a SearchDevicePop to its layout. It fills sdv_sketch and attaches a click listener to each
 * of the back, help, other-mode and retry views, all routed to onViewClicked, which branches on
 * the view id. Each clicked view is kept in a field so that unbind can later detach its listener
 * and drop the reference.
 */
package com.dormelin.weeye.pop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.R;

public class SearchDevicePop_ViewBinding implements Unbinder {
    private SearchDevicePop target;

    private View view2131296350;
    private View view2131297335;
    private View view2131297359;
    private View view2131297373;

    @UiThread
    public SearchDevicePop_ViewBinding(SearchDevicePop target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups fail when a view is missing, so the layout must contain all
        // five ids.
        target.sdv_sketch = Utils.findRequiredViewAsType(source, R.id.sdv_sketch, "field 'sdv_sketch'", SimpleDraweeView.class);
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onViewClicked'");
        view2131296350 = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not fire two actions before the popup dismisses.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
        view2131297335 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_other_mode, "method 'onViewClicked'");
        view2131297359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_retry, "method 'onViewClicked'");
        view2131297373 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchDevicePop target = this.target;
        // Clearing target first makes a second unbind throw IllegalStateException instead of
        // touching views that are already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sdv_sketch = null;

        // Removing the listeners stops these views from holding the popup through the anonymous
        // listeners.
        view2131296350.setOnClickListener(null);
        view2131296350 = null;
        view2131297335.setOnClickListener(null);
        view2131297335 = null;
        view2131297359.setOnClickListener(null);
        view2131297359 = null;
        view2131297373.setOnClickListener(null);
        view2131297373 = null;
    }
}
