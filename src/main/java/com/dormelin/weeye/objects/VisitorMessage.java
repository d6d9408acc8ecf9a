/*
 * Serializable bean for one visitor message: long message and device ids, a type string, a voice
 * URL with its duration, a creation time and a showTime flag. All fields are plain storage and
 * none is derived from another here.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class VisitorMessage implements Serializable {
    private long msgID;
    private long deviceID;
    private String msgType;
    private String voiceUrl;
    /**
     * voiceDuration and createDate are longs whose units this class does not fix.
     */
    private long voiceDuration;
    private long createDate;
    /**
     * Stays false unless a caller sets it; nothing here computes it from createDate.
     */
    private boolean showTime;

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

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
