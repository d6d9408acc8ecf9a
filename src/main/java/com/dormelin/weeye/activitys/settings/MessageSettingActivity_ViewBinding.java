/*
 * Connects the settings activity to its layout. It assigns the two value labels and attaches click
 * listeners to the two setting rows, which forward clicks to onViewClicked. unbind reverses all of
 * this once and throws if called again.
 */
package com.dormelin.weeye.activitys.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class MessageSettingActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * This stays non-null until unbind, and null marks the bindings as cleared.
     */
    private MessageSettingActivity target;

    /**
     * These row views are kept so unbind can detach their listeners.
     */
    private View waitTimeView, messageTimeView;

    @UiThread
    public MessageSettingActivity_ViewBinding(MessageSettingActivity target) {
        // The window's decor view is used as the root, so lookups cover the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageSettingActivity_ViewBinding(MessageSettingActivity target, View source) {
        super(target, source);
        this.target = target;
        // A required lookup fails with the quoted description in its message when the id is
        // missing or the view has the wrong type.
        target.tvWaitTime = Utils.findRequiredViewAsType(source, R.id.tv_wait_time, "field 'tvWaitTime'", TextView.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time, "field 'tvMessageTime'", TextView.class);
        this.waitTimeView = Utils.findRequiredView(source, R.id.layout_wait_time, "method 'onViewClicked'");
        // A debouncing listener filters rapid repeat clicks before calling onViewClicked.
        waitTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        this.messageTimeView = Utils.findRequiredView(source, R.id.layout_message_time, "method 'onViewClicked'");
        messageTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MessageSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind hits the check above and throws.
        this.target = null;

        target.tvWaitTime = null;
        target.tvMessageTime = null;

        // Listeners are detached before the references are dropped, so the rows no longer call
        // back into the activity.
        waitTimeView.setOnClickListener(null);
        waitTimeView = null;
        messageTimeView.setOnClickListener(null);
        messageTimeView = null;

        // The base binding clears its own views last.
        super.unbind();
    }
}
