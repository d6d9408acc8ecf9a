/*
 * Looks up the pager and indicator views by id in the source view and assigns them to the
 * activity's fields, failing with the quoted field name if either view is missing from the layout.
 * unbind clears both fields and throws if called a second time.
 */
package com.dormelin.weeye.activitys;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;
import com.dormelin.weeye.view.MeariViewPager;

public class ImagePagerActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ImagePagerActivity target;

    @UiThread
    public ImagePagerActivity_ViewBinding(ImagePagerActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ImagePagerActivity_ViewBinding(ImagePagerActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", MeariViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can still be nulled after the binding's own
        // reference is cleared.
        ImagePagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.indicator = null;

        super.unbind();
    }
}
