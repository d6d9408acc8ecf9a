/*
 * Shows a day as a horizontal list of ten-minute RulerItemView items, padded by PAD_ITEMS before
 * 00:00. scrollToTime puts currentTimeMillis under the centre line, and centerTime reads the time
 * back from the first visible item. Scroll callbacks follow user drags and flings, clamp the final
 * time into the day and report it, while pinches change the item width through zoom. draw adds the
 * time labels and the red centre line over the items.
 */
package com.vallavel.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.vallavel.ruler.bean.OnBarMoveListener;
import com.vallavel.ruler.bean.TimeSlot;
import com.vallavel.ruler.utils.CUtils;

import java.util.List;

/**
 * Horizontal time ruler of one day. The time under the centre line is set with
 * setCurrentTimeMillis; dragging, flinging and pinching report through OnBarMoveListener.
 * Each RulerAdapter item covers ITEM_MILLIS; its time index is its position less PAD_ITEMS.
 */
public class RulerView extends RecyclerView {
    public static final long ITEM_MILLIS = 10 * 60 * 1000;
    public static final int ITEMS_PER_DAY = 144;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Half a day of items comes before 00:00 (72 * 10 min = 12 h), so early times can sit under
     * the centre line.
     */
    private static final int PAD_ITEMS = 72;
    /**
     * Item widths thus run from 20 px to 800 px.
     */
    private static final int MIN_ZOOM = -300, MAX_ZOOM = 480;

    private final RulerAdapter adapter;
    private final LinearLayoutManager layoutManager;
    private final ScaleGestureDetector scaleDetector;
    private final Paint cursorPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnBarMoveListener listener;
    private long dayStart, currentTimeMillis;
    private int zoom;
    /**
     * True from the start of a drag until the scroll that follows it goes idle; outside time
     * updates are ignored meanwhile.
     */
    private boolean userMoving;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        adapter = new RulerAdapter(context);
        setAdapter(adapter);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(CUtils.dip2px(2));
        labelPaint.setTextSize(CUtils.dip2px(10));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch scales the item width: at zoom 0, a factor of 1.5 gives 0 + round(0.5
                // * 320) = 160, a width of 480 px.
                int z = zoom + Math.round((detector.getScaleFactor() - 1) * (320 + zoom));
                if (z >= MAX_ZOOM) {
                    z = MAX_ZOOM;
                    if (listener != null) listener.onMaxScale();
                } else if (z <= MIN_ZOOM) {
                    z = MIN_ZOOM;
                    if (listener != null) listener.onMinScale();
                }
                setZoom(z);
                return true;
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    userMoving = true;
                } else if (newState == SCROLL_STATE_IDLE && userMoving) {
                    userMoving = false;
                    long time = centerTime();
                    if (time < dayStart) {
                        time = dayStart;
                        if (listener != null) listener.onMoveExceedStartTime();
                    } else if (time >= dayStart + DAY_MILLIS) {
                        // A time past the day is pulled back to 1000 ms before the next day's
                        // start, that is 23:59:59.
                        time = dayStart + DAY_MILLIS - 1000;
                        if (listener != null) listener.onMoveExceedEndTime();
                    }
                    currentTimeMillis = time;
                    // The bar snaps so the clamped time sits exactly under the centre line before
                    // the listener hears it.
                    scrollToTime();
                    if (listener != null) listener.onBarMoveFinish(time);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!userMoving || dx == 0 || listener == null) {
                    return;
                }
                if (getScrollState() == SCROLL_STATE_DRAGGING) {
                    // While the finger is down, dx < 0 (earlier items coming in from the left) is
                    // passed as isMoveRight; fling movement goes to onBarMoving instead.
                    listener.onDragBar(dx < 0, centerTime());
                } else {
                    listener.onBarMoving(centerTime());
                }
            }
        });
    }

    private int itemWidth() {
        return 320 + zoom;
    }

    private long centerTime() {
        int pos = layoutManager.findFirstVisibleItemPosition();
        View first = layoutManager.findViewByPosition(pos);
        if (first == null) {
            return currentTimeMillis;
        }
        // This gives the fractional item under the centre: at width 1080 and item width 320,
        // position 80 with left -100 gives 80 - 72 + 640 / 320 = 10, so 100 min after dayStart,
        // 01:40.
        float index = pos - PAD_ITEMS + (getWidth() / 2f - first.getLeft()) / itemWidth();
        return dayStart + (long) (index * ITEM_MILLIS);
    }

    private void scrollToTime() {
        // The inverse of centerTime: 01:40 gives index 82.0, so item 82 is placed with its left
        // edge at the centre, 540 px.
        float index = (currentTimeMillis - dayStart) / (float) ITEM_MILLIS + PAD_ITEMS;
        int pos = (int) index;
        layoutManager.scrollToPositionWithOffset(pos, (int) (getWidth() / 2f - (index - pos) * itemWidth()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre offset depends on the width, so the time is placed again after a resize.
        scrollToTime();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        scaleDetector.onTouchEvent(e);
        // Every event reaches the pinch detector; events with two or more fingers are consumed
        // without scrolling the list.
        return e.getPointerCount() > 1 || super.onTouchEvent(e);
    }

    // Labels are drawn here, as they run past the right edge of their item.
    @Override
    public void draw(Canvas c) {
        super.draw(c);
        int w = itemWidth();
        // Labels go on every item (10 min) from 40 dp of width, on every third (30 min) from 14
        // dp, and otherwise on every sixth (1 h).
        int step = w >= CUtils.dip2px(40) ? 1 : w >= CUtils.dip2px(14) ? 3 : 6;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int index = getChildAdapterPosition(child) - PAD_ITEMS;
            if (Math.floorMod(index, step) == 0) {
                boolean inDay = index >= 0 && index < ITEMS_PER_DAY;
                labelPaint.setColor(inDay ? Color.DKGRAY : Color.LTGRAY);
                // floorMod keeps padding labels on the clock: index -3 gives 1410 min, 23:30.
                int minutes = Math.floorMod(index * 10, 24 * 60);
                c.drawText(String.format("%02d:%02d", minutes / 60, minutes % 60), child.getLeft() + 2,
                        child.getTop() + child.getHeight() * 0.45f, labelPaint);
            }
        }
        // Drawn after the children and labels, so the centre line lies on top.
        c.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), cursorPaint);
    }

    /** Moves the centre line to the given time; its day starts at the last whole day before it. */
    public void setCurrentTimeMillis(long timeMillis) {
        if (userMoving) {
            return;
        }
        // 90,000,000 ms gives dayStart 86,400,000 and puts item 6 + 72 = 78 under the centre line.
        dayStart = timeMillis - Math.floorMod(timeMillis, DAY_MILLIS);
        currentTimeMillis = timeMillis;
        scrollToTime();
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        this.listener = listener;
    }

    /** Item width is 320 px plus the zoom. */
    public void setZoom(int zoom) {
        // setZoom itself does not clamp; only pinches keep zoom within MIN_ZOOM..MAX_ZOOM.
        // Scrolling again keeps the same time centred at the new width.
        this.zoom = zoom;
        adapter.setZoom(zoom);
        scrollToTime();
    }

    public int getZoom() {
        return zoom;
    }

    public void setVideoTimeSlot(List<TimeSlot> slots) {
        adapter.setVideoTimeSlot(slots);
    }

    public void setAlarmTimeSlot(List<TimeSlot> slots) {
        adapter.setAlarmTimeSlot(slots);
    }

    // The adapter hands colours only to new holders, so the adapter is set again to rebuild them.
    public void setAlarmBg(int color) {
        adapter.setAlarmBg(color);
        rebuildItems();
    }

    public void setVisitorBg(int color) {
        adapter.setVisitorBg(color);
        rebuildItems();
    }

    public void setVideoBg(int color) {
        adapter.setVideoBg(color);
        rebuildItems();
    }

    private void rebuildItems() {
        setAdapter(adapter);
        // After the rebuild, scrollToTime puts the current time back under the centre line.
        scrollToTime();
    }
}
