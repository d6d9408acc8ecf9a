package com.dormelin.weeye.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dormelin.ppsplayer.BaseDeviceInfo;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.adddevice.AddCameraMethodActivity;
import com.dormelin.weeye.activitys.adddevice.AddQr4GDeviceActivity;
import com.dormelin.weeye.activitys.adddevice.QRCodeActivity;
import com.dormelin.weeye.activitys.adddevice.SmartWiFiActivity;
import com.dormelin.weeye.activitys.adddevice.ScanningResultActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.objects.CameraInfo;
import com.dormelin.weeye.pop.SearchDevicePop;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.view.CustomEditDialog;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding cameras and doorbells, from the Devices tab's "+" to the new device in that tab. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddDeviceJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    /** Registers a fresh account, logs in with it and opens the add flow with the Devices tab's "+". */
    static AppDriver loginAndAdd(String name) throws Exception {
        // left_progress moves on from the splash, and register_text opens registration. The name
        // plus nanoTime makes a unique address, and the policy box must be ticked before btn_next.
        // LoginActivity is then started again for a login with the same address and password, and
        // submitRegisterBtn opens the add flow.
        AppDriver app = new AppDriver();
        app.start(SplashActivity.class, null);
        app.settle(4);
        app.click("left_progress");
        app.click("register_text");
        String account = name + System.nanoTime() + "@example.com";
        app.type("account_edit", account);
        app.click("chb_user_policy");
        app.click("btn_next");
        app.type("pwd_tv", "secret12");
        app.type("et_nickname", name);
        app.click("submit_tv");
        app.start(LoginActivity.class, null);
        app.type("account_edit", account);
        app.type("password_edit", "secret12");
        app.click("login_btn");
        app.click("submitRegisterBtn");
        return app;
    }

    /** The phone on the network "HomeNet" at this frequency, location on. */
    static void homeWifi(int frequency) {
        Context c = RuntimeEnvironment.getApplication();
        // Sets WifiManager's current connection and a scan list holding the same WPA2 network. It
        // marks Wi-Fi as connected both as the active network and by type lookup, so either query
        // sees it. Location is switched on because the add screens ask for it, as d_ shows by
        // turning it off.
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:1a:2b:ff:00:01");
        shadowOf(info).setFrequency(frequency);
        shadowOf(wm).setConnectionInfo(info);
        ScanResult sr = new ScanResult();
        sr.SSID = "HomeNet";
        sr.BSSID = "00:1a:2b:ff:00:01";
        sr.frequency = frequency;
        sr.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wm).setScanResults(Arrays.asList(sr));
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ni);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        Settings.Secure.putInt(c.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** Camera, power-on, reset, the router's Wi-Fi, the QR instructions and the QR code, then Next. */
    static void cameraToQrNext(AppDriver app, boolean autoAdd) throws Exception {
        // Each of the next two pages needs its box ticked before tv_next. Five taps on the title
        // are how the tests switch Preference's isAutoAdd to the wanted value, and the taps happen
        // only when the value differs. a_ and z_ pass opposite values and end on different search
        // screens.
        app.item("recyclerView", 0);
        app.click("cb_confirm");
        app.click("tv_next");
        app.click("cb_confirm");
        app.click("tv_next");
        if (autoAdd != Preference.getPreference().isAutoAdd) {
            for (int i = 0; i < 5; i++) app.click("title");
        }
        app.type("pwd_et", "homepass");
        app.click("btn_connect");
        app.click("tv_next");
        assertTrue(app.top().getClass().getSimpleName(), app.view("qr_code_image").getVisibility() == View.VISIBLE);
        app.click("tv_next");
        app.settle(5);
    }

    /** The rows of the search-result list, laid out; each row's name is its tv_name. */
    static View row(AppDriver app, String name) {
        // Measuring and laying the list out at a fixed 1080 by 4000 makes it bind its rows as
        // children; without a layout pass, getChildCount sees none. Rows are matched by exact
        // tv_name text, so row also serves as an assertion that fails with the screen texts.
        RecyclerView rv = (RecyclerView) app.view("recyclerView");
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        int id = rv.getResources().getIdentifier("tv_name", "id", rv.getContext().getPackageName());
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(id)).getText().toString().equals(name)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + app.screen());
    }

    static void click(AppDriver app, View row, String id) throws Exception {
        // The id is resolved by name within the app's package. A name the row lacks gives a null
        // view and a NullPointerException.
        row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName())).performClick();
        app.settle(2);
    }

    @SuppressWarnings("unchecked")
    static CameraInfo firstFree(AppDriver app) {
        for (Object o : ((BaseQuickAdapter<Object, ?>) ((RecyclerView) app.view("recyclerView")).getAdapter()).getData()) {
            if (o instanceof CameraInfo && ((CameraInfo) o).getAddStatus() == 3) return (CameraInfo) o;
        }
        throw new AssertionError("no free camera in " + app.screen());
    }

    @Test
    public void a_cameraByQrCodeAddedAndRenamedByHand() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("qr");
        cameraToQrNext(app, false);
        assertEquals("SearchCameraResultActivity", app.top().getClass().getSimpleName());
        CameraInfo free = firstFree(app);
        click(app, row(app, free.getDeviceName()), "btn_add");
        assertEquals("Device added", app.toast());
        click(app, row(app, free.getDeviceName()), "iv_edit");
        ((CustomEditDialog) ShadowDialog.getLatestDialog()).setMessage("Porch cam");
        app.dialog("positiveButton");
        row(app, "Porch cam");
        app.click("ap_desc");
        assertTrue(app.screen(), app.screen().contains("indicator light of the camera"));
        app.back();
        app.click("pps_back_home");
        assertTrue(devicesTab(app).contains("[tv_name: Porch cam]"));
    }

    @Test
    public void b_doorbellInstallGuideWithVoiceOff() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("bell");
        app.item("recyclerView", 1);
        app.item("frameRateList", 1);
        app.click("tv_mechanical_bell");
        app.click("iv_sound_img");
        app.click("next_step");
        assertEquals("Find the controller", app.text("tv_tip_title"));
        app.click("next_step");
        app.click("previous_step");
        assertEquals("Find the controller", app.text("tv_tip_title"));
        app.click("next_step");
        app.click("next_step");
        assertEquals("Controller to chime", app.text("tv_tip_title"));
        app.click("next_step");
        assertEquals("DoneInstallBellActivity", app.top().getClass().getSimpleName());
        app.click("next_step");
        assertEquals("Add doorbell", app.text("title"));
        assertEquals(R.mipmap.sound_img_off, shadowOf(((ImageView) app.view("iv_play_sound")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void c_floodlightByHotspot() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("ap");
        app.item("recyclerView", 3);
        app.click("cb_confirm");
        app.click("tv_next");
        app.click("cb_confirm");
        app.click("tv_next");
        app.type("pwd_et", "homepass");
        app.click("btn_connect");
        app.click("text_nonecnting_tips");
        assertEquals("Please connect the phone to Camera.", app.toast());
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        shadowOf(hotspot).setSSID("STRN_PPFLT");
        shadowOf(hotspot).setNetworkId(3);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
        app.click("text_nonecnting_tips");
        assertEquals("Wi-Fi:STRN_PPFLT", app.text("wifi_content"));
        app.click("wifi_add_btn");
        app.settle(3);
        CameraInfo free = firstFree(app);
        click(app, row(app, free.getDeviceName()), "btn_add");
        app.click("pps_back_home");
        assertTrue(devicesTab(app).contains("[tv_name: " + free.getDeviceName() + "]"));
    }

    @Test
    public void d_routerWifiMistakes() throws Exception {
        // 5180 MHz lies in the 5 GHz band, and location starts off. The location dialog's negative
        // button keeps ResetDeviceActivity on top. With location back on, connecting without a
        // password asks first, and the 5 GHz network then brings the 2.4 GHz warning. After
        // settle(6) the no-Wi-Fi text shows. Attic and Garage are then added to the scan list,
        // item 1 fills in Garage, and a cleared name gets the empty-SSID toast.
        homeWifi(5180);
        Context c = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(c.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        AppDriver app = loginAndAdd("wifi");
        app.item("recyclerView", 0);
        app.click("cb_confirm");
        app.click("tv_next");
        app.click("cb_confirm");
        app.click("tv_next");
        assertTrue(app.dialogText(), app.dialogText().contains("Location"));
        app.dialog("negativeButton");
        assertEquals("ResetDeviceActivity", app.top().getClass().getSimpleName());
        Settings.Secure.putInt(c.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        app.click("tv_next");
        app.click("btn_connect");
        assertTrue(app.dialogText().contains("No Wi-Fi password entered"));
        app.dialog("negativeButton");
        assertTrue(app.dialogText().contains("2.4 GHz"));
        app.dialog("positiveButton");
        app.settle(6);
        assertTrue(app.screen(), app.screen().contains(app.top().getString(R.string.com_no_found_wifi)));
        ScanResult attic = new ScanResult(), garage = new ScanResult();
        attic.SSID = "Attic";
        attic.frequency = 2412;
        garage.SSID = "Garage";
        garage.frequency = 2462;
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(wm.getScanResults().get(0), attic, garage));
        app.item("recyclerView", 0);
        app.settle(2);
        app.item("recyclerView", 1);
        assertEquals("Garage", app.text("wifi_name_et"));
        app.type("wifi_name_et", "");
        app.type("pwd_et", "x");
        app.click("btn_connect");
        assertEquals(app.top().getString(R.string.toast_ssid_null), app.toast());
        assertEquals("RouterWiFiActivity", app.top().getClass().getSimpleName());
    }

    /** What the SDK's QR scanner hands over for a camera. */
    static class Scanned extends BaseDeviceInfo {
        /**
         * Sets fields that BaseDeviceInfo leaves to subclasses. addStatus 3 is the value firstFree
         * looks for, and the remaining text fields are empty strings rather than null.
         */
        Scanned(String sn, String uuid, String key, String name, int type) {
            snNum = sn;
            deviceUUID = uuid;
            hostKey = key;
            deviceName = name;
            devTypeID = type;
            addStatus = 3;
            userAccount = "";
            deviceTypeName = "";
            deviceTypeNameGray = "";
        }
    }

    @Test
    public void e_scannedCameraAdded() throws Exception {
        // back leaves the add flow. ScanningResultActivity then gets the device under result with
        // tp ipc2, and add_cameraclick must add it so the Devices tab shows it by name.
        AppDriver app = loginAndAdd("scan");
        app.back();
        Intent scan = new Intent(app.top(), ScanningResultActivity.class);
        scan.putExtra("result", new Scanned("PPIPC0000011", "UUID-IPC-0011", "ipcpass11", "Shed", 2));
        scan.putExtra("tp", "ipc2");
        app.start(ScanningResultActivity.class, scan);
        app.click("add_cameraclick");
        assertEquals("Device added", app.toast());
        assertTrue(devicesTab(app).contains("[tv_name: Shed]"));
    }

    @Test
    public void f_fourGCameraShowsQrCode() throws Exception {
        AppDriver app = loginAndAdd("fourg");
        Intent add = new Intent(app.top(), AddQr4GDeviceActivity.class);
        add.putExtra("deviceTypeID", 2);
        add.putExtra("DistributionType", 1);
        app.start(AddQr4GDeviceActivity.class, add);
        app.click("btn_qr_add");
        app.click("tv_next");
        assertEquals("QRCodeActivity", app.top().getClass().getSimpleName());
        assertTrue(((ImageView) app.view("qr_code_image")).getDrawable() != null);
    }

    @Test
    public void g_methodChoiceLeadsToQrCode() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("method");
        // The Wi-Fi name comes from homeWifi, and after right_text the smart option must be gone.
        // The QR text must begin with that network and the password typed on the router page, even
        // after the rotation rebuilt the page.
        app.start(AddCameraMethodActivity.class, new Intent(app.top(), AddCameraMethodActivity.class).putExtra("deviceTypeID", 2));
        assertEquals("Wi-Fi:HomeNet", app.text("wifi_content"));
        app.click("right_text");
        assertEquals(View.GONE, app.view("tv_add_smart").getVisibility());
        app.click("tv_add_qr");
        app.click("cb_confirm");
        app.click("tv_next");
        app.type("pwd_et", "homepass");
        app.click("btn_connect");
        assertEquals("DeviceOperationActivity", app.top().getClass().getSimpleName());
        app.turn("land"); // the page is made anew from its saved state
        app.click("tv_next");
        String qr = ((QRCodeActivity) app.top()).getContentText();
        assertTrue(qr, qr.startsWith("s:\"HomeNet\",p:\"homepass\",t:"));
    }

    @Test
    public void h_qrTokenRefreshedAndQrHelp() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("qrhelp");
        app.item("recyclerView", 0);
        app.click("cb_confirm");
        app.click("tv_next");
        app.click("cb_confirm");
        app.click("tv_next");
        app.type("pwd_et", "homepass");
        app.click("btn_connect");
        app.click("tv_next");
        String qr = ((QRCodeActivity) app.top()).getContentText();
        // The QR text read before wait(601) must differ from the one after it and a settle.
        app.wait(601);
        app.settle(2);
        assertNotEquals(qr, ((QRCodeActivity) app.top()).getContentText());
        app.click("tv_help");
        app.click("tv_view_help");
        assertEquals("ViewHelpActivity", app.top().getClass().getSimpleName());
        app.back();
        app.click("tv_other_mode");
        assertEquals("Scan QR code", app.text("tv_add_qr"));
    }

    @Test
    public void i_searchFailedFromMeTab() throws Exception {
        AppDriver app = loginAndAdd("failed");
        // back leaves the add flow. The Me tab's btn_test then opens SearchDeviceFailedActivity;
        // tv_back_home leads to DistributionActivity, and after back, layout_retry returns to
        // MainActivity.
        app.back();
        ((BottomNavigationBar) app.view("bottom_navigation_bar")).selectTab(3);
        app.settle(1);
        app.click("btn_test");
        assertEquals("SearchDeviceFailedActivity", app.top().getClass().getSimpleName());
        app.click("tv_help");
        assertEquals("ViewHelpActivity", app.top().getClass().getSimpleName());
        app.back();
        app.click("tv_back_home");
        assertEquals("DistributionActivity", app.top().getClass().getSimpleName());
        app.back();
        app.click("layout_retry");
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void j_hotspotHelp() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("aphelp");
        app.item("recyclerView", 3);
        app.click("cb_confirm");
        app.click("tv_next");
        app.click("cb_confirm");
        app.click("tv_next");
        app.type("pwd_et", "homepass");
        app.click("btn_connect");
        app.click("tv_help");
        assertTrue(app.screen(), app.screen().contains("Connect the phone to the device hotspot"));
    }

    @Test
    public void k_searchPopOtherWay() throws Exception {
        AppDriver app = loginAndAdd("pop");
        Intent i = new Intent(app.top(), SmartWiFiActivity.class).putExtra("deviceTypeID", 2)
                .putExtra("DistributionType", 1).putExtra("wifi_name", "HomeNet").putExtra("wifi_pwd", "homepass");
        SmartWiFiActivity wifi = app.start(SmartWiFiActivity.class, i);
        // The pop is shown over the Wi-Fi page's decor view by hand. tv_other_mode must open
        // DistributionActivity and finish that page.
        new SearchDevicePop(wifi, 2).showAtLocation(wifi.getWindow().getDecorView(), 0, 0, 0);
        app.click("tv_other_mode");
        assertEquals("DistributionActivity", app.top().getClass().getSimpleName());
        assertTrue(wifi.isFinishing());
        // the pop's view is never attached here, so ButterKnife's debounce re-enable posted on it never runs
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** Back on the main screen, the Devices tab shown afresh (another tab, then Devices). */
    static String devicesTab(AppDriver app) throws Exception {
        assertEquals(MainActivity.class, app.top().getClass());
        BottomNavigationBar bar = (BottomNavigationBar) app.view("bottom_navigation_bar");
        // Going to tab 3 and back to 0 rebuilds the Devices tab. The returned texts list each row
        // as [tv_name: name], which the callers search for.
        bar.selectTab(3);
        bar.selectTab(0);
        app.settle(2);
        return app.screen();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void z_cameraFoundAndBoundAutomatically() throws Exception {
        // With auto-add on, the flow ends on SearchDeviceActivity. Every list item is cast to
        // CameraInfo, and the names of those with add status 1 are collected. Back home, the
        // screen must show at least one of them as a tv_name row, read directly rather than
        // through devicesTab.
        homeWifi(2437);
        AppDriver app = loginAndAdd("auto");
        cameraToQrNext(app, true);
        assertEquals("SearchDeviceActivity", app.top().getClass().getSimpleName());
        java.util.List<String> added = new java.util.ArrayList<>();
        for (Object o : ((BaseQuickAdapter<Object, ?>) ((RecyclerView) app.view("recyclerView")).getAdapter()).getData()) {
            if (((CameraInfo) o).getAddStatus() == 1) added.add(((CameraInfo) o).getDeviceName());
        }
        assertTrue(app.screen(), !added.isEmpty());
        app.click("pps_back_home");
        String tab = app.screen(); // the rows on screen
        assertTrue(tab, added.stream().anyMatch(name -> tab.contains("[tv_name: " + name + "]")));
    }
}
