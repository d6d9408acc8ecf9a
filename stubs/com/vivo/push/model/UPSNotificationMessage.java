// Stand-in for the vivo push SDK (com.vivo.push): a tapped notification.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String mMsgId;
    private final String mSkipContent;

    public UPSNotificationMessage(String msgId, String skipContent) {
        mMsgId = msgId;
        mSkipContent = skipContent;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getSkipContent() {
        return mSkipContent;
    }
}
