/*
 * Carries one alarm message record with its device, user, time, read state and image links; each
 * getter returns the stored value and each setter replaces it without checks.
 */
package com.dormelin.weeye.objects;

import java.util.ArrayList;
import java.io.Serializable;

public class AlarmMessageInfo implements Serializable {
    private long msgID;
    /**
     * deviceID is a long here, while CameraInfo keeps it as a String, so matching the two needs a
     * conversion.
     */
    private long deviceID;
    private long userID;
    private String deviceUUID;
    /**
     * createDate and isRead stay strings exactly as set; nothing here parses a date or turns
     * isRead into a boolean.
     */
    private String createDate;
    private String isRead;
    private String imageUrl1;
    private String imageUrl2;
    /**
     * Null until set; the getter hands out this same list, so changes made through it show up in
     * the object.
     */
    private ArrayList<String> urList;
    private int delMsgFlag;

    public long getMsgID() {
        return msgID;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public ArrayList<String> getUrList() {
        return urList;
    }

    public void setUrList(ArrayList<String> urList) {
        this.urList = urList;
    }

    public int getDelMsgFlag() {
        return delMsgFlag;
    }

    public void setDelMsgFlag(int delMsgFlag) {
        this.delMsgFlag = delMsgFlag;
    }
}
