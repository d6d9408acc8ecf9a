/*
 * Checks playback of recordings under Robolectric against the server replacement: SD card and NVR
 * recordings, cloud recordings with and without a paid or trial plan, jumps from alarm lists and
 * messages, the time ruler, and the tutorial video player. Most tests reach playback through tab,
 * which opens a device with LiveViewJobsTest.open and turns the pager of SingleVideoActivity to
 * page 1 for the SD or NVR recordings or page 2 for the cloud. The current playback time is read
 * from tv_time; in finds views inside a named fragment; touch and yesterday drive the calendar by
 * raw taps. After each test, LiveViewJobsTest's unbind frees the devices.
 */
package com.dormelin.weeye.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.app.Dialog;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.SingleVideoActivity;
import com.dormelin.weeye.activitys.VideoPlayerActivity;
import com.dormelin.weeye.activitys.settings.CloudStatusActivity;
import com.dormelin.weeye.activitys.settings.FormatSDActivity;
import com.vallavel.ruler.RulerView;
import com.dormelin.weeye.fragment.IPCPlaybackSDFragment;
import com.dormelin.weeye.fragment.IpcPlaybackCloudFragment;
import com.dormelin.weeye.view.CalendarDialog;
import com.dormelin.weeye.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @After
    public void unbind() throws Exception {
        // Reuses LiveViewJobsTest's cleanup, since these tests open devices through its helpers.
        new LiveViewJobsTest().unbind();
    }

    /**
     * Looks only inside the first attached fragment of the given class, so ids repeated on another
     * page are not confused; the test fails when no such fragment is attached.
     */
    static View in(AppDriver app, Class<?> page, int id) {
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(id);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    static AppDriver tab(String sn, int tab) throws Exception {
        AppDriver app = LiveViewJobsTest.open(sn);
        // The prompt appears only for some devices; dismissing it keeps a later dialog check from
        // reading it.
        if (app.dialogText() != null) app.dialog("negativeButton"); // the firmware prompt
        ((ViewPager) app.view("vp_single_play")).setCurrentItem(tab);
        app.settle(4);
        return app;
    }

    static String time(AppDriver app) {
        // Reads tv_time from the top activity, where the playback screens show the current play
        // time.
        return ((TextView) app.top().findViewById(R.id.tv_time)).getText().toString();
    }

    static void touch(View v, float x, float y) {
        // A down and an up at the same point make a tap; event times and meta state are all zero.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the calendar and picks yesterday. */
    static void yesterday(AppDriver app, View calendar) throws Exception {
        calendar.performClick();
        Dialog cal = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Going back one day raised the day of the month only when it crossed into the previous
        // month, so the calendar is first moved back by clicking the view with that text.
        if (day.get(Calendar.DAY_OF_MONTH) > Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            LiveViewJobsTest.withText(cal.getWindow().getDecorView(), "\u2039").performClick();
        }
        // The second child of the dialog's content root is taken as the day grid; laying it out at
        // 700 by 700 gives seven 100-pixel columns.
        View cv = ((ViewGroup) ((ViewGroup) cal.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        cv.layout(0, 0, 700, 700);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index counts from the grid's first cell: if the month starts on a Wednesday
        // (DAY_OF_WEEK 4) and yesterday is the 10th, cell = 3 + 9 = 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Taps the cell's centre one 100-pixel row down from the grid's top: cell 12 gives x = 100
        // × 5 + 50 = 550 and y = 100 × (1 + 1) + 50 = 250.
        touch(cv, 100 * (cell % 7) + 50, 100 * (cell / 7 + 1) + 50);
        app.settle(4);
    }

    /** Opens the alarm list of the tab, plays its first alarm and checks that the time jumped there. */
    static void firstAlarm(AppDriver app, Class<?> page) throws Exception {
        in(app, page, R.id.tv_alarm).performClick();
        app.settle(2);
        RecyclerView list = (RecyclerView) in(app, page, R.id.rv_alarm_list);
        // Measuring and laying out the list makes it bind its rows; without this
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String at = ((TextView) row.findViewById(R.id.id_index_gallery_item_image)).getText().toString();
        row.findViewById(R.id.iv_play).performClick();
        app.settle(3);
        // Keeps the hour and minute of the alarm time: a text ending in 07:15:30 yields 07:15,
        // which the play time must start with.
        assertTrue(at + " " + time(app), time(app).startsWith(at.substring(at.length() - 8, at.length() - 3)));
    }

    @Test
    public void sdPlaybackOfTheDayAndAnotherDayFromTheCalendar() throws Exception {
        AppDriver app = tab("PPIPC0000002", 1);
        assertTrue(((SingleVideoActivity) app.top()).getCurPlayMode(1).getCameraPlayer().IsPlaybacking());
        // Right after opening, playback must already run from today's first recording.
        assertTrue(time(app), time(app).startsWith("00:00:0")); // today's first recording, 00:00:00
        yesterday(app, in(app, IPCPlaybackSDFragment.class, R.id.tv_calendar));
        assertTrue(time(app), time(app).startsWith("06:0")); // yesterday's first recording, 06:00:00
    }

    /** The camera behind an NVR, from the Devices tab: its recordings play from the NVR's channel. */
    @Test
    public void nvrPlaybackOfTheCameraBehindIt() throws Exception {
        AppDriver app = tab("PPNVR0000001", 1);
        SingleVideoActivity sva = (SingleVideoActivity) app.top();
        // Page 1 must have a play mode of its own, separate from the live one on page 0, and be
        // playing.
        assertTrue(sva.getCurPlayMode(1) != sva.getCurPlayMode(0) && sva.getCurPlayMode(1).getCameraPlayer().IsPlaybacking());
        assertTrue(time(app), time(app).startsWith("07:00:0")); // the channel's first recording today
    }

    @Test
    public void alarmListJumpsToTheEvent() throws Exception {
        firstAlarm(tab("PPIPC0000002", 1), IPCPlaybackSDFragment.class);
    }

    @Test
    public void playbackFromAnAlarmMessage() throws Exception {
        AppDriver app = LiveViewJobsTest.open("PPIPC0000002");
        app.back();
        ((BottomNavigationBar) app.view("bottom_navigation_bar")).selectTab(1);
        app.settle(3);
        LiveViewJobsTest.row(app, "pull_to_refresh_view", 0).performClick();
        app.settle(3);
        String at = ((TextView) LiveViewJobsTest.row(app, "pull_to_refresh_view", 0).findViewById(R.id.tv_time)).getText().toString();
        LiveViewJobsTest.row(app, "pull_to_refresh_view", 0).findViewById(R.id.iv_play).performClick();
        app.settle(4);
        assertEquals(1, app.top().getIntent().getIntExtra("type", 0));
        // Characters 11 to 15 of the row's time are the hour and minute when the text has the form
        // yyyy-MM-dd HH:mm:ss; the play time must start with them.
        assertTrue(at + " " + time(app), time(app).startsWith(at.substring(11, 16)));
    }

    @Test
    public void rulerZoom() throws Exception {
        AppDriver app = tab("PPIPC0000002", 1);
        app.click("iv_scale");
        View bar = app.view("seekbar_circle");
        // The bar gets a 50 by 500 pixel size so a tap at y = 500 lands on its bottom end.
        bar.layout(0, 0, 50, 500);
        touch(bar, 25, 500); // the bottom end zooms in most
        assertEquals(480, ((RulerView) app.view("tr_line")).getZoom());
        LiveViewJobsTest.drag(app.view("tr_line"), -100);
        app.settle(2);
        assertTrue(app.view("tr_line").isShown()); // the ruler stays after a drag
    }

    /** The camera's free trial, taken in the app: the cloud tab of the device, opened again, plays an alarm and another day. */
    @Test
    public void cloudPlaybackWithTheTrial() throws Exception {
        AppDriver app = tab("PPIPC0000002", 2);
        // Taking the trial goes through the buy page and back; the device is then opened again
        // from the Devices list so the cloud tab reloads.
        in(app, IpcPlaybackCloudFragment.class, R.id.tv_open_cloud).performClick();
        app.settle(2);
        app.click("tv_buy_cloud");
        app.click("back_img");
        app.back();
        LiveViewJobsTest.row(app, "listview_layout", 0).performClick();
        app.settle(4);
        ((ViewPager) app.view("vp_single_play")).setCurrentItem(2);
        app.settle(4);
        assertTrue(((IjkVideoView) app.view("video_view")).isPlaying());
        assertTrue(time(app), time(app).startsWith("00:00:0")); // today's first recording
        firstAlarm(app, IpcPlaybackCloudFragment.class);
        yesterday(app, in(app, IpcPlaybackCloudFragment.class, R.id.tv_calendar));
        assertTrue(time(app), time(app).startsWith("06:0")); // yesterday's first recording
        Calendar today = Calendar.getInstance();
        // Today's day must be among the days the cloud play mode marks for the current month, with
        // months counted from 1.
        assertTrue(((CalendarDialog.CalendarDayInterface) ((SingleVideoActivity) app.top()).getCurPlayMode(2)) // marked in the calendar
                .getDaysOfMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1).contains(today.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void cloudTabIsBlockedWhileUnpaid() throws Exception {
        AppDriver app = tab("PPBELL000005", 2); // the camera of cloudPlaybackWithTheTrial has had its one trial
        TextView des = (TextView) in(app, IpcPlaybackCloudFragment.class, R.id.tv_cloud_des);
        // An unpaid device shows the unopened status on the cloud tab, and its open button leads
        // to the status page with the same text.
        assertEquals(app.top().getString(R.string.cloud_service_status_unopened), des.getText().toString());
        in(app, IpcPlaybackCloudFragment.class, R.id.tv_open_cloud).performClick();
        app.settle(2);
        assertTrue(app.top() instanceof CloudStatusActivity);
        assertEquals(des.getText().toString(), app.text("status_tv"));
    }

    @Test
    public void sdCardThatNeedsFormatting() throws Exception {
        AppDriver app = LiveViewJobsTest.open("PPBATT000006");
        ((ViewPager) app.view("vp_single_play")).setCurrentItem(1);
        app.settle(4);
        // Opening the SD page of this device raises the unsupported-card alert, whose yes leads to
        // formatting.
        assertTrue(app.dialogText(), app.dialogText().contains(app.top().getString(R.string.alert_unsupported_sd_card)));
        app.dialog("positiveButton");
        assertTrue(app.top() instanceof FormatSDActivity);
        app.click("update_text");
        app.settle(3);
        app.back();
        assertEquals(null, app.dialogText()); // the formatted card is not asked about again
    }

    @Test
    public void tutorialVideoWithoutPathCloses() throws Exception {
        AppDriver app = new AppDriver();
        // Makes the shadow media player fail with an IOException for an empty Uri, which is what
        // the empty path points it at.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("")), new IOException());
        app.start(VideoPlayerActivity.class, AppDriver.extras("videoPath="));
        app.settle(1);
        // On failure the player closes, and it shows the play-failure toast.
        assertTrue(app.top() == null || app.top().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_play_video_fail), app.toast());
    }

    @Test
    public void tutorialVideoPlaysToTheEnd() throws Exception {
        AppDriver app = new AppDriver();
        app.start(VideoPlayerActivity.class, AppDriver.extras("videoPath=/sdcard/weeye/tutorial.mp4"));
        app.settle(1);
        // The tutorial is ten seconds long; after three seconds of waiting the current time must
        // be within 00:01 to 00:09.
        assertEquals("00:10", app.text("tv_total_time"));
        app.wait(3);
        assertTrue(app.text("tv_current_time"), app.text("tv_current_time").matches("00:0[1-9]"));
        app.wait(10); // played to the end: back at the start
        assertEquals("00:00", app.text("tv_current_time"));
    }
}
