/*
 * Binds the playback tool row layout to a BabyMonitorPlaybackSDFragment. Seven views are stored in
 * the fragment's fields, and six views, including iv_close which has no field, get debouncing
 * listeners. All six listeners call the fragment's single onClick(View), which switches on the
 * clicked id. Those six views are also kept here so unbind can detach their listeners. unbind
 * works once, and a second call throws.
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

public class BabyMonitorPlaybackSDFragment_ViewBinding implements Unbinder {
  private BabyMonitorPlaybackSDFragment target;

  private View tvCalendarView;
  private View tvScreenshotView;
  private View tvRecordView;
  private View rlAlarmView;
  private View tvAlarmView;
  private View ivCloseView;

  @UiThread
  public BabyMonitorPlaybackSDFragment_ViewBinding(final BabyMonitorPlaybackSDFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws at this point with the quoted description in the
    // message, so the layout and the fragment must stay in step.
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
    // rv_alarm_list and tv_alarm_time are only assigned; they take no clicks, so there is no field
    // for them here.
    target.rv_alarm_list = Utils.findRequiredViewAsType(source, R.id.rv_alarm_list, "field 'rv_alarm_list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_alarm, "field 'rl_alarm' and method 'onClick'");
    target.rl_alarm = Utils.castView(view, R.id.rl_alarm, "field 'rl_alarm'", RelativeLayout.class);
    rlAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_alarm_time = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time, "field 'tv_alarm_time'", TextView.class);
    // The view with id tv_alarm is stored into the fragment's btn_alarm field, and the fragment's
    // onClick still matches it by R.id.tv_alarm.
    view = Utils.findRequiredView(source, R.id.tv_alarm, "field 'btn_alarm' and method 'onClick'");
    target.btn_alarm = Utils.castView(view, R.id.tv_alarm, "field 'btn_alarm'", TextView.class);
    tvAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_close is looked up only to receive a listener and is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before any views are touched, so a repeated unbind throws instead of
    // running twice.
    BabyMonitorPlaybackSDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_calendar = null;
    target.tv_screenshot = null;
    target.tv_record = null;
    target.rv_alarm_list = null;
    target.rl_alarm = null;
    target.tv_alarm_time = null;
    target.btn_alarm = null;

    // Removing the listeners drops their captured reference to the fragment and stops clicks from
    // reaching it after unbind.
    tvCalendarView.setOnClickListener(null);
    tvCalendarView = null;
    tvScreenshotView.setOnClickListener(null);
    tvScreenshotView = null;
    tvRecordView.setOnClickListener(null);
    tvRecordView = null;
    rlAlarmView.setOnClickListener(null);
    rlAlarmView = null;
    tvAlarmView.setOnClickListener(null);
    tvAlarmView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
