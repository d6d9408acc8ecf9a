/*
 * Mutable bean whose fields deviceID, userID, userAccount, snNum, deviceName, deviceUUID, hostKey,
 * addStatus and updateVersion match CameraInfo's in name and type. The two classes are unrelated
 * by inheritance, so code moving data between them has to copy each field itself.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class NVRInfo implements Serializable {
    /**
     * deviceID is a String, as in CameraInfo, not the long used in AlarmMessageInfo and MsgInfo.
     */
    private String deviceID;
    private long userID;
    private String userAccount;
    private String snNum;
    private String deviceName;
    private String deviceUUID;
    private String hostKey;
    /**
     * nvrTypeName and nvrTypeNameGray are two independent strings; setting one never fills in the
     * other.
     */
    private String nvrTypeName;
    private String nvrTypeNameGray;
    /**
     * nvrVersionID is text, stored without any format check.
     */
    private String nvrVersionID;
    /**
     * addStatus reads 0 and updateVersion false until set, the same as values explicitly set to 0
     * or false.
     */
    private int addStatus;
    private boolean updateVersion;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getSnNum() {
        return snNum;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getHostKey() {
        return hostKey;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }

    public String getNvrTypeName() {
        return nvrTypeName;
    }

    public void setNvrTypeName(String nvrTypeName) {
        this.nvrTypeName = nvrTypeName;
    }

    public String getNvrTypeNameGray() {
        return nvrTypeNameGray;
    }

    public void setNvrTypeNameGray(String nvrTypeNameGray) {
        this.nvrTypeNameGray = nvrTypeNameGray;
    }

    public String getNvrVersionID() {
        return nvrVersionID;
    }

    public void setNvrVersionID(String nvrVersionID) {
        this.nvrVersionID = nvrVersionID;
    }

    public int getAddStatus() {
        return addStatus;
    }

    public void setAddStatus(int addStatus) {
        this.addStatus = addStatus;
    }

    public boolean isUpdateVersion() {
        return updateVersion;
    }

    /**
     * Just stores the flag; nothing else in the object reacts to it.
     */
    public void setUpdateVersion(boolean updateVersion) {
        this.updateVersion = updateVersion;
    }
}
