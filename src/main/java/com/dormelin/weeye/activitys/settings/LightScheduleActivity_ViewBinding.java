/*
 * Wires LightScheduleActivity to its layout: it fills the switch and the two time text views, and
 * sends clicks on the start row, end row and save button to onStartClick, onEndClick and
 * onSaveClick. unbind undoes all of this and may run only once.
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

public class LightScheduleActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LightScheduleActivity target;

  private View view2131297174;

  private View view2131296511;

  private View view2131297374;

  /**
   * With no view given, it binds against the activity window's decor view.
   */
  @UiThread
  public LightScheduleActivity_ViewBinding(LightScheduleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LightScheduleActivity_ViewBinding(final LightScheduleActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup: a missing or wrongly typed view fails binding, and the quoted text names
    // the field in that error.
    target.sb_light = Utils.findRequiredViewAsType(source, R.id.sb_light, "field 'sb_light'", SwitchButton.class);
    target.text_start_time = Utils.findRequiredViewAsType(source, R.id.text_start_time, "field 'text_start_time'", TextView.class);
    target.text_end_time = Utils.findRequiredViewAsType(source, R.id.text_end_time, "field 'text_end_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_layout, "method 'onStartClick'");
    view2131297174 = view;
    // The debouncing listener collapses rapid repeated taps, so a double tap does not open the
    // picker or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_layout, "method 'onEndClick'");
    view2131296511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onSaveClick'");
    view2131297374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    LightScheduleActivity target = this.target;
    // target is nulled before anything is cleared, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sb_light = null;
    target.text_start_time = null;
    target.text_end_time = null;

    view2131297174.setOnClickListener(null);
    view2131297174 = null;
    view2131296511.setOnClickListener(null);
    view2131296511 = null;
    view2131297374.setOnClickListener(null);
    view2131297374 = null;

    super.unbind();
  }
}
