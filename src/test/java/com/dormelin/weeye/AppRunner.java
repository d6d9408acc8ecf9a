package com.dormelin.weeye;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: runs the app under Robolectric from its launcher activity and takes typed
 * steps on standard input (see the README). After each step it prints the current activity, the texts
 * on screen, the latest toast and an open dialog, and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppRunner.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Activities on the back stack, newest last, with the request code each was started for. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final File shots = new File(System.getProperty("weeye.shots", "target/screens"));
    private int step;
    private String lastToast;

    @Test
    public void run() throws Exception {
        if (System.getProperty("weeye.run") == null) {
            return; // only the start command drives the app; as a test this does nothing
        }
        shots.mkdirs();
        String start = System.getProperty("weeye.start", SplashActivity.class.getName());
        push(Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class)), -1);
        shadowOf(Looper.getMainLooper()).idle();
        show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try {
                perform(line);
            } catch (Throwable t) {
                System.out.println("STEP FAILED: " + t);
                t.printStackTrace(System.out);
            }
            settle(2);
            show(line);
        }
    }

    private void perform(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "click": view(w[1]).performClick(); break;
            case "longclick": view(w[1]).performLongClick(); break;
            case "type": ((EditText) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "item": item(w[1], Integer.parseInt(w[2])); break;
            case "back": top().onBackPressed(); break;
            case "dialog": dialogButton(w[1]); break;
            case "wait": ShadowLooper.idleMainLooper(Long.parseLong(w[1]), TimeUnit.SECONDS); break;
            case "sleep": settle(Integer.parseInt(w[1])); break;
            case "start": push(Robolectric.buildActivity(
                    Class.forName(w[1]).asSubclass(Activity.class), extras(new Intent(), w)), -1); break;
            case "push": Robolectric.buildService(Class.forName(w[1]).asSubclass(android.app.Service.class),
                    extras(new Intent(), w)).create().startCommand(0, 1); break;
            case "print": break;
            default: System.out.println("unknown step: " + line);
        }
    }

    /** Extras as key=value: value "i:5" int, "l:5" long, "b:true" boolean, "json-file:path" text of a file. */
    private Intent extras(Intent intent, String[] w) throws Exception {
        if (w.length < 3) return intent;
        for (String kv : w[2].split("\\s+(?=\\w+=)")) {
            String k = kv.substring(0, kv.indexOf('='));
            String v = kv.substring(kv.indexOf('=') + 1);
            if (v.startsWith("i:")) intent.putExtra(k, Integer.parseInt(v.substring(2)));
            else if (v.startsWith("l:")) intent.putExtra(k, Long.parseLong(v.substring(2)));
            else if (v.startsWith("b:")) intent.putExtra(k, Boolean.parseBoolean(v.substring(2)));
            else if (v.startsWith("obj:")) intent.putExtra(k, (Serializable) Class.forName(v.substring(4)).newInstance());
            else intent.putExtra(k, v);
        }
        return intent;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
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
    private void settle(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (follow()) continue;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private boolean follow() {
        if (stack.isEmpty()) return false;
        Activity a = top();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
        if (forResult != null) {
            startFrom(forResult.intent, forResult.requestCode);
            return true;
        }
        if (a.isFinishing() || a.isDestroyed()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            int rc = requestCodes.remove(requestCodes.size() - 1);
            int code = sa.getResultCode();
            Intent data = sa.getResultIntent();
            c.pause().stop().destroy();
            if (stack.isEmpty()) {
                System.out.println("APP CLOSED");
                return false;
            }
            if (rc >= 0) shadowOf(top()).receiveResult(c.getIntent(), code, data);
            stack.get(stack.size() - 1).resume();
            return true;
        }
        return false;
    }

    private void startFrom(Intent intent, int requestCode) {
        try {
            String cls = intent.getComponent().getClassName();
            push(Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent), requestCode);
        } catch (Exception e) {
            System.out.println("could not start " + intent + ": " + e);
        }
    }

    private View view(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView().findViewById(id) != null) {
            return p.getContentView().findViewById(id);
        }
        View v = a.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    private void item(String idName, int n) {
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
    }

    private void dialogButton(String which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog) {
            int b = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                    : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            ((AlertDialog) d).getButton(b).performClick();
        } else if (d instanceof android.support.v7.app.AlertDialog) {
            int b = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                    : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            ((android.support.v7.app.AlertDialog) d).getButton(b).performClick();
        } else {
            view(which).performClick();
        }
    }

    private void show(String label) throws Exception {
        step++;
        Activity a = stack.isEmpty() ? null : top();
        System.out.println("=== " + step + ": " + label);
        if (a == null) return;
        System.out.println("activity: " + a.getClass().getName());
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        System.out.println("screen:" + sb);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            StringBuilder ds = new StringBuilder();
            texts(d.getWindow().getDecorView(), ds);
            System.out.println("dialog:" + ds);
        }
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing()) {
            StringBuilder ps = new StringBuilder();
            texts(p.getContentView(), ps);
            System.out.println("popup:" + ps);
        }
        View root = a.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File(shots, String.format("%03d-%s.png", step, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + f.getPath());
    }

    private void texts(View v, StringBuilder sb) {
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
}
