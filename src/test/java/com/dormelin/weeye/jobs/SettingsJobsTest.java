package com.dormelin.weeye.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.AppDriver;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    static final String API = "https://api.example/ppstrongs/";
    static final List<String> BOUND = new ArrayList<>();
    static String token;

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @After
    public void unbind() throws Exception {
        for (String id : BOUND) post("deleteDeviceByUUIDAndUserID.action", "userToken=" + token + "&deviceID=" + id);
        BOUND.clear();
    }

    static JSONObject post(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return JSON.parseObject(s.useDelimiter("\\A").next());
        }
    }

    /** A fresh account owning the devices logs in from the app's start, opens the first one's live view, then its settings. */
    static AppDriver settings(String... sns) throws Exception {
        String acc = "st" + System.nanoTime() + "@test.example";
        String t = post("register.action", "userAccount=" + acc + "&password=pass1234&nickName=st").getString("userToken");
        for (String sn : sns) {
            JSONObject b = post("addDeviceByUserID.action", "userToken=" + t + "&snNum=" + sn);
            assertEquals(b.toString(), "1001", b.getString("resultCode"));
            BOUND.add(b.getString("deviceID"));
        }
        AppDriver app = new AppDriver();
        app.start(SplashActivity.class, null);
        app.settle(4);
        app.click("left_progress");
        app.type("account_edit", acc);
        app.type("password_edit", "pass1234");
        app.click("login_btn");
        app.settle(2);
        token = CommonUtils.getUserInfo(app.top()).getUserToken();
        RecyclerView list = ((PullToRefreshRecyclerView) app.view("listview_layout")).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle(4);
        assertTrue(app.top() instanceof SingleVideoActivity);
        app.click("right_text");
        app.settle(2);
        assertTrue(app.top() instanceof CameraSettingActivity);
        return app;
    }

    /** The device's own answer to GET /devices/settings, read through the live player. */
    static JSONObject device() throws Exception {
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        CommonUtils.getSdkUtil().commondeviceparams2("{\"action\":\"GET\",\"deviceurl\":\"http://127.0.0.1/devices/settings\"}", new CameraPlayerListener() {
            public void PPSuccessHandler(String s) {
                q.add(s);
            }

            public void PPFailureError(String s) {
                q.add("{}");
            }
        });
        return JSON.parseObject(q.poll(5, TimeUnit.SECONDS));
    }

    static JSONObject serverDevice(String id) throws Exception {
        for (Object o : post("selectDeviceByUserID.action", "userToken=" + token).getJSONArray("result")) {
            JSONObject d = (JSONObject) o;
            if (id.equals(d.getString("deviceID"))) return d;
        }
        return null;
    }

    @Test
    public void loadAndRename() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        assertEquals("2.3.1", app.text("tv_update_device"));
        assertEquals("Medium", app.text("tv_motion_detection"));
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
        assertEquals(1, serverDevice("1002").getIntValue("closePush"));
        JSONObject d = device();
        assertEquals(0, d.getJSONObject("led").getJSONObject("all").getIntValue("enable"));
        assertEquals(3, d.getIntValue("video_mirror"));
    }

    @Test
    public void deleteClosesLiveView() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("submitRegisterBtn");
        app.dialog("positive");
        app.settle(2);
        assertTrue(app.top() instanceof MainActivity);
        assertEquals(null, serverDevice("1002"));
    }

    @Test
    public void dayNightMotionAndRecording() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("layout_day_night_mode");
        app.item("recycler_day_night", 2);
        app.settle(1);
        if (!(app.top() instanceof CameraSettingActivity)) app.back();
        assertEquals("Night", app.text("tv_day_night_status"));
        app.click("layout_device_setting_motion");
        app.item("frameRateList", 2);
        app.back();
        assertEquals("High", app.text("tv_motion_detection"));
        app.click("layout_playback_setting");
        app.item("event_rv", 2);
        app.back();
        JSONObject d = device();
        assertEquals(2, d.getIntValue("day_night_mode"));
        assertEquals(3, d.getJSONObject("motion_detect").getIntValue("sensitivity"));
        assertEquals(180, d.getJSONObject("sd_event").getIntValue("duration"));
    }

    @Test
    public void formatSdAndUpgradeFirmware() throws Exception {
        AppDriver app = settings("PPIPC0000002");
        app.click("layout_sd_card");
        app.click("update_text");
        app.settle(3);
        app.back();
        app.click("layout_update_device");
        assertEquals("2.4.0", app.text("ser_version_text"));
        app.click("update_text");
        app.wait(30);
        app.settle(2);
        assertEquals("2.4.0", device().getJSONObject("device").getString("firmware_version"));
        assertFalse(app.top() instanceof CameraSettingActivity);
    }
}
