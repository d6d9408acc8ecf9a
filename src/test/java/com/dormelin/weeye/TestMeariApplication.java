package com.dormelin.weeye;

import com.dormelin.weeye.application.MeariApplication;
import com.facebook.soloader.SoLoader;

/**
 * The app's Application as Robolectric runs it: the host has no native-library folder, so Fresco's
 * SoLoader is put in its test mode (no native libraries) before the app starts.
 */
public class TestMeariApplication extends MeariApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
