/*
 * Binds the smart Wi-Fi setup screen: one sound button that is both an activity field and a click
 * source, three check boxes and a round progress bar. The constructor assigns the views into the
 * activity's fields and hooks the sound button to onSoundClick through a debounced listener.
 * unbind, allowed once, nulls those fields, detaches the listener and then defers to the base
 * binding.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.RoundProgressBar;

public class SmartWiFiActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SmartWiFiActivity target;

  private View ivPlaySoundView;

  @UiThread
  public SmartWiFiActivity_ViewBinding(SmartWiFiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmartWiFiActivity_ViewBinding(final SmartWiFiActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The same view is needed twice, as a field and as a click source, so it is looked up untyped
    // first and cast separately.
    view = Utils.findRequiredView(source, R.id.iv_play_sound, "field 'iv_play_sound' and method 'onSoundClick'");
    // Fails with the field description if the view under this id is not an ImageView.
    target.iv_play_sound = Utils.castView(view, R.id.iv_play_sound, "field 'iv_play_sound'", ImageView.class);
    ivPlaySoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundClick(p0);
      }
    });
    // Looks up and type-checks in one call; a missing or wrongly typed view stops binding with an
    // error.
    target.tv_find_device = Utils.findRequiredViewAsType(source, R.id.tv_find_device, "field 'tv_find_device'", CheckBox.class);
    target.tv_register_cloud = Utils.findRequiredViewAsType(source, R.id.tv_register_cloud, "field 'tv_register_cloud'", CheckBox.class);
    target.tv_init_device = Utils.findRequiredViewAsType(source, R.id.tv_init_device, "field 'tv_init_device'", CheckBox.class);
    target.rpb_search_bar = Utils.findRequiredViewAsType(source, R.id.rpb_search_bar, "field 'rpb_search_bar'", RoundProgressBar.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity reachable for nulling its fields after the member reference
    // is cleared.
    SmartWiFiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_play_sound = null;
    target.tv_find_device = null;
    target.tv_register_cloud = null;
    target.tv_init_device = null;
    target.rpb_search_bar = null;

    // Removes the listener whose anonymous class holds the activity, so the button no longer
    // references it.
    ivPlaySoundView.setOnClickListener(null);
    ivPlaySoundView = null;

    super.unbind();
  }
}
