/*
 * Turns a stock seek bar upright by swapping width and height when measuring and on size changes,
 * and by rotating the canvas before the bar draws itself. Touches are handled here instead: the
 * finger's y gives a 0..100 progress that moves the bar and goes to OnSlideChangeListener.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * SeekBar turned upright: progress 0 is at the top and 100 at the bottom. Moves report through
 * OnSlideChangeListener with the progress as a float in 0..100.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    private static final int STEPS = 1000;
    private OnSlideChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar runs in 1000 steps, so a float progress keeps a tenth of a percent.
        setMax(STEPS);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped and the result is swapped back, so the bar measures its
        // length along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // y is taken as a share of the height and clamped: at height 400, y 100 gives 25 and y -20
        // gives 0.
        float progress = Math.max(0, Math.min(100, event.getY() * 100f / getHeight()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setProgress(progress);
                if (mListener != null) mListener.OnSlideChangeListener(this, progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(progress);
                if (mListener != null) mListener.onSlideStopTouch(this, progress);
                break;
        }
        // Every event of an enabled bar is consumed, including actions not listed in the switch.
        return true;
    }

    /** Progress in 0..100 (top to bottom). */
    public void setProgress(float progress) {
        // A progress of 25 becomes round(25 * 1000 / 100) = 250 of the 1000 steps.
        setProgress(Math.round(progress * STEPS / 100f));
        // The thumb is placed from the unrotated size, so it is laid out again.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        mListener = listener;
    }

    public interface OnSlideChangeListener {
        void OnSlideChangeListener(View view, float progress);

        void onSlideStopTouch(View view, float progress);
    }
}
