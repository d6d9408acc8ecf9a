/*
 * Shows a wrap-sized, outside-touchable popup holding a VerticalSeekBar and turns its 0 to 100
 * progress into an integer scale between minScale and maxScale. The constructor inflates the
 * layout, binds the seek bar, then installs a listener that reports the scale to the ScaleCallback
 * while sliding and again on release. setProgress maps a scale back onto the bar.
 */
package com.dormelin.weeye.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.VerticalSeekBar;

public class ScaleRulePop extends PopupWindow {

    @BindView(R.id.seekbar_circle)
    public VerticalSeekBar seek_bar_circle;
    private View rootView;

    private int maxScale;
    private int minScale;
    private ScaleCallback mCallback;

    public ScaleRulePop(final Context mContext,
                        final int maxScale, final int minScale,
                        final ScaleCallback callback) {
        super(mContext);

        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.scale_anim_style);

        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_scale_ruler, null);
        setContentView(rootView);
        // Binding has to happen here, before the listener is set below, because seek_bar_circle
        // stays null until ButterKnife fills it in.
        ButterKnife.bind(this, rootView);
        this.maxScale = maxScale;
        this.minScale = minScale;
        this.mCallback = callback;
        // The seek bar runs from 0 (top, maxScale) to 100 (bottom, minScale)
        seek_bar_circle.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener() {
            @Override
            public void OnSlideChangeListener(View view, float progress) {
                if(null != mCallback) {
                    // Example with maxScale 10 and minScale 1: progress 50 gives 9 * 50 / 100 + 1
                    // = 5.5, which the int cast truncates to 5.
                    mCallback.scaleCallback((int) ((maxScale - minScale) * (100f - progress) / 100f + minScale));
                }
            }

            @Override
            public void onSlideStopTouch(View view, float progress) {
                if(null != mCallback) {
                    mCallback.scaleCallback((int) ((maxScale - minScale) * (100f - progress) / 100f + minScale));
                }
            }
        });
    }

    public void setProgress(int scale) {
        // Inverse of the slide mapping: with the same range, scale 5 gives 100 - 4 * 100 / 9,
        // about 55.6, so a round trip can land on a different integer. Equal max and min make this
        // float division yield NaN or infinity rather than throw.
        seek_bar_circle.setProgress(100f - (scale - minScale) * 100f / (maxScale - minScale));
    }

    public interface ScaleCallback {
        void scaleCallback(int scale);
    }
}
