// Stand-in for the camera SDK (com.dormelin.ppsplayer): the device record the SDK and the app share.
package com.dormelin.ppsplayer;

import java.io.Serializable;

public class BaseDeviceInfo implements Serializable {
    protected String snNum;
    protected String deviceUUID;
    protected String hostKey;
    protected String deviceName;
    protected String deviceTypeName;
    protected String deviceTypeNameGray;
    protected String userAccount;
    protected int devTypeID;
    protected int addStatus;

    public String getSnNum() {
        return snNum;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public String getHostKey() {
        return hostKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeNameGray() {
        return deviceTypeNameGray;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getDevTypeID() {
        return devTypeID;
    }

    public int getAddStatus() {
        return addStatus;
    }
}
