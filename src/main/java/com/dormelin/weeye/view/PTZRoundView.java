/*
 * Draws a circle split into equal sectors, one per RoundMenu, around a core circle whose radius is
 * mCoreRatio of the outer radius, and maps touches to them through hit(). onDraw and hit use the
 * same geometry, with sector i centred i * 360/n degrees clockwise from the right, so what is
 * drawn and what is hit agree. mPressed holds the target from ACTION_DOWN until release; it picks
 * the pressed colours and the listener run on release. A core press schedules mLongPress, and once
 * that has handled the press, the release is no longer a click.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Round pan/tilt pad. The ring is split into one sector per RoundMenu, the first centred on the
 * right and the next ones clockwise; each icon is turned with its sector. Pressing a sector runs
 * its downListener, releasing it its upListener. The core circle takes a click and a long click.
 */
public class PTZRoundView extends View {
    /**
     * Both are negative, so they never clash with a sector index, which starts at 0.
     */
    private static final int CORE = -1, NONE = -2;
    private final List<RoundMenu> mMenus = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCoreSolid, mCoreSelect, mCoreStroke, mCoreStrokeWidth;
    private double mCoreRatio = 0.4;
    private Bitmap mCoreIcon;
    private OnClickListener mCoreClick;
    private OnLongClickListener mCoreLongClick;
    /**
     * Set on ACTION_DOWN and reset to NONE on release.
     */
    private int mPressed = NONE;
    private boolean mLongClicked;
    /**
     * Stores what onLongClick returned. If it returned false, or there is no listener, a later
     * release inside the core still counts as a click.
     */
    private final Runnable mLongPress = () -> {
        mLongClicked = mCoreLongClick != null && mCoreLongClick.onLongClick(this);
    };

    public PTZRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRoundMenu(RoundMenu menu) {
        mMenus.add(menu);
        invalidate();
    }

    public void setCoreMenu(int solidColor, int selectSolidColor, int strokeColor, int strokeWidth, double radiusRatio,
                            Bitmap icon, OnClickListener click, OnLongClickListener longClick) {
        mCoreSolid = solidColor;
        mCoreSelect = selectSolidColor;
        mCoreStroke = strokeColor;
        mCoreStrokeWidth = strokeWidth;
        mCoreRatio = radiusRatio;
        mCoreIcon = icon;
        mCoreClick = click;
        mCoreLongClick = longClick;
        invalidate();
    }

    private float radius() {
        // Half the shorter side minus one pixel, e.g. 300x200 gives 99, which keeps the outer edge
        // inside the view.
        return Math.min(getWidth(), getHeight()) / 2f - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius(), core = (float) (r * mCoreRatio);
        int n = mMenus.size();
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        for (int i = 0; i < n; i++) {
            RoundMenu m = mMenus.get(i);
            // Starting each sector at i * sweep - sweep / 2 centres it on i * sweep. With four
            // menus, sector 0 spans -45..45 degrees (right) and sector 1 spans 45..135 (bottom,
            // since canvas angles grow clockwise).
            float sweep = 360f / n;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mPressed == i ? m.selectSolidColor : m.solidColor);
            canvas.drawArc(mOval, i * sweep - sweep / 2, sweep, true, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(m.strokeColor);
            canvas.drawArc(mOval, i * sweep - sweep / 2, sweep, true, mPaint);
            if (m.icon != null) {
                canvas.save();
                // The canvas is turned to the sector's centre angle, then the icon is drawn on the
                // positive x axis halfway between the core edge and the rim. For example, r = 100
                // and core = 40 put its centre 70 px from the middle.
                canvas.rotate(i * sweep, cx, cy);
                canvas.drawBitmap(m.icon, cx + (r + core) / 2 - m.icon.getWidth() / 2f, cy - m.icon.getHeight() / 2f, null);
                canvas.restore();
            }
        }
        // The core is drawn after the sectors so it covers their inner ends.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mPressed == CORE ? mCoreSelect : mCoreSolid);
        canvas.drawCircle(cx, cy, core, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCoreStrokeWidth);
        mPaint.setColor(mCoreStroke);
        canvas.drawCircle(cx, cy, core, mPaint);
        if (mCoreIcon != null) {
            canvas.drawBitmap(mCoreIcon, cx - mCoreIcon.getWidth() / 2f, cy - mCoreIcon.getHeight() / 2f, null);
        }
    }

    /** CORE, NONE or the index of the sector under the point. */
    private int hit(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, r = radius();
        double d = Math.hypot(dx, dy);
        // The core is tested first, so a point inside it never counts as a sector.
        if (d <= r * mCoreRatio) return CORE;
        if (d > r || mMenus.isEmpty()) return NONE;
        float sweep = 360f / mMenus.size();
        // atan2 gives -180..180 degrees, growing clockwise because screen y points down. Adding
        // 360 and half a sweep, then taking the remainder, makes sector 0 start at 0. For example,
        // with four menus a point straight up gives -90, then (-90 + 360 + 45) % 360 = 315, and
        // 315 / 90 = 3, the top sector.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360 + sweep / 2) % 360;
        return (int) (angle / sweep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = hit(event.getX(), event.getY());
                // Returning false on the down event means the view gets no more events from this
                // gesture.
                if (mPressed == NONE) return false;
                if (mPressed == CORE) {
                    mLongClicked = false;
                    // Starts the long-press timer for the core. Release cancels it.
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                } else if (mMenus.get(mPressed).downListener != null) {
                    mMenus.get(mPressed).downListener.run();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                // A pressed sector runs its upListener on both release and cancel, and wherever
                // the finger ends, so whatever downListener started is ended. The core click needs
                // a real ACTION_UP inside the core with no long click before it.
                if (mPressed >= 0 && mMenus.get(mPressed).upListener != null) {
                    mMenus.get(mPressed).upListener.run();
                } else if (mPressed == CORE && !mLongClicked && event.getAction() == MotionEvent.ACTION_UP
                        && hit(event.getX(), event.getY()) == CORE && mCoreClick != null) {
                    mCoreClick.onClick(this);
                }
                mPressed = NONE;
                invalidate();
                return true;
        }
        // Move and other events of an accepted gesture are consumed without any effect.
        return true;
    }

    public static class RoundMenu {
        public int selectSolidColor;
        public int strokeColor;
        public int solidColor;
        public Bitmap icon;
        public Runnable downListener;
        public Runnable upListener;
    }
}
