/*
 * Keeps a clear icon in the end compound-drawable slot only while the field has focus and holds
 * text, and empties the field when a touch is released over the right-hand padding where that icon
 * sits. The constructor, the text watcher and the focus callback all call updateClearIcon, so the
 * icon state is worked out again from focus and text whenever either changes. setShakeAnimation is
 * separate from the icon logic.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/** EditText with a clear icon at its end while it is focused and not empty; it can shake. */
public class ClearEditText extends AppCompatEditText {
    /**
     * Icon kept here even while it is removed from the view, so it can be put back. It comes from
     * the layout's end drawable or, if there is none, a platform default.
     */
    private Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = getCompoundDrawables()[2];
        if (mClear == null) {
            mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses each drawable's own bounds, so the icon needs bounds set. They
        // form a square the size of the text in pixels, e.g. 42 px text gives a 42x42 icon.
        int size = (int) getTextSize();
        mClear.setBounds(0, 0, size, size);
        // Runs once at construction so an end drawable set in the layout is hidden until focus and
        // text call for it.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Passes the other three drawables back unchanged; only the end slot changes.
        setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is non-null only while the icon is shown, so taps do nothing while it is hidden.
        // getWidth() - getTotalPaddingRight() is where the right padding and icon begin, e.g.
        // width 600 and total right padding 60 accept x > 540.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // setText fires onTextChanged, which hides the icon again. Returning true consumes the
            // release.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Shakes the field sideways, e.g. to point at invalid input. */
    public void setShakeAnimation() {
        // Moves up to 10 px right. CycleInterpolator(5) repeats the sine five times over 1000 ms,
        // giving five 200 ms shakes.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
