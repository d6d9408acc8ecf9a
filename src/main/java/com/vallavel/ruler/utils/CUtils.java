package com.vallavel.ruler.utils;

import android.content.res.Resources;

public class CUtils {

    /** Converts dp to px with the system display density, so no Context is needed. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
