/*
 * Draws a full light-grey ring, then an arc in ringColor that starts at the top and sweeps
 * clockwise 3.6 degrees per percent. The content text, or else "N%", is centred inside.
 * setProgress clamps its value to 0..100, and both setters use postInvalidate, so they can be
 * called from any thread. Subclasses change ringColor and the shared paint.
 */
package com.dormelin.weeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dormelin.weeye.R;

/** Ring that fills with the progress (0..100) and shows the content text, or else the percent. */
public class RoundProgressBar extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Subclasses may recolour the ring, then must invalidate for the change to show.
     */
    protected int ringColor;
    private final RectF oval = new RectF();
    /**
     * volatile so a value written by setProgress on another thread is seen by onDraw.
     */
    private volatile int progress;
    private String content;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringColor = ContextCompat.getColor(context, R.color.color_main);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 1/14 of the shorter side and at least 4 px, and the radius is pulled in by
        // one stroke. For example, 140 px gives stroke 10 and radius 60.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 14f);
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(ringColor);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // -90 is twelve o'clock. Progress 25 gives a 90-degree arc.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = content != null ? content : progress + "%";
        // Subtracting half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public void setContent(String content) {
        // Setting null goes back to showing the percentage.
        this.content = content;
        postInvalidate();
    }
}
