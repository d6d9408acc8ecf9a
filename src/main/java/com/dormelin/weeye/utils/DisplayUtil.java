/*
 * Turns dp and sp into pixels with the display's density or scaled density, rounding half up.
 */
package com.dormelin.weeye.utils;

import android.content.Context;

/** Converts dp and sp to pixels. */
public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the value: 10 dp at density 1.55 gives 15.5 + 0.5 =
        // 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
