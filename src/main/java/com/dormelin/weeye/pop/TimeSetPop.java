/*
 * Builds a bottom popup in code: a bar with cancel and ok above one or two NumberPickers showing
 * string lists. setPicker loads the lists and shows the second wheel only when a second-level list
 * is given. With linkage, a change on the first wheel, by touch or through setSelectOptions,
 * reloads the second wheel from options2 at the first wheel's index. Ok dismisses the popup and
 * passes both indexes to the listener; cancel only dismisses.
 */
package com.dormelin.weeye.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormelin.weeye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker with one or two wheels (the second one can follow the first) and cancel/ok;
 * ok reports the picked indexes through OnOptionsSelectListener.
 */
public class TimeSetPop extends PopupWindow {

    private final NumberPicker mPicker1, mPicker2;
    /**
     * One second-level list per first-wheel index; followFirst reads it only when mLinkage is
     * true.
     */
    private ArrayList<ArrayList<String>> mOptions2;
    private boolean mLinkage;
    private OnOptionsSelectListener mListener;

    public TimeSetPop(Context context) {
        super(context);
        mPicker1 = new NumberPicker(context);
        mPicker2 = new NumberPicker(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, android.R.string.cancel, Color.GRAY, v -> dismiss()),
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(context, android.R.string.ok, ContextCompat.getColor(context, R.color.color_main), v -> {
            dismiss();
            if (mListener != null) {
                // A hidden second wheel reports 0 instead of its leftover value.
                mListener.onOptionsSelect(mPicker1.getValue(), mPicker2.getVisibility() == View.VISIBLE ? mPicker2.getValue() : 0);
            }
        }), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        mPicker2.setVisibility(View.GONE);
        // Blocking descendant focus keeps the wheels' text fields from opening the keyboard for
        // typed input.
        mPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker1.setOnValueChangedListener((picker, oldVal, newVal) -> followFirst());
        wheels.addView(mPicker1);
        wheels.addView(mPicker2);
        root.addView(wheels);

        setContentView(root);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimBottom);
    }

    private static TextView button(Context context, int text, int color, View.OnClickListener click) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextSize(16);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setOnClickListener(click);
        return t;
    }

    private static void setValues(NumberPicker picker, List<String> values) {
        // The old displayed array is cleared before the range changes so a range is never paired
        // with an array of another length; the new array is set after the range. For three items:
        // null, min 0, max 2, then the array of three.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still gives range 0..0 instead of a negative maximum.
        picker.setMaxValue(Math.max(0, values.size() - 1));
        picker.setDisplayedValues(values.toArray(new String[0]));
    }

    private void followFirst() {
        if (mLinkage && mOptions2 != null) {
            // options2 needs an entry for each first-level index, or get throws.
            setValues(mPicker2, mOptions2.get(mPicker1.getValue()));
        }
    }

    public void setPicker(ArrayList<String> options1) {
        // Single-wheel form: no second list, so the second wheel is hidden and ok reports 0 for
        // it.
        setPicker(options1, null, false);
    }

    /** With linkage the second wheel shows options2.get(index picked on the first wheel). */
    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
        mOptions2 = options2;
        mLinkage = linkage;
        setValues(mPicker1, options1);
        mPicker2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        if (options2 != null) {
            // Loads the list for index 0; without linkage it stays the only second list shown.
            setValues(mPicker2, options2.get(0));
        }
    }

    public void setSelectOptions(int option1) {
        // setValue does not fire the value-change listener, so the second wheel is refreshed here
        // by hand.
        mPicker1.setValue(option1);
        followFirst();
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1);
        // Set after followFirst so option2 indexes the list that belongs to option1: (2, 1) loads
        // options2.get(2), then selects its second entry.
        mPicker2.setValue(option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2);
    }
}
