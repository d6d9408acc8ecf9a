/*
 * Binding class in ButterKnife's generated form: it finds the views named by the activity's
 * annotated fields in a root view, casts each to its field's type and stores it. It also routes
 * clicks on the sound icon, next and help views to onViewClicked through debouncing listeners. It
 * extends the base activity's binding, calling up to it first when binding and last when
 * unbinding. unbind clears the fields and detaches the listeners, and a second call throws.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

import me.relex.circleindicator.CircleIndicator;

public class ConfigWifiActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ConfigWifiActivity target;

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View view7f0901b6;
    private View view7f090448;
    private View view7f090437;

    @UiThread
    public ConfigWifiActivity_ViewBinding(ConfigWifiActivity target) {
        // Binds against the window's decor view, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfigWifiActivity_ViewBinding(final ConfigWifiActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws with the given description if the id is absent, so a layout
        // missing any of these views fails at bind time.
        view = Utils.findRequiredView(source, R.id.iv_play_sound, "field 'iv_play_sound' and method 'onViewClicked'");
        target.iv_play_sound = Utils.castView(view, R.id.iv_play_sound, "field 'iv_play_sound'", ImageView.class);
        view7f0901b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
        target.tv_des_title = Utils.findRequiredViewAsType(source, R.id.tv_des_title, "field 'tv_des_title'", TextView.class);
        target.cb_confirm = Utils.findRequiredViewAsType(source, R.id.cb_confirm, "field 'cb_confirm'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onViewClicked'");
        target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
        view7f090448 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
        // The help view has no field; it is looked up only to attach its click listener.
        view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
        view7f090437 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConfigWifiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target makes any later unbind call throw at the check above.
        this.target = null;

        target.iv_play_sound = null;
        target.viewPager = null;
        target.tv_des = null;
        target.tv_des_title = null;
        target.cb_confirm = null;
        target.tv_next = null;
        target.indicator = null;

        // Removing the listeners drops their references to the activity.
        view7f0901b6.setOnClickListener(null);
        view7f0901b6 = null;
        view7f090448.setOnClickListener(null);
        view7f090448 = null;
        view7f090437.setOnClickListener(null);
        view7f090437 = null;

        super.unbind();
    }
}
