package com.lannotix.mobilecam.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Drops a second tap on the same view that comes too soon after the first.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static final WeakHashMap<View, Long> lastClickTimes = new WeakHashMap<>();

    /** True when the view was tapped less than 500 ms ago; the tap is then to be ignored. */
    public static boolean isFastDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(view);
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTimes.put(view, now);
        return false;
    }
}
