package com.lanlevan.PanoramaPlayerDemo.utils;

import android.app.Instrumentation;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Plays a one-finger swipe into this app's focused window, as a user's finger would. Call it off
 * the main thread: each event waits until the window has handled it.
 */
public class SwipeEvent {

    /**
     * Down at (x1, y1), steps moves along the line, up at (x2, y2).
     */
    public static void makeSwipeDown(Context context, int x1, int y1, int x2, int y2, int steps) {
        Instrumentation instrumentation = new Instrumentation();
        long downTime = SystemClock.uptimeMillis();
        instrumentation.sendPointerSync(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= steps; i++) {
            float x = x1 + (x2 - x1) * (float) i / steps;
            float y = y1 + (y2 - y1) * (float) i / steps;
            instrumentation.sendPointerSync(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        instrumentation.sendPointerSync(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
