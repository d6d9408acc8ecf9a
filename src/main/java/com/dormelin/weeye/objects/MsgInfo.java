/*
 * Names one device by deviceName, a long deviceID and deviceUUID; the id reads 0 and the strings
 * null until set, and no setter validates its input.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class MsgInfo implements Serializable {
    private String deviceName;
    private long deviceID;
    private String deviceUUID;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }
}
