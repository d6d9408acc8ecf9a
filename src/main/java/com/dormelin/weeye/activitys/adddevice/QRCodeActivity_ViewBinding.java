/*
 * Connects QRCodeActivity's views and click handlers to its layout, in the manner of ButterKnife.
 * The constructor looks up each required view, stores it in the activity's fields and attaches
 * debouncing click listeners that call the activity's handler methods. unbind reverses this,
 * clearing the fields and listeners, and may run only once.
 */
package com.dormelin.weeye.activitys.adddevice;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class QRCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
    private QRCodeActivity target;

    private View view2131296395;
    private View view2131297352;
    private View view2131297040;
    private View view2131297335;

    @UiThread
    public QRCodeActivity_ViewBinding(QRCodeActivity target) {
        // Uses the window's decor view as the root for all view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QRCodeActivity_ViewBinding(final QRCodeActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails when the id is not in the layout, so a missing view fails at bind
        // time.
        target.mQrImage = Utils.findRequiredViewAsType(source, R.id.qr_code_image, "field 'mQrImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btn_refresh' and method 'onBtnRefresh'");
        target.btn_refresh = Utils.castView(view, R.id.btn_refresh, "field 'btn_refresh'", ImageView.class);
        // Each view with a listener is kept so unbind can remove its listener later.
        view2131296395 = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so one tap starts one request or
        // screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnRefresh();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next, "method 'onNextClick'");
        view2131297352 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_text, "method 'onRightClick'");
        view2131297040 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRightClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_help, "method 'onHelpActivity'");
        view2131297335 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHelpActivity();
            }
        });
    }

    @Override
    public void unbind() {
        QRCodeActivity target = this.target;
        // A second call throws, because the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQrImage = null;
        target.btn_refresh = null;

        // Removing listeners drops their references to the activity so it is not kept alive.
        view2131296395.setOnClickListener(null);
        view2131296395 = null;
        view2131297352.setOnClickListener(null);
        view2131297352 = null;
        view2131297040.setOnClickListener(null);
        view2131297040 = null;
        view2131297335.setOnClickListener(null);
        view2131297335 = null;

        // The parent clears the bindings it set up.
        super.unbind();

    }
}
