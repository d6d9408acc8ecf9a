/*
 * Binds the settings screen's views to fields on CameraSettingActivity and routes their clicks to
 * the activity's handler methods, using ButterKnife's lookup helpers. The constructor finds each
 * view under one root view, casts it, stores it on the activity, and attaches a click listener to
 * those that call back into the activity. Views that get a listener are also kept in this class's
 * own fields so that unbind can detach them. The constructor must run once after the layout is
 * inflated. unbind must then run once to clear every reference, with the base class bound first
 * and released last.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

/**
 * Holds the activity and the clickable views between binding and unbinding; the base binding
 * handles the fields CameraSettingActivity inherits.
 */
public class CameraSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and a later unbind call sees
   * that and throws instead of clearing twice.
   */
  private CameraSettingActivity target;

  /**
   * Each view field like this one keeps a view that got a click listener, so unbind can remove the
   * listener; views bound without a listener have no such field.
   */
  private View view2131297136;

  private View view2131296782;

  private View view2131296795;

  private View view2131296767;

  private View view2131296765;

  private View view2131296737;

  private View view2131296741;

  private View view2131296745;

  private View view2131296784;

  private View view2131296773;

  private View view2131296733;

  private View view2131296731;

  private View view2131296770;

  private View view2131296781;

  private View view2131296783;

  private View view2131296752;

  private View view2131296785;

  private View view2131296774;

  private View view2131296732;

  private View view2131296776;

  private View view2131296736;

  private View view2131296762;

  private View view2131296743;

  private View view2131296861;

  private View view2131296854;

  private View view2131296859;

  private View view2131296857;

  private View view2131296850;

  private View view2131296855;

  private View view2131296849;

  private View view2131296851;

  /**
   * The last of these fields holds the button bound only to showDialog; it is the only one whose
   * view is not also stored on the activity.
   */
  private View view2131297188;

  /**
   * Convenience entry point for an activity whose content view is already set.
   */
  @UiThread
  public CameraSettingActivity_ViewBinding(CameraSettingActivity target) {
    // Uses the window's decor view as the search root, so each lookup covers the whole window; a
    // required view missing from it makes the lookup throw, so the layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraSettingActivity_ViewBinding(final CameraSettingActivity target, View source) {
    // The base binding binds its own fields first, and unbind reverses this by calling the base
    // unbind only after clearing this class's bindings.
    super(target, source);

    this.target = target;

    // One local slot is reused for each view that needs both a field and a listener, so it is
    // found once and then cast, stored and wired.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one call; the quoted text only names
    // the field in the exception raised when the id is absent or the type does not match.
    target.layout_device_info = Utils.findRequiredViewAsType(source, R.id.layout_device_info, "field 'layout_device_info'", ViewGroup.class);
    // The description names both the field and the handler so a lookup failure says which binding
    // broke.
    view = Utils.findRequiredView(source, R.id.setting_alias_ok, "field 'setting_alias_ok' and method 'postEditName'");
    // castView checks the found view against ImageView and throws with the field description if
    // the layout declares another type.
    target.setting_alias_ok = Utils.castView(view, R.id.setting_alias_ok, "field 'setting_alias_ok'", ImageView.class);
    // Kept here only so unbind can clear the listener set on the next line.
    view2131297136 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous click has
    // been re-enabled on the main thread, so a fast double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // postEditName takes no argument, so the clicked view is not passed on.
        target.postEditName();
      }
    });
    // Text views and the section groups without click handling only get a field; the activity
    // fills or shows them itself.
    target.tv_user_self = Utils.findRequiredViewAsType(source, R.id.tv_user_self, "field 'tv_user_self'", TextView.class);
    target.layout_user_share = Utils.findRequiredViewAsType(source, R.id.layout_user_share, "field 'layout_user_share'", ViewGroup.class);
    target.tv_user_share = Utils.findRequiredViewAsType(source, R.id.tv_user_share, "field 'tv_user_share'", TextView.class);
    target.tv_sn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tv_sn'", TextView.class);
    // This view is bound to two handlers, so one listener calls both.
    view = Utils.findRequiredView(source, R.id.layout_share, "field 'layout_share', method 'onClick', and method 'onViewClicked'");
    target.layout_share = Utils.castView(view, R.id.layout_share, "field 'layout_share'", ViewGroup.class);
    view2131296782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick runs before onViewClicked on each tap, and both get the same clicked view; if
        // they change shared state, that order decides which sees the other's change.
        target.onClick(p0);
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, so it gets no view field and unbind only nulls the activity field.
    target.layout_receive_alarm = Utils.findRequiredViewAsType(source, R.id.layout_receive_alarm, "field 'layout_receive_alarm'", ViewGroup.class);
    // Most section rows below route to onViewClicked with the clicked view, so that single handler
    // has to tell rows apart by the view it gets; adding a row here means handling its id there.
    view = Utils.findRequiredView(source, R.id.layout_update_device, "field 'layout_update_device' and method 'onViewClicked'");
    target.layout_update_device = Utils.castView(view, R.id.layout_update_device, "field 'layout_update_device'", ViewGroup.class);
    view2131296795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layout_led_light = Utils.findRequiredViewAsType(source, R.id.layout_led_light, "field 'layout_led_light'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.layout_nvr, "field 'layout_nvr' and method 'onViewClicked'");
    target.layout_nvr = Utils.castView(view, R.id.layout_nvr, "field 'layout_nvr'", ViewGroup.class);
    view2131296767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_netInfo, "field 'layout_netInfo' and method 'onViewClicked'");
    target.layout_netInfo = Utils.castView(view, R.id.layout_netInfo, "field 'layout_netInfo'", ViewGroup.class);
    view2131296765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Unlike its neighbours this row goes to onClick, not onViewClicked, so changes to cloud
    // handling belong in onClick.
    view = Utils.findRequiredView(source, R.id.layout_cloud, "field 'layout_cloud' and method 'onClick'");
    target.layout_cloud = Utils.castView(view, R.id.layout_cloud, "field 'layout_cloud'", ViewGroup.class);
    view2131296737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Upload-to-cloud row has a field only; its switch is bound further down.
    target.layout_upload_cloud = Utils.findRequiredViewAsType(source, R.id.layout_upload_cloud, "field 'layout_upload_cloud'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.layout_day_night_mode, "field 'layout_day_night_mode' and method 'onViewClicked'");
    target.layout_day_night_mode = Utils.castView(view, R.id.layout_day_night_mode, "field 'layout_day_night_mode'", ViewGroup.class);
    view2131296741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_device_setting_motion, "field 'layout_device_setting_motion' and method 'onViewClicked'");
    target.layout_device_setting_motion = Utils.castView(view, R.id.layout_device_setting_motion, "field 'layout_device_setting_motion'", ViewGroup.class);
    view2131296745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sound_alarm, "field 'layout_sound_alarm' and method 'onViewClicked'");
    target.layout_sound_alarm = Utils.castView(view, R.id.layout_sound_alarm, "field 'layout_sound_alarm'", ViewGroup.class);
    view2131296784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_playback_setting, "field 'layout_playback_setting' and method 'onViewClicked'");
    target.layout_playback_setting = Utils.castView(view, R.id.layout_playback_setting, "field 'layout_playback_setting'", ViewGroup.class);
    view2131296773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_body_detection, "field 'layout_body_detection' and method 'onViewClicked'");
    target.layout_body_detection = Utils.castView(view, R.id.layout_body_detection, "field 'layout_body_detection'", ViewGroup.class);
    view2131296733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_battery_lock, "field 'layout_battery_lock' and method 'onViewClicked'");
    target.layout_battery_lock = Utils.castView(view, R.id.layout_battery_lock, "field 'layout_battery_lock'", ViewGroup.class);
    view2131296731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_onvif_settings, "field 'layout_onvif_settings' and method 'onViewClicked'");
    target.layout_onvif_settings = Utils.castView(view, R.id.layout_onvif_settings, "field 'layout_onvif_settings'", ViewGroup.class);
    view2131296770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sd_card, "field 'layout_sd_card' and method 'onViewClicked'");
    target.layout_sd_card = Utils.castView(view, R.id.layout_sd_card, "field 'layout_sd_card'", ViewGroup.class);
    view2131296781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The video flip row is bound without a click handler; it pairs with the rotate switch bound
    // below.
    target.layout_video_flip = Utils.findRequiredViewAsType(source, R.id.layout_video_flip, "field 'layout_video_flip'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.layout_sleep_mode, "field 'layout_sleep_mode' and method 'onViewClicked'");
    target.layout_sleep_mode = Utils.castView(view, R.id.layout_sleep_mode, "field 'layout_sleep_mode'", ViewGroup.class);
    view2131296783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_host_message, "field 'layout_host_message' and method 'onViewClicked'");
    target.layout_host_message = Utils.castView(view, R.id.layout_host_message, "field 'layout_host_message'", ViewGroup.class);
    view2131296752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_speak_volume, "field 'layout_speak_volume' and method 'onViewClicked'");
    target.layout_speak_volume = Utils.castView(view, R.id.layout_speak_volume, "field 'layout_speak_volume'", ViewGroup.class);
    view2131296785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_power_management, "field 'layout_power_management' and method 'onViewClicked'");
    target.layout_power_management = Utils.castView(view, R.id.layout_power_management, "field 'layout_power_management'", ViewGroup.class);
    view2131296774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bell_setting, "field 'layout_bell_setting' and method 'onViewClicked'");
    target.layout_bell_setting = Utils.castView(view, R.id.layout_bell_setting, "field 'layout_bell_setting'", ViewGroup.class);
    view2131296732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_radio_signal, "field 'layout_radio_signal' and method 'onViewClicked'");
    target.layout_radio_signal = Utils.castView(view, R.id.layout_radio_signal, "field 'layout_radio_signal'", ViewGroup.class);
    view2131296776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_clear_record, "field 'layout_clear_record' and method 'onViewClicked'");
    target.layout_clear_record = Utils.castView(view, R.id.layout_clear_record, "field 'layout_clear_record'", ViewGroup.class);
    view2131296736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Tamper alarm row gets no listener here; the toggle is the switch_tamper_alarm view bound
    // below.
    target.layout_tamper_alarm = Utils.findRequiredViewAsType(source, R.id.layout_tamper_alarm, "field 'layout_tamper_alarm'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.layout_message_setting, "field 'layout_message_setting' and method 'onViewClicked'");
    target.layout_message_setting = Utils.castView(view, R.id.layout_message_setting, "field 'layout_message_setting'", ViewGroup.class);
    view2131296762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_device_flight_light, "field 'layout_device_flight_light' and method 'onViewClicked'");
    target.layout_device_flight_light = Utils.castView(view, R.id.layout_device_flight_light, "field 'layout_device_flight_light'", ViewGroup.class);
    view2131296743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switch buttons are bound as plain fields with no listener from this class, so any
    // reaction to toggling must be set up in the activity's own code.
    target.switch_rotate_video = Utils.findRequiredViewAsType(source, R.id.switch_rotate_video, "field 'switch_rotate_video'", SwitchButton.class);
    // Field names need not match layout ids: this field is filled from disturb_switchchk, and
    // mAliasEdit below from setting_aliasText.
    target.mDisturbSwitchBtn = Utils.findRequiredViewAsType(source, R.id.disturb_switchchk, "field 'mDisturbSwitchBtn'", SwitchButton.class);
    target.switch_led = Utils.findRequiredViewAsType(source, R.id.switch_led, "field 'switch_led'", SwitchButton.class);
    target.sb_upload_cloud = Utils.findRequiredViewAsType(source, R.id.sb_upload_cloud, "field 'sb_upload_cloud'", SwitchButton.class);
    target.switch_tamper_alarm = Utils.findRequiredViewAsType(source, R.id.switch_tamper_alarm, "field 'switch_tamper_alarm'", SwitchButton.class);
    // The alias text box pairs with setting_alias_ok, whose click calls postEditName to submit the
    // edited name.
    target.mAliasEdit = Utils.findRequiredViewAsType(source, R.id.setting_aliasText, "field 'mAliasEdit'", EditText.class);
    target.update_hot = Utils.findRequiredViewAsType(source, R.id.update_hot, "field 'update_hot'", ImageView.class);
    target.tv_day_night_status = Utils.findRequiredViewAsType(source, R.id.tv_day_night_status, "field 'tv_day_night_status'", TextView.class);
    // The loading image views all route to onRefreshClick with the tapped view, so that handler
    // has to tell them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.loading_update_device, "field 'loading_update_device' and method 'onRefreshClick'");
    target.loading_update_device = Utils.castView(view, R.id.loading_update_device, "field 'loading_update_device'", ImageView.class);
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loading_led, "field 'loading_led' and method 'onRefreshClick'");
    target.loading_led = Utils.castView(view, R.id.loading_led, "field 'loading_led'", ImageView.class);
    view2131296854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loading_tamper_alarm, "field 'loading_tamper_alarm' and method 'onRefreshClick'");
    target.loading_tamper_alarm = Utils.castView(view, R.id.loading_tamper_alarm, "field 'loading_tamper_alarm'", ImageView.class);
    view2131296859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loading_rotate_video, "field 'loading_rotate_video' and method 'onRefreshClick'");
    target.loading_rotate_video = Utils.castView(view, R.id.loading_rotate_video, "field 'loading_rotate_video'", ImageView.class);
    view2131296857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loading_day_night, "field 'loading_day_night' and method 'onRefreshClick'");
    target.loading_day_night = Utils.castView(view, R.id.loading_day_night, "field 'loading_day_night'", ImageView.class);
    view2131296850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loading_motion_detection, "field 'loading_motion_detection' and method 'onRefreshClick'");
    target.loading_motion_detection = Utils.castView(view, R.id.loading_motion_detection, "field 'loading_motion_detection'", ImageView.class);
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loading_body_detection, "field 'loading_body_detection' and method 'onRefreshClick'");
    target.loading_body_detection = Utils.castView(view, R.id.loading_body_detection, "field 'loading_body_detection'", ImageView.class);
    view2131296849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick(p0);
      }
    });
    // The speaker volume loading image is the one loading view bound without onRefreshClick, so
    // tapping it triggers nothing from this class.
    target.loading_speak_volume = Utils.findRequiredViewAsType(source, R.id.loading_speak_volume, "field 'loading_speak_volume'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.loading_decibel_detection, "field 'loading_decibel_detection' and method 'onRefreshClick'");
    target.loading_decibel_detection = Utils.castView(view, R.id.loading_decibel_detection, "field 'loading_decibel_detection'", ImageView.class);
    view2131296851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshClick(p0);
      }
    });
    // Bound only to a handler: no activity field receives this button, so the view field below is
    // its only reference.
    view = Utils.findRequiredView(source, R.id.submitRegisterBtn, "method 'showDialog'");
    view2131297188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // showDialog takes no argument, so which view was tapped is not passed on.
        target.showDialog();
      }
    });
  }

  /**
   * Releases everything the constructor bound; it must run once, and a second call throws instead
   * of doing nothing.
   */
  @Override
  public void unbind() {
    // Read into a local first so the field can be cleared before the activity fields are released.
    CameraSettingActivity target = this.target;
    // A null target means unbind already ran; throwing makes a double call visible rather than
    // silent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below so this binding no longer points at the activity even if a
    // later step throws.
    this.target = null;

    // Nulling each field the constructor set stops the activity from holding views of a torn-down
    // layout; any activity code that runs after this must expect these fields to be null.
    target.layout_device_info = null;
    target.setting_alias_ok = null;
    target.tv_user_self = null;
    target.layout_user_share = null;
    target.tv_user_share = null;
    target.tv_sn = null;
    target.layout_share = null;
    target.layout_receive_alarm = null;
    target.layout_update_device = null;
    target.layout_led_light = null;
    target.layout_nvr = null;
    target.layout_netInfo = null;
    target.layout_cloud = null;
    target.layout_upload_cloud = null;
    target.layout_day_night_mode = null;
    target.layout_device_setting_motion = null;
    target.layout_sound_alarm = null;
    target.layout_playback_setting = null;
    target.layout_body_detection = null;
    target.layout_battery_lock = null;
    target.layout_onvif_settings = null;
    target.layout_sd_card = null;
    target.layout_video_flip = null;
    target.layout_sleep_mode = null;
    target.layout_host_message = null;
    target.layout_speak_volume = null;
    target.layout_power_management = null;
    target.layout_bell_setting = null;
    target.layout_radio_signal = null;
    target.layout_clear_record = null;
    target.layout_tamper_alarm = null;
    target.layout_message_setting = null;
    target.layout_device_flight_light = null;
    target.switch_rotate_video = null;
    target.mDisturbSwitchBtn = null;
    target.switch_led = null;
    target.sb_upload_cloud = null;
    target.switch_tamper_alarm = null;
    target.mAliasEdit = null;
    target.update_hot = null;
    target.tv_day_night_status = null;
    target.loading_update_device = null;
    target.loading_led = null;
    target.loading_tamper_alarm = null;
    target.loading_rotate_video = null;
    target.loading_day_night = null;
    target.loading_motion_detection = null;
    target.loading_body_detection = null;
    target.loading_speak_volume = null;
    target.loading_decibel_detection = null;

    // Each listener was built inside the constructor and captures the activity, so removing it
    // from its view drops that path back to the activity; the field is then nulled so this binding
    // holds no views either.
    view2131297136.setOnClickListener(null);
    view2131297136 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131296767.setOnClickListener(null);
    view2131296767 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;
    view2131296737.setOnClickListener(null);
    view2131296737 = null;
    view2131296741.setOnClickListener(null);
    view2131296741 = null;
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
    view2131296784.setOnClickListener(null);
    view2131296784 = null;
    view2131296773.setOnClickListener(null);
    view2131296773 = null;
    view2131296733.setOnClickListener(null);
    view2131296733 = null;
    view2131296731.setOnClickListener(null);
    view2131296731 = null;
    view2131296770.setOnClickListener(null);
    view2131296770 = null;
    view2131296781.setOnClickListener(null);
    view2131296781 = null;
    view2131296783.setOnClickListener(null);
    view2131296783 = null;
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131296785.setOnClickListener(null);
    view2131296785 = null;
    view2131296774.setOnClickListener(null);
    view2131296774 = null;
    view2131296732.setOnClickListener(null);
    view2131296732 = null;
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131296736.setOnClickListener(null);
    view2131296736 = null;
    view2131296762.setOnClickListener(null);
    view2131296762 = null;
    view2131296743.setOnClickListener(null);
    view2131296743 = null;
    // The loading views' listeners are removed in the same order they were attached, ending with
    // the button bound only to showDialog.
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131296854.setOnClickListener(null);
    view2131296854 = null;
    view2131296859.setOnClickListener(null);
    view2131296859 = null;
    view2131296857.setOnClickListener(null);
    view2131296857 = null;
    view2131296850.setOnClickListener(null);
    view2131296850 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296849.setOnClickListener(null);
    view2131296849 = null;
    view2131296851.setOnClickListener(null);
    view2131296851 = null;
    view2131297188.setOnClickListener(null);
    view2131297188 = null;

    // Runs last so the base binding releases its fields only after this subclass has cleared its
    // own, the reverse of construction.
    super.unbind();
  }
}
