package com.dormelin.weeye;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: starts activities, follows the ones the app
 * starts and finishes (with their results), clicks and types by view id name, and reads the screen.
 * The main looper's clock moves with real time while the app waits for the server or the SDK.
 * Used by the start command (AppRunner) and by the tests.
 */
public class AppDriver {

    /**
     * Starts a fresh server replacement (stubs/server/start.sh) for a test class, so that devices
     * bound by one class are free again for the next; the folder and loopback address are those of
     * the hosts file the JVM was given (surefire's argLine: /tmp/weeye-server on 127.0.0.1). The
     * broker keeps running, on the port of that folder's mosquitto.conf.
     */
    public static final String SERVER_DIR =
            new File(System.getProperty("jdk.net.hosts.file", "/tmp/weeye-server/hosts")).getParent();

    public static void serverUp() throws Exception {
        File dir = new File(SERVER_DIR);
        File hosts = new File(dir, "hosts");
        String ip = "127.0.0.1";
        String mqtt = "1883";
        if (hosts.exists()) ip = Files.readAllLines(hosts.toPath()).get(1).split(" ")[0];
        File conf = new File(dir, "mosquitto.conf");
        if (conf.exists()) mqtt = new String(Files.readAllBytes(conf.toPath())).split("\\s+")[1];
        File pid = new File(dir, "server.pid");
        if (pid.exists()) {
            new ProcessBuilder("kill", new String(Files.readAllBytes(pid.toPath())).trim()).start().waitFor();
            for (int i = 0; i < 50 && listening(ip); i++) Thread.sleep(100);
        }
        ProcessBuilder pb = new ProcessBuilder("bash", "stubs/server/start.sh", dir.getPath());
        pb.environment().put("WEEYE_IP", ip);
        pb.environment().put("WEEYE_MQTT_PORT", mqtt);
        if (pb.redirectErrorStream(true).start().waitFor() != 0 || !listening(ip)) {
            throw new IllegalStateException("server did not start");
        }
    }

    private static boolean listening(String ip) {
        try (Socket ignored = new Socket(ip, 443)) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public AppDriver() {
        // The host plays no media: every source Android's MediaPlayer opens is a 10-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        push(intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent), -1);
        shadowOf(Looper.getMainLooper()).idle();
        return cls.cast(top());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void click(String id) throws Exception {
        usable(clickable(view(id))).performClick();
        settle(2);
    }

    public void longClick(String id) throws Exception {
        usable(clickable(view(id))).performLongClick();
        settle(2);
    }

    /** Types into an EditText: by id name, by its hint ("hint"), or "dialog" for the only one in the open dialog. */
    public void type(String id, String text) {
        View v = id.equals("dialog") ? only(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class) : view(id);
        ((EditText) usable(v)).setText(text);
    }

    /** The view itself, or the nearest one around it that takes a tap (a row, a tab around its text). */
    private static View clickable(View v) {
        for (View u = v; u != null; u = u.getParent() instanceof View ? (View) u.getParent() : null) {
            if (u.isClickable() || u.isLongClickable()) return u;
        }
        return v;
    }

    /** With finger on (the start command), a step reaches only a view on screen and enabled; else it says so and does nothing. */
    public boolean finger;

    private View usable(View v) {
        if (!finger) return v;
        String name = v instanceof TextView ? "\"" + ((TextView) v).getText() + "\"" : v.getClass().getSimpleName();
        try {
            if (v.getId() != View.NO_ID) name = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) {
            // an id the code made
        }
        if (!v.isShown()) throw new IllegalStateException(name + " is not shown");
        if (!v.isEnabled()) throw new IllegalStateException(name + " is disabled");
        return v;
    }

    private static View only(View v, Class<?> cls) {
        List<View> found = new ArrayList<>();
        collect(v, cls, found);
        if (found.size() != 1) throw new IllegalStateException(found.size() + " " + cls.getSimpleName() + "s in the dialog");
        return found.get(0);
    }

    private static void collect(View v, Class<?> cls, List<View> found) {
        if (cls.isInstance(v) && v.isShown()) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, found);
        }
    }

    /**
     * A finger's gesture, dispatched to the view's window at its place: one finger moved by
     * dx, dy dp (a tap, a swipe, a pull, a press held), or two fingers d0 dp apart spread to d1 dp (a pinch),
     * over ms milliseconds of real time; beforeLift (if any) runs while the fingers are still down. The fingers
     * start x0, y0 dp off the view's top left corner (negative: its centre).
     */
    public void gesture(String id, float x0, float y0, float dx, float dy, float d0, float d1, long ms, Runnable beforeLift) throws Exception {
        View v = usable(view(id));
        View root = v.getRootView();
        float dp = v.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + (x0 < 0 ? v.getWidth() / 2f : x0 * dp), y = at[1] + (y0 < 0 ? v.getHeight() / 2f : y0 * dp);
        int fingers = d0 > 0 ? 2 : 1;
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(finger(down, MotionEvent.ACTION_DOWN, 1, x, y, d0 * dp));
        if (fingers == 2) root.dispatchTouchEvent(finger(down, MotionEvent.ACTION_POINTER_DOWN | 1 << second, 2, x, y, d0 * dp));
        for (int k = 1; k <= 10; k++) {
            settle(ms / 10);
            float t = k / 10f;
            root.dispatchTouchEvent(finger(down, MotionEvent.ACTION_MOVE, fingers, x + dx * dp * t, y + dy * dp * t, (d0 + (d1 - d0) * t) * dp));
        }
        if (beforeLift != null) beforeLift.run();
        if (fingers == 2) root.dispatchTouchEvent(finger(down, MotionEvent.ACTION_POINTER_UP | 1 << second, 2, x + dx * dp, y + dy * dp, d1 * dp));
        root.dispatchTouchEvent(finger(down, MotionEvent.ACTION_UP, 1, x + dx * dp, y + dy * dp, d1 * dp));
        settle(2);
    }

    /** One finger at x, y, or two fingers d apart either side of it. */
    private static MotionEvent finger(long down, int action, int n, float x, float y, float d) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = n == 1 ? x : x + (i == 0 ? -d : d) / 2;
            pc[i].y = y;
            pc[i].pressure = 1;
            pc[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, pp, pc, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    public void back() throws Exception {
        top().onBackPressed();
        settle(2);
    }

    /** Presses and lets go of a key (KEYCODE_name, e.g. back): the open dialog or pop-up takes it, else the screen. */
    public void key(String name) throws Exception {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        Dialog d = ShadowDialog.getLatestDialog();
        PopupWindow p = shadowOf(top().getApplication()).getLatestPopupWindow();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent e = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0);
            if (d != null && d.isShowing()) d.dispatchKeyEvent(e);
            else if (p != null && p.isShowing()) p.getContentView().getRootView().dispatchKeyEvent(e);
            else top().dispatchKeyEvent(e);
        }
        settle(1); // a second press within two seconds is a double press
    }

    /** Grants these runtime permissions (none named: those the screen asked for last) and answers its request. */
    public void grant(String... permissions) throws Exception {
        Activity a = top();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(permissions.length > 0 || asked == null ? permissions : asked.requestedPermissions);
        if (asked != null && asked != answered) {
            answered = asked;
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) results[i] = a.checkSelfPermission(asked.requestedPermissions[i]);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        if (systemScreen != null) { // the user allowed it there and comes back
            if (android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(systemScreen.intent.getAction())) {
                shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
            }
            shadowOf(a).receiveResult(systemScreen.intent, Activity.RESULT_OK, null);
            systemScreen = null;
        }
        settle(2);
    }

    private ShadowActivity.PermissionsRequest answered;
    private ShadowActivity.IntentForResult systemScreen;
    private final java.util.Map<Class<? extends Service>, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.HashMap<>();

    /** The app to the background (home key) or back to the front: the top screen is stopped or started again. */
    public void foreground(boolean front) throws Exception {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        if (front) c.restart().resume();
        else c.pause().stop();
        settle(2);
    }

    /** Turns the phone to "land" or "port": the screen takes the configuration change as it declares. */
    public void turn(String orientation) throws Exception {
        rotate(orientation);
        settle(2);
    }

    private void rotate(String orientation) {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        // a screen made anew is shown, as on the phone, so what its views post runs
        stack.get(stack.size() - 1).configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
    }

    /** Opens a link (e.g. weeye://push?message=...) as the system does: the app's activity that takes it starts. */
    public void link(String uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        start(Class.forName(handler(intent)).asSubclass(Activity.class), intent);
        settle(2);
    }

    /** The app's activity that takes this implicit intent, or null. */
    private static String handler(Intent intent) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo ri = c.getPackageManager().resolveActivity(intent, 0);
        return ri != null && c.getPackageName().equals(ri.activityInfo.packageName) ? ri.activityInfo.name : null;
    }

    /**
     * The phone joins the first "SSID:MHz" Wi-Fi network and sees it and the others nearby; a first "off" leaves
     * Wi-Fi for mobile data. The system's connectivity change is sent.
     */
    public void wifi(String... networks) throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) c.getSystemService(android.content.Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        boolean on = !networks[0].equals("off");
        List<ScanResult> seen = new ArrayList<>();
        for (String n : networks) {
            if (n.equals("off")) continue;
            ScanResult sr = new ScanResult();
            sr.SSID = n.substring(0, n.lastIndexOf(':'));
            sr.BSSID = String.format("02:00:00:00:00:%02x", seen.size() + 1);
            sr.frequency = Integer.parseInt(n.substring(n.lastIndexOf(':') + 1));
            sr.capabilities = "[WPA2-PSK-CCMP][ESS]";
            seen.add(sr);
        }
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (on) {
            shadowOf(info).setSSID(seen.get(0).SSID);
            shadowOf(info).setBSSID(seen.get(0).BSSID);
            shadowOf(info).setFrequency(seen.get(0).frequency);
            shadowOf(info).setNetworkId(1);
        }
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(seen);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : mobile);
        c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(2);
    }

    /** Lets seconds pass on the app's clock at once (timers, delays). */
    public void wait(int seconds) throws Exception {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        settle(1);
    }

    /** Installs a package on the phone, e.g. com.google.android.gms: Play services (see PlayServices). */
    public void install(String pkg) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = pkg;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** The newest of the notifications showing, or null (the manager keeps them unordered). */
    private android.service.notification.StatusBarNotification latest() {
        android.service.notification.StatusBarNotification latest = null;
        for (android.service.notification.StatusBarNotification s : notifications().getActiveNotifications()) {
            if (latest == null || s.getNotification().when >= latest.getNotification().when) latest = s;
        }
        return latest;
    }

    private static android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /** The latest notification the app showed, or null. */
    public android.app.Notification notification() {
        android.service.notification.StatusBarNotification s = latest();
        return s == null ? null : s.getNotification();
    }

    /** Taps the latest notification: its PendingIntent's activity starts, and an auto-cancel one goes, as on a phone. */
    public void tapNotification() throws Exception {
        android.service.notification.StatusBarNotification s = latest();
        android.app.Notification n = s.getNotification();
        if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) notifications().cancel(s.getTag(), s.getId());
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        settle(3);
    }

    /** Taps the button of this id name in the latest notification's own layout (e.g. a download's Retry). */
    public void tapNotification(String id) throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        View v = notification().contentView.apply(c, new android.widget.FrameLayout(c), (view, pending, response) -> {
            try {
                pending.send(); // as the status bar sends a button's PendingIntent
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            return true;
        });
        v.findViewById(c.getResources().getIdentifier(id, "id", c.getPackageName())).performClick();
        settle(3);
    }

    /** Sends a broadcast with these extras to the app, as a push service does. */
    public void broadcast(String action, Intent extras) throws Exception {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        c.sendBroadcast(extras.setAction(action).setPackage(c.getPackageName()));
        settle(2);
    }

    public void startService(Class<? extends Service> cls, Intent intent) throws Exception {
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        settle(2);
    }

    private void push(ActivityController<? extends Activity> c, int requestCode) {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        stack.add(c);
        requestCodes.add(requestCode);
        c.setup();
    }

    /**
     * Runs the main looper, its clock moving with real time, while background work (HTTP, the SDK
     * stand-in) posts back; follows the activities started and finished meanwhile.
     */
    public void settle(int seconds) throws Exception {
        settle(seconds * 1000L);
    }

    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms, step = Math.min(50, ms);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            if (follow()) continue;
            Thread.sleep(step);
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private boolean follow() {
        if (stack.isEmpty()) return false;
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) { // finished below the top: stopped at once
                requestCodes.remove(i);
                stack.remove(i).stop().destroy();
            }
        }
        Activity a = top();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
        if (forResult != null && forResult.intent.getComponent() == null && handler(forResult.intent) != null) { // a link this app handles
            forResult.intent.setClassName(a, handler(forResult.intent));
        }
        if (forResult != null && forResult.intent.getComponent() != null) {
            try {
                String cls = forResult.intent.getComponent().getClassName();
                push(Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), forResult.intent),
                        forResult.requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (forResult != null && answerPicture(a, forResult.intent)) return true;
        if (finger && forResult != null && forResult.requestCode >= 0) { // a system screen (e.g. the leave to install apps): open until grant answers it
            systemScreen = forResult;
            return true;
        }
        Intent service = finger ? shadowOf(a.getApplication()).getNextStartedService() : null;
        if (service != null) { // a service the app starts runs, as on a phone
            try {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                services.computeIfAbsent(cls, k -> Robolectric.buildService(k, service).create()).withIntent(service).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        int asked = a.getRequestedOrientation(), is = a.getResources().getConfiguration().orientation;
        if (finger && (asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && is != Configuration.ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && is != Configuration.ORIENTATION_PORTRAIT)) {
            rotate(asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "land" : "port"); // the screen turns as the app asks
            return true;
        }
        if (a.isFinishing() || a.isDestroyed()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            int rc = requestCodes.remove(requestCodes.size() - 1);
            int code = sa.getResultCode();
            Intent data = sa.getResultIntent();
            c.pause().stop().destroy();
            if (stack.isEmpty()) return false;
            if (rc >= 0) shadowOf(top()).receiveResult(c.getIntent(), code, data);
            if (!top().isFinishing()) stack.get(stack.size() - 1).resume();
            return true;
        }
        return false;
    }

    /** Answers the system camera or gallery as they would: a small JPEG, with RESULT_OK. */
    private static boolean answerPicture(Activity a, Intent asked) {
        String act = String.valueOf(asked.getAction());
        if (!act.equals(MediaStore.ACTION_IMAGE_CAPTURE) && !act.equals(Intent.ACTION_PICK) && !act.equals(Intent.ACTION_GET_CONTENT)) return false;
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out == null && !act.equals(MediaStore.ACTION_IMAGE_CAPTURE)) out = Uri.fromFile(new File(a.getCacheDir(), "picked" + System.nanoTime() + ".jpg"));
        if (out != null) {
            try (java.io.OutputStream os = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                    : a.getContentResolver().openOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent data = act.equals(MediaStore.ACTION_IMAGE_CAPTURE) ? new Intent().putExtra("data", bmp) : new Intent().setData(out);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
        return true;
    }

    /**
     * The view with this id name, or with this "text" (a TextView's text or hint), or id@"text": the view of that id
     * in the row around that text; looked up in an open dialog, then an open pop-up, then the screen.
     */
    public View view(String idName) {
        Activity a = top();
        if (idName.startsWith("\"")) return withText(a, idName.substring(1, idName.length() - 1));
        if (idName.equals("dialog")) return ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int id = a.getResources().getIdentifier(idName.replaceAll("@.*", ""), "id", a.getPackageName());
        if (idName.contains("@\"") && id != 0) {
            for (View row = view(idName.substring(idName.indexOf('@') + 1)); row != null; row = (View) row.getParent()) {
                if (row.findViewById(id) != null) return row.findViewById(id);
            }
        }
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView().findViewById(id) != null) {
            return p.getContentView().findViewById(id);
        }
        View v = shown(a.getWindow().getDecorView(), id);
        if (v == null) v = a.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    private static View withText(Activity a, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        View found = null;
        if (d != null && d.isShowing()) found = withText(d.getWindow().getDecorView(), text);
        if (found == null && p != null && p.isShowing()) found = withText(p.getContentView(), text);
        if (found == null) found = withText(a.getWindow().getDecorView(), text);
        if (found == null) throw new IllegalArgumentException("no view showing \"" + text + "\" on " + a.getClass().getSimpleName());
        return found;
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && (text.equals(((TextView) v).getText().toString())
                || ((TextView) v).getText().length() == 0 && text.equals(String.valueOf(((TextView) v).getHint())))) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) { // the topmost first
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of this id that is on screen (lists repeat ids in their rows and hidden pages). */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** Clicks row n of a RecyclerView or AdapterView. */
    public void item(String idName, int n) throws Exception {
        View v = view(idName);
        if (v instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) v;
            r.scrollToPosition(n);
            r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            r.layout(0, 0, 1080, 1920);
            r.findViewHolderForAdapterPosition(n).itemView.performClick();
        } else {
            AdapterView<?> l = (AdapterView<?>) v;
            l.performItemClick(l.getAdapter().getView(n, null, l), n, l.getAdapter().getItemId(n));
        }
        settle(2);
    }

    /** Clicks "positive", "negative" or "neutral" of an open AlertDialog, else the dialog's view of that id name. */
    public void dialog(String which) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        int b = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(b).performClick();
        } else if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(b).performClick();
        } else {
            view(which).performClick();
        }
        settle(2);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of an open dialog, or null. */
    public String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : null;
    }

    /** The open dialog's window size in dp, as "WxH" (for touch). */
    public String dialogSize() {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        float dp = d.getResources().getDisplayMetrics().density;
        return Math.round(d.getWidth() / dp) + "x" + Math.round(d.getHeight() / dp);
    }

    /** The texts of an open pop-up window, or null. */
    public String popupText() {
        PopupWindow p = shadowOf(top().getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? texts(p.getContentView()) : null;
    }

    /** The visible texts on the screen, as " [id: text]" items. */
    public String screen() {
        return texts(top().getWindow().getDecorView());
    }

    public void png(File f) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp)); // the first frame starts the fade-ins (Fresco's pictures) ...
        settle(500L);
        bmp.eraseColor(0);
        root.draw(new Canvas(bmp)); // ... which half a second later have shown
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                String name = "";
                try {
                    name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
                } catch (RuntimeException ignored) {
                    // an id of another package
                }
                sb.append(" [").append(name.isEmpty() ? "" : name + ": ").append(s).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    /**
     * Extras as key=value pairs: "i:5" int, "l:5" long, "b:true" boolean,
     * "obj:com.x.Cls:{json}" a Serializable made from JSON, anything else a String.
     */
    public static Intent extras(String pairs) throws Exception {
        Intent intent = new Intent();
        if (pairs == null || pairs.isEmpty()) return intent;
        for (String kv : pairs.split("\\s+(?=[\\w.]+=)")) {
            String k = kv.substring(0, kv.indexOf('='));
            String v = kv.substring(kv.indexOf('=') + 1);
            if (v.startsWith("i:")) intent.putExtra(k, Integer.parseInt(v.substring(2)));
            else if (v.startsWith("l:")) intent.putExtra(k, Long.parseLong(v.substring(2)));
            else if (v.startsWith("b:")) intent.putExtra(k, Boolean.parseBoolean(v.substring(2)));
            else if (v.startsWith("obj:")) {
                int c = v.indexOf(':', 4);
                intent.putExtra(k, (Serializable) JSON.parseObject(v.substring(c + 1), Class.forName(v.substring(4, c)),
                        com.alibaba.fastjson.parser.Feature.SupportNonPublicField)); // fields without setters too
            } else intent.putExtra(k, v);
        }
        return intent;
    }
}
