/*
 * Runs the add-an-NVR flows under Robolectric against the server replacement, using the helpers of
 * AddDeviceJobsTest to set up home Wi-Fi, log in and open the add screens. The first test adds an
 * NVR through the Wi-Fi steps, then works through its settings: rename with a blank-name check,
 * channel list with a second camera added, firmware version, disk format, share page and delete.
 * The second test skips scanning by starting the scan-result screen directly with a built NVRInfo
 * in its extras.
 */
package com.dormelin.weeye.jobs;

import android.content.Intent;

import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.activitys.nvr.NVRScanningResultActivity;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.objects.NVRInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Adding an NVR from the Devices tab's "+", then its settings. */
@RunWith(RobolectricTestRunner.class)
public class NvrJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @Test
    public void nvrAddedThenRenamedListedAndDeleted() throws Exception {
        AddDeviceJobsTest.homeWifi(2437);
        AppDriver app = AddDeviceJobsTest.loginAndAdd("nvr");
        // Picks the fifth entry of the add list; the confirm box must be ticked before next goes
        // on.
        app.item("recyclerView", 4);
        app.click("cb_confirm");
        app.click("tv_next");
        // The dialog must name the Wi-Fi network that homeWifi set up, before the app goes on to
        // add the device.
        assertTrue(app.dialogText().contains("connected to HomeNet"));
        app.dialog("positiveButton");
        app.settle(4);
        assertEquals("Device added: Home NVR", app.text("tv_des"));
        app.click("pps_back_home");
        assertTrue(app.screen().contains("[tv_name: Home NVR]"));

        app.item("recyclerView", 1); // the NVR, after the camera behind it
        app.type("setting_aliasText", " ");
        app.click("setting_alias_ok");
        app.click("setting_alias_ok");
        // A name of only a space is refused with this toast and the device keeps its name.
        assertEquals("Please enter a nickname.", app.toast());
        app.type("setting_aliasText", "Office NVR");
        app.click("setting_alias_ok");
        app.click("setting_alias_ok");
        assertEquals("Name changed", app.toast());
        app.click("layout_camera");
        // The channel list shows each camera as its name, two spaces and its channel.
        assertTrue(app.screen().contains("Driveway  CH1"));
        app.click("right_text");
        app.settle(3);
        // Takes a camera not yet on the NVR and adds it from its own row; it must land on the next
        // channel, CH2.
        CameraInfo free = AddDeviceJobsTest.firstFree(app);
        AddDeviceJobsTest.click(app, AddDeviceJobsTest.row(app, free.getDeviceName()), "btn_add");
        assertEquals("Device added", app.toast());
        app.click("btn_connect");
        assertTrue(app.screen().contains(free.getDeviceName() + "  CH2"));
        app.back();
        app.click("layout_update_device");
        assertEquals("Version 1.2.0", app.text("tv_version"));
        app.back();
        app.click("layout_hard_disk");
        app.click("format_sdcard_tv");
        app.settle(3);
        // Compared with the string resource rather than literal text, so the check holds for the
        // resource's current wording.
        assertEquals(app.top().getString(com.dormelin.weeye.R.string.toast_operation_success), app.toast());
        app.back();
        app.click("layout_share");
        assertEquals("Share device", app.text("title"));
        app.back();
        app.click("submitRegisterBtn");
        app.dialog("positiveButton");
        assertEquals(MainActivity.class, app.top().getClass());
        // After the delete is confirmed the app returns to MainActivity and the renamed NVR is
        // gone from the list.
        assertFalse(app.screen().contains("Office NVR"));
    }

    @Test
    public void scannedNvrAdded() throws Exception {
        AppDriver app = AddDeviceJobsTest.loginAndAdd("scannvr");
        // Leaves the scanner screen so that the result screen below is started from the main flow.
        app.back();
        // Stands in for a scan result: serial, UUID and host key of the NVR, with the account and
        // add status the result screen reads.
        NVRInfo nvr = new NVRInfo();
        nvr.setSnNum("PPNVR0000012");
        nvr.setDeviceUUID("UUID-NVR-0012");
        nvr.setHostKey("nvrpass12");
        nvr.setUserAccount("");
        nvr.setAddStatus(3);
        Intent scan = new Intent(app.top(), NVRScanningResultActivity.class);
        scan.putExtra("result", nvr);
        scan.putExtra("tp", "nvr4");
        // The result screen gets the NVRInfo under "result" and the device type under "tp", as a
        // scan would pass them.
        app.start(NVRScanningResultActivity.class, scan);
        app.click("add_cameraclick");
        assertEquals("Device added", app.toast());
        // The server names this serial Barn NVR, so that name must now be in the Devices tab.
        assertTrue(AddDeviceJobsTest.devicesTab(app).contains("[tv_name: Barn NVR]"));
    }
}
