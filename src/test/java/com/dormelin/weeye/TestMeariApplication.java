package com.dormelin.weeye;

import com.dormelin.weeye.application.MeariApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * The app's Application as Robolectric runs it: the host has no native-library folder, so Fresco's
 * SoLoader is put in its test mode (no native libraries) before the app starts, and once the app
 * has set Fresco up, its pipeline is set up again with native code off (Java memory and decoders),
 * as Fresco offers for platforms without its libraries; else every picture it draws stays blank.
 */
public class TestMeariApplication extends MeariApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }
}
