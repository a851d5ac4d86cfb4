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
        return isFastDoubleClick(lastClickTimes, view);
    }

    /** The same for the view or menu item with this id. */
    public static boolean isFastDoubleClick(int id) {
        return isFastDoubleClick(lastIdClickTimes, id);
    }

    private static <K> boolean isFastDoubleClick(Map<K, Long> lastTimes, K key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastTimes.put(key, now);
        return false;
    }
}
