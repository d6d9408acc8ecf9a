/*
 * Thin wrappers that write to android.util.Log at info, debug and error level.
 */
package com.dormelin.weeye.utils;

import android.util.Log;

/** Log output of the app. */
public class Logger {
    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
