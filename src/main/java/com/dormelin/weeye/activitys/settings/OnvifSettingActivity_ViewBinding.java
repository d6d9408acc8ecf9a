/*
 * Connects the views in OnvifSettingActivity's layout to its annotated fields and sends clicks on
 * the ONVIF switch and the send-password icon to onViewClicked. unbind clears those fields and
 * both click listeners, then lets the base binding clear its own views.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.SwitchButton;

/**
 * OnvifSettingActivity activity view binder class implementation.
 */

public class OnvifSettingActivity_ViewBinding extends BaseActivity_ViewBinding {

    private OnvifSettingActivity target;

    private View switchOnvifView;

    private View sentPwdView;

    @UiThread
    public OnvifSettingActivity_ViewBinding(OnvifSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OnvifSettingActivity_ViewBinding(final OnvifSettingActivity target, View source) {
        super(target, source);
        this.target = target;
        View view;

        // The same view is both stored in a field and given a click handler, so it is looked up
        // once and cast to SwitchButton. The cast fails at bind time if the layout view has
        // another type.
        view = Utils.findRequiredView(source, R.id.switch_onvif, "field 'switch_onvif' and method 'onViewClicked'");
        target.switch_onvif = Utils.castView(view, R.id.switch_onvif, "field 'switch_onvif'", SwitchButton.class);
        this.switchOnvifView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        // Views that take no click handler are looked up and cast to their field type in one step;
        // a missing or wrongly typed view fails at bind time.
        target.iv_onvif_loading = Utils.findRequiredViewAsType(source, R.id.iv_onvif_loading, "field 'iv_onvif_loading'", ImageView.class);

        target.layout_onvif_info = Utils.findRequiredViewAsType(source, R.id.layout_onvif_info, "field 'layout_onvif_info'", LinearLayout.class);

        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);

        target.edt_pwd = Utils.findRequiredViewAsType(source, R.id.edt_pwd, "field 'edt_pwd'", EditText.class);

        target.cb_show_pwd = Utils.findRequiredViewAsType(source, R.id.cb_show_pwd, "field 'cb_show_pwd'", CheckBox.class);

        // The send-password icon is handled the same way as the switch. A click there runs the
        // branch in onViewClicked that checks the length and sends the password.
        view = Utils.findRequiredView(source, R.id.iv_sent_pwd, "field 'iv_sent_pwd' and method 'onViewClicked'");
        target.iv_sent_pwd = Utils.castView(view, R.id.iv_sent_pwd, "field 'iv_sent_pwd'", ImageView.class);
        this.sentPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is nulled so that the view fields can still be
        // cleared through it.
        OnvifSettingActivity target = this.target;
        // A second call to unbind throws, because the first one nulled the target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.switch_onvif = null;

        target.iv_onvif_loading = null;

        target.layout_onvif_info = null;

        target.tv_address = null;

        target.edt_pwd = null;

        target.cb_show_pwd = null;

        target.iv_sent_pwd = null;

        // The listeners are removed because their anonymous classes capture the activity.
        this.switchOnvifView.setOnClickListener(null);
        this.switchOnvifView = null;

        this.sentPwdView.setOnClickListener(null);
        this.sentPwdView = null;

        super.unbind();
    }
}
