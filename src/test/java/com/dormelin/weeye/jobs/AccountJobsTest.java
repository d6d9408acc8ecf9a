/*
 * Walks account tasks through the app's screens against the server replacement that
 * AppDriver.serverUp brings up once per class. It checks both the screens and what the server
 * received. loggedIn registers a fresh address straight on the server with call, passes the splash
 * and logs in on the login screen; tab and logout drive the bottom bar. Server-side effects are
 * read back by logging in again through call and searching the reply, or by searching server.log
 * through serverLog. Each test starts logged out because loggedOut first clears the stored
 * auto-login data.
 */
package com.dormelin.weeye.jobs;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.user.ChangeHeadIconActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.activitys.user.LoginTVActivity;
import com.dormelin.weeye.activitys.user.RegisterActivity;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.http.utils.DesUtils;
import com.dormelin.weeye.mqttUtils.MqttMangerUtils;
import com.dormelin.weeye.service.UpdateAppService;
import com.dormelin.weeye.utils.CommonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @Before
    public void loggedOut() {
        CommonUtils.clearAutoLoginData();
    }

    static String newAccount() {
        // nanoTime gives each call a different address, so each test registers an account of its
        // own.
        return "u" + System.nanoTime() + "@example.com";
    }

    /** Calls the server replacement as another phone would; returns the reply body. */
    static String call(String action, String... kv) throws Exception {
        // kv holds names and values in turn, so an odd count throws
        // ArrayIndexOutOfBoundsException. Only values are URL-encoded: call("a", "x", "1 2") sends
        // phoneType=a&x=1+2.
        StringBuilder body = new StringBuilder("phoneType=a");
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.vendor.example/ppstrongs/" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole reply as one token. getInputStream throws
        // IOException on an HTTP error status.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    static void registerOnServer(String account, String password) throws Exception {
        call("register.action", "userAccount", account, "password", DesUtils.encode(password), "nickName", "Nick",
                "countryCode", "US", "phoneCode", "1");
    }

    /** The splash with its ad pages: drags past the last page. */
    static void passSplash(AppDriver app) throws Exception {
        app.start(SplashActivity.class, null);
        // After the splash has settled, the pager jumps to its last page without animation. A fake
        // drag of 60 pixels to the left then pulls past that page, and the helpers that follow
        // expect the login screen after it.
        app.settle(5);
        ViewPager pager = (ViewPager) app.view("viewpage");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-60);
        pager.endFakeDrag();
        app.settle(2);
    }

    /** From the login screen, logs in and waits for the main screen. */
    static void login(AppDriver app, String account, String password) throws Exception {
        app.type("account_edit", account);
        app.type("password_edit", password);
        app.click("login_btn");
        app.settle(2);
        assertEquals(MainActivity.class, app.top().getClass());
    }

    static AppDriver loggedIn(String account, String password) throws Exception {
        // Only the login goes through the screens; registration is done by a direct server call.
        registerOnServer(account, password);
        AppDriver app = new AppDriver();
        passSplash(app);
        login(app, account, password);
        return app;
    }

    static void logout(AppDriver app) throws Exception {
        // Tab 3 holds logout_tv, and the confirmation dialog must be accepted with its positive
        // button.
        tab(app, 3);
        app.click("logout_tv");
        app.dialog("positiveButton");
        app.settle(2);
    }

    static void tab(AppDriver app, int n) throws Exception {
        ((BottomNavigationBar) app.view("bottom_navigation_bar")).selectTab(n, true);
        app.settle(2);
    }

    static String serverLog() throws Exception {
        // When WEEYE_DIR is set, it replaces AppDriver.SERVER_DIR as the folder holding
        // server.log. The whole log is read on each call.
        String dir = System.getenv("WEEYE_DIR") != null ? System.getenv("WEEYE_DIR") : AppDriver.SERVER_DIR;
        return new String(Files.readAllBytes(Paths.get(dir, "server.log")), StandardCharsets.UTF_8);
    }

    /**
     * btn_next stays disabled until the policy box is ticked. Each bad input gets its own toast:
     * an account that is not an address, a three-letter password, and a missing nickname, which
     * leaves the page on RegisterActivity. The Add device text on the main screen shows that the
     * new account starts with no devices.
     */
    @Test
    public void newUserRegistersAndSeesEmptyDeviceList() throws Exception {
        AppDriver app = new AppDriver();
        passSplash(app);
        app.click("register_text");
        assertFalse(app.view("btn_next").isEnabled());
        app.click("chb_user_policy");
        assertTrue(app.view("btn_next").isEnabled());
        app.type("account_edit", "not-an-email");
        app.click("btn_next");
        assertEquals(app.top().getString(R.string.toast_input_invalid_account), app.toast());
        String account = newAccount();
        app.type("account_edit", account);
        app.click("btn_next");
        app.type("pwd_tv", "abc");
        app.click("submit_tv");
        assertEquals(app.top().getString(R.string.toast_password_length), app.toast());
        app.type("pwd_tv", "secret12");
        app.click("submit_tv");
        assertEquals(app.top().getString(R.string.toast_null_nickname), app.toast());
        assertEquals(RegisterActivity.class, app.top().getClass());
        app.type("et_nickname", "Ann");
        app.click("submit_tv");
        app.settle(2);
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains(app.top().getString(R.string.add_device)));
        assertEquals(account, CommonUtils.getUserInfo(app.top()).getUserAccount());
    }

    @Test
    public void loginChecksInputAndPassword() throws Exception {
        String account = newAccount();
        registerOnServer(account, "secret12");
        AppDriver app = new AppDriver();
        passSplash(app);
        app.type("account_edit", "");
        app.click("login_btn");
        assertEquals(app.top().getString(R.string.toast_null_account), app.toast());
        app.type("account_edit", account);
        app.click("login_btn");
        assertEquals(app.top().getString(R.string.toast_null_password), app.toast());
        app.type("password_edit", "wrong99");
        app.click("login_btn");
        assertEquals(LoginActivity.class, app.top().getClass());
        assertFalse(CommonUtils.isLogin(true));
        login(app, account, "secret12");
        assertTrue(CommonUtils.isLogin(true));
        assertNull(CommonUtils.getUserInfo(app.top()).getPassWord()); // the phone keeps no password
        assertTrue(serverLog().contains("/ppstrongs/getToken"));
    }

    @Test
    public void forgotPasswordSetsNewOne() throws Exception {
        String account = newAccount();
        registerOnServer(account, "secret12");
        AppDriver app = new AppDriver();
        passSplash(app);
        app.type("account_edit", account);
        app.click("password_text");
        app.click("btn_next");
        app.click("text_time_left");
        Matcher m = Pattern.compile("verification code for " + Pattern.quote(account) + ": (\\d+)").matcher(serverLog());
        assertTrue(m.find());
        app.type("pwd_tv", "newpass1");
        app.click("submit_tv");
        assertEquals(app.top().getString(R.string.toast_null_code), app.toast());
        app.type("verification_et", m.group(1));
        app.click("submit_tv");
        app.settle(2);
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(call("app/user/login.action", "userAccount", account, "password", DesUtils.encode("newpass1"))
                .contains("\"1001\""));
    }

    @Test
    public void changeNicknameFromMeTab() throws Exception {
        String account = newAccount();
        AppDriver app = loggedIn(account, "secret12");
        tab(app, 3);
        app.click("nickmae_layout");
        app.type("nickname_text", "");
        app.click("btn_save");
        assertEquals(app.top().getString(R.string.toast_null_nickname), app.toast());
        app.type("nickname_text", "Nick");
        app.click("btn_save");
        assertEquals(app.top().getString(R.string.toast_nickname_unchanged), app.toast());
        app.type("nickname_text", "Bert");
        app.click("btn_save");
        app.settle(1);
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("Bert", app.text("nickname_text"));
        boolean sound = ((CompoundButton) app.view("jpush_switchchk")).isChecked();
        app.click("jpush_switchchk");
        assertTrue(call("app/user/login.action", "userAccount", account, "password", DesUtils.encode("secret12"))
                .contains("\"soundFlag\":\"" + (sound ? "1" : "0") + "\""));
    }

    @Test
    public void helpPagesAndFeedback() throws Exception {
        String account = newAccount();
        AppDriver app = loggedIn(account, "secret12");
        tab(app, 3);
        app.click("user_help");
        app.click("layout_help");
        assertTrue(shadowOf((WebView) app.view("webView")).getLastLoadedUrl().endsWith("/help/en/index.html"));
        app.back();
        app.click("layout_feedback");
        app.click("tv_submit");
        assertEquals(app.top().getString(R.string.toast_null_issue), app.toast());
        app.click("ll_select_question");
        app.item("recyclerView", 1);
        app.click("tv_ok");
        app.type("edt_feedback", "No picture at night");
        app.type("edt_contact", "me-at-example");
        app.click("tv_submit");
        assertEquals(app.top().getString(R.string.toast_email_not_correct), app.toast());
        app.type("edt_contact", "me@example.com");
        app.click("tv_submit");
        assertEquals(app.top().getString(R.string.toast_feedback_success), app.toast());
        assertTrue(serverLog().contains("feedback from " + account + ": No picture at night"));
    }

    @Test
    public void tvLoginConfirmed() throws Exception {
        AppDriver app = loggedIn(newAccount(), "secret12");
        // AppDriver.extras turns the space-separated key=value pairs into the starting Intent's
        // extras. The nanoTime suffix gives each run its own temporary token.
        Intent i = AppDriver.extras("tmpToken=tmp" + System.nanoTime() + " clientID=tv1 topic=tv/1");
        app.start(LoginTVActivity.class, i);
        app.click("btn_login");
        assertEquals(app.top().getString(R.string.user_login_success), app.toast());
        assertTrue(serverLog().contains("GET /ppstrongs/login/qr [" ));
    }

    @Test
    public void logoutEndsSession() throws Exception {
        AppDriver app = loggedIn(newAccount(), "secret12");
        logout(app);
        assertEquals(LoginActivity.class, app.top().getClass());
        assertFalse(CommonUtils.isLogin(true));
    }

    @Test
    public void loginElsewhereForcesRelogin() throws Exception {
        if (MqttMangerUtils.getInstance().getConnection() != null) {
            MqttMangerUtils.getInstance().getConnection().disconnect();
        }
        String account = newAccount();
        AppDriver app = loggedIn(account, "secret12");
        for (int i = 0; i < 10 && !MqttMangerUtils.getInstance().getConnection().isConnected(); i++) {
            app.settle(1);
        }
        call("app/user/login.action", "userAccount", account, "password", DesUtils.encode("secret12"));
        app.settle(3);
        assertTrue(String.valueOf(app.dialogText()), String.valueOf(app.dialogText())
                .contains(app.top().getString(R.string.toast_login_expire)));
        assertFalse(CommonUtils.isLogin(true));
    }

    @Test
    public void avatarFromCameraThenGalleryUploaded() throws Exception {
        String account = newAccount();
        AppDriver app = loggedIn(account, "secret12");
        tab(app, 3);
        app.click("head_icon");
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            app.click(i == 0 ? "camera" : "gallery");
            assertEquals(app.top().getString(R.string.toast_modify_success), app.toast());
            urls[i] = CommonUtils.getUserInfo(app.top()).getImageUrl();
        }
        assertFalse(urls[1].equals(urls[0]));
        app.back();
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(call("app/user/login.action", "userAccount", account, "password", DesUtils.encode("secret12"))
                .contains("\"imageUrl\":\"" + urls[1] + "\""));
    }

    @Test
    public void migrationFromMeTabFailsWithOfflineDevice() throws Exception {
        AppDriver app = StartJobsTest.movedAccount("PPIPC0000011");
        // Closes the dialog left open after StartJobsTest.movedAccount. Migration from the Me tab
        // must then end with the failure text while the user stays logged in.
        app.dialog("negativeButton");
        tab(app, 3);
        app.click("migrate_text");
        app.dialog("positiveButton");
        assertTrue(String.valueOf(app.dialogText()), app.dialogText().contains(app.top().getString(R.string.alert_data_migrate_fail)));
        assertTrue(CommonUtils.isLogin(true));
    }

    @Test
    public void feedbackWithCameraAndGalleryPhotos() throws Exception {
        String account = newAccount();
        AppDriver app = loggedIn(account, "secret12");
        tab(app, 3);
        app.click("user_help");
        app.click("layout_feedback");
        // Two photos are attached, one through btn_take_photo and one chosen from recyclerView's
        // first item before btn_pick_photo. The server log must count them as 2 files.
        app.click("iv_select_sn");
        app.click("btn_take_photo");
        app.item("recyclerView", 0);
        app.click("btn_pick_photo");
        app.click("ll_select_question");
        app.item("recyclerView", 1);
        app.click("tv_ok");
        app.type("edt_feedback", "Blurry at dusk");
        app.type("edt_contact", "me@example.com");
        app.click("tv_submit");
        assertEquals(app.top().getString(R.string.toast_feedback_success), app.toast());
        assertTrue(serverLog().contains("feedback from " + account + ": Blurry at dusk (2 files)"));
    }

    /** The text of a view in the latest notification, as the status bar shows it. */
    static String note(AppDriver app, int id) {
        android.content.Context bar = RuntimeEnvironment.getApplication();
        // Inflates the latest notification's own RemoteViews into a throwaway FrameLayout, using
        // the application as context, and reads the TextView with this id. The call throws if
        // there is no notification or no such view.
        return ((TextView) app.notification().contentView.apply(bar, new android.widget.FrameLayout(bar)).findViewById(id)).getText().toString();
    }

    /** A newer app on the server, from the Me tab: its download fails while the file is gone, Retry gets it, then it installs. */
    @Test
    public void appUpdateDownloadsAfterARetry() throws Exception {
        AppDriver app = loggedIn(newAccount(), "secret12");
        // the app's folder as a fresh process sets it: the sandbox keeps Constant's statics of an earlier test
        Constant.DOCUMENT_ROOT_PATH = app.top().getExternalFilesDir(null) + "/";
        // Moving apk to away takes it out of the apps folder so the first download fails. The
        // 100000 zero bytes give a size to compare at the end. The finally block deletes both
        // paths whatever the outcome.
        Path apk = Paths.get(AppDriver.SERVER_DIR, "apps", "weeye-1.1-2.apk"), away = Paths.get(AppDriver.SERVER_DIR, "weeye-1.1-2.apk");
        Files.createDirectories(apk.getParent());
        Files.write(apk, new byte[100000]);
        try {
            tab(app, 3);
            app.click("update_layout");
            assertTrue(app.dialogText(), app.dialogText().contains("1.1"));
            shadowOf(app.top().getPackageManager()).setCanRequestPackageInstalls(true); // the user lets the app install
            Files.move(apk, away);
            app.dialog("positiveButton");
            // Robolectric only records a service start, so the recorded Intent is taken and the
            // service is started through AppDriver.
            app.startService(UpdateAppService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertEquals(app.top().getString(R.string.toast_download_failed), note(app, R.id.tv_message));
            Files.move(away, apk);
            // FLAG_NO_CREATE returns the existing PendingIntent for request code 1 and action
            // servicetask, or null if none exists. The same button is sent three times and acts as
            // Retry, Pause and resume in turn. The notification must show the pause text, and
            // after the third send the done text and the full 100000-byte file.
            PendingIntent button = PendingIntent.getBroadcast(app.top(), 1, new Intent("servicetask"), PendingIntent.FLAG_NO_CREATE);
            button.send(); // Retry
            button.send(); // Pause at once: nothing comes down until it goes on
            app.settle(3);
            assertEquals("暂停中...", note(app, R.id.tv_message));
            button.send();
            app.settle(3);
            assertEquals(app.top().getString(R.string.com_done), note(app, R.id.tv_message));
            assertEquals(100000, new File(Constant.DOCUMENT_ROOT_PATH, "weeye-1.1-2.apk").length());
            assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        } finally {
            Files.deleteIfExists(apk);
            Files.deleteIfExists(away);
        }
    }

    @Test
    public void passwordShownAndHiddenAgain() throws Exception {
        AppDriver app = new AppDriver();
        passSplash(app);
        android.widget.EditText password = (android.widget.EditText) app.view("password_edit");
        app.click("laogin_lookpwdbtn");
        assertEquals(145, password.getInputType());
        app.click("laogin_lookpwdbtn");
        assertEquals(129, password.getInputType());
    }
}
