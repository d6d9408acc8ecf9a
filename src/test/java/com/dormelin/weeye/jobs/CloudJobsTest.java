/*
 * Robolectric tests that drive the app with AppDriver from a device's live view to the payment
 * screen for cloud storage, and then check how a failed payment shows in the order list. serverUp
 * runs once for the class. packet is the shared path. It logs in and opens the cloud tab, takes
 * the free trial, flips the upload switch and reaches the pay screen. Each test then taps one
 * payment row and calls orders to walk back to the order list. After every test,
 * SettingsJobsTest's unbind runs.
 */
package com.dormelin.weeye.jobs;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.settings.CloudOrderActivity;
import com.dormelin.weeye.activitys.settings.CloudOrderPayActivity;
import com.dormelin.weeye.activitys.settings.CloudPacketActivity;
import com.dormelin.weeye.activitys.settings.CloudStatusActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @After
    public void unbind() throws Exception {
        // A throwaway SettingsJobsTest instance exists only to run its unbind, so clean-up after
        // each test here is the same as in that class.
        new SettingsJobsTest().unbind();
    }

    /**
     * Live view of the device, cloud tab, "open cloud": the status screen offers the free trial; taken, it opens the
     * cloud for 7 days and shows the device's upload switch, which turns uploads off; then buy and the package screen.
     */
    static AppDriver packet(String country, String sn) throws Exception {
        // The country and serial choose the account and the device. The tests pair CN with an IPC
        // serial and US with a bell serial.
        AppDriver app = SettingsJobsTest.open(SettingsJobsTest.login(country, sn), false);
        ViewPager pager = (ViewPager) app.view("vp_single_play");
        // Page index 2 of the live view's pager holds the cloud tab. settle is called after each
        // step whose result a later step reads.
        pager.setCurrentItem(2);
        app.settle(2);
        // shown, not findViewById, because pages the pager keeps beside the current one can carry
        // the same id. Only the visible view is clicked. With none visible, shown returns null and
        // the click throws NullPointerException.
        shown(pager, R.id.tv_open_cloud).performClick();
        app.settle(3);
        assertTrue(app.top() instanceof CloudStatusActivity);
        assertEquals(app.top().getString(R.string.cloud_service_status_unopened), app.text("status_tv"));
        assertEquals("Free trial: 7 days", app.text("tv_buy_cloud"));
        app.click("tv_buy_cloud");
        app.settle(6);
        assertEquals(app.top().getString(R.string.cloud_service_status_opened), app.text("status_tv"));
        // The expected expiry is now plus 7 days of 86400000 ms, formatted yyyy-MM-dd in the
        // default zone. The L suffix keeps 7 * 86400000 = 604800000 in long arithmetic.
        String due = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 7 * 86400000L));
        assertEquals("Expires on " + due, app.text("validity_tv"));
        // The switch must start in step with the server's cloud_storage.enable, where 1 means
        // checked. One click must write the opposite back: 1 expects 0, any other value expects 1.
        boolean upload = SettingsJobsTest.device().getJSONObject("cloud_storage").getIntValue("enable") == 1;
        assertEquals(upload, ((android.widget.CompoundButton) app.view("sb_upload_cloud")).isChecked());
        app.click("sb_upload_cloud");
        assertEquals(upload ? 0 : 1, SettingsJobsTest.device().getJSONObject("cloud_storage").getIntValue("enable"));
        app.click("tv_buy_cloud");
        assertTrue(app.top() instanceof CloudPacketActivity);
        // pay_btn stays disabled until cb_agree is ticked, so the agree click must come before the
        // pay click.
        assertFalse(app.view("pay_btn").isEnabled());
        app.click("cb_agree");
        app.click("pay_btn");
        assertTrue(app.top() instanceof CloudOrderPayActivity);
        return app;
    }

    static View shown(View v, int id) {
        // Depth-first search in child order. A view matches only if it has the id and isShown is
        // true, so hidden copies are skipped. Returns null when nothing visible matches.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void orders(AppDriver app, String expected) throws Exception {
        // Two back_img clicks leave the pay and package screens, back to the status screen whose
        // right_text opens the order list. The screen text doubles as the failure message.
        app.click("back_img");
        app.click("back_img");
        app.click("right_text");
        assertTrue(app.top() instanceof CloudOrderActivity);
        assertTrue(app.screen(), app.screen().contains(expected));
    }

    @Test
    public void alipayFailsAndOrderStaysUnpaid() throws Exception {
        AppDriver app = packet("CN", "PPIPC0000002");
        app.click("alipay_rl");
        app.settle(2);
        assertEquals(app.top().getString(R.string.toast_pay_fail), app.toast());
        orders(app, app.top().getString(R.string.toast_not_pay));
        // The server's first orderList entry for deviceID 1002 must still have payStatus 0, read
        // with SettingsJobsTest.token.
        JSONObject o = SettingsJobsTest.post("getOrderListInfos.action", "userToken=" + SettingsJobsTest.token + "&deviceID=1002")
                .getJSONArray("orderList").getJSONObject(0);
        assertEquals(0, o.getIntValue("payStatus"));
    }

    @Test
    public void payPalFailsAndNoOrderIsPaid() throws Exception {
        AppDriver app = packet("US", "PPBELL000005");
        // No settle follows this click, unlike the CN case: the failure toast is expected at once.
        // The list must then show the empty-orders text, so the attempt left no order.
        app.click("paypal_rl");
        assertEquals(app.top().getString(R.string.toast_pay_fail), app.toast());
        orders(app, app.top().getString(R.string.cloud_order_empty));
    }
}
