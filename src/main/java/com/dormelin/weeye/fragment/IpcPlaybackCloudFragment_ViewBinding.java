/*
 * Binds IpcPlaybackCloudFragment's views to its fields and sends their clicks to its onClick, then
 * releases both in unbind. Seven views get listeners and are also held in view2131... fields,
 * because unbind needs them to remove the listeners. The cloud status banner, its text, the alarm
 * time and the alarm list are bound as fields only. Binding must happen on the UI thread against
 * the inflated layout, and unbind may run only once.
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

public class IpcPlaybackCloudFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeat call.
   */
  private IpcPlaybackCloudFragment target;

  private View view2131297314;

  private View view2131297375;

  private View view2131297369;

  private View view2131297358;

  private View view2131297302;

  private View view2131297042;

  private View view2131296653;

  @UiThread
  public IpcPlaybackCloudFragment_ViewBinding(final IpcPlaybackCloudFragment target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks tv_calendar, with the quoted description in the message, so a layout
    // missing any id fails during binding.
    view = Utils.findRequiredView(source, R.id.tv_calendar, "field 'tv_calendar' and method 'onClick'");
    target.tv_calendar = Utils.castView(view, R.id.tv_calendar, "field 'tv_calendar'", TextView.class);
    view2131297314 = view;
    // Every listener forwards the clicked view to target.onClick, which switches on its id; the
    // debouncing listener drops repeat clicks that come too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_screenshot, "field 'tv_screenshot' and method 'onClick'");
    target.tv_screenshot = Utils.castView(view, R.id.tv_screenshot, "field 'tv_screenshot'", TextView.class);
    view2131297375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onClick'");
    target.tv_record = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
    view2131297369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_cloud_status and tv_cloud_des are found and cast in one step because they need no
    // listener.
    target.rl_cloud_status = Utils.findRequiredViewAsType(source, R.id.rl_cloud_status, "field 'rl_cloud_status'", RelativeLayout.class);
    target.tv_cloud_des = Utils.findRequiredViewAsType(source, R.id.tv_cloud_des, "field 'tv_cloud_des'", TextView.class);
    // The listener on tv_open_cloud leads onClick to start CloudStatusActivity.
    view = Utils.findRequiredView(source, R.id.tv_open_cloud, "field 'tv_open_cloud' and method 'onClick'");
    target.tv_open_cloud = Utils.castView(view, R.id.tv_open_cloud, "field 'tv_open_cloud'", TextView.class);
    view2131297358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_alarm_time = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time, "field 'tv_alarm_time'", TextView.class);
    target.rv_alarm_list = Utils.findRequiredViewAsType(source, R.id.rv_alarm_list, "field 'rv_alarm_list'", RecyclerView.class);
    // The tv_alarm id fills the field named btn_alarm.
    view = Utils.findRequiredView(source, R.id.tv_alarm, "field 'btn_alarm' and method 'onClick'");
    target.btn_alarm = Utils.castView(view, R.id.tv_alarm, "field 'btn_alarm'", TextView.class);
    view2131297302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alarm, "field 'rl_alarm' and method 'onClick'");
    target.rl_alarm = Utils.castView(view, R.id.rl_alarm, "field 'rl_alarm'", RelativeLayout.class);
    view2131297042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_close is bound for its click only; view2131296653 is its only reference here.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131296653 = view;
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
    IpcPlaybackCloudFragment target = this.target;
    // target is read into a local and nulled before the fields are cleared, so a second unbind
    // throws here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_calendar = null;
    target.tv_screenshot = null;
    target.tv_record = null;
    target.rl_cloud_status = null;
    target.tv_cloud_des = null;
    target.tv_open_cloud = null;
    target.tv_alarm_time = null;
    target.rv_alarm_list = null;
    target.btn_alarm = null;
    target.rl_alarm = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views stop
    // referencing the fragment.
    view2131297314.setOnClickListener(null);
    view2131297314 = null;
    view2131297375.setOnClickListener(null);
    view2131297375 = null;
    view2131297369.setOnClickListener(null);
    view2131297369 = null;
    view2131297358.setOnClickListener(null);
    view2131297358 = null;
    view2131297302.setOnClickListener(null);
    view2131297302 = null;
    view2131297042.setOnClickListener(null);
    view2131297042 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
  }
}
