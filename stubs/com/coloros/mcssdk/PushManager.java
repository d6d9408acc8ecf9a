// Stand-in for the OPPO push SDK (com.coloros.mcssdk): no OPPO push service here, so push is not supported and a registration fails with no id.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    public static final int CODE_NOT_SUPPORTED = -2;
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(CODE_NOT_SUPPORTED, null);
    }
}
