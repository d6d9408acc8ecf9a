package com.dormelin.weeye.jobs;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.utils.CommonUtils;
import org.json.JSONArray;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.BellCallActivity;
import com.dormelin.weeye.activitys.MessageDeviceActivity;
import com.dormelin.weeye.push.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Runs once for the class, before any login or api call, since every test depends on the
     * backend answering.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @After
    public void unbind() throws Exception {
        // Reuses MessageJobsTest's cleanup so that devices bound during this test's login are not
        // seen by the next test.
        new MessageJobsTest().unbind();
    }

    /** Hands a push to the app as FCM does, and returns the notification it shows. */
    static Notification push(AppDriver app, String extras, String title) throws Exception {
        // The title travels under the "gcm.notification.title" key, as in an FCM payload, while
        // the other extras come from AppDriver.extras; a null title, as in the bell test, is
        // passed through unchanged.
        app.startService(MyFirebaseMessagingService.class, AppDriver.extras(extras).putExtra("gcm.notification.title", title));
        return app.notification();
    }

    @Test
    public void alarmPushNotifiesAndItsTapOpensTheDeviceAlarms() throws Exception {
        AppDriver app = MessageJobsTest.login();
        // The first push, from device 1005, is replaced by the second one, from device 1002, so
        // the tap below must open 1002's messages.
        push(app, "msgType=0 deviceID=1005 deviceName=Front door uuid=UUID-BELL-0005", "Motion");
        Notification n = push(app, "msgType=0 deviceID=1002 deviceName=Living room uuid=UUID-IPC-0002", "Motion");
        assertEquals("Motion", n.extras.getString(Notification.EXTRA_TITLE));
        app.tapNotification(); // the newest push's target, not the replaced one's
        assertEquals(MessageDeviceActivity.class, app.top().getClass());
        assertEquals("Living room", app.text("title"));
        // Splitting on "tv_time" gives one more piece than there are occurrences, so subtracting 1
        // counts the message rows; the server holds 4 for this device.
        assertEquals(4, app.screen().split("tv_time").length - 1);
        // device ids are longs: one past int range still notifies
        n = push(app, "msgType=0 deviceID=4294967297 deviceName=Garage uuid=UUID-IPC-0009", "Person");
        assertEquals("Person", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bellPushCallIsAnsweredWithTalkAndAPhoneCallEndsIt() throws Exception {
        AppDriver app = MessageJobsTest.login();
        // Talking records audio, so the permission is granted before the call is answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // bellVoice=1 makes this a call push, and a current timeStamp keeps it inside the
        // freshness window checked in callLinkOpensTheCallUnlessOlderThan15Seconds.
        push(app, "bellVoice=1 deviceID=1005 deviceName=Front door uuid=UUID-BELL-0005 timeStamp=" + System.currentTimeMillis(), null);
        app.tapNotification();
        assertEquals(BellCallActivity.class, app.top().getClass());
        assertEquals("Front door", app.text("title"));
        app.click("bell_answer");
        app.settle(3);
        assertEquals(app.top().getString(R.string.bell_talking), app.text("bell_state"));

        // An outgoing phone call must tear the bell call down; getInstance returning null shows
        // the activity is gone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        app.settle(2);
        assertNull(BellCallActivity.getInstance());
    }

    @Test
    public void callLinkOpensTheCallUnlessOlderThan15Seconds() throws Exception {
        AppDriver app = MessageJobsTest.login();
        // The JSON is left open so that each case can append its own timestamp and the closing
        // brace.
        String json = "{\"bellVoice\":\"1\",\"deviceID\":1005,\"deviceName\":\"Front door\",\"timeStamp\":";
        app.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("weeye://push?message=" + Uri.encode(json + (System.currentTimeMillis() - 20000) + "}"))));
        app.settle(2);
        assertEquals(app.top().getString(R.string.alert_visitor_message_expired), app.toast());
        assertNull(BellCallActivity.getInstance());

        app.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("weeye://push?message=" + Uri.encode(json + System.currentTimeMillis() + "}"))));
        app.settle(2);
        assertEquals(BellCallActivity.class, app.top().getClass());
        app.click("bell_hang_up");
        // No settle is needed here: hanging up clears the instance at once.
        assertNull(BellCallActivity.getInstance());
    }

    @Test
    public void huaweiTokenIsUploadedToTheServer() throws Exception {
        AppDriver app = MessageJobsTest.login();
        // The user ID becomes the middle part of the expected pushToken "2/<user>/<token>".
        long user = CommonUtils.getUserInfo(app.top()).getUserID();
        // setPackage limits the registration broadcast to this app's receiver, which should upload
        // the device_token.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .setPackage(app.top().getPackageName()).putExtra("device_token", "hw-token-1"));
        app.settle(2);
        // A fresh api login returns the pushToken the server stored, which is how the upload is
        // verified.
        assertEquals("2/" + user + "/hw-token-1", MessageJobsTest.api("/ppstrongs/login.action",
                "userAccount=" + MessageJobsTest.account + "&password=pass1234").getString("pushToken"));
    }

    /**
     * A phone with Play services, a user outside China: FCM's token reaches the server; the push sound turned off in the
     * Me tab reaches the FCM service (on Android 8+ the notification channel then decides the sound).
     */
    @Test
    public void fcmTokenIsUploadedAndPushSoundFlagReachesFcm() throws Exception {
        AppDriver app = MessageJobsTest.login();
        // Installing the Play services package lets the app detect it and use FCM rather than a
        // vendor channel.
        app.install("com.google.android.gms");
        long user = CommonUtils.getUserInfo(app.top()).getUserID();
        // Starting the instance ID service is what makes the app read the FCM token and upload it.
        app.startService(com.dormelin.weeye.push.MyFirebaseInstanceIDService.class, new Intent());
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) app.view("bottom_navigation_bar")).selectTab(3);
        app.settle(2);
        app.click("jpush_switchchk"); // a new account has the sound off: on,
        app.click("jpush_switchchk"); // then off again
        // The assertion reads the static flag on the messaging service directly, so it checks what
        // the service will use for later pushes.
        assertEquals("1", MyFirebaseMessagingService.mSoundFlag);
        // The FCM route stores a "1/" prefix, while the vendor route above stores "2/".
        assertEquals("1/" + user + "/" + com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), MessageJobsTest.api(
                "/ppstrongs/login.action", "userAccount=" + MessageJobsTest.account + "&password=pass1234").getString("pushToken"));
    }

    /** Huawei's pass-through push and OPPO's data message notify, each tap opening its target; vivo's tapped notification opens its link. */
    @Test
    public void huaweiOppoAndVivoPushesOpenTheirTargets() throws Exception {
        AppDriver app = MessageJobsTest.login();
        app.broadcast("com.huawei.android.push.intent.RECEIVE", AppDriver.extras("msg_data={\"title\":\"Motion\",\"data\":"
                + "{\"msgType\":\"0\",\"deviceID\":\"1002\",\"deviceName\":\"Living\u0020room\",\"uuid\":\"UUID-IPC-0002\"}}"));
        assertEquals("Motion", app.notification().extras.getString(Notification.EXTRA_TITLE));
        app.tapNotification();
        assertEquals(MessageDeviceActivity.class, app.top().getClass());
        String call = "{\"bellVoice\":\"1\",\"deviceID\":1005,\"deviceName\":\"Front door\",\"timeStamp\":";
        // PushMessageService takes the raw call JSON from its "content" extra and notifies; the
        // tap below must open the call.
        app.startService(com.dormelin.weeye.service.PushMessageService.class, new Intent().putExtra("content", call + System.currentTimeMillis() + "}"));
        app.tapNotification();
        assertEquals(BellCallActivity.class, app.top().getClass());
        app.click("bell_hang_up");
        // The vivo broadcast carries the deep link in skip_content, and the call opens straight
        // from the broadcast with no notification tap.
        app.broadcast("com.vivo.pushclient.action.RECEIVE", new Intent().putExtra("msg_id", "7")
                .putExtra("skip_content", "weeye://push?message=" + Uri.encode(call + System.currentTimeMillis() + "}")));
        assertEquals(BellCallActivity.class, app.top().getClass());
    }

    @Test
    public void joiningTheCameraWifiPutsAGeofencedCameraToSleep() throws Exception {
        AppDriver app = MessageJobsTest.login();
        // Device 1002 is put into geographic sleep mode on the server before the app reloads its
        // list.
        MessageJobsTest.api("/ppstrongs/sleepMode.action", "userToken=" + MessageJobsTest.token() + "&deviceList=1002&mode=geographic");
        MainActivity main = (MainActivity) app.top();
        // Switching away from the Devices tab and back makes it reload, so the app learns of the
        // new mode before the Wi-Fi change.
        main.bottom_navigation_bar.selectTab(1);
        main.bottom_navigation_bar.selectTab(0);
        app.settle(3);
        Context ctx = RuntimeEnvironment.getApplication();
        // Robolectric shadows fake a connected Wi-Fi named HomeNet, and the CONNECTIVITY_ACTION
        // broadcast then makes the app react to it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle(2);
        // Joining HomeNet turns sleep on for the geofenced camera; the switch to "Cafe" below
        // turns it off again.
        assertEquals("on", sleepOf("1002"));

        shadowOf(wifi).setSSID("Cafe");
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle(2);
        assertEquals("off", sleepOf("1002"));
    }

    /**
     * Scans the status list linearly and returns the device's "sleep" value, or null when the ID
     * is not in the list.
     */
    static String sleepOf(String id) throws Exception {
        JSONArray r = MessageJobsTest.api("/ppstrongs/selectDeviceListStatusBySNS.action", "userToken=" + MessageJobsTest.token()).getJSONArray("result");
        for (int i = 0; i < r.length(); i++) {
            if (r.getJSONObject(i).getString("deviceID").equals(id)) return r.getJSONObject(i).getString("sleep");
        }
        return null;
    }
}
