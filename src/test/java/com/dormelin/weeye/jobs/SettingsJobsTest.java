/*
 * Robolectric tests for the device settings screens, each run against a fresh account. login
 * registers the account over HTTP, binds devices by serial number, records their IDs in BOUND and
 * signs in through the UI. open taps the first device to reach its live view and, when asked, its
 * settings. Results are checked against two sources: the backend through post and serverDevice,
 * and the device itself through device (the SDK's settings GET) and simulated (CameraPlayer's
 * static sDevices records, reached by reflection). The static token and account belong to the
 * latest login, and unbind deletes every bound ID with that token. resetDevices nulls sDevices
 * before and after each test so the next one starts from the player's initial device state.
 */
package com.dormelin.weeye.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.R;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.activitys.settings.CameraSettingActivity;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;
import com.dormelin.weeye.utils.CommonUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Base of every backend action; post appends the action name to it.
     */
    static final String API = "https://api.example/ppstrongs/";
    /**
     * Shared by every test: login adds each bound deviceID, and unbind deletes them and empties
     * the list.
     */
    static final List<String> BOUND = new ArrayList<>();
    /**
     * Overwritten by each login. token is replaced again after the UI login, so later posts act as
     * the app's own session.
     */
    static String token, account;

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @After
    public void unbind() throws Exception {
        // Every bound device is deleted with the current token, so the IDs belong to the most
        // recent login's account.
        for (String id : BOUND) post("deleteDeviceByUUIDAndUserID.action", "userToken=" + token + "&deviceID=" + id);
        BOUND.clear();
        // Clearing the player's device records after the test as well means edits made here never
        // leak into the next one.
        resetDevices();
    }

    /** The SDK stand-in's devices read their file again, so no test sees another's changes. */
    static void resetDevices() throws Exception {
        // sDevices is a private static field, so it is read and written by reflection with a null
        // receiver.
        Field f = CameraPlayer.class.getDeclaredField("sDevices");
        f.setAccessible(true);
        f.set(null, null);
    }

    static JSONObject post(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + action).openConnection();
        // setDoOutput makes HttpURLConnection send a POST, with the form written as the body in
        // UTF-8.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // With the "\A" delimiter the Scanner returns the whole response as one token. An
            // error status makes getInputStream throw, which fails the test.
            return JSON.parseObject(s.useDelimiter("\\A").next());
        }
    }

    /** A fresh account owning the devices logs in from the app's start, opens the first one's live view, then its settings. */
    static AppDriver settings(String... sns) throws Exception {
        return open(login("US", sns), true);
    }

    /** A fresh account of this country, owning the devices, logged in from the app's start. */
    static AppDriver login(String country, String... sns) throws Exception {
        // The player's device list is cleared before the new bindings exist, so that it is rebuilt
        // once the app connects.
        resetDevices();
        // nanoTime keeps each test's account unique, so its bindings never collide with another
        // test's.
        String acc = account = "st" + System.nanoTime() + "@test.example";
        String t = post("register.action", "userAccount=" + acc + "&password=pass1234&nickName=st&countryCode=" + country)
                .getString("userToken");
        token = t;
        for (String sn : sns) {
            JSONObject b = post("addDeviceByUserID.action", "userToken=" + t + "&snNum=" + sn);
            // Any resultCode other than 1001 fails with the full response as the message. The
            // server assigns IDs itself; PPIPC0000002, for example, is later looked up as "1002".
            assertEquals(b.toString(), "1001", b.getString("resultCode"));
            BOUND.add(b.getString("deviceID"));
        }
        AppDriver app = new AppDriver();
        app.start(SplashActivity.class, null);
        // The splash screen is given 4 settles to hand over before the login form is reached
        // through left_progress.
        app.settle(4);
        app.click("left_progress");
        app.type("account_edit", acc);
        app.type("password_edit", "pass1234");
        app.click("login_btn");
        app.settle(2);
        // The token the app itself received replaces the one from registration.
        token = CommonUtils.getUserInfo(app.top()).getUserToken();
        return app;
    }

    /** Taps the first device of the Devices tab, then (if asked) the live view's settings button. */
    static AppDriver open(AppDriver app, boolean settings) throws Exception {
        RecyclerView list = ((PullToRefreshRecyclerView) app.view("listview_layout")).getRefreshableView();
        // Under Robolectric the list has no real layout, so it is measured and laid out at
        // 1080x1920; without this findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle(4);
        // Fails early if tapping the row did not open the live view.
        assertTrue(app.top() instanceof SingleVideoActivity);
        if (!settings) return app;
        // right_text is the live view's settings button.
        app.click("right_text");
        app.settle(2);
        assertTrue(app.top() instanceof CameraSettingActivity);
        return app;
    }

    /** The device's own answer to GET /devices/settings, read through the live player. */
    static JSONObject device() throws Exception {
        // The listener may be called off the test thread, so a queue hands the reply over; poll
        // waits at most 5 seconds.
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        CommonUtils.getSdkUtil().commondeviceparams2("{\"action\":\"GET\",\"deviceurl\":\"http://127.0.0.1/devices/settings\"}", new CameraPlayerListener() {
            public void PPSuccessHandler(String s) {
                q.add(s);
            }

            public void PPFailureError(String s) {
                // A failure yields "{}", so callers see an empty object rather than an exception.
                q.add("{}");
            }
        });
        return JSON.parseObject(q.poll(5, TimeUnit.SECONDS));
    }

    static JSONObject serverDevice(String id) throws Exception {
        // Returns the bound device with this ID, or null when the server no longer lists it, which
        // deleteClosesLiveView relies on.
        for (Object o : post("selectDeviceByUserID.action", "userToken=" + token).getJSONArray("result")) {
            JSONObject d = (JSONObject) o;
            if (id.equals(d.getString("deviceID"))) return d;
        }
        return null;
    }

    @Test
    public void loadAndRename() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        assertEquals("PPIPC0000002", app.text("tv_sn"));
        assertEquals(device().getJSONObject("device").getString("firmware_version"), app.text("tv_update_device"));
        // The first tap opens the name editor. Whitespace-only "   " is refused with the
        // empty-name toast, and only the second attempt with a real name reaches the server.
        app.click("setting_alias_ok");
        app.type("setting_aliasText", "   ");
        app.click("setting_alias_ok");
        assertEquals(app.top().getString(com.dormelin.weeye.R.string.toast_null_nickname), app.toast());
        app.click("setting_alias_ok");
        app.type("setting_aliasText", "Den camera");
        app.click("setting_alias_ok");
        assertEquals("Den camera", serverDevice("1002").getString("deviceName"));
    }

    @Test
    public void pushLedAndFlip() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("disturb_switchchk");
        app.click("switch_led");
        app.click("switch_rotate_video");
        // The disturb switch lands on the server as closePush; the LED and flip switches land on
        // the device.
        assertEquals(1, serverDevice("1002").getIntValue("closePush"));
        JSONObject d = device();
        assertEquals(0, d.getJSONObject("led").getJSONObject("all").getIntValue("enable"));
        assertEquals(3, d.getIntValue("video_mirror"));
    }

    @Test
    public void deleteClosesLiveView() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        // On this screen submitRegisterBtn is the delete button, confirmed in the dialog that
        // follows.
        app.click("submitRegisterBtn");
        app.dialog("positiveButton");
        app.settle(2);
        assertTrue(app.top() instanceof MainActivity);
        assertEquals(null, serverDevice("1002"));
    }

    @Test
    public void dayNightMotionAndRecording() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("layout_day_night_mode");
        // Row 2 reads back as "Night" on screen and as day_night_mode 2 on the device.
        app.item("recycler_day_night", 2);
        app.click("back_img");
        assertEquals("Night", app.text("tv_day_night_status"));
        app.click("layout_device_setting_motion");
        // Row 2 shows as "High" and is stored as sensitivity 3.
        app.item("frameRateList", 2);
        app.click("layout_roi");
        // Adding a region with no edits saves the default box [25,25,75,75] with enable 1.
        app.click("btn_add");
        app.click("btn_save");
        app.click("btn_roi_back");
        app.click("back_img");
        assertEquals("High", app.text("tv_motion_detection"));
        app.click("layout_playback_setting");
        // Row 2 of the event list is stored as a duration of 180.
        app.item("event_rv", 2);
        app.click("back_img");
        JSONObject d = device();
        assertEquals(2, d.getIntValue("day_night_mode"));
        assertEquals(3, d.getJSONObject("motion_detect").getIntValue("sensitivity"));
        assertEquals("{\"enable\":1,\"region\":[25,25,75,75]}", d.getJSONObject("motion_detect").getJSONObject("roi").toJSONString());
        assertEquals(180, d.getJSONObject("sd_event").getIntValue("duration"));
    }

    @Test
    public void formatSdAndUpgradeFirmware() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("layout_sd_card");
        app.click("update_text");
        app.settle(3);
        assertEquals(app.top().getString(com.dormelin.weeye.R.string.toast_operation_success), app.toast());
        app.click("back_img");
        app.click("layout_update_device");
        assertEquals("2.4.0", app.text("ser_version_text"));
        app.click("update_text");
        // Thirty seconds are let pass for the upgrade, after which the app drops back to
        // MainActivity; settings are reopened to read the new version.
        app.wait(30);
        app.settle(2);
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("2.4.0", open(app, true).text("tv_update_device"));
    }

    @Test
    public void doorbellPirVolumeAndChime() throws Exception {
        AppDriver app = settings("PPBELL000005");
        app.click("layout_body_detection");
        // Row 0 shows as "Low" and is stored as pir level 1.
        app.item("pir_rl", 0);
        app.click("back_img");
        assertEquals("Low", app.text("tv_body_detection"));
        app.click("layout_speak_volume");
        SeekBar sb = (SeekBar) app.view("sb_volume");
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
        // to make the volume be sent.
        sb.setProgress(30);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        app.settle(1);
        app.click("back_img");
        assertEquals("30", app.text("tv_speak_volume"));
        app.click("layout_radio_signal");
        // Turning the radio signal off sets charm enable to 0, and switch_bell_reminder below
        // brings it back to 1, as the last assertion expects.
        app.click("switch_radio_signal");
        app.click("back_img");
        assertEquals(0, device().getJSONObject("bell").getJSONObject("charm").getIntValue("enable"));
        app.click("layout_bell_setting");
        app.click("switch_bell_reminder");
        app.click("rl_charmMatches");
        // Starting a match sets pair to 1 on the device until the window closes.
        app.click("tv_startMatches");
        assertEquals(1, device().getJSONObject("bell").getJSONObject("charm").getIntValue("pair"));
        app.wait(31); // the pairing window closes
        assertEquals(0, device().getJSONObject("bell").getJSONObject("charm").getIntValue("pair"));
        app.click("back_img");
        app.click("back_img");
        JSONObject bell = device().getJSONObject("bell");
        assertEquals(1, bell.getJSONObject("pir").getIntValue("level"));
        assertEquals(30, bell.getIntValue("volume"));
        assertEquals(1, bell.getJSONObject("charm").getIntValue("enable"));
    }

    @Test
    public void batteryLockAndPowerManagement() throws Exception {
        AppDriver app = settings("PPBATT000006");
        app.click("layout_battery_lock");
        // 64% comes from the battery device's initial record.
        assertEquals("64%", app.text("tv_battery_percent"));
        app.click("switch_battery_lock");
        app.click("back_img");
        app.click("layout_power_management");
        app.click("switch_pwm");
        app.click("back_img");
        JSONObject bell = device().getJSONObject("bell");
        assertEquals(1, bell.getIntValue("battery_lock"));
        assertEquals(0, bell.getIntValue("pwm"));
    }

    /** The floodlight's mandatory update is taken from the live view's prompt first; then its schedule. */
    @Test
    public void forcedUpdateThenFloodlightSchedule() throws Exception {
        // open is called without settings because the mandatory-update prompt appears on the live
        // view and has to be accepted first.
        AppDriver app = open(login("US", "PPFLT0000008"), false);
        app.dialog("positiveButton");
        app.click("update_text");
        app.wait(30);
        app.settle(2);
        assertTrue(app.top() instanceof MainActivity);
        open(app, true);
        assertEquals("8.1.0", app.text("tv_update_device"));
        app.click("layout_device_flight_light");
        app.click("rl_schedule");
        app.click("sb_light");
        app.click("tv_save");
        // Turning the schedule on with the default times is refused with the time-period toast, so
        // the end time is changed next.
        assertEquals(app.top().getString(com.dormelin.weeye.R.string.toast_time_period_fail), app.toast());
        app.click("end_layout");
        PopupWindow pop = shadowOf(app.top().getApplication()).getLatestPopupWindow();
        ViewGroup root = (ViewGroup) pop.getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(23);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        app.click("tv_save");
        app.settle(2);
        JSONObject schedule = device().getJSONObject("flight").getJSONObject("schedule");
        assertEquals("23:00", schedule.getString("to"));
        assertEquals(1, schedule.getIntValue("enable"));
        app.click("back_img");
        app.click("rl_motion");
        app.click("sb_motion");
        assertEquals(0, device().getJSONObject("flight").getIntValue("pir_enable"));
        app.click("back_img");
        app.click("back_img"); // the light screen hands the motion light's state back to the settings
        app.click("layout_device_flight_light");
        app.click("rl_motion");
        // After the round trip through the settings screen, the motion switch stays off, showing
        // the state was handed back.
        assertFalse(((android.widget.Checkable) app.view("sb_motion")).isChecked());
    }

    @Test
    public void shareWithFriend() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        String friend = "fr" + System.nanoTime() + "@test.example";
        // The friend registers, is invited and accepts over the API, so that the share list has an
        // entry to pick.
        String ft = post("register.action", "userAccount=" + friend + "&password=pass1234&nickName=fr").getString("userToken");
        post("insertFriend.action", "userToken=" + token + "&friendAccount=" + friend);
        post("dealFriendShip.action", "userToken=" + ft + "&friendAccount=" + account);
        app.click("layout_share");
        app.item("recyclerView", 0);
        app.view("share_check").performClick();
        app.settle(2);
        // The first share entry's isDeal turns to "Y" once the share is sent.
        JSONObject f = post("getDeviceShareInfo.action", "userToken=" + token + "&deviceID=1002").getJSONArray("result").getJSONObject(0);
        assertEquals("Y", f.getString("isDeal"));
        app.click("submitRegisterBtn");
        assertTrue(app.top() instanceof com.dormelin.weeye.activitys.user.FriendActivity);
    }

    @Test
    public void onvifPasswordAndDefaultPrompt() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("layout_onvif_settings");
        // A 17-character password is refused with the length toast before anything is sent.
        app.type("edt_pwd", "abcdefghijklmnopq");
        app.click("iv_sent_pwd");
        assertEquals(app.top().getString(com.dormelin.weeye.R.string.toast_onvif_pwd_length), app.toast());
        // With the switch on, a 6-character password goes through, onvif_enable reads 1, and
        // reopening the screen shows the default-password dialog.
        app.click("switch_onvif");
        app.type("edt_pwd", "123456");
        app.click("iv_sent_pwd");
        app.click("back_img");
        app.click("layout_onvif_settings");
        assertEquals(1, device().getIntValue("onvif_enable"));
        assertTrue(app.dialogText() != null);
    }

    @Test
    public void sleepMode() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("layout_sleep_mode");
        // Row 2 opens the schedule screen. One added time gives one sleep_time entry on the
        // device, and right_text sets the server's sleep value to "time".
        app.item("sleep_mode_recycler", 2);
        assertEquals("HomeModelActivity", app.top().getClass().getSimpleName());
        app.click("add_time");
        app.click("submitRegisterBtn");
        assertEquals(1, device().getJSONArray("sleep_time").size());
        app.click("back_img");
        app.click("right_text");
        assertEquals("time", serverDevice("1002").getString("sleep"));
        simulated("PPIPC0000002").put("online", false); // the schedule can't be read: told, and no edit can overwrite it
        // Dropping the connection forces the next read to reconnect, which fails while the record
        // is marked offline.
        CommonUtils.getSdkUtil().disconnectIPC(null);
        app.click("layout_sleep_mode");
        app.item("sleep_mode_recycler", 2);
        assertEquals(app.top().getString(com.dormelin.weeye.R.string.toast_load_failed), app.toast());
        assertNotEquals("HomeModelActivity", app.top().getClass().getSimpleName());
    }

    /** The device goes offline before the settings open: the read fails; back online, a refresh tap reads it. */
    @Test
    public void retryAfterFailedRead() throws Exception {
        AppDriver app = open(login("US", "PPIPC0000002"), false);
        JSONObject dev = simulated("PPIPC0000002");
        // The device is taken offline and disconnected before settings open, so the first read
        // fails and the firmware field stays empty.
        dev.put("online", false);
        CommonUtils.getSdkUtil().disconnectIPC(null);
        app.settle(1);
        app.click("right_text");
        app.settle(2);
        assertEquals(app.top().getString(com.dormelin.weeye.R.string.toast_offline_warning), app.toast());
        assertEquals("", app.text("tv_update_device"));
        dev.put("online", true);
        // Once the device is back online, the refresh tap repeats the read and fills the firmware
        // version.
        app.click("loading_update_device");
        app.settle(2);
        assertEquals(device().getJSONObject("device").getString("firmware_version"), app.text("tv_update_device"));
    }

    /** The SDK stand-in's own record of a device, as its file gave it. */
    static JSONObject simulated(String sn) throws Exception {
        Field f = CameraPlayer.class.getDeclaredField("sDevices");
        f.setAccessible(true);
        // Each record is matched on snNum, and null is returned if none matches. The field must
        // already be filled by a connection: just after resetDevices it is null.
        for (Object o : (List<?>) f.get(null)) if (sn.equals(((JSONObject) o).getString("snNum"))) return (JSONObject) o;
        return null;
    }

    /** Wi-Fi info on the camera (its network's name holds "eth", it has no eth block); then, with a 4G modem reported, the 4G panel and the mode sent to it. */
    @Test
    public void netInfoAnd4gMode() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        // The device record is edited after settings opened, so net info shows the new name only
        // if it reads the device afresh.
        simulated("PPIPC0000002").getJSONObject("settings").getJSONObject("wlan").put("ssid", "Bethany");
        app.click("layout_netInfo");
        app.settle(1);
        assertEquals("Bethany", app.text("tv_common_wifi_name"));
        assertEquals("80%", app.text("tv_common_wifi_level"));
        app.click("back_img");
        JSONObject s = simulated("PPIPC0000002").getJSONObject("settings");
        s.put("network_supported", 5);
        s.put("cur_network_mode", 2);
        s.put("4G_network_mode", 0);
        // bytes_for_cur_month 3145728 is 3 × 1024 × 1024, shown as "3.00MB"; operator 1 maps to
        // the label asserted below.
        s.put("4G", JSON.parseObject("{\"operator\":1,\"signal\":70,\"bytes_for_cur_month\":3145728,\"phone_number\":\"5550100\"}"));
        app.click("layout_netInfo");
        app.settle(1);
        assertEquals("3.00MB", app.text("tv_mini6c_4g_flow"));
        assertEquals("China Mobile", app.text("tv_mini6c_4g_operator"));
        // Row 2 of the mode list is sent as 4G_network_mode 2.
        app.item("recycler_mode", 2);
        app.settle(1);
        assertEquals(2, device().getIntValue("4G_network_mode"));
    }

    /** The camera's Wi-Fi changed from net info: the networks it sees, one picked, its name read back once it reconnects. */
    @Test
    public void wifiChange() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("layout_netInfo");
        app.settle(1);
        app.click("layout_wifi_setting");
        app.settle(1);
        // The screen dump must list the networks in scan order, with HomeNet's level shown.
        assertTrue(app.screen(), app.screen().contains("[tv_wifi_name: HomeNet] [tv_common_wifi_level: 80] [tv_wifi_name: Garden]"));
        app.item("recycler_wifi", 1);
        // The password goes into the first child of the dialog's custom view before the dialog is
        // confirmed.
        ViewGroup box = (ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((android.widget.EditText) box.getChildAt(0)).setText("garden-pass");
        app.dialog("positive");
        // Twelve settles cover the camera's reconnect, after which the success toast shows and the
        // device record names Garden.
        app.settle(12);
        assertEquals(app.top().getString(R.string.toast_set_success), app.toast());
        assertEquals("Garden", simulated("PPIPC0000002").getJSONObject("settings").getJSONObject("wlan").getString("ssid"));
    }

    /** A doorbell kept in a device shadow: it shows the firmware the shadow reports; tamper alarm and message-board timing go to the shadow; its voice messages are cleared. */
    @Test
    public void shadowDoorbell() throws Exception {
        AppDriver app = settings("PPSHD0000014");
        assertEquals("5.0.1", app.text("tv_update_device")); // the firmware the shadow reports
        assertEquals(null, app.toast()); // loading the switch saves nothing
        app.click("switch_tamper_alarm");
        assertEquals(app.top().getString(R.string.toast_set_success), app.toast());
        app.click("layout_message_setting");
        assertEquals("20s", app.text("tv_wait_time"));
        app.click("layout_wait_time");
        ViewGroup root = (ViewGroup) shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(2);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        app.settle(2);
        assertEquals("40s", app.text("tv_wait_time"));
        app.click("back_img");
        app.click("layout_message_setting"); // the settings screen kept the shadow that came back
        assertEquals("40s", app.text("tv_wait_time"));
        app.click("back_img");
        app.click("layout_clear_record");
        app.dialog("positiveButton");
        // The voice message list is read straight from the backend to confirm it is now empty.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/doorbell/voice/msg/list/1014/1?userToken=" + token).openConnection();
        try (Scanner sc = new Scanner(c.getInputStream(), "UTF-8")) {
            assertEquals(0, JSON.parseObject(sc.useDelimiter("\\A").next()).getJSONArray("voiceBellMsgList").size());
        }
    }

    /** Sound alarm: its settings row is hidden in this build, so it is started as the system would once the live view connected. */
    @Test
    public void soundAlarm() throws Exception {
        AppDriver app = open(login("US", "PPIPC0000002"), false);
        com.dormelin.weeye.objects.ArmingInfo off = new com.dormelin.weeye.objects.ArmingInfo();
        // An empty alarm config makes the screen open with the decibel alarm off, so one tap on
        // the switch turns it on.
        off.cfg = new com.dormelin.ppsplayer.PpsdevAlarmCfg();
        app.start(com.dormelin.weeye.activitys.settings.DecibelAlarmActivity.class, new android.content.Intent().putExtra("motion", off));
        app.click("switch_decibel");
        assertEquals(1, device().getJSONObject("decibel_alarm").getIntValue("enable"));
        // Row 2 is stored as threshold 3.
        app.item("decibel_rl", 2);
        assertEquals(3, device().getJSONObject("decibel_alarm").getIntValue("threshold"));
    }

    /** The camera behind the NVR, opened as the system would: its settings unbind it from the NVR. */
    @Test
    public void unbindFromNvr() throws Exception {
        AppDriver app = login("US", "PPNVR0000001");
        String list = "userToken=" + token + "&nvrID=1001";
        // The NVR's first camera is turned into a CameraInfo and its live view is started
        // directly.
        JSONObject cam = post("getNVRDeviceList.action", list).getJSONArray("result").getJSONObject(0);
        app.start(SingleVideoActivity.class, new android.content.Intent()
                .putExtra("cameraInfo", JSON.toJavaObject(cam, com.dormelin.weeye.objects.CameraInfo.class)));
        app.settle(4);
        app.click("right_text");
        app.settle(2);
        app.click("layout_nvr");
        app.click("btn_remove");
        app.settle(2);
        // Once removed, the NVR row is hidden and the NVR lists no cameras.
        assertEquals(View.GONE, app.view("layout_nvr").getVisibility());
        assertTrue(post("getNVRDeviceList.action", list).getJSONArray("result").isEmpty());
    }

    /** Garden's card needs formatting: the playback tab prompts, and the format empties the card. */
    @Test
    public void formatSdFromLiveView() throws Exception {
        AppDriver app = open(login("US", "PPBATT000006"), false);
        ((android.support.v4.view.ViewPager) app.view("vp_single_play")).setCurrentItem(1);
        app.settle(4);
        assertTrue(app.dialogText().contains("Format it now?"));
        app.dialog("positiveButton");
        app.click("update_text");
        app.settle(3);
        assertEquals(app.top().getString(com.dormelin.weeye.R.string.toast_operation_success), app.toast());
        // After the format, the device's SD status reads 0.
        assertEquals(0, simulated("PPBATT000006").getJSONObject("sd").getIntValue("status"));
    }

    /** The doorbell's greeting: held to record, played, confirmed; the settings take its file. */
    @Test
    public void greetingRecordPlayConfirm() throws Exception {
        AppDriver app = settings("PPBELL000005");
        shadowOf(app.top().getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        app.click("layout_host_message");
        View mic = app.view("iv_center");
        // The mic is held from ACTION_DOWN through settle(1), so a recording exists when ACTION_UP
        // arrives and iv_ok becomes enabled.
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        app.settle(1);
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5000, 5000, 0));
        assertTrue(app.view("iv_ok").isEnabled());
        app.click("iv_play");
        app.click("iv_ok");
        // The saved greeting is read from the settings activity's private mCameraInfo; its URL
        // must end with word_<serial>.pcm.
        Field f = CameraSettingActivity.class.getDeclaredField("mCameraInfo");
        f.setAccessible(true);
        String url = ((com.dormelin.weeye.objects.CameraInfo) f.get(app.top())).getBellVoiceURL();
        assertTrue(url, url.endsWith("word_PPBELL000005.pcm"));
    }
}
