package com.dormelin.weeye.jobs;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.WelComeActivity;
import com.dormelin.weeye.activitys.AdvActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.common.Preference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.dormelin.weeye.jobs.AccountJobsTest.loggedIn;
import static com.dormelin.weeye.jobs.AccountJobsTest.newAccount;
import static com.dormelin.weeye.jobs.AccountJobsTest.passSplash;
import static com.dormelin.weeye.jobs.AccountJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @Test
    public void newUserSeesServerAdsThenLogin() throws Exception {
        AppDriver app = new AppDriver();
        app.start(SplashActivity.class, null);
        app.settle(5);
        assertEquals(WelComeActivity.class, app.top().getClass());
        ViewPager pager = (ViewPager) app.view("viewpage");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("localhost", Preference.getPreference().getMqttServer());
        assertTrue(Preference.getPreference().isConnectServer());
        pager.getChildAt(0).performClick();
        app.settle(1);
        assertEquals(AdvActivity.class, app.top().getClass());
        WebView web = (WebView) app.view("webView");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/help/en/index.html"));
        app.back();
        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-60);
        pager.endFakeDrag();
        app.settle(2);
        assertEquals(LoginActivity.class, app.top().getClass());
    }

    @Test
    public void loggedInUserStartsOnMainAndTabs() throws Exception {
        loggedIn(newAccount(), "secret12");
        AppDriver app = new AppDriver();
        passSplash(app);
        assertEquals(MainActivity.class, app.top().getClass());
        String[] titles = {"device_title", "msg_title", "friend_title"};
        for (int i = 0; i < titles.length; i++) {
            tab(app, i);
            int id = app.top().getResources().getIdentifier(titles[i], "string", app.top().getPackageName());
            assertEquals(app.top().getString(id), app.text("title"));
        }
        tab(app, 3);
        assertFalse(app.view("top_view").isShown());
        app.view("about_text");
    }

    @Test
    public void pushLinkOpensMessagesTabOrExpires() throws Exception {
        loggedIn(newAccount(), "secret12");
        AppDriver app = new AppDriver();
        String bell = "{\"bellVoice\":\"v\",\"deviceID\":1005,\"timeStamp\":" + (System.currentTimeMillis() - 20000) + "}";
        app.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("weeye://push?message=" + Uri.encode(bell))));
        assertEquals(app.top().getString(R.string.alert_visitor_message_expired), app.toast());
        Intent sys = new Intent(Intent.ACTION_VIEW, Uri.parse("weeye://push?message=" + Uri.encode("{\"msgType\":\"1\"}")));
        app.start(SplashActivity.class, sys);
        app.settle(2);
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.msg_title), app.text("title"));
    }

    @Test
    public void doubleBackLeavesMain() throws Exception {
        AppDriver app = loggedIn(newAccount(), "secret12");
        MainActivity main = (MainActivity) app.top();
        for (int i = 0; i < 2; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            app.settle(1);
            assertEquals(i == 1, main.isFinishing());
        }
        assertEquals(main.getString(R.string.toast_press_twice_exit), app.toast());
    }

    @Test
    public void p2pFreedInBackgroundAndBackOnReturn() throws Exception {
        AppDriver app = loggedIn(newAccount(), "secret12");
        String cam = "{\"deviceUUID\":\"UUID-IPC-0002\",\"snNum\":\"PPIPC0000002\",\"hostKey\":\"ipcpass02\"}";
        ReflectionHelpers.callInstanceMethod(app.top(), "onStop");
        app.wait(31);
        assertEquals("{\"code\":-5}", connect(app, cam));
        ReflectionHelpers.callInstanceMethod(app.top(), "onStart");
        assertEquals("{\"code\":0}", connect(app, cam));
    }

    static String connect(AppDriver app, String cam) throws Exception {
        String[] got = new String[1];
        new CameraPlayer().connectIPC2(cam, new CameraPlayerListener() {
            @Override
            public void PPSuccessHandler(String s) {
                got[0] = s;
            }

            @Override
            public void PPFailureError(String s) {
                got[0] = s;
            }
        });
        app.settle(1);
        return got[0];
    }
}
