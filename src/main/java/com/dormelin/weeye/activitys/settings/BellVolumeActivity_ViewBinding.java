/*
 * Binds BellVolumeActivity's volume seek bar and text view to their layout views when constructed,
 * and clears both fields on unbind before the base class releases its own bindings.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class BellVolumeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BellVolumeActivity target;

  @UiThread
  public BellVolumeActivity_ViewBinding(BellVolumeActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BellVolumeActivity_ViewBinding(BellVolumeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.sb_volume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sb_volume'", SeekBar.class);
    target.tv_volume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tv_volume'", TextView.class);
  }

  @Override
  public void unbind() {
    BellVolumeActivity target = this.target;
    // A second unbind call fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sb_volume = null;
    target.tv_volume = null;

    super.unbind();
  }
}
