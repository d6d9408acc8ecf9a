/*
 * When the class first loads, works out the app's document folder paths and the screen size from
 * the application context. If no context exists yet, the paths stay null and the sizes stay 0.
 */
package com.dormelin.weeye.common;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dormelin.weeye.application.MeariApplication;

import java.io.File;

/** Document folders of the app (each ends with "/") and the screen size, set when first used. */
public class Constant {
    public static String DOCUMENT_ROOT_PATH;
    public static String DOCUMENT_CACHE_PATH;
    public static String DOCUMENT_CACHE_URL_PATH;
    public static int width;
    public static int height;
    public static int densityDpi;

    static {
        Context context = MeariApplication.getInstance();
        if (context != null) {
            File root = context.getExternalFilesDir(null);
            // getExternalFilesDir gives null when shared storage is unavailable, so the internal
            // files folder is used instead.
            if (root == null) {
                root = context.getFilesDir();
            }
            DOCUMENT_ROOT_PATH = root.getAbsolutePath() + "/";
            DOCUMENT_CACHE_PATH = DOCUMENT_ROOT_PATH + "cache/";
            DOCUMENT_CACHE_URL_PATH = DOCUMENT_ROOT_PATH + "cacheUrl/";
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width takes the shorter side and height the longer one, so the values do not depend
            // on orientation at load time. For example, 1920x1080 in landscape still gives width
            // 1080 and height 1920.
            width = Math.min(metrics.widthPixels, metrics.heightPixels);
            height = Math.max(metrics.widthPixels, metrics.heightPixels);
            densityDpi = metrics.densityDpi;
        }
    }
}
