/*
 * Serializable bean pairing an int series id and a series name with an int device number; the ints
 * start at 0 and the name at null, and the setters store values without range checks.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class SeriesTypeInfo implements Serializable {
    private int seriesId;
    private String seriesName;
    private int deviceNumber;

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
