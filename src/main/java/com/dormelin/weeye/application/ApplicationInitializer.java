package com.dormelin.weeye.application;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.receiver.GlobalPhoneReceiver;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

/** What the app sets up once at start, called by MeariApplication.onCreate. */
public class ApplicationInitializer {

    public static void initialize(Application application) {
        Fresco.initialize(application);
        // The app's own document folders need no storage permission.
        for (String path : new String[]{Constant.DOCUMENT_ROOT_PATH, Constant.DOCUMENT_CACHE_PATH, Constant.DOCUMENT_CACHE_URL_PATH}) {
            if (path != null) {
                new File(path).mkdirs();
            }
        }
        // Broadcasts that a manifest receiver no longer gets are registered at run time.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        application.registerReceiver(GlobalPhoneReceiver.getInstance(), filter);
    }
}
