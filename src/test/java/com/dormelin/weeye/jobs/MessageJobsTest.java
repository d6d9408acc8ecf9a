/*
 * Drives the app's message screens under Robolectric against the server replacement started once
 * per class, and checks both what the screens show and what the server holds afterwards. Each test
 * calls login, which registers a new account through api, binds the camera and the doorbell, and
 * logs in through the UI. The static account field carries that login to the @After unbind, which
 * releases both devices. alarmsOf and the voice-list endpoint read server state back with the
 * app's session token. shown finds the first visible view with an id that repeats across rows.
 */
package com.dormelin.weeye.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.ImagePagerActivity;
import com.dormelin.weeye.activitys.MessageDeviceActivity;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.activitys.VisitorMessageActivity;
import com.dormelin.weeye.db.AlertMsgDb;
import com.dormelin.weeye.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Device IDs of the two bound devices as the server reports them in deviceID; unbind deletes
     * by these and alarmsOf matches rows on them.
     */
    static final String CAMERA = "1002", BELL = "1005";

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test, so every test in the class talks to the same server instance.
        AppDriver.serverUp();
    }

    /** The server replacement's reply to a form POST (or a GET when form is null). */
    static JSONObject api(String path, String form) throws Exception {
        // Enabling output turns the request into a POST, and the form is written as the raw body
        // in UTF-8; with a null form the connection stays a plain GET.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.vendor.example" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply and parses it as one JSON object, so a non-JSON reply makes the
        // test fail with a JSONException.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static String account;

    /** Registers a fresh account on the server with the camera and the doorbell bound, and logs in through the app. */
    static AppDriver login() throws Exception {
        // nanoTime makes each test's account new, so an account registered by an earlier test
        // never collides with it.
        account = "msg" + System.nanoTime() + "@test.example";
        String token = api("/ppstrongs/register.action", "userAccount=" + account + "&password=pass1234&countryCode=US&phoneCode=1")
                .getString("userToken");
        for (String sn : new String[]{"PPIPC0000002", "PPBELL000005"}) {
            // Each bind must answer resultCode 1001 before the UI login starts, so the message
            // lists already hold both devices.
            assertEquals("1001", api("/ppstrongs/addDeviceByUserID.action", "userToken=" + token + "&snNum=" + sn).getString("resultCode"));
        }
        AppDriver app = new AppDriver();
        app.start(SplashActivity.class, null);
        app.settle(4);
        app.click("left_progress");
        app.type("account_edit", account);
        app.type("password_edit", "pass1234");
        app.click("login_btn");
        app.settle(3);
        return app;
    }

    /** The app's session token, to read the server's state. */
    static String token() {
        return CommonUtils.getUserInfo(RuntimeEnvironment.getApplication()).getUserToken();
    }

    /** Frees the devices for the next test. */
    @After
    public void unbind() throws Exception {
        if (account == null) return;
        // Logs in again through the endpoint rather than reading the app's token, so the unbind
        // works whatever state the app was left in.
        String token = api("/ppstrongs/login.action", "userAccount=" + account + "&password=pass1234").getString("userToken");
        for (String id : new String[]{CAMERA, BELL}) {
            api("/ppstrongs/deleteDeviceByUUIDAndUserID.action", "userToken=" + token + "&deviceID=" + id);
        }
        // Cleared so that a later test without a login does not unbind the previous account again.
        account = null;
    }

    static JSONObject alarmsOf(String deviceId) throws Exception {
        // Fetches the per-device summaries and returns the first whose deviceID matches, or null
        // when none does; callers read msgCount and createDate from it.
        JSONArray r = api("/ppstrongs/selectFriendMessageAndDeviceByUserID.action", "userToken=" + token()).getJSONArray("result");
        for (int i = 0; i < r.length(); i++) {
            if (r.getJSONObject(i).getString("deviceID").equals(deviceId)) return r.getJSONObject(i);
        }
        return null;
    }

    static void messagesTab(AppDriver app) throws Exception {
        ((MainActivity) app.top()).bottom_navigation_bar.selectTab(1);
        app.settle(3);
    }

    /** The first shown view with this id name (rows hide buttons that do not apply to them). */
    static View shown(View v, String idName) {
        // A hidden view ends the search for its whole subtree, so a button that a row hides is
        // never returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The id > 0 check keeps views without an id from matching when getIdentifier finds no
        // such name and returns 0.
        if (v.getId() > 0 && v.getId() == v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName())) return v;
        // Depth first in child order, so the first visible match in layout order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), idName);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void alarmsGroupedByDeviceAreDeletedForTheSelectedDevice() throws Exception {
        AppDriver app = login();
        messagesTab(app);
        assertTrue(app.screen(), app.screen().contains("[tv_name: Living room] [tv_msg: 4] [tv_name: Front door] [tv_msg: 4]"));
        app.click("submitRegisterBtn");
        app.click("btn_delete");
        // With no row selected, delete only shows this toast; no dialog opens and the server is
        // not asked.
        assertEquals("Nothing is selected.", app.toast());
        app.item("recyclerView", 0);
        app.click("btn_delete");
        app.dialog("positiveButton");
        // Only the selected camera's alarms are gone on the server; the doorbell keeps its four.
        assertEquals(0, alarmsOf(CAMERA).getInt("msgCount"));
        assertEquals(4, alarmsOf(BELL).getInt("msgCount"));
        // The camera row stays on screen, but with no count after its name.
        assertTrue(app.screen(), app.screen().contains("[tv_name: Living room] [tv_name: Front door] [tv_msg: 4]"));
    }

    @Test
    public void deviceAlarmsShowPicturesPlayMarkReadAndDeleteAll() throws Exception {
        AppDriver app = login();
        messagesTab(app);
        app.item("recyclerView", 0);
        assertEquals(MessageDeviceActivity.class, app.top().getClass());
        // Splitting the screen dump on the id counts its occurrences: "a tv_time b tv_time c"
        // splits into 3 pieces, giving 2 rows.
        assertEquals(4, app.screen().split("tv_time").length - 1);
        long user = CommonUtils.getUserInfo(app.top()).getUserID();
        // The local database also holds the four alarms for that device and the logged-in user.
        assertEquals(4, AlertMsgDb.getInstance(app.top()).findAlertMsg(1002, user, 1).size());

        app.click("sdv_alarm");
        assertEquals(ImagePagerActivity.class, app.top().getClass());
        assertEquals("1/2", app.text("title"));
        app.back();

        app.click("iv_play");
        assertEquals(SingleVideoActivity.class, app.top().getClass());
        // The player opens with type 1, as playback from an alarm message does in
        // PlaybackJobsTest.
        assertEquals(1, app.top().getIntent().getIntExtra("type", 0));
        app.back();

        app.click("submitRegisterBtn");
        app.click("pps_message_mark_btn");
        app.settle(1);
        // Marking all as read zeroes the server's unread count for the camera.
        assertEquals(0, alarmsOf(CAMERA).getInt("msgCount"));

        app.click("submitRegisterBtn");
        app.item("recyclerView", 1);
        app.click("btn_delete");
        app.dialog("positiveButton");
        assertEquals(3, app.screen().split("tv_time").length - 1);
        app.click("submitRegisterBtn");
        app.click("select_all_layout");
        app.click("btn_delete");
        app.dialog("positiveButton");
        assertEquals(MainActivity.class, app.top().getClass());
        // Once every alarm is deleted the screen closes back to MainActivity, and the server
        // summary has no latest date left.
        assertEquals("", alarmsOf(CAMERA).getString("createDate"));
    }

    @Test
    public void visitorVoiceMessagePlaysIsDeletedByLongPressAndAllAreClearedFromSettings() throws Exception {
        AppDriver app = login();
        // The record button is found through shown and clicked directly, since rows hide buttons
        // that do not apply to them.
        shown(app.top().getWindow().getDecorView(), "btn_record").performClick();
        app.settle(3);
        assertEquals(VisitorMessageActivity.class, app.top().getClass());
        RecyclerView rows = (RecyclerView) app.view("recyclerView");
        int voice = 0;
        while (rows.getAdapter().getItemViewType(voice) != 2) voice++; // the first voice row (VisitorAdapter's ITEM_TYPE_VOICE)
        // Scrolling first makes the voice row get bound, so shown can find its iv_voice.
        rows.scrollToPosition(voice);
        app.settle(1);
        shown(app.top().getWindow().getDecorView(), "iv_voice").performClick();
        app.settle(4);
        // Playing writes the voice as a .pcm file under files/voices; exactly one non-empty file
        // must exist.
        File[] played = new File(app.top().getFilesDir(), "voices").listFiles((d, n) -> n.endsWith(".pcm"));
        assertEquals(1, played.length);
        assertTrue(played[0].length() > 0);
        int before = api("/doorbell/voice/msg/list/" + BELL + "/1?userToken=" + token(), null).getJSONArray("voiceBellMsgList").length();
        shown(app.top().getWindow().getDecorView(), "iv_voice").performLongClick();
        // The long press opens a popup window, and clicking its content view deletes the message.
        org.robolectric.Shadows.shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView().performClick();
        app.settle(2);
        assertEquals(before - 1, api("/doorbell/voice/msg/list/" + BELL + "/1?userToken=" + token(), null)
                .getJSONArray("voiceBellMsgList").length());

        app.click("submitRegisterBtn");
        app.click("layout_clear_record");
        app.dialog("positiveButton");
        app.click("back_img");
        assertEquals(VisitorMessageActivity.class, app.top().getClass());
        assertEquals(0, api("/doorbell/voice/msg/list/" + BELL + "/1?userToken=" + token(), null).getJSONArray("voiceBellMsgList").length());
        assertTrue(app.screen(), !app.screen().contains("tv_voice"));
        api("/ppstrongs/deleteDeviceByUUIDAndUserID.action", "userToken=" + token() + "&deviceID=" + BELL); // the bell leaves on another phone
        // Turning the screen reloads the list after the doorbell is gone on the server, so the
        // load fails.
        app.turn("land");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the failed list closes its progress
    }
}
