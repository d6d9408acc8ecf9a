/*
 * Binds a CharmMatchesActivity's progress bar and two text views from a view tree to its fields,
 * and sends clicks on both text views to its one onViewClicked method through debouncing
 * listeners. The one-argument constructor uses the window's decor view as the tree. unbind clears
 * the fields and listeners and then lets the superclass release its own bindings.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.RoundProgressBar;

public class CharmMatchesActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CharmMatchesActivity target;

    private View view2131297385;
    private View view2131297317;

    @UiThread
    public CharmMatchesActivity_ViewBinding(CharmMatchesActivity target) {
        // The decor view is the root of the whole window, so every lookup below searches the
        // activity's full layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CharmMatchesActivity_ViewBinding(final CharmMatchesActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rpb_matches = Utils.findRequiredViewAsType(source, R.id.rpb_matches, "field 'rpb_matches'", RoundProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_startMatches, "field 'tv_startMatches' and method 'onViewClicked'");
        target.tv_startMatches = Utils.castView(view, R.id.tv_startMatches, "field 'tv_startMatches'", TextView.class);
        // The view is kept so unbind can later detach this listener.
        view2131297385 = view;
        // The debouncing listener drops a click that follows another too closely, so a double tap
        // does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Both text views call the same handler, and the clicked view passed here is the
                // only thing that tells them apart.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancelMatches, "field 'tv_cancelMatches' and method 'onViewClicked'");
        target.tv_cancelMatches = Utils.castView(view, R.id.tv_cancelMatches, "field 'tv_cancelMatches'", TextView.class);
        view2131297317 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CharmMatchesActivity target = this.target;
        // target is nulled just below, so a second unbind throws instead of touching cleared
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rpb_matches = null;
        target.tv_startMatches = null;
        target.tv_cancelMatches = null;

        view2131297385.setOnClickListener(null);
        view2131297385 = null;
        view2131297317.setOnClickListener(null);
        view2131297317 = null;

        super.unbind();
    }
}
