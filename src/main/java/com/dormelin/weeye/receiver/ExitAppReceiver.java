package com.dormelin.weeye.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.dormelin.weeye.exit_app" (extra msgId: 0 exit, 1 token change) and finishes the
 * activity that registered it. Screens that need more override onReceive.
 */
public class ExitAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
