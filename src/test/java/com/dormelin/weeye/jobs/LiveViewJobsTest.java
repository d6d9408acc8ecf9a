/*
 * Robolectric tests of a device's live view. Most tests register a fresh account and bind one
 * serial through plain form POSTs, then drive the app from the splash screen into
 * SingleVideoActivity. Each binding goes into BOUND. The @After method logs each recorded account
 * in again, unbinds its device and empties the list. Device state is read through settings, which
 * asks the current camera player for the device's settings JSON. Helpers build touches, drags and
 * pinches, find text in view trees and locate list rows and dialogs. post is also used by the
 * friend tests.
 */
package com.dormelin.weeye.jobs;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.BellCallActivity;
import com.dormelin.weeye.activitys.DeviceForceVersionActivity;
import com.dormelin.weeye.activitys.MusicPlayActivity;
import com.dormelin.weeye.activitys.settings.CameraSettingActivity;
import com.dormelin.weeye.activitys.settings.LightScheduleActivity;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.common.PromptSharedPreferences;
import com.dormelin.weeye.fragment.DioBellPreviewFragment;
import com.dormelin.weeye.fragment.IpcPreviewFragment;
import com.dormelin.weeye.mqttUtils.MqttMangerUtils;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    /**
     * The action name is appended straight to this base, so it must keep its trailing slash.
     */
    static final String API = "https://api.example/ppstrongs/";
    /**
     * Pairs of {account, deviceID} bound during a test. The list is static, so entries live across
     * tests until unbind clears them.
     */
    static final List<String[]> BOUND = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @After
    public void unbind() throws Exception {
        for (String[] b : BOUND) {
            // Each pair needs a token for its own account. This needs every recorded account to
            // use the password pass1234, as open and the share test set it.
            String token = post("login.action", "userAccount=" + b[0] + "&password=pass1234").getString("userToken");
            post("deleteDeviceByUUIDAndUserID.action", "userToken=" + token + "&deviceID=" + b[1]);
        }
        BOUND.clear();
    }

    static JSONObject post(String action, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with form as its body. The \A delimiter
        // makes next() return the whole reply, which is parsed as one JSON object. An error status
        // makes getInputStream throw IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(API + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return JSON.parseObject(s.useDelimiter("\\A").next());
        }
    }

    /** Registers a fresh account, binds the device, logs in from the app's start and taps the device. */
    static AppDriver open(String sn) throws Exception {
        // nanoTime makes each account address differ from those of earlier tests.
        String acc = "lv" + System.nanoTime() + "@test.example";
        String token = post("register.action", "userAccount=" + acc + "&password=pass1234&nickName=lv").getString("userToken");
        JSONObject bound = post("addDeviceByUserID.action", "userToken=" + token + "&snNum=" + sn);
        // The bind reply must carry resultCode 1001; otherwise the whole reply is the failure
        // message.
        assertEquals(bound.toString(), "1001", bound.getString("resultCode"));
        // Recorded before login, so unbind removes the device even if the login steps fail.
        BOUND.add(new String[]{acc, bound.getString("deviceID")});
        return login(acc);
    }

    /** Logs in from the app's start and taps the first device. */
    static AppDriver login(String acc) throws Exception {
        AppDriver app = new AppDriver();
        // From the splash, left_progress is clicked before the account and password fields are
        // filled.
        app.start(SplashActivity.class, null);
        app.settle(4);
        app.click("left_progress");
        app.type("account_edit", acc);
        app.type("password_edit", "pass1234");
        app.click("login_btn");
        app.settle(2);
        // Row 0 is the first device in the list after login; tapping it must leave a
        // SingleVideoActivity on top.
        row(app, "listview_layout", 0).performClick();
        app.settle(4);
        assertTrue(app.top() instanceof SingleVideoActivity);
        return app;
    }

    /** Row n of a pull-to-refresh list. */
    static View row(AppDriver app, String id, int n) {
        // The same fixed 1080x1920 measure and layout as in the friend tests, so rows are bound. A
        // position that is not laid out gives null, and itemView then throws.
        RecyclerView list = ((PullToRefreshRecyclerView) app.view(id)).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** What the device keeps: its answer to GET /devices/settings. */
    static JSONObject settings(AppDriver app) throws Exception {
        // Sends a GET for /devices/settings through the current play mode's CameraPlayer. The
        // listener puts the reply, or "{}" on failure, into a queue, and the caller waits up to 5
        // seconds. After a failure, callers chaining getJSONObject get null from the empty object.
        CameraPlayer p = ((SingleVideoActivity) app.top()).getCurPlayMode(0).getCameraPlayer();
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        p.commondeviceparams2("{\"action\":\"GET\",\"deviceurl\":\"http://127.0.0.1/devices/settings\"}", new CameraPlayerListener() {
            public void PPSuccessHandler(String s) {
                q.add(s);
            }

            public void PPFailureError(String s) {
                q.add("{}");
            }
        });
        return JSON.parseObject(q.poll(5, TimeUnit.SECONDS));
    }

    static View withText(View v, String text) {
        // Depth-first search for any TextView, including subclasses such as Button, whose text
        // equals the string exactly. The first match in child order is returned, whether visible
        // or not.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The open dialog showing this text (the latest one may be another). */
    static Dialog shown(String text) {
        // getShownDialogs also lists dialogs already closed, so isShowing filters them out. The
        // first open dialog holding the text wins; otherwise the test fails with the text in the
        // message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) return d;
        }
        throw new AssertionError("no dialog: " + text);
    }

    static File toastFile(AppDriver app) {
        String t = app.toast();
        // Everything from the first '/' on is taken as the file path: "Saved /sdcard/a/1.jpg"
        // gives /sdcard/a/1.jpg. A toast without '/' makes indexOf return -1, and substring
        // throws.
        return new File(t.substring(t.indexOf('/')));
    }

    @Test
    public void watchCameraLiveAndDeclineTheOptionalUpdate() throws Exception {
        AppDriver app = open("PPIPC0000002");
        // This serial must come up as "Living room" with a KB/s bitrate and the low-firmware
        // prompt, which is declined and must leave the live view open.
        assertEquals("Living room", ((TextView) app.top().findViewById(R.id.title)).getText().toString());
        assertTrue(app.text("tv_bitrate"), app.text("tv_bitrate").endsWith("KB/s"));
        assertTrue(app.dialogText(), app.dialogText().contains(app.top().getString(R.string.alert_device_version_low)));
        app.dialog("negativeButton");
        assertTrue(app.top() instanceof SingleVideoActivity);
        app.click("btn_refresh");
        app.settle(2);
        assertTrue(app.text("tv_bitrate").endsWith("KB/s"));
        // a stream capability of nine binary digits: the live view opens with the default qualities
        app.click("back_img");
        RecyclerView list = ((PullToRefreshRecyclerView) app.view("listview_layout")).getRefreshableView();
        ((CameraInfo) ((BaseQuickAdapter) list.getAdapter()).getItem(0)).setBps(256);
        // Back on the list, the first item's bps is set to 256 in memory, a 1 followed by eight
        // zeros, before it is tapped again. The quality label must then read SD.
        row(app, "listview_layout", 0).performClick();
        app.settle(4);
        assertTrue(app.top() instanceof SingleVideoActivity);
        assertEquals("SD", app.text("tv_mode"));
    }

    @Test
    public void snapshotAndRecordingLeaveFiles() throws Exception {
        AppDriver app = open("PPIPC0000002");
        // Each test that opens this serial first declines the optional firmware prompt.
        app.dialog("negativeButton");
        app.click("tv_screenshot");
        // The toast names the saved file: a non-empty .jpg here. Recording, with ll_rec visible
        // while it runs, must leave a non-empty .mp4.
        assertTrue(app.toast(), toastFile(app).getName().endsWith(".jpg") && toastFile(app).length() > 0);
        app.click("tv_record");
        assertEquals(View.VISIBLE, app.view("ll_rec").getVisibility());
        app.click("tv_record");
        assertTrue(app.toast(), toastFile(app).getName().endsWith(".mp4") && toastFile(app).length() > 0);
        app.click("back_img");
        AccountJobsTest.tab(app, 3);
        app.click("user_brower");
        // Tab 3's user_brower grid must then hold two entries, the snapshot and the recording.
        assertEquals(2, ((android.widget.GridView) app.view("browse_grid")).getAdapter().getCount());
    }

    @Test
    public void talkWithoutMicrophoneAsksForIt() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        // RECORD_AUDIO is not granted here, so a long press on the talk button must open the
        // audio-permission dialog.
        app.longClick("tv_pronunciation");
        assertTrue(app.dialogText(), app.dialogText().contains(app.top().getString(R.string.alert_tip_audio_permission)));
    }

    @Test
    public void pickVideoQualityAndArm() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        app.click("tv_mode");
        // The quality menu is a PopupWindow. The latest one known to the application's shadow is
        // searched for the HD item.
        View pop = shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView();
        withText(pop, "HD").performClick();
        app.settle(2);
        assertEquals("HD", app.text("tv_mode"));
        // Choosing HD stores "0" under the serial in videoType_Preference. motion_detect.enable
        // must be 1 before tv_arm and 0 after it.
        assertEquals("0", app.top().getSharedPreferences("videoType_Preference", 0).getString("PPIPC0000002", ""));
        assertEquals(1, settings(app).getJSONObject("motion_detect").getIntValue("enable"));
        app.click("tv_arm");
        assertEquals(0, settings(app).getJSONObject("motion_detect").getIntValue("enable"));
    }

    @Test
    public void fullScreenAndBack() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        app.click("iv_full_screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.top().getRequestedOrientation());
        // After the landscape request, the test itself switches the qualifiers to +land and hands
        // the new configuration to onConfigurationChanged. Then top_view must be gone and the
        // video as tall as the content area.
        RuntimeEnvironment.setQualifiers("+land");
        app.top().onConfigurationChanged(app.top().getResources().getConfiguration());
        assertEquals(View.GONE, app.view("top_view").getVisibility());
        app.settle(1);
        assertEquals(app.top().findViewById(android.R.id.content).getHeight(), app.view("ll_video_view").getHeight());
        drag(app.view("ll_video_view"), 0); // a tap shows the landscape tool bar
        app.settle(1);
        assertTrue(app.view("ll_tool_l").isShown());
        app.click("iv_full_screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.top().getRequestedOrientation());
    }

    @Test
    public void doorbellExternalChimePirAndChime() throws Exception {
        AppDriver app = open("PPBELL000005");
        app.dialog("negativeButton"); // the firmware prompt
        // The machinery-bell dialog is found by its text, because another dialog may be the latest
        // one. Confirming it must set bell.external_charm to 2.
        shown(app.top().getString(R.string.alert_bell5c_machinery_bell)).findViewById(R.id.positiveButton).performClick();
        app.settle(2);
        JSONObject bell = settings(app).getJSONObject("bell");
        assertEquals(2, bell.getIntValue("external_charm"));
        // One click each on tv_pir and tv_charm must leave both pir.enable and charm.enable at 0.
        app.click("tv_pir");
        app.click("tv_charm");
        bell = settings(app).getJSONObject("bell");
        assertEquals(0, bell.getJSONObject("pir").getIntValue("enable"));
        assertEquals(0, bell.getJSONObject("charm").getIntValue("enable"));
    }

    @Test
    public void floodlightLightAndSiren() throws Exception {
        AppDriver app = open("PPFLT0000008");
        // The light switch must set flight.light_state to 1. The confirmed siren sets siren to 1
        // and shows rl_siren_time, which must be gone after app.wait(31).
        app.click("tv_switch_light");
        assertEquals(1, settings(app).getJSONObject("flight").getIntValue("light_state"));
        app.click("tv_siren");
        app.dialog("positiveButton");
        assertEquals(1, settings(app).getJSONObject("flight").getIntValue("siren"));
        assertEquals(View.VISIBLE, app.view("rl_siren_time").getVisibility());
        app.wait(31);
        assertEquals(View.GONE, app.view("rl_siren_time").getVisibility());
        // a light schedule that is on blocks the manual switch
        ((SingleVideoActivity) app.top()).getCurPlayMode(0).getCameraPlayer().commondeviceparams2("{\"action\":\"POST\","
                + "\"deviceurl\":\"http://127.0.0.1/devices/settings\",\"flight\":{\"schedule\":{\"enable\":1}}}", null);
        // The schedule POST has a null listener and is not awaited. The refresh and settle(3) come
        // before the switch is tried, which must give the conflict dialog, and confirming it opens
        // LightScheduleActivity.
        app.click("btn_refresh");
        app.settle(3);
        app.click("tv_switch_light");
        assertTrue(app.dialogText(), app.dialogText().contains(app.top().getString(R.string.alert_light_on_conflict)));
        app.dialog("positiveButton");
        assertTrue(app.top() instanceof LightScheduleActivity);
    }

    @Test
    public void babyMonitorTemperatureAndMusic() throws Exception {
        AppDriver app = open("PPBABY000004");
        app.click("tv_temp_hum");
        // The temperature and humidity popup must contain both 22 and 48. The music screen must
        // list "Brahms' Lullaby".
        assertTrue(app.popupText(), app.popupText().contains("22") && app.popupText().contains("48"));
        app.click("tv_music");
        assertTrue(app.top() instanceof MusicPlayActivity);
        assertTrue(app.screen().contains("Brahms' Lullaby"));
    }

    @Test
    public void declineAMandatoryUpdateClosesTheLiveView() throws Exception {
        AppDriver app = open("PPFLT0000008");
        // Here this serial brings the mandatory firmware prompt. Declining it returns to
        // MainActivity, and opening the device again, then confirming, leads to
        // DeviceForceVersionActivity.
        assertTrue(app.dialogText(), app.dialogText().contains(app.top().getString(R.string.alert_device_version_low_must)));
        app.dialog("negativeButton");
        assertTrue(app.top() instanceof MainActivity);
        row(app, "listview_layout", 0).performClick();
        app.settle(4);
        app.dialog("positiveButton");
        assertTrue(app.top() instanceof DeviceForceVersionActivity);
    }

    @Test
    public void soundSwitchAndSettings() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        boolean before = ((SingleVideoActivity) app.top()).isEnableSound();
        app.click("iv_voice");
        // The preference under the serial must hold the opposite of before. before is also the
        // getBoolean default, so a missing key fails too.
        assertEquals(!before, app.top().getSharedPreferences("SOUNDINFOS", 0).getBoolean("PPIPC0000002", before));
        app.click("submitRegisterBtn");
        assertTrue(app.top() instanceof CameraSettingActivity);
    }

    @Test
    public void shareCancelledClosesTheFriendsLiveView() throws Exception {
        String owner = "own" + System.nanoTime() + "@test.example", friend = "fr" + System.nanoTime() + "@test.example";
        // The owner binds the camera and is recorded in BOUND. The friend asks for a share by
        // serial and the owner answers with dealFlag 1 before the friend logs in.
        String ot = post("register.action", "userAccount=" + owner + "&password=pass1234").getString("userToken");
        String ft = post("register.action", "userAccount=" + friend + "&password=pass1234").getString("userToken");
        String id = post("addDeviceByUserID.action", "userToken=" + ot + "&snNum=PPIPC0000002").getString("deviceID");
        BOUND.add(new String[]{owner, id});
        post("friendshareDeviceBySN.action", "userToken=" + ft + "&snNum=PPIPC0000002");
        post("dealShareFriend.action", "userToken=" + ot + "&userAccount=" + friend + "&dealFlag=1");
        if (MqttMangerUtils.getInstance().getConnection() != null) {
            MqttMangerUtils.getInstance().getConnection().disconnect(); // an earlier test's link: a new process has none
        }
        AppDriver app = login(friend);
        // A prompt with a question mark is declined first. Once the owner unbinds, the friend's
        // open live view must show toast_cancel_share_device, and confirming it returns to
        // MainActivity.
        if (app.dialogText() != null && app.dialogText().contains("?")) app.dialog("negativeButton");
        post("deleteDeviceByUUIDAndUserID.action", "userToken=" + ot + "&deviceID=" + id);
        app.settle(3);
        assertTrue(app.dialogText(), app.dialogText().contains(app.top().getString(R.string.toast_cancel_share_device)));
        app.dialog("positiveButton");
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void firstUseGuideIsShownUntilTapped() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        View guide = withText(app.top().getWindow().getDecorView(), "Swipe to switch between live view and playback");
        while (guide.getParent() != app.top().getWindow().getDecorView()) guide = (View) guide.getParent();
        guide.performClick(); // the overlay
        assertTrue(app.screen(), !app.screen().contains("Swipe to switch"));
        // After the tap the guide text must be gone and the PreviewFragment prompt flag set.
        assertTrue(new PromptSharedPreferences().takeSharedPreferences(app.top(), "PreviewFragment"));
    }

    /** One finger per x, all at y 300. */
    static MotionEvent touch(int action, float... x) {
        // Builds pointers with ids 0 to n-1, downTime 0 and eventTime now. The trailing arguments
        // are metaState 0, buttonState 0, x and y precision 1, deviceId 0, edgeFlags 0, source 0
        // and flags 0. touch(ACTION_MOVE, 0, 500) gives two fingers 500 px apart.
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[x.length];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[x.length];
        for (int i = 0; i < x.length; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = x[i];
            pc[i].y = 300;
        }
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void drag(View v, float dx) throws Exception {
        // A down at x 200, one move to 200 + dx and an up at the same point. The 300 ms real sleep
        // puts that much uptime between the move and the up.
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200 + dx));
        Thread.sleep(300);
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200 + dx));
    }

    /** Two fingers whose distance goes from d to d * f^n. */
    static void pinch(View v, float d, float f, int n) {
        // second puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP
        // name the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 0, d));
        // Each move multiplies the gap by f: pinch(v, 1000, 0.5f, 3) moves through 500, 250 and
        // 125, while pinch(v, 500, 10, 8) ends at 5e10.
        for (int i = 0; i < n; i++) v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, d *= f));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 0, d));
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
    }

    @Test
    public void panTiltByDragAndPanelAndPinchZoom() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        View video = app.view("ll_video_view");
        drag(video, 9); // under 10 px: ignored
        drag(video, 100); // to the right: pans at +80
        app.settle(1);
        // Read after both drags, so the 9 px drag must have added nothing to pan, and tilt must
        // still be 0.
        JSONObject ptz = settings(app).getJSONObject("ptz");
        assertEquals(80, ptz.getIntValue("pan"));
        assertEquals(0, ptz.getIntValue("tilt"));
        app.click("tv_cloud_control");
        // The PTZ panel belongs to IpcPreviewFragment. Laying it out at 400x600 by hand gives the
        // touches at x 390, y 300 a fixed place on it, and that tap must set tilt to -20.
        View panel = PlaybackJobsTest.in(app, IpcPreviewFragment.class, R.id.rv_cloud);
        assertTrue(((View) panel.getParent()).isShown());
        panel.layout(0, 0, 400, 600);
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 390)); // the first sector
        panel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 390));
        app.settle(1);
        assertEquals(-20, settings(app).getJSONObject("ptz").getIntValue("tilt"));
        pinch(video, 1000, 0.5f, 3); // pinched in at 1: stays 1
        // Each pinch is followed by a 300 ms real sleep before the device's zoom is read.
        Thread.sleep(300);
        assertEquals(1f, settings(app).getJSONObject("ptz").getFloatValue("zoom"), 0);
        pinch(video, 500, 10, 8); // spread far: clamped to 8
        Thread.sleep(300);
        assertEquals(8f, settings(app).getJSONObject("ptz").getFloatValue("zoom"), 0);
    }

    @Test
    public void talkDuplexWithTheMicrophone() throws Exception {
        // The grant is made before the app starts. The first tap must show tv_time at 00:00:01 to
        // 00:00:09 after one settle, and a second tap must hide rl_time_progress.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppDriver app = open("PPBABY000004"); // vtk 4: a tap toggles duplex talk
        app.click("tv_pronunciation");
        app.settle(1);
        assertTrue(app.view("tv_time").isShown());
        assertTrue(app.text("tv_time"), app.text("tv_time").matches("00:00:0[1-9]"));
        app.click("tv_pronunciation");
        assertEquals(View.GONE, app.top().findViewById(R.id.rl_time_progress).getVisibility());
    }

    @Test
    public void pushToTalkWithTheMicrophone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppDriver app = open("PPIPC0000002"); // vtk 3: push to talk
        app.dialog("negativeButton");
        app.longClick("tv_pronunciation");
        // The long press shows a dialog. An ACTION_UP sent straight to the button ends the talk,
        // and the dialog must close.
        Dialog speech = ShadowDialog.getLatestDialog();
        assertTrue(speech.isShowing());
        app.view("tv_pronunciation").dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        app.settle(1);
        assertTrue(!speech.isShowing());
    }

    @Test
    public void retryAnOfflineDevice() throws Exception {
        AppDriver app = open("PPIPC0000011");
        String offline = app.top().getString(R.string.toast_offline_warning);
        assertEquals(offline, app.toast());
        // The toasts are reset between the two checks, so the second toast_offline_warning must
        // come from the refresh click.
        ShadowToast.reset();
        assertEquals(View.VISIBLE, app.view("btn_refresh").getVisibility());
        app.click("btn_refresh");
        assertEquals(offline, app.toast());
    }

    @Test
    public void dioDoorbellGateLockAndLight() throws Exception {
        AppDriver app = open("PPDIO0000013");
        // The firmware prompt is declined only when some dialog text is present.
        if (app.dialogText() != null) app.dialog("negativeButton"); // the firmware prompt
        String ok = app.top().getString(R.string.toast_operation_success);
        for (int id : new int[]{R.id.tv_gate, R.id.tv_unlock, R.id.tv_on}) {
            // The toasts are reset before each of gate, unlock and light-on, so each click must
            // give its own success toast.
            ShadowToast.reset();
            PlaybackJobsTest.in(app, DioBellPreviewFragment.class, id).performClick();
            app.settle(1);
            assertEquals(ok, app.toast());
        }
        JSONObject bell = settings(app).getJSONObject("bell");
        // After the three clicks, gate, doorlock and light must sum to 3. tv_off must then bring
        // light back to 0.
        assertEquals(3, bell.getIntValue("gate") + bell.getIntValue("doorlock") + bell.getIntValue("light"));
        PlaybackJobsTest.in(app, DioBellPreviewFragment.class, R.id.tv_off).performClick();
        app.settle(1);
        assertEquals(0, settings(app).getJSONObject("bell").getIntValue("light"));
    }

    @Test
    public void aBellCallClosesTheLiveViewOfThatDoorbell() throws Exception {
        AppDriver app = open("PPBELL000005");
        SingleVideoActivity live = (SingleVideoActivity) app.top();
        JSONObject call = new JSONObject();
        // BellCallActivity is started with a bellInfo JSON that holds this doorbell's deviceID.
        // The live view underneath must then be finishing or already destroyed.
        call.put("deviceID", live.getCameraInfo().getDeviceID());
        call.put("deviceName", "Front door");
        app.start(BellCallActivity.class, new Intent().putExtra("bellInfo", call.toJSONString()));
        app.settle(1);
        assertTrue(app.top() instanceof BellCallActivity);
        assertTrue(live.isFinishing() || live.isDestroyed());
    }
}
