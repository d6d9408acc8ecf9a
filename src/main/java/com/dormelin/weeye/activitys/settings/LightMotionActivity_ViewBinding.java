/*
 * Connects LightMotionActivity's fields to the views in its layout and sends clicks on the time
 * label to onTimeClick. The constructor looks up each view by id in the source view and fails,
 * quoting the field name, when one is missing. unbind clears the fields and the click listener so
 * the activity no longer holds the views.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

public class LightMotionActivity_ViewBinding extends BaseActivity_ViewBinding {
    private LightMotionActivity target;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View tvTimeView;

    @UiThread
    public LightMotionActivity_ViewBinding(LightMotionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LightMotionActivity_ViewBinding(final LightMotionActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tv_time = Utils.castView(view = Utils.findRequiredView
                        (source, R.id.tv_time, "field 'tv_time' and method 'onTimeClick'"),
                R.id.tv_time, "field 'tv_time'", TextView.class);
        tvTimeView = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one is
        // handled, then calls onTimeClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTimeClick();
            }
        });
        target.sb_motion = Utils.findRequiredViewAsType(source, R.id.sb_motion, "field 'sb_motion'", SwitchButton.class);
        target.ll_detail = Utils.findRequiredView(source, R.id.ll_detail, "field 'll_detail'");
    }

    @Override
    public void unbind() {
        LightMotionActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_time = null;
        target.sb_motion = null;
        target.ll_detail = null;
        tvTimeView.setOnClickListener(null);
        tvTimeView = null;
        super.unbind();
    }
}
