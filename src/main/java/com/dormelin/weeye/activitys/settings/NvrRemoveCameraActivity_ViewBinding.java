/*
 * Binds the remove button of NvrRemoveCameraActivity so that a click calls its postDelData method,
 * and undoes that binding in unbind. The base binding handles the views it declares, and the
 * constructor and unbind each chain to it.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

/**
 * NvrRemoveCameraActivity activity view binder class.
 */

public class NvrRemoveCameraActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Set in the constructor and nulled in unbind, so a null value marks bindings that are already
     * cleared.
     */
    private NvrRemoveCameraActivity target;

    private View btnRemoveView;

    @UiThread
    public NvrRemoveCameraActivity_ViewBinding(NvrRemoveCameraActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NvrRemoveCameraActivity_ViewBinding(final NvrRemoveCameraActivity target, View source) {
        super(target, source);
        this.target = target;
        View view;

        // Fails at bind time if the layout has no btn_remove view, and the description string
        // names the method that needed it.
        view = Utils.findRequiredView(source, R.id.btn_remove, "method 'postDelData'");
        btnRemoveView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not send two
        // delete requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.postDelData();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        btnRemoveView.setOnClickListener(null);
        this.btnRemoveView = null;

        super.unbind();
    }
}
