/*
 * Connects a BabyMonitorPreviewToolFragment to the views inside its inflated layout. The
 * constructor looks up each required view by id and stores it in the fragment's matching field.
 * For eight of those views it also installs a debouncing click listener that forwards to the
 * fragment's OnClickView. unbind reverses this by nulling the fragment's fields and detaching
 * every listener it set, and it may run only once per instance.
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

public class BabyMonitorPreviewToolFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; set to null by unbind, which is how a second unbind call
     * is detected.
     */
    private BabyMonitorPreviewToolFragment target;

    /**
     * Each of the following keeps a view that received a click listener so unbind can remove that
     * listener later; views bound without a listener have no entry here.
     */
    private View tvModeView;
    private View tvModeLView;
    private View ivRecordLView;
    private View ivSnapLView;
    private View ivVoiceLView;
    private View ivFullScreenView;
    private View llToolLView;
    private View ivVoiceView;

    @UiThread
    public BabyMonitorPreviewToolFragment_ViewBinding(final BabyMonitorPreviewToolFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_mode, "field 'tv_mode' and method 'OnClickView'");
        // castView throws if the found view is not a TextView, so changing the widget type in the
        // layout requires changing the field type too.
        target.tv_mode = Utils.castView(view, R.id.tv_mode, "field 'tv_mode'", TextView.class);
        tvModeView = view;
        // All clicks go through one OnClickView method, which has to tell the buttons apart by
        // view id; DebouncingOnClickListener suppresses rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mode_l, "field 'tv_mode_l' and method 'OnClickView'");
        target.tv_mode_l = Utils.castView(view, R.id.tv_mode_l, "field 'tv_mode_l'", TextView.class);
        tvModeLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_record_l, "field 'iv_record_l' and method 'OnClickView'");
        target.iv_record_l = Utils.castView(view, R.id.iv_record_l, "field 'iv_record_l'", ImageView.class);
        ivRecordLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_snap_l, "field 'iv_snap_l' and method 'OnClickView'");
        target.iv_snap_l = Utils.castView(view, R.id.iv_snap_l, "field 'iv_snap_l'", ImageView.class);
        ivSnapLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
        // These two image views are only looked up and typed; nothing is attached to them, so they
        // get no entry among the listener fields.
        target.iv_pronunciation_l = Utils.findRequiredViewAsType(source, R.id.iv_pronunciation_l, "field 'iv_pronunciation_l'", ImageView.class);
        target.iv_cloud_l = Utils.findRequiredViewAsType(source, R.id.iv_cloud_l, "field 'iv_cloud_l'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_voice_l, "field 'iv_voice_l' and method 'OnClickView'");
        target.iv_voice_l = Utils.castView(view, R.id.iv_voice_l, "field 'iv_voice_l'", ImageView.class);
        ivVoiceLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'iv_full_screen' and method 'OnClickView'");
        target.iv_full_screen = Utils.castView(view, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
        ivFullScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
        // ll_tool_l is stored as a plain View with no cast, so any view type is accepted for that
        // id.
        view = Utils.findRequiredView(source, R.id.ll_tool_l, "field 'll_tool_l' and method 'OnClickView'");
        target.ll_tool_l = view;
        llToolLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
        // ll_tool, unlike ll_tool_l, is bound without a click listener.
        target.ll_tool = Utils.findRequiredView(source, R.id.ll_tool, "field 'll_tool'");
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'OnClickView'");
        target.iv_voice = Utils.castView(view, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
        ivVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickView(p0);
            }
        });
    }

    /**
     * Clearing this.target before anything else makes a repeated call throw IllegalStateException
     * instead of nulling the fields a second time.
     */
    @CallSuper
    @Override
    public void unbind() {
        BabyMonitorPreviewToolFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets the view hierarchy be released while the
        // fragment object lives on; fragment code that touches these fields after unbind will see
        // null.
        target.tv_mode = null;
        target.tv_mode_l = null;
        target.iv_record_l = null;
        target.iv_snap_l = null;
        target.iv_pronunciation_l = null;
        target.iv_cloud_l = null;
        target.iv_voice_l = null;
        target.iv_full_screen = null;
        target.ll_tool_l = null;
        target.ll_tool = null;
        target.iv_voice = null;

        // Removing each listener breaks the anonymous listener's reference back to the fragment,
        // and then the stored view itself is dropped.
        tvModeView.setOnClickListener(null);
        tvModeView = null;
        tvModeLView.setOnClickListener(null);
        tvModeLView = null;
        ivRecordLView.setOnClickListener(null);
        ivRecordLView = null;
        ivSnapLView.setOnClickListener(null);
        ivSnapLView = null;
        ivVoiceLView.setOnClickListener(null);
        ivVoiceLView = null;
        ivFullScreenView.setOnClickListener(null);
        ivFullScreenView = null;
        llToolLView.setOnClickListener(null);
        llToolLView = null;
        ivVoiceView.setOnClickListener(null);
        ivVoiceView = null;
    }
}
