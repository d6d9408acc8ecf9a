/*
 * Binds the views of the cloud service status screen to the fields of CloudStatusActivity and
 * routes three clicks to its methods. The one-argument constructor uses the window decor view as
 * the lookup root, and the two-argument constructor runs the base binding first. The views that
 * get listeners are kept here so that unbind can detach the listeners after it nulls the activity
 * fields, and only then does it call the base unbind.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

public class CloudStatusActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private CloudStatusActivity target;

  private View view2131297313;

  private View view2131296862;

  private View view2131297040;

  @UiThread
  public CloudStatusActivity_ViewBinding(CloudStatusActivity target) {
    // Uses the decor view, the root of the activity's window, as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudStatusActivity_ViewBinding(final CloudStatusActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.status_img = Utils.findRequiredViewAsType(source, R.id.status_img, "field 'status_img'", ImageView.class);
    target.nickname_tv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nickname_tv'", TextView.class);
    target.validity_tv = Utils.findRequiredViewAsType(source, R.id.validity_tv, "field 'validity_tv'", TextView.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    // tv_buy_cloud is a field and also the trigger for goPacketActivity, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.tv_buy_cloud, "field 'tv_buy_cloud' and method 'goPacketActivity'");
    target.tv_buy_cloud = Utils.castView(view, R.id.tv_buy_cloud, "field 'tv_buy_cloud'", TextView.class);
    view2131297313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPacketActivity();
      }
    });
    // ll_cloud_upload is bound as a plain View, so any view type with that id is accepted.
    target.ll_cloud_upload = Utils.findRequiredView(source, R.id.ll_cloud_upload, "field 'll_cloud_upload'");
    target.sb_upload_cloud = Utils.findRequiredViewAsType(source, R.id.sb_upload_cloud, "field 'sb_upload_cloud'", SwitchButton.class);
    // Tapping the loading_upload_video image calls refresh on the activity.
    view = Utils.findRequiredView(source, R.id.loading_upload_video, "field 'loading_upload_video' and method 'refresh'");
    target.loading_upload_video = Utils.castView(view, R.id.loading_upload_video, "field 'loading_upload_video'", ImageView.class);
    view2131296862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    // right_text has no field on the activity and is bound only for onRightClick.
    view = Utils.findRequiredView(source, R.id.right_text, "method 'onRightClick'");
    view2131297040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
  }

  @Override
  public void unbind() {
    CloudStatusActivity target = this.target;
    // A second unbind throws here instead of writing to an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status_img = null;
    target.nickname_tv = null;
    target.validity_tv = null;
    target.status_tv = null;
    target.tv_buy_cloud = null;
    target.ll_cloud_upload = null;
    target.sb_upload_cloud = null;
    target.loading_upload_video = null;

    // Detaching each listener drops its reference to the activity before the stored view is
    // released.
    view2131297313.setOnClickListener(null);
    view2131297313 = null;
    view2131296862.setOnClickListener(null);
    view2131296862 = null;
    view2131297040.setOnClickListener(null);
    view2131297040 = null;

    super.unbind();
  }
}
