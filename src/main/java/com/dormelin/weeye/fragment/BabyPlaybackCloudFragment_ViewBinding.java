/*
 * Connects a BabyPlaybackCloudFragment to its layout. The constructor finds each required view by
 * id, assigns the fragment's fields, and routes clicks on seven views to the fragment's single
 * onClick method through debouncing listeners. unbind clears those fields and listeners and may be
 * called only once. Binding must happen after the layout is inflated, as onCreateView does through
 * ButterKnife.bind.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class BabyPlaybackCloudFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is what makes a repeated unbind throw.
     */
    private BabyPlaybackCloudFragment target;

    /**
     * Views that got a listener, kept so unbind can remove it; iv_close is held only here because
     * the fragment has no field for it.
     */
    private View tvCalendarView;
    private View tvScreenshotView;
    private View tvRecordView;
    private View tvAlarmView;
    private View rlAlarmView;
    private View tvOpenCloudView;
    private View ivCloseView;

    @UiThread
    public BabyPlaybackCloudFragment_ViewBinding(final BabyPlaybackCloudFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_calendar, "field 'tv_calendar' and method 'onClick'");
        target.tv_calendar = Utils.castView(view, R.id.tv_calendar, "field 'tv_calendar'", TextView.class);
        tvCalendarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_screenshot, "field 'tv_screenshot' and method 'onClick'");
        target.tv_screenshot = Utils.castView(view, R.id.tv_screenshot, "field 'tv_screenshot'", TextView.class);
        tvScreenshotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onClick'");
        target.tv_record = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
        tvRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rv_alarm_list = Utils.findRequiredViewAsType(source, R.id.rv_alarm_list, "field 'rv_alarm_list'", RecyclerView.class);
        // The field named btn_alarm is bound to the tv_alarm id, and the description strings use
        // the field name rather than the id.
        view = Utils.findRequiredView(source, R.id.tv_alarm, "field 'btn_alarm' and method 'onClick'");
        target.btn_alarm = Utils.castView(view, R.id.tv_alarm, "field 'btn_alarm'", TextView.class);
        tvAlarmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_alarm, "field 'rl_alarm' and method 'onClick'");
        target.rl_alarm = Utils.castView(view, R.id.rl_alarm, "field 'rl_alarm'", RelativeLayout.class);
        rlAlarmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The cloud status panel and its text get no listener; the fragment only changes their
        // visibility and text.
        target.rl_cloud_status = Utils.findRequiredViewAsType(source, R.id.rl_cloud_status, "field 'rl_cloud_status'", RelativeLayout.class);
        target.tv_cloud_des = Utils.findRequiredViewAsType(source, R.id.tv_cloud_des, "field 'tv_cloud_des'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_open_cloud, "field 'tv_open_cloud' and method 'onClick'");
        target.tv_open_cloud = Utils.castView(view, R.id.tv_open_cloud, "field 'tv_open_cloud'", TextView.class);
        tvOpenCloudView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_alarm_time = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time, "field 'tv_alarm_time'", TextView.class);
        // iv_close is looked up only to attach the click listener, since nothing in the fragment
        // stores it.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        ivCloseView = view;
        // Like the others, this forwards clicks to target.onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BabyPlaybackCloudFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, so fragment code that runs later must
        // not touch them.
        target.tv_calendar = null;
        target.tv_screenshot = null;
        target.tv_record = null;
        target.rv_alarm_list = null;
        target.btn_alarm = null;
        target.rl_alarm = null;
        target.rl_cloud_status = null;
        target.tv_cloud_des = null;
        target.tv_open_cloud = null;
        target.tv_alarm_time = null;

        // Detaching listeners drops the anonymous classes' hold on the fragment before the stored
        // views are released.
        tvCalendarView.setOnClickListener(null);
        tvCalendarView = null;
        tvScreenshotView.setOnClickListener(null);
        tvScreenshotView = null;
        tvRecordView.setOnClickListener(null);
        tvRecordView = null;
        tvAlarmView.setOnClickListener(null);
        tvAlarmView = null;
        rlAlarmView.setOnClickListener(null);
        rlAlarmView = null;
        tvOpenCloudView.setOnClickListener(null);
        tvOpenCloudView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
