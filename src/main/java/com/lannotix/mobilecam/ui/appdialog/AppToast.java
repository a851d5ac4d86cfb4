package com.lannotix.mobilecam.ui.appdialog;

import android.content.Context;
import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;

/**
 * Short notes to the user, from any thread: they show on the main thread.
 */
public class AppToast {
    public static void show(Context context, String message, int duration) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(context, message, duration).show());
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }
}
