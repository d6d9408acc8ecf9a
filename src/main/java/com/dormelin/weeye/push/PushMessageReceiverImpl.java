package com.dormelin.weeye.push;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    public static final String TAG = "PushMessageReceiverImpl";

    public PushMessageReceiverImpl() {
    }

    /**
     * TOKEN的回调方法
     *
     * @param context 上下文
     * @param regId   regId
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        // The regId is only logged here and is not sent to the server.
        String responseString = "onReceiveRegId regId = " + regId;

        Log.d(TAG, responseString);
    }

    /**
     * 通知点击的回调方法
     *
     * @param context            上下文
     * @param upsNotificationMsg msg
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMsg) {
        String msgId = upsNotificationMsg.getMsgId();
        String customContent = upsNotificationMsg.getSkipContent();

        String responseString = "通知点击 msgId " + msgId + " ;customContent=" + customContent;
        Log.d(TAG, responseString);
        if (customContent == null) {
            return;
        }

        // The skip content is opened as a URI with ACTION_VIEW. None, or a URI that no activity
        // handles, opens nothing.
        Uri uri = Uri.parse(customContent);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from a receiver, outside any activity
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity handles skip content: " + customContent, e);
        }
    }
}
