/*
 * Sends debug, warning and error messages to the system log, all under one fixed tag.
 */
package com.sydanix.camera.utils;

import android.util.Log;

/**
 * The app's log under one tag.
 */
public class LogUtil {
    private static final String TAG = "sydanix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
