/*
 * Adds a translucent overlay holding the inflated guide layout over the activity's whole decor
 * view. A tap anywhere on it removes that overlay and then runs the callback. Each addLayout call
 * stacks another overlay. The callback is read when the tap happens, so it can be set before or
 * after addLayout.
 */
package com.dormelin.weeye.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** First-use guide: lays a layout over the whole activity; a tap removes it and calls back. */
public class HighLight {
    private final Activity mActivity;
    private OnClickCallback mCallback;

    public HighLight(Activity activity) {
        mActivity = activity;
    }

    public HighLight setOnClickCallback(OnClickCallback callback) {
        mCallback = callback;
        return this;
    }

    public HighLight addLayout(int layoutRes) {
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(mActivity);
        // Black with alpha 0xB3, about 70 % opaque, so the screen stays visible underneath.
        overlay.setBackgroundColor(0xB3000000);
        LayoutInflater.from(mActivity).inflate(layoutRes, overlay, true);
        overlay.setOnClickListener(v -> {
            // The overlay is removed before the callback runs, so the callback already sees the
            // screen without it.
            decor.removeView(overlay);
            if (mCallback != null) {
                mCallback.onClick();
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public interface OnClickCallback {
        void onClick();
    }
}
