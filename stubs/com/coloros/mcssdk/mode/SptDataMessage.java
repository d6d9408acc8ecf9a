// Stand-in for the OPPO push SDK (com.coloros.mcssdk): a pass-through data message.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private final String mContent;

    public SptDataMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
