/*
 * Draws a CompoundButton's checked state itself: onMeasure proposes a 48x28 dp size, and onDraw
 * paints a pill-shaped track coloured by isChecked with a white thumb at the matching end.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb. Tapping toggles it;
 * setChecked, isChecked and OnCheckedChangeListener come from CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = 0xFF21BBA3, COLOR_OFF = 0xFFBBBBBB;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets CompoundButton's performClick toggle the checked state on a tap.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 48x28 dp default unless the spec fixes the size or caps it lower;
        // at density 2 that default is 96x56 px.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        // A disabled track gets alpha 110 of 255; the setColor on the next step brings alpha back
        // to 255, so the thumb stays opaque.
        paint.setAlpha(isEnabled() ? 255 : 110);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - r : r, r, r * 0.8f, paint);
    }
}
