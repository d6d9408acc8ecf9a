/*
 * Holds six double amounts in three pairs, three, seven and thirty, each with an M and a Y
 * variant; all start at 0.0 and are stored and returned unchanged.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class CloudInfo implements Serializable {
    /**
     * Binary doubles can't hold most decimal fractions exactly, so 0.1 + 0.2 gives
     * 0.30000000000000004; round when formatting these for display.
     */
    private double threeM;
    private double threeY;
    private double sevenM;
    private double sevenY;
    private double thirtyM;
    private double thirtyY;

    public double getThreeM() {
        return threeM;
    }

    public void setThreeM(double threeM) {
        this.threeM = threeM;
    }

    public double getThreeY() {
        return threeY;
    }

    public void setThreeY(double threeY) {
        this.threeY = threeY;
    }

    public double getSevenM() {
        return sevenM;
    }

    public void setSevenM(double sevenM) {
        this.sevenM = sevenM;
    }

    public double getSevenY() {
        return sevenY;
    }

    public void setSevenY(double sevenY) {
        this.sevenY = sevenY;
    }

    public double getThirtyM() {
        return thirtyM;
    }

    public void setThirtyM(double thirtyM) {
        this.thirtyM = thirtyM;
    }

    public double getThirtyY() {
        return thirtyY;
    }

    public void setThirtyY(double thirtyY) {
        this.thirtyY = thirtyY;
    }
}
