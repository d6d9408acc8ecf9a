/*
 * Wires this activity's views after the base bindings: it finds the speaker icon and the next-step
 * button in the given view tree, stores the icon in the activity's ivSoundImg field, and routes
 * clicks on both to onViewClicked through debouncing listeners. unbind reverses this, and a second
 * call throws.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class DoneInstallBellActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DoneInstallBellActivity target;

    private View ivSoundImgView;
    private View nextStepView;

    @UiThread
    public DoneInstallBellActivity_ViewBinding(DoneInstallBellActivity target) {
        // Binds against the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoneInstallBellActivity_ViewBinding(final DoneInstallBellActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails if the view is absent; the message names the field and method
        // that need it.
        view = Utils.findRequiredView(source, R.id.iv_sound_img, "field 'ivSoundImg' and method 'onViewClicked'");
        target.ivSoundImg = Utils.castView(view, R.id.iv_sound_img, "field 'ivSoundImg'", ImageView.class);
        ivSoundImgView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap is handled
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_step, "method 'onViewClicked'");
        nextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DoneInstallBellActivity target = this.target;
        // Clearing target first makes a repeated unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSoundImg = null;

        // Listeners are removed so the views no longer reference the activity.
        ivSoundImgView.setOnClickListener(null);
        ivSoundImgView = null;
        nextStepView.setOnClickListener(null);
        nextStepView = null;

        super.unbind();
    }
}
