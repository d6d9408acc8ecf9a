package com.dormelin.weeye.jobs;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.MusicPlayActivity;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    static final String API = "https://api.example/ppstrongs/";
    static final List<String[]> BOUND = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @After
    public void unbind() throws Exception {
        for (String[] b : BOUND) {
            String token = post("login.action", "userAccount=" + b[0] + "&password=pass1234").getString("userToken");
            post("deleteDeviceByUUIDAndUserID.action", "userToken=" + token + "&deviceID=" + b[1]);
        }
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

    /** Registers a fresh account, binds the device, logs in from the app's start and taps the device. */
    static AppDriver open(String sn) throws Exception {
        String acc = "lv" + System.nanoTime() + "@test.example";
        String token = post("register.action", "userAccount=" + acc + "&password=pass1234&nickName=lv").getString("userToken");
        JSONObject bound = post("addDeviceByUserID.action", "userToken=" + token + "&snNum=" + sn);
        assertEquals(bound.toString(), "1001", bound.getString("resultCode"));
        BOUND.add(new String[]{acc, bound.getString("deviceID")});
        AppDriver app = new AppDriver();
        app.start(SplashActivity.class, null);
        app.settle(4);
        app.click("left_progress");
        app.type("account_edit", acc);
        app.type("password_edit", "pass1234");
        app.click("login_btn");
        app.settle(2);
        RecyclerView list = ((PullToRefreshRecyclerView) app.view("listview_layout")).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle(4);
        assertTrue(app.top() instanceof SingleVideoActivity);
        return app;
    }

    /** What the device keeps: its answer to GET /devices/settings. */
    static JSONObject settings(AppDriver app) throws Exception {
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
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) return d;
        }
        throw new AssertionError("no dialog: " + text);
    }

    static File toastFile(AppDriver app) {
        String t = app.toast();
        return new File(t.substring(t.indexOf('/')));
    }

    @Test
    public void watchCameraLiveAndDeclineTheOptionalUpdate() throws Exception {
        AppDriver app = open("PPIPC0000002");
        assertEquals("Living room", ((TextView) app.top().findViewById(R.id.title)).getText().toString());
        assertTrue(app.text("tv_bitrate"), app.text("tv_bitrate").endsWith("KB/s"));
        assertTrue(app.dialogText(), app.dialogText().contains(app.top().getString(R.string.alert_device_version_low)));
        app.dialog("negativeButton");
        assertTrue(app.top() instanceof SingleVideoActivity);
        app.click("btn_refresh");
        app.settle(2);
        assertTrue(app.text("tv_bitrate").endsWith("KB/s"));
    }

    @Test
    public void snapshotAndRecordingLeaveFiles() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        app.click("tv_screenshot");
        assertTrue(app.toast(), toastFile(app).getName().endsWith(".jpg") && toastFile(app).length() > 0);
        app.click("tv_record");
        assertEquals(View.VISIBLE, app.view("ll_rec").getVisibility());
        app.click("tv_record");
        assertTrue(app.toast(), toastFile(app).getName().endsWith(".mp4") && toastFile(app).length() > 0);
    }

    @Test
    public void talkWithoutMicrophoneAsksForIt() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        app.longClick("tv_pronunciation");
        assertTrue(app.dialogText(), app.dialogText().contains(app.top().getString(R.string.alert_tip_audio_permission)));
    }

    @Test
    public void pickVideoQualityAndArm() throws Exception {
        AppDriver app = open("PPIPC0000002");
        app.dialog("negativeButton");
        app.click("tv_mode");
        View pop = shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView();
        withText(pop, "HD").performClick();
        app.settle(2);
        assertEquals("HD", app.text("tv_mode"));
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
        RuntimeEnvironment.setQualifiers("+land");
        app.top().onConfigurationChanged(app.top().getResources().getConfiguration());
        assertEquals(View.GONE, app.view("top_view").getVisibility());
        app.click("iv_full_screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.top().getRequestedOrientation());
    }

    @Test
    public void doorbellExternalChimePirAndChime() throws Exception {
        AppDriver app = open("PPBELL000005");
        app.dialog("negativeButton"); // the firmware prompt
        shown(app.top().getString(R.string.alert_bell5c_machinery_bell)).findViewById(R.id.positiveButton).performClick();
        app.settle(2);
        JSONObject bell = settings(app).getJSONObject("bell");
        assertEquals(2, bell.getIntValue("external_charm"));
        app.click("tv_pir");
        app.click("tv_charm");
        bell = settings(app).getJSONObject("bell");
        assertEquals(0, bell.getJSONObject("pir").getIntValue("enable"));
        assertEquals(0, bell.getJSONObject("charm").getIntValue("enable"));
    }

    @Test
    public void floodlightLightAndSiren() throws Exception {
        AppDriver app = open("PPFLT0000008");
        app.click("tv_switch_light");
        assertEquals(1, settings(app).getJSONObject("flight").getIntValue("light_state"));
        app.click("tv_siren");
        app.dialog("positiveButton");
        assertEquals(1, settings(app).getJSONObject("flight").getIntValue("siren"));
        assertEquals(View.VISIBLE, app.view("rl_siren_time").getVisibility());
        app.wait(31);
        assertEquals(View.GONE, app.view("rl_siren_time").getVisibility());
    }

    @Test
    public void babyMonitorTemperatureAndMusic() throws Exception {
        AppDriver app = open("PPBABY000004");
        app.click("tv_temp_hum");
        assertTrue(app.popupText(), app.popupText().contains("22") && app.popupText().contains("48"));
        app.click("tv_music");
        assertTrue(app.top() instanceof MusicPlayActivity);
        assertTrue(app.screen().contains("Brahms' Lullaby"));
    }
}
