/*
 * Draws a month as a 7 by 7 grid: the top row holds short weekday names and the six rows below
 * hold the days, with weeks starting on Sunday. Marked days get a filled circle in the mark colour
 * with white numbers, and the selected day gets a dark ring. A tap on a day cell is turned back
 * into that day and reported as a Date. setMonth, setSelectedDay and setMarkedDays each trigger a
 * redraw.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Month grid: marked days get a filled circle, the selected day a ring; a tapped day is reported. */
public class CalendarView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * getShortWeekdays is indexed by Calendar.SUNDAY..SATURDAY (1..7), with index 0 empty, hence i
     * + 1 when drawing.
     */
    private final String[] mWeekDays = new DateFormatSymbols().getShortWeekdays();
    private int mYear, mMonth, mSelYear, mSelMonth, mSelDay;
    private List<Integer> mMarked = new ArrayList<>();
    private int mMarkColor = Color.GREEN;
    private OnItemClickListener mListener;

    public CalendarView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private Calendar firstDay() {
        Calendar c = Calendar.getInstance();
        // clear zeroes the time fields, so reported Dates fall at midnight; Calendar months are
        // 0-based, hence mMonth - 1.
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, ch = getHeight() / 7f, r = Math.min(cw, ch) * 0.4f;
        mPaint.setTextSize(r * 0.8f);
        // Ascent is negative, so this offset moves the baseline until the text is centred on y.
        float dy = -(mPaint.descent() + mPaint.ascent()) / 2;
        mPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(mWeekDays[i + 1], cw * (i + 0.5f), ch / 2 + dy, mPaint);
        }
        Calendar c = firstDay();
        // DAY_OF_WEEK is 1 for Sunday, so offset counts the empty cells before day 1. At most 6 +
        // 31 = 37 cells are used, which fit the six day rows.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            int cell = offset + d - 1;
            // A month starting on Wednesday has offset 3, so day 1 is cell 3 (column 3, grid row
            // 1) and day 5 is cell 7 (column 0, grid row 2); the +1 skips the weekday row.
            float x = cw * (cell % 7 + 0.5f), y = ch * (cell / 7 + 1.5f);
            boolean marked = mMarked != null && mMarked.contains(d);
            if (marked) {
                mPaint.setColor(mMarkColor);
                canvas.drawCircle(x, y, r, mPaint);
            }
            if (mYear == mSelYear && mMonth == mSelMonth && d == mSelDay) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(r / 6);
                mPaint.setColor(Color.DKGRAY);
                canvas.drawCircle(x, y, r, mPaint);
                // Switching back to FILL keeps the next marked circle from being drawn as a ring
                // too.
                mPaint.setStyle(Paint.Style.FILL);
            }
            mPaint.setColor(marked ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(d), x, y + dy, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            // Row 0 of the grid is the weekday header, so row is -1 there and the tap is ignored.
            int col = (int) (event.getX() * 7 / getWidth()), row = (int) (event.getY() * 7 / getHeight()) - 1;
            Calendar c = firstDay();
            // This inverts the drawing layout: with offset 3, a tap in column 0 of grid row 2
            // gives row 1 and day 1*7+0-3+1 = 5.
            int day = row * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            if (row >= 0 && day >= 1 && day <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                c.set(Calendar.DAY_OF_MONTH, day);
                mListener.OnItemClick(c.getTime());
            }
        }
        // Returning true claims the gesture from ACTION_DOWN onward; without that, ACTION_UP would
        // not arrive.
        return true;
    }

    /** Month is 1..12. */
    public void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        invalidate();
    }

    public void setSelectedDay(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        invalidate();
    }

    public void setMarkedDays(List<Integer> days) {
        // The list is kept as given; null means no marks.
        mMarked = days;
        invalidate();
    }

    public void setMarkColor(int color) {
        // The colour applies from the next redraw; this call does not redraw.
        mMarkColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(Date date);
    }
}
