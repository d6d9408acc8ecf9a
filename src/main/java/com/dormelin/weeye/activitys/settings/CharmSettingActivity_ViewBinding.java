/*
 * Binds the charm settings screen's views into the activity's fields and sends clicks on the
 * charm-matches row to the activity's onViewClicked. The constructor first lets the base binding
 * bind its own views, then looks up each view by id in the source and assigns it to the matching
 * activity field. unbind undoes this in reverse: it nulls those fields, detaches the row's click
 * listener and then calls the base unbind. The binding keeps the target and the clickable row so
 * unbind can reach them, and a second unbind call throws.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.IndicatorView;
import com.dormelin.weeye.view.SwitchButton;

public class CharmSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CharmSettingActivity target;
    private View rlCharmMatchesView;

    /**
     * Uses the window's decor view as the source, so the activity's content view must already be
     * set when this runs.
     */
    @UiThread
    public CharmSettingActivity_ViewBinding(CharmSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CharmSettingActivity_ViewBinding(final CharmSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws if the id is absent or the view has the wrong type, and the
        // description string names the field in that error.
        target.switch_bell_reminder = Utils.findRequiredViewAsType(source, R.id.switch_bell_reminder, "field 'switch_bell_reminder'", SwitchButton.class);
        target.indicatorView_volume = Utils.findRequiredViewAsType(source, R.id.indicatorView_volume, "field 'indicatorView_volume'", IndicatorView.class);
        target.indicatorView_repeat = Utils.findRequiredViewAsType(source, R.id.indicatorView_repeat, "field 'indicatorView_repeat'", IndicatorView.class);
        target.tv_volume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tv_volume'", TextView.class);
        target.tv_repeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tv_repeat'", TextView.class);
        target.rv_ring = Utils.findRequiredViewAsType(source, R.id.rv_ring, "field 'rv_ring'", RecyclerView.class);
        // The row is also kept in rlCharmMatchesView so unbind can still remove its listener after
        // the activity field has been nulled.
        View view = Utils.findRequiredView(source, R.id.rl_charmMatches, "field 'rl_charmMatches' and method 'onViewClicked'");
        target.rl_charmMatches = view;
        rlCharmMatchesView = view;
        // The debouncing listener drops rapid repeat clicks, so onViewClicked is not run twice for
        // one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rl_charm_matches_title = Utils.findRequiredView(source, R.id.rl_charm_matches_title, "field 'rl_charm_matches_title'");
    }

    @Override
    public void unbind() {
        CharmSettingActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switch_bell_reminder = null;
        target.indicatorView_volume = null;
        target.indicatorView_repeat = null;
        target.tv_volume = null;
        target.tv_repeat = null;
        target.rv_ring = null;
        target.rl_charmMatches = null;
        target.rl_charm_matches_title = null;

        // Uses the saved reference because target.rl_charmMatches was cleared above.
        rlCharmMatchesView.setOnClickListener(null);
        rlCharmMatchesView = null;

        super.unbind();
    }
}
