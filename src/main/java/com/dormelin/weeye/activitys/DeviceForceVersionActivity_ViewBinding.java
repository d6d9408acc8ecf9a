/*
 * Wires the update text view of the forced-version screen to the activity's onUpdateClick handler
 * through a debounced click listener, and undoes that wiring on unbind. The one-argument
 * constructor binds against the window's decor view. unbind may run only once: a second call finds
 * the target cleared and throws.
 */
package com.dormelin.weeye.activitys;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class DeviceForceVersionActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DeviceForceVersionActivity target;
    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View updateTextView;

    @UiThread
    public DeviceForceVersionActivity_ViewBinding(DeviceForceVersionActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public DeviceForceVersionActivity_ViewBinding(final DeviceForceVersionActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.update_text, "method 'onUpdateClick'");
        updateTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        updateTextView.setOnClickListener(null);
        updateTextView = null;

        super.unbind();
    }
}
