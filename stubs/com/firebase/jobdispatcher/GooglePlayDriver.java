// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): the driver only carries the app's Context; jobs run in-process.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext();
    }
}
