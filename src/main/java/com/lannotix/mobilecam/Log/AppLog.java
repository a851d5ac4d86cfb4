/*
 * Thin wrappers over android.util.Log at info, debug and error level, each taking a tag and a
 * message.
 */
package com.lannotix.mobilecam.Log;

import android.util.Log;

/**
 * The app's log, by tag.
 */
public class AppLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
