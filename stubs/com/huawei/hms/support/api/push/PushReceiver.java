// Stand-in for the Huawei HMS push receiver (com.huawei): a plain BroadcastReceiver that hands a token, a pass-through message or a connection state from its Intent to the app's overrides.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_STATE = "push_state";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // Only the token, message and state actions reach the overrides, and any other action is
        // dropped, so no event callback fires for notification clicks as it does in HMS.
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
            if (msg == null && intent.getStringExtra(EXTRA_MESSAGE) != null) { // as text, from the start command
                msg = intent.getStringExtra(EXTRA_MESSAGE).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            onPushMsg(context, msg, extras);
        } else if (ACTION_STATE.equals(intent.getAction())) {
            onPushState(context, intent.getBooleanExtra(EXTRA_STATE, false));
        }
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
