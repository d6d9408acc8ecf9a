/*
 * Wires an NVRSettingActivity's layout into its view fields and click handlers, and undoes that
 * wiring on request. The constructor looks up each required view under the source view and assigns
 * it to a field on the target. For six clickable views, it also keeps the view in a private field
 * and attaches a debouncing listener that forwards to a target method. unbind clears the target
 * fields, detaches and drops those six listeners, then calls the parent's unbind. It can succeed
 * only once, since a second call finds the target already null and throws.
 */
package com.dormelin.weeye.activitys.nvr;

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

public class NVRSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept so unbind can reach the activity's fields; it is set to null on unbind, which also
     * marks this binding as released.
     */
    private NVRSettingActivity target;

    /**
     * Each of these six fields keeps a view that received a click listener, so unbind can remove
     * that listener without looking the view up again.
     */
    private View view7f0901df;
    private View view7f09020e;
    private View view7f0901ed;
    private View view7f09021b;
    private View view7f090370;
    private View view7f0903a4;

    @UiThread
    public NVRSettingActivity_ViewBinding(NVRSettingActivity target) {
        // Uses the window's decor view as the lookup root, so every bound id must already be in
        // the activity's content view when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NVRSettingActivity_ViewBinding(final NVRSettingActivity target, View source) {
        // The parent binds its own views first, from the same source view.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is not found or the view is not of the given
        // class; the quoted text names the field in that error.
        target.layout_device_info = Utils.findRequiredViewAsType(source, R.id.layout_device_info, "field 'layout_device_info'", ViewGroup.class);
        target.layout_user_share = Utils.findRequiredViewAsType(source, R.id.layout_user_share, "field 'layout_user_share'", ViewGroup.class);
        View view;
        // The view is looked up once and then cast, so the same instance serves both the field and
        // the listener.
        view = Utils.findRequiredView(source, R.id.layout_camera, "field 'layout_camera' and method 'onViewClicked'");
        target.layout_camera = Utils.castView(view, R.id.layout_camera, "field 'layout_camera'", ViewGroup.class);
        view7f0901df = view;
        // The debouncing listener ignores clicks that arrive right after another handled click, so
        // a quick double tap reaches onViewClicked once. All four layout rows share that handler,
        // which must tell them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share, "field 'layout_share' and method 'onViewClicked'");
        target.layout_share = Utils.castView(view, R.id.layout_share, "field 'layout_share'", ViewGroup.class);
        view7f09020e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_hard_disk, "field 'layout_hard_disk' and method 'onViewClicked'");
        target.layout_hard_disk = Utils.castView(view, R.id.layout_hard_disk, "field 'layout_hard_disk'", ViewGroup.class);
        view7f0901ed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_update_device, "field 'layout_update_device' and method 'onViewClicked'");
        target.layout_update_device = Utils.castView(view, R.id.layout_update_device, "field 'layout_update_device'", ViewGroup.class);
        view7f09021b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_user_self = Utils.findRequiredViewAsType(source, R.id.tv_user_self, "field 'tv_user_self'", TextView.class);
        target.tv_user_share = Utils.findRequiredViewAsType(source, R.id.tv_user_share, "field 'tv_user_share'", TextView.class);
        target.tv_sn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tv_sn'", TextView.class);
        target.mAliasEdit = Utils.findRequiredViewAsType(source, R.id.setting_aliasText, "field 'mAliasEdit'", EditText.class);
        // Unlike the rows above, this click ignores the clicked view and calls postEditname
        // directly.
        view = Utils.findRequiredView(source, R.id.setting_alias_ok, "field 'setting_alias_ok' and method 'postEditname'");
        target.setting_alias_ok = Utils.castView(view, R.id.setting_alias_ok, "field 'setting_alias_ok'", ImageView.class);
        view7f090370 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.postEditname();
            }
        });
        target.mVersionText = Utils.findRequiredViewAsType(source, R.id.tv_update_device, "field 'mVersionText'", TextView.class);
        target.update_hot = Utils.findRequiredViewAsType(source, R.id.update_hot, "field 'update_hot'", ImageView.class);
        // No activity field receives this view; only the private field and its listener keep it.
        view = Utils.findRequiredView(source, R.id.submitRegisterBtn, "method 'showDilog'");
        view7f0903a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDilog();
            }
        });
    }

    @Override
    public void unbind() {
        NVRSettingActivity target = this.target;
        // A second unbind fails here instead of nulling the fields and listeners again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to the views after it is finished
        // with them.
        target.layout_device_info = null;
        target.layout_user_share = null;
        target.layout_camera = null;
        target.layout_share = null;
        target.layout_hard_disk = null;
        target.layout_update_device = null;
        target.tv_user_self = null;
        target.tv_user_share = null;
        target.tv_sn = null;
        target.mAliasEdit = null;
        target.setting_alias_ok = null;
        target.mVersionText = null;
        target.update_hot = null;

        // Removing the listener drops the view's reference to the anonymous listener, which holds
        // the activity.
        view7f0901df.setOnClickListener(null);
        view7f0901df = null;
        view7f09020e.setOnClickListener(null);
        view7f09020e = null;
        view7f0901ed.setOnClickListener(null);
        view7f0901ed = null;
        view7f09021b.setOnClickListener(null);
        view7f09021b = null;
        view7f090370.setOnClickListener(null);
        view7f090370 = null;
        view7f0903a4.setOnClickListener(null);
        view7f0903a4 = null;

        // The parent's bindings are released last, after this class's own.
        super.unbind();
    }
}
