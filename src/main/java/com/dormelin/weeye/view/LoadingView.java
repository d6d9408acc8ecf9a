package com.dormelin.weeye.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dormelin.weeye.R;

/**
 * Loading ring for the live view. startAnim counts up to 99 % over TIMEOUT_MS and, if loadOver
 * or stopAnim has not come first, calls the complete listener (the load timed out).
 */
public class LoadingView extends RoundProgressBar {
    private static final long TIMEOUT_MS = 30000;
    private CompleteListener mListener;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            setProgress(getProgress() + 1);
            if (getProgress() < 99) {
                postDelayed(this, TIMEOUT_MS / 99);
            } else if (mListener != null) {
                mListener.onComplete();
            }
        }
    };

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The baby monitor uses its own colour. */
    public void init(boolean isBaby) {
        ringColor = ContextCompat.getColor(getContext(), isBaby ? R.color.com_yellow : R.color.color_main);
        invalidate();
    }

    public void startAnim() {
        stopAnim();
        setProgress(0);
        postDelayed(mTick, TIMEOUT_MS / 99);
    }

    public void stopAnim() {
        removeCallbacks(mTick);
    }

    public void loadOver() {
        stopAnim();
        setProgress(100);
    }

    public void setCompleteListener(CompleteListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    public interface CompleteListener {
        void onComplete();
    }
}
