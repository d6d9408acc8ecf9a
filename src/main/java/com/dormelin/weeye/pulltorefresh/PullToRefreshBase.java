/*
 * Implements the pull gesture for a vertical layout that holds a header label, the child view and
 * a footer label. onInterceptTouchEvent records where the finger went down. It steals the gesture
 * once the finger has moved past the touch slop in a direction the mode allows and the subclass
 * reports the child is at that edge. onTouchEvent then sets the matching label's height to half
 * the finger travel and swaps its text at the threshold. On release it either collapses the label
 * or holds it open and calls the listener. mInitialY, mPullDirection and mRefreshing carry the
 * gesture between the two methods, and onRefreshComplete resets them and closes both labels.
 */
package com.dormelin.weeye.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.weeye.R;

/**
 * A vertical layout around one scrolling view T. Pulling down at its top (or up at its end, as the
 * mode allows) opens a label above (or below) it; letting go past the threshold keeps the label
 * open and calls the listener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * True for PULL_FROM_START and BOTH; showEnd is the mirror, so BOTH lets either edge pull.
         */
        boolean showStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * Minimum finger travel in pixels before a pull is recognised, so taps and small movements
     * still reach the child.
     */
    private final int mTouchSlop;
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private CharSequence mLastUpdatedLabel;
    /**
     * Index 0 is the pull text, 1 the release text shown past the threshold, and 2 the refreshing
     * text.
     */
    private final CharSequence[] mStartLabels;
    private final CharSequence[] mEndLabels;
    private float mInitialY;
    /** 1 while pulling from the start, -1 from the end, 0 otherwise. */
    private int mPullDirection;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels: at density 2 this is 120, so the finger must travel 240 px, because the
        // label grows by half the travel.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mStartLabels = new CharSequence[]{context.getString(R.string.ptr_pull),
                context.getString(R.string.ptr_release), context.getString(R.string.ptr_refreshing)};
        // A separate copy, so setLoadingLabels can change one end without the other; both ends
        // start with the same three strings.
        mEndLabels = mStartLabels.clone();
        mHeader = newLabel(context);
        mFooter = newLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // Both labels start at height 0 and the child has weight 1, so a growing label takes its
        // height from the child.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    private TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** The mode set last. */
    public Mode getCurrentMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
    }

    /** Labels shown at the given end while pulling, past the threshold, and while refreshing. */
    public void setLoadingLabels(Mode end, CharSequence pull, CharSequence release, CharSequence refreshing) {
        // Any value other than PULL_FROM_END, BOTH included, edits the start labels.
        CharSequence[] labels = end == Mode.PULL_FROM_END ? mEndLabels : mStartLabels;
        labels[0] = pull;
        labels[1] = release;
        labels[2] = refreshing;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mPullDirection = 0;
        setLabelHeight(mHeader, 0);
        setLabelHeight(mFooter, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing no gesture is stolen, so the child scrolls normally until
        // onRefreshComplete.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // The start edge is tested first, and once a direction is set it holds until the
                // next ACTION_DOWN.
                if (dy > mTouchSlop && mMode.showStart() && isReadyForPullStart()) {
                    mPullDirection = 1;
                } else if (dy < -mTouchSlop && mMode.showEnd() && isReadyForPullEnd()) {
                    mPullDirection = -1;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPullDirection == 0 || mRefreshing) {
            return false;
        }
        // Travel from the down point, made positive for either direction and halved, and clamped
        // to 0 when the finger goes back past the start. Example: pulling up 300 px with direction
        // -1 gives 150.
        int distance = (int) Math.max(0, (ev.getY() - mInitialY) * mPullDirection / 2);
        boolean start = mPullDirection > 0;
        TextView label = start ? mHeader : mFooter;
        CharSequence[] labels = start ? mStartLabels : mEndLabels;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                showLabel(label, labels[distance >= mThreshold ? 1 : 0], distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A short pull closes the label and ends the gesture without calling the listener.
                if (distance < mThreshold) {
                    onRefreshComplete();
                    return true;
                }
                // Set before the listener runs, so a listener that calls onRefreshComplete at once
                // still leaves the layout closed and idle.
                mRefreshing = true;
                // While refreshing, the label is held at exactly the threshold height, however far
                // it was pulled.
                showLabel(label, labels[2], mThreshold);
                if (mListener != null) {
                    if (start) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void showLabel(TextView label, CharSequence text, int height) {
        // The last-updated text is added as a second line, on the header only.
        label.setText(label == mHeader && !TextUtils.isEmpty(mLastUpdatedLabel)
                ? text + "\n" + mLastUpdatedLabel : text);
        setLabelHeight(label, height);
    }

    private void setLabelHeight(TextView label, int height) {
        LayoutParams params = (LayoutParams) label.getLayoutParams();
        // Skipping an unchanged height avoids requesting a new layout on every move event that
        // gives the same pixel value.
        if (params.height != height) {
            params.height = height;
            label.setLayoutParams(params);
        }
    }
}
