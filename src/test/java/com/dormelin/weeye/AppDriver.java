package com.dormelin.weeye;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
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
        view(id).performClick();
        settle(2);
    }

    public void longClick(String id) throws Exception {
        view(id).performLongClick();
        settle(2);
    }

    public void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    public void back() throws Exception {
        top().onBackPressed();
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
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (follow()) continue;
            Thread.sleep(50);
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
        if (forResult != null && forResult.intent.getComponent() == null) { // a link this app handles
            android.content.pm.ResolveInfo ri = a.getPackageManager().resolveActivity(forResult.intent, 0);
            if (ri != null && a.getPackageName().equals(ri.activityInfo.packageName)) forResult.intent.setClassName(a, ri.activityInfo.name);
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

    /** The view with this id name, looked up in an open dialog, then an open pop-up, then the screen. */
    public View view(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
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
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String texts(View v) {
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
        for (String kv : pairs.split("\\s+(?=\\w+=)")) {
            String k = kv.substring(0, kv.indexOf('='));
            String v = kv.substring(kv.indexOf('=') + 1);
            if (v.startsWith("i:")) intent.putExtra(k, Integer.parseInt(v.substring(2)));
            else if (v.startsWith("l:")) intent.putExtra(k, Long.parseLong(v.substring(2)));
            else if (v.startsWith("b:")) intent.putExtra(k, Boolean.parseBoolean(v.substring(2)));
            else if (v.startsWith("obj:")) {
                int c = v.indexOf(':', 4);
                intent.putExtra(k, (Serializable) JSON.parseObject(v.substring(c + 1), Class.forName(v.substring(4, c))));
            } else intent.putExtra(k, v);
        }
        return intent;
    }
}
