/*
 * Butter Knife binding for NVRScanningResultActivity. The constructor looks up the four annotated
 * views in the source view, assigns them to the activity fields, and attaches debounced click
 * listeners that call onAddClick and goBackHome. It keeps the two clickable views so unbind can
 * detach their listeners and null every bound field before delegating to the base binding.
 */
package com.dormelin.weeye.activitys.nvr;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class NVRScanningResultActivity_ViewBinding extends BaseActivity_ViewBinding {
    private NVRScanningResultActivity target;

    private android.view.View addClickView;

    private android.view.View backHomeView;

    @UiThread
    public NVRScanningResultActivity_ViewBinding(NVRScanningResultActivity target) {
        // Uses the window's decor view as the lookup root, so it must run after the content view
        // is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NVRScanningResultActivity_ViewBinding(NVRScanningResultActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.txtViewCameraName = Utils.findRequiredViewAsType(source, R.id.scan_camera_name, "field 'txtViewCameraName'", TextView.class);
        target.txtViewCameraType = Utils.findRequiredViewAsType(source, R.id.scan_camera_type, "field 'txtViewCameraType'", TextView.class);
        // The view is found once and reused for both the btn_add field and the onAddClick
        // listener.
        view = Utils.findRequiredView(source, R.id.add_cameraclick, "field 'btn_add' and method 'onAddClick'");
        target.btn_add = Utils.castView(view, R.id.add_cameraclick, "field 'btn_add'", TextView.class);
        addClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClick();
            }
        });
        target.cameraView = Utils.findRequiredView(source, R.id.camera_layout, "field 'cameraView'");
        view = Utils.findRequiredView(source, R.id.pps_back_home, "method 'goBackHome'");
        backHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBackHome();
            }
        });
    }

    @Override
    public void unbind() {
        NVRScanningResultActivity target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtViewCameraName = null;
        target.txtViewCameraType = null;
        target.btn_add = null;
        target.cameraView = null;

        addClickView.setOnClickListener(null);
        addClickView = null;

        backHomeView.setOnClickListener(null);
        backHomeView = null;

        super.unbind();
    }
}
