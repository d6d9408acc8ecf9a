package com.dormelin.weeye.jobs;

import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @Test
    public void newUserGoesFromSplashToLogin() throws Exception {
        AppDriver app = new AppDriver();
        app.start(SplashActivity.class, null);
        app.settle(4);
        assertEquals(LoginActivity.class, app.top().getClass());
    }
}
