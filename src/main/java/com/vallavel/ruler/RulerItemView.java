/*
 * Draws one slice of the ruler's time axis. The item's index fixes its start in ms after the day's
 * start, the video and alarm slot lists are clipped to that ten-minute span and painted as bands,
 * and ticks are drawn on top. All of its state comes in through setters, and onDraw reads it at
 * draw time.
 */
package com.vallavel.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallavel.ruler.bean.ScaleMode;
import com.vallavel.ruler.bean.TimeSlot;
import com.vallavel.ruler.utils.CUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One ten-minute item of the ruler: ticks and the video and alarm slots that fall into it
 * (RulerView draws the time labels). Index 0 starts at 00:00 of the day; negative and later indices pad both ends.
 */
public class RulerItemView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Item number counted from 00:00 of the day; below 0, or from ITEMS_PER_DAY on, the item is
     * padding and draws grey.
     */
    private int curTimeIndex;
    private ScaleMode scaleMode = ScaleMode.KEY_MINUTE;
    private List<TimeSlot> videoTimeSlot = new ArrayList<>();
    private List<TimeSlot> alarmTimeSlot = new ArrayList<>();
    private int viewHeight = CUtils.dip2px(60);
    private int alarmBg, visitorBg, videoBg;

    public RulerItemView(Context context) {
        this(context, null);
    }

    public RulerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height always comes from viewHeight, whatever the parent's spec, which is why
        // setViewHeight must request a new layout.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Index 3 starts at 3 * 600,000 = 1,800,000 ms, that is 00:30.
        long from = curTimeIndex * RulerView.ITEM_MILLIS;
        // Video bands fill 55% to 85% of the height, and alarm bands the bottom 15%.
        drawSlots(canvas, videoTimeSlot, from, w, h * 0.55f, h * 0.85f, false);
        drawSlots(canvas, alarmTimeSlot, from, w, h * 0.85f, h, true);
        boolean inDay = curTimeIndex >= 0 && curTimeIndex < RulerView.ITEMS_PER_DAY;
        paint.setColor(inDay ? Color.DKGRAY : Color.LTGRAY);
        paint.setStrokeWidth(CUtils.dip2px(1));
        canvas.drawLine(0, 0, 0, h * 0.25f, paint);
        // Minute ticks are drawn only when the item is at least 50 dp wide; narrower items show
        // only the ten-minute tick.
        if (scaleMode == ScaleMode.KEY_MINUTE && w >= CUtils.dip2px(50)) {
            for (int m = 1; m < 10; m++) {
                canvas.drawLine(w * m / 10f, 0, w * m / 10f, h * 0.12f, paint);
            }
        }
    }

    private void drawSlots(Canvas canvas, List<TimeSlot> slots, long from, int w, float top, float bottom, boolean alarm) {
        for (TimeSlot slot : slots) {
            // Each slot is clipped to this item's span: with from 600,000, a slot at
            // 100,000..700,000 keeps 600,000..700,000, which at w 320 covers 0 to 53.3 px.
            long start = Math.max(slot.getStartOffset(), from);
            long end = Math.min(slot.getEndOffset(), from + RulerView.ITEM_MILLIS);
            if (end <= start) {
                continue;
            }
            // Alarm-list slots of TYPE_VISIT get visitorBg, other alarm slots get alarmBg, and
            // every video slot gets videoBg.
            paint.setColor(!alarm ? videoBg : slot.getType() == TimeSlot.TYPE_VISIT ? visitorBg : alarmBg);
            float l = (start - from) * w / (float) RulerView.ITEM_MILLIS;
            float r = (end - from) * w / (float) RulerView.ITEM_MILLIS;
            // A slot shorter than a pixel still gets one pixel.
            canvas.drawRect(l, top, Math.max(r, l + 1), bottom, paint);
        }
    }

    public void setCurTimeIndex(int curTimeIndex) {
        this.curTimeIndex = curTimeIndex;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setVideoTimeSlot(List<TimeSlot> videoTimeSlot) {
        // The list is kept as given, so changes to it show on the next draw.
        this.videoTimeSlot = videoTimeSlot;
    }

    public void setAlarmTimeSlot(List<TimeSlot> alarmTimeSlot) {
        this.alarmTimeSlot = alarmTimeSlot;
    }

    public void setViewHeight(int viewHeight) {
        if (this.viewHeight != viewHeight) {
            this.viewHeight = viewHeight;
            requestLayout();
        }
    }

    public void setAlarmBg(int alarmBg) {
        this.alarmBg = alarmBg;
    }

    public void setVisitorBg(int visitorBg) {
        this.visitorBg = visitorBg;
    }

    public void setVideoBg(int videoBg) {
        this.videoBg = videoBg;
    }
}
