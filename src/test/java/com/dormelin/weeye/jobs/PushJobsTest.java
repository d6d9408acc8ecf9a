package com.dormelin.weeye.jobs;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @After
    public void unbind() throws Exception {
        new MessageJobsTest().unbind();
    }

    /** Hands a push to the app as FCM does, and returns the notification it shows. */
    static Notification push(AppDriver app, String extras, String title) throws Exception {
        app.startService(MyFirebaseMessagingService.class, AppDriver.extras(extras).putExtra("gcm.notification.title", title));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.get(all.size() - 1);
    }

    /** Taps a notification: its PendingIntent's activity starts. */
    static void tap(AppDriver app, Notification n) throws Exception {
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        app.start(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent);
        app.settle(3);
    }

    @Test
    public void alarmPushNotifiesAndItsTapOpensTheDeviceAlarms() throws Exception {
        AppDriver app = MessageJobsTest.login();
        Notification n = push(app, "msgType=0 deviceID=1002 deviceName=Living room uuid=UUID-IPC-0002", "Motion");
        assertEquals("Motion", n.extras.getString(Notification.EXTRA_TITLE));
        tap(app, n);
        assertEquals(MessageDeviceActivity.class, app.top().getClass());
        assertEquals("Living room", app.text("title"));
        assertEquals(4, app.screen().split("tv_time").length - 1);
    }

    @Test
    public void bellPushCallIsAnsweredWithTalkAndAPhoneCallEndsIt() throws Exception {
        AppDriver app = MessageJobsTest.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(app, push(app, "bellVoice=1 deviceID=1005 deviceName=Front door uuid=UUID-BELL-0005 timeStamp=" + System.currentTimeMillis(), null));
        assertEquals(BellCallActivity.class, app.top().getClass());
        assertEquals("Front door", app.text("title"));
        app.click("bell_answer");
        app.settle(3);
        assertEquals(app.top().getString(R.string.bell_talking), app.text("bell_state"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        app.settle(2);
        assertNull(BellCallActivity.getInstance());
    }

    @Test
    public void callLinkOpensTheCallUnlessOlderThan15Seconds() throws Exception {
        AppDriver app = MessageJobsTest.login();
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
        assertNull(BellCallActivity.getInstance());
    }
}
