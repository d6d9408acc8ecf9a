package com.dormelin.weeye.runnable;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs PTZ commands one after another on a background thread, so the camera calls never block the
 * UI. A stop drops the moves still waiting before it.
 */
public class MoveHandler {

    private static HandlerThread sThread;
    private final Handler mHandler;

    private MoveHandler(Handler handler) {
        mHandler = handler;
    }

    /** All move handlers share one thread. */
    public static synchronized MoveHandler newMoveHandler() {
        if (sThread == null) {
            sThread = new HandlerThread("MoveHandler");
            sThread.start();
        }
        return new MoveHandler(new Handler(sThread.getLooper()));
    }

    public void addRunnable(MoveRunnable runnable) {
        if (!runnable.isMove()) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler.post(runnable);
    }
}
