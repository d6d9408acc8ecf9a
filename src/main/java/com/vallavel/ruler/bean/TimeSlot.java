package com.vallavel.ruler.bean;

/** A recorded span of one day; times are in ms on the same clock as the day's start. */
public class TimeSlot {
    public static final int TYPE_VISIT = 3;

    private long dayStartTimeMillis;
    private long startTimeMillis;
    private long endTimeMillis;
    private int type;

    public TimeSlot(long dayStartTimeMillis, long startTimeMillis, long endTimeMillis) {
        this.dayStartTimeMillis = dayStartTimeMillis;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
    }

    /** Start in ms after the day's start. */
    public long getStartOffset() {
        return startTimeMillis - dayStartTimeMillis;
    }

    public long getEndOffset() {
        return endTimeMillis - dayStartTimeMillis;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
