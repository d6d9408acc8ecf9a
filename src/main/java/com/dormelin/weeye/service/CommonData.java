package com.dormelin.weeye.service;

import android.content.Context;

/** Contexts shared across the app: the application, and the activity in front. */
public class CommonData {
    public static Context applicationContext;
    public static Context mNowContext;
}
