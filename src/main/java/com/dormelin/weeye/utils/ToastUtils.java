/*
 * Shows one short toast at a time from any thread, each replacing the one before. It works through
 * a singleton that init must create before getInstance returns non-null.
 */
package com.dormelin.weeye.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows toasts through the application context, from any thread. */
public class ToastUtils {
    private static ToastUtils instance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;

    private ToastUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new ToastUtils(context);
    }

    public static ToastUtils getInstance() {
        return instance;
    }

    public void showToast(final String text) {
        // Posting to the main looper lets background threads call this, and keeps mToast touched
        // only on that thread.
        mHandler.post(() -> {
            if (mToast != null) {
                // Cancelling first makes rapid calls replace each other instead of queueing.
                mToast.cancel();
            }
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            mToast.show();
        });
    }
}
