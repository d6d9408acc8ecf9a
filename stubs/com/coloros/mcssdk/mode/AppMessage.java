// Stand-in for the OPPO push SDK (com.coloros.mcssdk): a notification message.
package com.coloros.mcssdk.mode;

public class AppMessage {
    private final String mContent;

    public AppMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
