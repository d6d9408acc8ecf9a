/*
 * Links the fragment's annotated fields and onClick handler to views in its layout, and later
 * removes that link. The constructor looks up each required view by id, casts it to the declared
 * type and stores it in the target. For the five clickable buttons it also installs a listener
 * that forwards to target.onClick. unbind clears the fields and listeners, and it may be called
 * only once.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class BabyMonitorPreviewFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; null after unbind, which marks the binding as cleared.
     */
    private BabyMonitorPreviewFragment target;

    /**
     * Clickable views kept so that unbind can remove their listeners.
     */
    private View view2131297369;
    private View view2131297375;
    private View view2131297304;
    private View view2131297389;
    private View view2131297350;

    @UiThread
    public BabyMonitorPreviewFragment_ViewBinding(final BabyMonitorPreviewFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source lacks the id; the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onClick'");
        target.tv_record = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
        view2131297369 = view;
        // The debouncing listener filters rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_arm, "field 'tv_arm' and method 'onClick'");
        target.tv_arm = Utils.castView(view, R.id.tv_arm, "field 'tv_arm'", TextView.class);
        view2131297304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // No listener here, because the fragment installs its own click, long-click or touch
        // listener on this view.
        target.tv_pronunciation = Utils.findRequiredViewAsType(source, R.id.tv_pronunciation, "field 'tv_pronunciation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_screenshot, "field 'tv_screenshot' and method 'onClick'");
        target.tv_screenshot = Utils.castView(view, R.id.tv_screenshot, "field 'tv_screenshot'", TextView.class);
        view2131297375 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_temp_hum, "field 'tv_temp_hum' and method 'onClick'");
        target.tv_temp_hum = Utils.castView(view, R.id.tv_temp_hum, "field 'tv_temp_hum'", TextView.class);
        view2131297389 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_music, "field 'tv_music' and method 'onClick'");
        target.tv_music = Utils.castView(view, R.id.tv_music, "field 'tv_music'", TextView.class);
        view2131297350 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views are stored as fields only, with no listener.
        target.iv_line1 = Utils.findRequiredViewAsType(source, R.id.iv_line1, "field 'iv_line1'", ImageView.class);
        target.tv_blank1 = Utils.findRequiredViewAsType(source, R.id.tv_blank1, "field 'tv_blank1'", TextView.class);
        target.iv_line_blank1 = Utils.findRequiredViewAsType(source, R.id.iv_line_blank1, "field 'iv_line_blank1'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BabyMonitorPreviewFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment holding no views; activationView's tv_arm null
        // check depends on this.
        target.tv_record = null;
        target.tv_arm = null;
        target.tv_pronunciation = null;
        target.tv_screenshot = null;
        target.tv_temp_hum = null;
        target.tv_music = null;
        target.iv_line1 = null;
        target.tv_blank1 = null;
        target.iv_line_blank1 = null;

        // Listeners are removed so the views no longer call into the fragment.
        view2131297369.setOnClickListener(null);
        view2131297369 = null;
        view2131297304.setOnClickListener(null);
        view2131297304 = null;
        view2131297375.setOnClickListener(null);
        view2131297375 = null;
        view2131297389.setOnClickListener(null);
        view2131297389 = null;
        view2131297350.setOnClickListener(null);
        view2131297350 = null;
    }
}
