/*
 * Builds a title-less dialog in code, with a header of previous and next arrows around a
 * year-month label and a CalendarView below. initCustomDialog sets the selected day and shows its
 * month. Each month shown asks CalendarDayInterface for the days to mark, and refreshVideoDay
 * repeats that request for the same month when the data changes. Taps on days go straight to the
 * listener passed in.
 */
package com.dormelin.weeye.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.weeye.R;

import java.util.ArrayList;

/** Calendar of the playback: one month with its recorded days marked, browsable by month. */
public class CalendarDialog extends Dialog {
    private final CalendarDayInterface mDayInterface;
    private final CalendarView mCalendarView;
    private final TextView mMonthText;
    /**
     * The month is 1..12 and stays zero until initCustomDialog sets it, so call initCustomDialog
     * before the arrows are used.
     */
    private int mYear, mMonth;

    public CalendarDialog(Context context, CalendarDayInterface dayInterface,
                          CalendarView.OnItemClickListener listener, boolean isBaby) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDayInterface = dayInterface;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.addView(arrow("\u2039", -1));
        mMonthText = new TextView(context);
        mMonthText.setTextSize(18);
        mMonthText.setTextColor(Color.BLACK);
        header.addView(mMonthText);
        header.addView(arrow("\u203A", 1));
        root.addView(header);
        mCalendarView = new CalendarView(context);
        // isBaby picks the mark colour.
        mCalendarView.setMarkColor(ContextCompat.getColor(context, isBaby ? R.color.com_yellow : R.color.color_main));
        mCalendarView.setOnItemClickListener(listener);
        // Seven rows of 40dp: the dialog's window wraps its content, so a weighted height would stay 0.
        root.addView(mCalendarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (280 * context.getResources().getDisplayMetrics().density)));
        setContentView(root);
    }

    /**
     * Builds an arrow label whose tap moves the shown month by step, -1 or +1.
     */
    private TextView arrow(String label, final int step) {
        TextView t = new TextView(getContext());
        t.setText(label);
        t.setTextSize(26);
        t.setTextColor(Color.BLACK);
        t.setPadding(40, 0, 40, 0);
        t.setOnClickListener(v -> {
            // Counting months from year 0 handles year changes. December of year Y plus 1 gives
            // Y*12+12, which is January of Y+1. January minus 1 gives Y*12-1, which is December of
            // Y-1.
            int m = mYear * 12 + mMonth - 1 + step;
            showMonth(m / 12, m % 12 + 1);
        });
        return t;
    }

    private void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        // The label shows a four-digit year and a two-digit month, e.g. month 3 as 03.
        mMonthText.setText(String.format("%04d-%02d", year, month));
        mCalendarView.setMonth(year, month);
        // Marks are read again on every month change so they match the month now shown.
        refreshVideoDay();
    }

    /** Shows the month of the given day (month 1..12) with that day selected. */
    public void initCustomDialog(int year, int month, int day) {
        // The selected day keeps its ring only while its own month is shown; browsing the arrows
        // does not change it.
        mCalendarView.setSelectedDay(year, month, day);
        showMonth(year, month);
    }

    /** Marks the recorded days of the month shown, as the day interface has them now. */
    public void refreshVideoDay() {
        // The returned list is handed to the view as it is.
        mCalendarView.setMarkedDays(mDayInterface.getDaysOfMonth(mYear, mMonth));
    }

    public interface CalendarDayInterface {
        ArrayList<Integer> getDaysOfMonth(int year, int month);
    }
}
