/*
 * Binds the views of a PlaybackToolFragment's layout to its fields and routes their clicks to its
 * OnClickView method, following ButterKnife's Unbinder contract. The constructor looks up each
 * view under the given root and stores it on the fragment. For seven of those views it also keeps
 * a private reference and installs a debouncing click listener. Unbind later reverses all of this.
 * The constructor must run on the UI thread before the fragment reads its view fields, and unbind
 * may succeed only once.
 */
package com.dormelin.weeye.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;

public class PlaybackToolFragment_ViewBinding implements Unbinder {
    /**
     * This is the fragment whose fields are filled in. Unbind sets it to null, which is how a
     * second unbind call is detected.
     */
    private PlaybackToolFragment target;

    /**
     * Each of these fields holds one clickable view, so unbind can detach its listener after the
     * fragment's fields are cleared. ll_tool gets no listener and so has no field here.
     */
    private View view7f0901bc;
    private View view7f0901c5;
    private View view7f0901d1;
    private View view7f090196;
    private View view7f090246;
    private View view7f090186;
    private View view7f0901cf;

    @UiThread
    public PlaybackToolFragment_ViewBinding(final PlaybackToolFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source, and the description string
        // names the field and method in that error. castView throws likewise if the view is not an
        // ImageView.
        view = Utils.findRequiredView(source, R.id.iv_record_l, "field 'iv_record_l' and method 'OnClickView'");
        target.iv_record_l = Utils.castView(view, R.id.iv_record_l, "field 'iv_record_l'", ImageView.class);
        view7f0901bc = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a quick double tap calls OnClickView once. All seven listeners forward to
        // the same method, which must tell the buttons apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_snap_l, "field 'iv_snap_l' and method 'OnClickView'");
        target.iv_snap_l = Utils.castView(view, R.id.iv_snap_l, "field 'iv_snap_l'", ImageView.class);
        view7f0901c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voice_l, "field 'iv_voice_l' and method 'OnClickView'");
        target.iv_voice_l = Utils.castView(view, R.id.iv_voice_l, "field 'iv_voice_l'", ImageView.class);
        view7f0901d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_full_screen, "field 'iv_full_screen' and method 'OnClickView'");
        target.iv_full_screen = Utils.castView(view, R.id.iv_full_screen, "field 'iv_full_screen'", ImageView.class);
        view7f090196 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_tool_l, "field 'll_tool_l' and method 'OnClickView'");
        // ll_tool_l and iv_calendar are assigned without a cast, so their fields take a plain
        // View.
        target.ll_tool_l = view;
        view7f090246 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        // This view is bound only as a field, so clicks on it are not routed to the fragment.
        target.ll_tool = Utils.findRequiredView(source, R.id.ll_tool, "field 'll_tool'");
        view = Utils.findRequiredView(source, R.id.iv_calendar, "field 'iv_calendar' and method 'OnClickView'");
        target.iv_calendar = view;
        view7f090186 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'iv_voice' and method 'OnClickView'");
        target.iv_voice = Utils.castView(view, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
        view7f0901cf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PlaybackToolFragment target = this.target;
        // A null target means unbind already ran. The exception stops a second call from calling
        // setOnClickListener on view fields that were already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // The fragment's fields are nulled so the fragment no longer holds views of a layout it
        // has released.
        target.iv_record_l = null;
        target.iv_snap_l = null;
        target.iv_voice_l = null;
        target.iv_full_screen = null;
        target.ll_tool_l = null;
        target.ll_tool = null;
        target.iv_calendar = null;
        target.iv_voice = null;
        // Each listener's anonymous class captures the fragment, so removing the listener drops
        // that reference before the stored view itself is released.
        view7f0901bc.setOnClickListener(null);
        view7f0901bc = null;
        view7f0901c5.setOnClickListener(null);
        view7f0901c5 = null;
        view7f0901d1.setOnClickListener(null);
        view7f0901d1 = null;
        view7f090196.setOnClickListener(null);
        view7f090196 = null;
        view7f090246.setOnClickListener(null);
        view7f090246 = null;
        view7f090186.setOnClickListener(null);
        view7f090186 = null;
        view7f0901cf.setOnClickListener(null);
        view7f0901cf = null;
    }
}
