/*
 * Receives push messages through the com.coloros.mcssdk PushService; command and app messages get
 * only the superclass handling, while SptDataMessage content is also passed on to
 * MessageDispatcher.
 */
package com.dormelin.weeye.service;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.dormelin.weeye.push.MessageDispatcher;

/**
 * oppo push message service
 */

public class PushMessageService extends PushService {


    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        appMessage.getContent();
    }

    @Override
    public void processMessage(Context context, SptDataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
        // The original context, not the application context, is handed to the dispatcher.
        MessageDispatcher.dispatch(context, message.getContent());
    }
}
