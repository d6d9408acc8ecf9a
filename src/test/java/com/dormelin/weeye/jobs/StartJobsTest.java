/*
 * Drives the app end to end under Robolectric against a server started once for the class, and
 * checks what happens from launch onward. It covers the welcome pages and the ad link for a
 * logged-out user, the main screen and its tabs for a logged-in one, and push links. It also
 * covers the double-back exit, the camera connection across background and foreground, forced
 * relogin after a password reset, the permission prompt chain, a revoked device share and the data
 * migration flow. Each test starts logged out, builds its own AppDriver and fresh accounts through
 * helpers from AccountJobsTest and LiveViewJobsTest, and deletes the device bindings it makes
 * through the server.
 */
package com.dormelin.weeye.jobs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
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
import com.dormelin.weeye.http.utils.DesUtils;
import com.dormelin.weeye.mqttUtils.MqttMangerUtils;

import com.dormelin.weeye.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dormelin.weeye.jobs.AccountJobsTest.call;
import static com.dormelin.weeye.jobs.AccountJobsTest.loggedIn;
import static com.dormelin.weeye.jobs.AccountJobsTest.newAccount;
import static com.dormelin.weeye.jobs.AccountJobsTest.passSplash;
import static com.dormelin.weeye.jobs.AccountJobsTest.serverLog;
import static com.dormelin.weeye.jobs.LiveViewJobsTest.post;
import static com.dormelin.weeye.jobs.AccountJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Runs once before every test in the class, because each test registers accounts or logs in
     * against this server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @Before
    public void loggedOut() {
        // Cleared before each test so every test begins logged out. Tests that need a session log
        // in themselves.
        CommonUtils.clearAutoLoginData();
    }

    @Test
    public void newUserSeesServerAdsThenLogin() throws Exception {
        AppDriver app = new AppDriver();
        app.start(SplashActivity.class, null);
        // A logged-out user must land on the welcome pager after the splash. The pager's two
        // pages, the MQTT host and the connect flag are checked together, so the splash must have
        // stored the server's settings by then.
        app.settle(5);
        assertEquals(WelComeActivity.class, app.top().getClass());
        ViewPager pager = (ViewPager) app.view("viewpage");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("localhost", Preference.getPreference().getMqttServer());
        assertTrue(Preference.getPreference().isConnectServer());
        // Tapping the first page must open the ad screen, whose WebView's last loaded URL ends
        // with the English help page.
        pager.getChildAt(0).performClick();
        app.settle(1);
        assertEquals(AdvActivity.class, app.top().getClass());
        WebView web = (WebView) app.view("webView");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/help/en/index.html"));
        app.back();
        // From the last page, a negative fake drag moves toward the next page, which does not
        // exist, and that swipe must open the login screen.
        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-60);
        pager.endFakeDrag();
        app.settle(2);
        assertEquals(LoginActivity.class, app.top().getClass());
    }

    @Test
    public void loggedInUserStartsOnMainAndTabs() throws Exception {
        // Registers and logs in a fresh account, so a new launch passes the splash straight to
        // MainActivity.
        loggedIn(newAccount(), "secret12");
        AppDriver app = new AppDriver();
        passSplash(app);
        assertEquals(MainActivity.class, app.top().getClass());
        // Tabs 0 to 2 each put their own string into the shared title view. The ids are looked up
        // by resource name at run time, so tab 1 must show the text of msg_title.
        String[] titles = {"device_title", "msg_title", "friend_title"};
        for (int i = 0; i < titles.length; i++) {
            tab(app, i);
            int id = app.top().getResources().getIdentifier(titles[i], "string", app.top().getPackageName());
            assertEquals(app.top().getString(id), app.text("title"));
        }
        // The fourth tab hides the top bar. about_text is only looked up, so the check is that
        // this view exists on that page.
        tab(app, 3);
        assertFalse(app.view("top_view").isShown());
        app.view("about_text");
    }

    @Test
    public void pushLinkOpensMessagesTabOrExpires() throws Exception {
        loggedIn(newAccount(), "secret12");
        AppDriver app = new AppDriver();
        // The bell message is stamped 20 seconds in the past. Launching with it must end in the
        // expired-message toast instead of opening the message.
        String bell = "{\"bellVoice\":\"v\",\"deviceID\":1005,\"timeStamp\":" + (System.currentTimeMillis() - 20000) + "}";
        app.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("weeye://push?message=" + Uri.encode(bell))));
        assertEquals(app.top().getString(R.string.alert_visitor_message_expired), app.toast());
        // A system message with msgType 1 and no timestamp must instead open MainActivity on the
        // messages tab.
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
        // Each pass sends a full down-and-up back key. i == 1 is the expected isFinishing value:
        // the first press only shows the exit toast, and the second finishes MainActivity.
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
        // onStop and onStart are called directly. After 31 seconds in the background, connecting a
        // camera must answer code -5, and after onStart the same camera must answer code 0.
        ReflectionHelpers.callInstanceMethod(app.top(), "onStop");
        app.wait(31);
        assertEquals("{\"code\":-5}", connect(app, cam));
        ReflectionHelpers.callInstanceMethod(app.top(), "onStart");
        assertEquals("{\"code\":0}", connect(app, cam));
    }

    /**
     * Connects to the camera described by the JSON and returns the answer of whichever callback
     * ran within one settle step, or null if neither did. The one-element array lets the anonymous
     * listener hand the answer back.
     */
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

    static void mqttUp(AppDriver app) throws Exception {
        // Tries up to 10 settle steps until the MQTT connection reports connected, and does not
        // fail if it never does. getConnection() must not be null when this runs.
        for (int i = 0; i < 10 && !MqttMangerUtils.getInstance().getConnection().isConnected(); i++) app.settle(1);
    }

    @Test
    public void passwordResetElsewhereForcesRelogin() throws Exception {
        // Any MQTT connection left from an earlier test is dropped first, so the login below opens
        // one for this account.
        if (MqttMangerUtils.getInstance().getConnection() != null) MqttMangerUtils.getInstance().getConnection().disconnect();
        String account = newAccount();
        AppDriver app = loggedIn(account, "secret12");
        mqttUp(app);
        // The verification code is not in the call's answer. It is read from the server log by
        // matching the line written for this account.
        call("getEmailVerifaction.action", "userAccount", account);
        Matcher m = Pattern.compile("verification code for " + Pattern.quote(account) + ": (\\d+)").matcher(serverLog());
        assertTrue(m.find());
        // Changing the password outside the app must reach it within three settle steps. The next
        // started activity must be LoginActivity with the token extra set to true, and
        // MainActivity's instance must be null.
        call("updatePassword.action", "userAccount", account, "verificationCode", m.group(1), "password", DesUtils.encode("other123"));
        app.settle(3);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("token", false));
        assertEquals(null, MainActivity.getInstance());
    }

    @Test
    public void permissionChainGuideAndPromptOnce() throws Exception {
        AppDriver app = loggedIn(newAccount(), "secret12");
        MainActivity main = (MainActivity) app.top();
        String[] chain = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        // Each answer makes MainActivity request the next permission, so the loop checks order as
        // well as content. Index 1, location, is the only permission granted.
        for (int i = 0; i < 3; i++) {
            ShadowActivity.PermissionsRequest r = shadowOf(main).getLastRequestedPermission();
            assertEquals(chain[i], r.requestedPermissions[0]);
            ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false); // the system's answer ends the request
            if (i == 1) shadowOf(main.getApplication()).grantPermissions(chain[i]); // storage denied, location granted
            main.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                    new int[]{i == 1 ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        // The view added last to the decor view is tapped. The dialog it raises must carry the
        // alert_beg_permission text.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        app.settle(1);
        assertTrue(app.dialogText().contains(main.getString(R.string.alert_beg_permission)));
        app.dialog("positiveButton");
        // After the dialog is confirmed, starting MainActivity again must add no view to the decor
        // and show no dialog, so the guide and prompt appear only once.
        int views = decor.getChildCount();
        MainActivity again = app.start(MainActivity.class, null);
        app.settle(1);
        assertEquals(views, ((ViewGroup) again.getWindow().getDecorView()).getChildCount());
        assertEquals(null, app.dialogText());
    }

    @Test
    public void shareCancelledByOwnerClosesLiveView() throws Exception {
        // The share is set up entirely through the server API: both accounts register, the owner
        // sends a friend request that the friend accepts, and the owner shares the device.
        String owner = newAccount(), friend = newAccount();
        String ot = post("register.action", "userAccount=" + owner + "&password=pass1234&nickName=Own").getString("userToken");
        String ft = post("register.action", "userAccount=" + friend + "&password=pass1234&nickName=Fr").getString("userToken");
        String dev = post("addDeviceByUserID.action", "userToken=" + ot + "&snNum=PPIPC0000002").getString("deviceID");
        try {
            post("insertFriend.action", "userToken=" + ot + "&friendAccount=" + friend);
            post("dealFriendShip.action", "userToken=" + ft + "&friendAccount=" + owner);
            post("shareFriendDevice.action", "userToken=" + ot + "&deviceID=" + dev + "&friendAccount=" + friend);
            if (MqttMangerUtils.getInstance().getConnection() != null) MqttMangerUtils.getInstance().getConnection().disconnect();
            AppDriver app = LiveViewJobsTest.login(friend);
            mqttUp(app);
            // With the friend logged in and MQTT connected, the owner cancels the share. The app
            // must show a dialog naming Living room, and after it is confirmed, MainActivity must
            // no longer list that device.
            post("cancelFriendDevice.action", "userToken=" + ot + "&deviceID=" + dev + "&friendAccount=" + friend);
            app.settle(2);
            assertTrue(String.valueOf(app.dialogText()), String.valueOf(app.dialogText()).contains("Living room"));
            app.dialog("positiveButton");
            app.settle(2);
            assertEquals(MainActivity.class, app.top().getClass());
            assertFalse(app.screen(), app.screen().contains("Living room"));
        } finally {
            // Runs even when an assertion fails, so the owner's device binding is always removed.
            post("deleteDeviceByUUIDAndUserID.action", "userToken=" + ot + "&deviceID=" + dev);
        }
    }

    /** A fresh account of a region whose data moved to the server, owning the device, logged in from the app's start. */
    static AppDriver movedAccount(String sn) throws Exception {
        String acc = newAccount();
        String t = post("register.action", "userAccount=" + acc + "&password=secret12&countryCode=GB").getString("userToken");
        String dev = post("addDeviceByUserID.action", "userToken=" + t + "&snNum=" + sn).getString("deviceID");
        AppDriver app = new AppDriver();
        passSplash(app);
        AccountJobsTest.login(app, acc, "secret12");
        // Recorded so unbindMoved deletes this binding after the test, whether it passed or
        // failed.
        MOVED.add(new String[]{acc, dev});
        return app;
    }

    /**
     * Account and device id pairs bound by movedAccount. unbindMoved logs each account in again
     * with the fixed password secret12.
     */
    static final List<String[]> MOVED = new ArrayList<>();

    @After
    public void unbindMoved() throws Exception {
        // A new token comes from logging in again, since the test keeps none. Clearing the list
        // afterward stops the next test from processing these entries again.
        for (String[] m : MOVED) {
            String t = post("login.action", "userAccount=" + m[0] + "&password=secret12").getString("userToken");
            post("deleteDeviceByUUIDAndUserID.action", "userToken=" + t + "&deviceID=" + m[1]);
        }
        MOVED.clear();
    }

    @Test
    public void migrationFromPromptRebootsDevicesThenLogsOut() throws Exception {
        AppDriver app = movedAccount("PPIPC0000002");
        // Login for this account must raise the data migration warning. Confirming it and waiting
        // 10 seconds must show the success dialog, and confirming that must log out and start
        // LoginActivity.
        assertTrue(String.valueOf(app.dialogText()), app.dialogText().contains(app.top().getString(R.string.alert_warn_data_migrate)));
        app.dialog("positiveButton");
        app.wait(10);
        assertTrue(String.valueOf(app.dialogText()), app.dialogText().contains(app.top().getString(R.string.user_data_upgrade_success)));
        app.dialog("positiveButton");
        app.settle(2);
        assertFalse(CommonUtils.isLogin(true));
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void migrationWithoutDevicesStillEndsAndLogsOut() throws Exception {
        // Runs the same flow with no device bound. The first dialog is confirmed without checking
        // its text, and migration must still report success and log out.
        String acc = newAccount();
        post("register.action", "userAccount=" + acc + "&password=secret12&countryCode=GB");
        AppDriver app = new AppDriver();
        passSplash(app);
        AccountJobsTest.login(app, acc, "secret12");
        app.dialog("positiveButton");
        app.wait(10);
        assertTrue(String.valueOf(app.dialogText()), String.valueOf(app.dialogText()).contains(app.top().getString(R.string.user_data_upgrade_success)));
        app.dialog("positiveButton");
        app.settle(2);
        assertFalse(CommonUtils.isLogin(true));
    }
}
