/*
 * Drives the app interactively under Robolectric. main runs this class through JUnit with
 * preinstrumented jars off, prints each failure's trace and turns the result into the exit code.
 * The one test, run, does nothing unless the weeye.run property is set. Otherwise it starts the
 * activity named by weeye.start and feeds each input line to perform, which maps it onto an
 * AppDriver call. After every step, failed or not, print reports the screen and writes a numbered
 * PNG; the step, lastToast, lastNotification and lastNote fields carry over between reports so
 * that only new toasts and notifications are printed.
 */
package com.dormelin.weeye;

import android.app.Activity;
import android.app.Service;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command's host (scripts/start.sh): runs the app under Robolectric from its launcher
 * activity and takes typed steps on standard input (see the README). After each step it prints the
 * current activity, the texts on screen, the latest toast and an open dialog or pop-up, and writes
 * a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp") // a phone-sized screen
public class AppRunner {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppRunner.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final AppDriver app = new AppDriver();
    private final File shots = new File(System.getProperty("weeye.shots", "target/screens"));
    private int step;
    private String lastToast;
    private android.app.Notification lastNotification;
    private String lastNote;

    /**
     * Every input line is trimmed first. Blank lines and lines starting with # are skipped without
     * a report, quit ends the loop, and so does the end of input. A step that throws anything,
     * even an Error, is printed as STEP FAILED and the loop still reports the screen. The loop
     * stops early only when no activity is left on top, which keeps print from calling getClass on
     * a null activity.
     */
    @Test
    public void run() throws Exception {
        if (System.getProperty("weeye.run") == null) {
            return; // only the start command drives the app
        }
        shots.mkdirs();
        app.finger = true;
        String start = System.getProperty("weeye.start", SplashActivity.class.getName());
        app.start(Class.forName(start).asSubclass(Activity.class), null);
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
            if (app.top() == null) {
                System.out.println("APP CLOSED");
                break;
            }
            show(line);
        }
    }

    private void perform(String line) throws Exception {
        // Splits a step into the command word, a target and the rest. The target is either one
        // token or a token running through a quoted text, spaces included. For click "Save now",
        // the target is "Save now" with its quotes and rest is empty. For type account_edit hello
        // world, the target is account_edit and rest is hello world.
        Matcher m = Pattern.compile("(\\S+)\\s*(\\S*\"[^\"]*\"|\\S*)\\s*(.*)").matcher(line); // a "quoted text" names a view too
        if (!m.matches()) return;
        String[] w = {m.group(1), m.group(2)};
        String rest = m.group(3);
        // An empty rest splits into one empty element, which is why touch checks rest.isEmpty()
        // and falls back to -1. args splits everything after the command word, target included and
        // quotes ignored, for grant and wifi.
        String[] r = rest.split("\\s+");
        String all = line.substring(w[0].length()).trim();
        String[] args = all.isEmpty() ? new String[0] : all.split("\\s+");
        switch (w[0]) {
            case "click": app.click(w[1]); break;
            case "longclick": app.longClick(w[1]); break;
            case "type": app.type(w[1], rest); break;
            case "item": app.item(w[1], Integer.parseInt(rest)); break;
            case "back": app.back(); break;
            case "dialog": app.dialog(w[1]); break;
            case "wait": app.wait(Integer.parseInt(w[1])); break;
            case "sleep": app.settle(Integer.parseInt(w[1])); break;
            case "start": app.start(Class.forName(w[1]).asSubclass(Activity.class), AppDriver.extras(rest)); break;
            case "push": app.startService(Class.forName(w[1]).asSubclass(Service.class), AppDriver.extras(rest)); break;
            case "install": app.install(w[1]); break;
            case "broadcast": app.broadcast(w[1], AppDriver.extras(rest)); break;
            case "tap": if (w[1].isEmpty()) app.tapNotification(); else app.tapNotification(w[1]); break;
            case "touch": app.gesture(w[1], rest.isEmpty() ? -1 : Float.parseFloat(r[0]), rest.isEmpty() ? -1 : Float.parseFloat(r[1]), 0, 0, 0, 0, 0, null); break;
            case "swipe": app.gesture(w[1], -1, -1, Float.parseFloat(r[0]), Float.parseFloat(r[1]), 0, 0, 300, null); break;
            // hold name 2 becomes 2000 in the slot where swipe and pinch pass 300. pinch name 2
            // passes 100 and 200. The lambda can call show because show throws no checked
            // exceptions.
            case "hold": app.gesture(w[1], -1, -1, 0, 0, 0, 0, Long.parseLong(r[0]) * 1000, () -> show("holding " + w[1])); break;
            case "pinch": app.gesture(w[1], -1, -1, 0, 0, 100, 100 * Float.parseFloat(r[0]), 300, null); break;
            case "key": app.key(w[1]); break;
            case "grant": app.grant(args); break;
            case "background": app.foreground(false); break;
            case "foreground": app.foreground(true); break;
            case "turn": app.turn(w[1]); break;
            case "link": app.link(w[1]); break;
            case "wifi": app.wifi(args); break;
            case "print": break;
            default: System.out.println("unknown step: " + line);
        }
    }

    /**
     * Wraps checked exceptions so show can run inside the hold lambda. In run's loop nothing
     * catches an exception from here, so it ends the session and main prints FAILED and exits with
     * 1.
     */
    private void show(String label) {
        try {
            print(label);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(String label) throws Exception {
        // The counter rises before anything is printed, so the header and the file name share it:
        // step 7 on MainActivity writes 007-MainActivity.png into the shots folder.
        step++;
        Activity a = app.top();
        System.out.println("=== " + step + ": " + label);
        System.out.println("activity: " + a.getClass().getName());
        System.out.println("screen:" + app.screen());
        String toast = app.toast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        android.app.Notification n = app.notification();
        // A notification with no title but with its own content view is shown as the texts of that
        // view, inflated into a throwaway FrameLayout. Any other notification is shown as title |
        // text, where a missing part prints as null.
        String note = n == null ? null : n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) == null && n.contentView != null
                ? AppDriver.texts(n.contentView.apply(a.getApplication(), new android.widget.FrameLayout(a.getApplication()))) // its own layout
                : n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        if (note != null && (n != lastNotification || !note.equals(lastNote))) System.out.println("notification: " + note);
        lastNotification = n;
        lastNote = note;
        String dialog = app.dialogText();
        if (dialog != null) System.out.println("dialog (" + app.dialogSize() + " dp):" + dialog);
        String popup = app.popupText();
        if (popup != null) System.out.println("popup:" + popup);
        File f = new File(shots, String.format("%03d-%s.png", step, a.getClass().getSimpleName()));
        app.png(f);
        System.out.println("png: " + f.getPath());
    }
}
