/*
 * Holds an int enable flag plus from and to as raw strings; nothing parses the times or checks
 * that from comes before to.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class LightScheduleInfo implements Serializable {
    private int enable;
    private String from;
    private String to;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
