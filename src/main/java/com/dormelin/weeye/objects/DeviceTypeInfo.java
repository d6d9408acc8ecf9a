/*
 * Pairs a display name with an int image id; the name is null and the id 0 until their setters
 * run, and nothing checks either.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class DeviceTypeInfo implements Serializable {
    private String deviceName;
    private int deviceImageId;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceImageId() {
        return deviceImageId;
    }

    public void setDeviceImageId(int deviceImageId) {
        this.deviceImageId = deviceImageId;
    }
}
