package com.dormelin.weeye.jobs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.MainActivity;
import com.dormelin.weeye.SplashActivity;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.common.Preference;
import com.dormelin.weeye.objects.CameraInfo;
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

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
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
        app.click("pps_back_home");
        assertTrue(devicesTab(app).contains("[tv_name: Porch cam]"));
    }

    static void p(AppDriver app, String tag) {
        System.out.println(tag + " " + app.top().getClass().getSimpleName() + app.screen() + " dlg " + app.dialogText() + " toast " + app.toast());
    }

    @Test
    public void b_doorbellGuide() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("bell");
        app.item("recyclerView", 1);
        p(app, "BELLTYPE");
        app.item("frameRateList", 1);
        p(app, "VISUAL");
        app.click("tv_mechanical_bell");
        p(app, "PREP");
        app.click("iv_sound_img");
        app.click("next_step");
        p(app, "GUIDE");
        app.click("next_step");
        p(app, "GUIDE2");
        app.click("previous_step");
        p(app, "GUIDE1");
        app.click("next_step");
        app.click("next_step");
        p(app, "GUIDE3");
        app.click("next_step");
        p(app, "DONE");
        app.click("next_step");
        p(app, "RESET");
    }

    @Test
    public void c_floodlightByHotspot() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("ap");
        app.item("recyclerView", 3);
        app.click("cb_confirm");
        app.click("tv_next");
        p(app, "RESET");
        app.click("cb_confirm");
        app.click("tv_next");
        p(app, "ROUTER");
        app.type("pwd_et", "homepass");
        app.click("btn_connect");
        p(app, "APCONNECT");
        app.click("text_nonecnting_tips");
        p(app, "APCONNECT2");
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("STRN_PPFLT");
        shadowOf(info).setNetworkId(3);
        shadowOf(wm).setConnectionInfo(info);
        app.click("text_nonecnting_tips");
        p(app, "APMODEL");
        app.click("wifi_add_btn");
        app.settle(5);
        p(app, "RESULT");
    }

    @Test
    public void d_routerWifiMistakes() throws Exception {
        homeWifi(5180);
        AppDriver app = loginAndAdd("wifi");
        app.item("recyclerView", 0);
        app.click("cb_confirm");
        app.click("tv_next");
        app.click("cb_confirm");
        app.click("tv_next");
        p(app, "ROUTER");
        app.click("btn_connect");
        p(app, "EMPTYPWD");
        app.dialog("positiveButton");
        p(app, "5GHZ");
        app.back();
        app.type("wifi_name_et", "");
        app.type("pwd_et", "x");
        app.click("btn_connect");
        p(app, "NOSSID");
    }

    /** Back on the main screen, the Devices tab shown afresh (another tab, then Devices). */
    static String devicesTab(AppDriver app) throws Exception {
        assertEquals(MainActivity.class, app.top().getClass());
        BottomNavigationBar bar = (BottomNavigationBar) app.view("bottom_navigation_bar");
        bar.selectTab(3);
        bar.selectTab(0);
        app.settle(2);
        return app.screen();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void z_cameraFoundAndBoundAutomatically() throws Exception {
        homeWifi(2437);
        AppDriver app = loginAndAdd("auto");
        cameraToQrNext(app, true);
        assertEquals("SearchDeviceActivity", app.top().getClass().getSimpleName());
        String added = "";
        for (Object o : ((BaseQuickAdapter<Object, ?>) ((RecyclerView) app.view("recyclerView")).getAdapter()).getData()) {
            if (((CameraInfo) o).getAddStatus() == 1) added = ((CameraInfo) o).getDeviceName();
        }
        assertTrue(app.screen(), added.length() > 0);
        app.click("pps_back_home");
        assertTrue(devicesTab(app).contains("[tv_name: " + added + "]"));
    }
}
