/*
 * Connects the power-on screen's layout views to fields of PowerOnActivity and sends clicks on the
 * sound icon, the play area and the next button to its onViewClicked. The constructor looks up
 * each view by id in the given root and fails if a view is absent or of the wrong type. It keeps
 * the three clickable views so unbind can detach their listeners. unbind may run only once; it
 * clears the activity's fields and listeners before handing over to the base binding's unbind.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class PowerOnActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PowerOnActivity target;

    /**
     * Kept only so unbind can remove the click listener; the activity field holds the typed view.
     */
    private View ivPlaySoundView;
    private View layoutPlayView;
    private View tvNextView;

    @UiThread
    public PowerOnActivity_ViewBinding(PowerOnActivity target) {
        // The window's decor view is the search root, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PowerOnActivity_ViewBinding(final PowerOnActivity target, View source) {
        // The base binding is set up before any of this class's fields are assigned.
        super(target, source);

        this.target = target;

        target.sdvSketch = Utils.findRequiredViewAsType(source, R.id.sdv_sketch, "field 'sdvSketch'", SimpleDraweeView.class);
        View view;
        // The description string is what the error reports if this id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.iv_play_sound, "field 'iv_play_sound' and method 'onViewClicked'");
        target.iv_play_sound = Utils.castView(view, R.id.iv_play_sound, "field 'iv_play_sound'", ImageView.class);
        ivPlaySoundView = view;
        // ButterKnife's debouncing listener ignores further clicks until its reset has been posted
        // to the main thread, so a quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_play, "field 'layout_play' and method 'onViewClicked'");
        target.layout_play = Utils.castView(view, R.id.layout_play, "field 'layout_play'", RelativeLayout.class);
        layoutPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The check box is bound without a click handler, unlike the three views around it.
        target.cb_confirm = Utils.findRequiredViewAsType(source, R.id.cb_confirm, "field 'cb_confirm'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onViewClicked'");
        target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
        tvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_power_on_title = Utils.findRequiredViewAsType(source, R.id.tv_power_on_title, "field 'tv_power_on_title'", TextView.class);
        target.tv_power_on_des = Utils.findRequiredViewAsType(source, R.id.tv_power_on_des, "field 'tv_power_on_des'", TextView.class);
    }

    @Override
    public void unbind() {
        PowerOnActivity target = this.target;
        // The first unbind sets target to null, so a second call throws here instead of clearing
        // everything again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.sdvSketch = null;
        target.iv_play_sound = null;
        target.layout_play = null;
        target.cb_confirm = null;
        target.tv_next = null;
        target.tv_power_on_title = null;
        target.tv_power_on_des = null;

        // Removing the listeners drops the anonymous classes' references to the activity, which
        // they captured as target.
        ivPlaySoundView.setOnClickListener(null);
        ivPlaySoundView = null;
        layoutPlayView.setOnClickListener(null);
        layoutPlayView = null;
        tvNextView.setOnClickListener(null);
        tvNextView = null;


        // The base class is unbound last, after this class's own fields and listeners.
        super.unbind();

    }

}
