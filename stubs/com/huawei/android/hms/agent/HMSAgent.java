// Stand-in for the Huawei HMS push agent (com.huawei): no HMS service is reached; a token request answers with an error code and no token.
package com.huawei.android.hms.agent;

import android.app.Application;

public class HMSAgent {
    /** Result code: Huawei Mobile Services are not available. */
    public static final int RESULT_NO_HMS = -1005;

    public interface ResultHandler {
        void onResult(int rst);
    }

    public static void init(Application app) {
    }

    public static class Push {
        public static void getToken(ResultHandler handler) {
            handler.onResult(RESULT_NO_HMS);
        }

        public static void enableReceiveNotifyMsg(boolean enable, ResultHandler handler) {
            handler.onResult(RESULT_NO_HMS);
        }
    }
}
