package com.lannotix.mobilecam.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops a second tap on the same view that comes too soon after the first.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static final WeakHashMap<View, Long> lastClickTimes = new WeakHashMap<>();
    private static final Map<Integer, Long> lastIdClickTimes = new HashMap<>();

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

    /** The same for the view or menu item with this id. */
    public static boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastIdClickTimes.get(id);
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastIdClickTimes.put(id, now);
        return false;
    }
}
