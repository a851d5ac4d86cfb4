/*
 * Reports the device's Android API level, taken from Build.VERSION.SDK_INT.
 */
package com.player.panoplayer.utils;

import android.os.Build;

public class SystemUtils {
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }
}
