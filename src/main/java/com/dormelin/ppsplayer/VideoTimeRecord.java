/*
 * Data holder for one recorded-video time span, with start and end stored as separate hour, minute
 * and second fields, plus a has-video flag, an init flag and a record type. toString lists every
 * field.
 */
package com.dormelin.ppsplayer;

public class VideoTimeRecord {
    public static int TYPE_PIR = 1;
    public static int TYPE_MOVE = 2;
    public static int TYPE_VISIT = 3;

    /**
     * These fields have no range checks, and nothing here ties the start to the end.
     */
    public int StartHour;
    public int StartMinute;
    public int StartSecond;
    public int EndHour;
    public int EndMinute;
    public int EndSecond;

    public int bHasVideo;//1-有0-没有
    public boolean bInit;
    public int recordType;//录像类型，见TYPE_PIR、TYPE_MOVE、TYPE_VISIT


    @Override
    public String toString() {
        return "VideoTimeRecord{" +
                "StartHour=" + StartHour +
                ", StartMinute=" + StartMinute +
                ", StartSecond=" + StartSecond +
                ", EndHour=" + EndHour +
                ", EndMinute=" + EndMinute +
                ", EndSecond=" + EndSecond +
                ", bHasVideo=" + bHasVideo +
                ", bInit=" + bInit +
                ", recordType=" + recordType +
                '}';
    }
}
