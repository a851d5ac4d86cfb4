package com.lannotix.mobilecam.ui.appdialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notes to the user.
 */
public class AppToast {
    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }
}
