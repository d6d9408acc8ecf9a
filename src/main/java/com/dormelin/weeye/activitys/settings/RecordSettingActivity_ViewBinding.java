/*
 * Connects the two annotated view fields of RecordSettingActivity to views looked up by id, and
 * clears them on unbind. A view that is missing or of the wrong type throws during construction.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

public class RecordSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RecordSettingActivity target;

  @UiThread
  public RecordSettingActivity_ViewBinding(RecordSettingActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordSettingActivity_ViewBinding(RecordSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mSwitch_eventRecord = Utils.findRequiredViewAsType(source, R.id.switch_eventRecord, "field 'mSwitch_eventRecord'", SwitchButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.event_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecordSettingActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch_eventRecord = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
