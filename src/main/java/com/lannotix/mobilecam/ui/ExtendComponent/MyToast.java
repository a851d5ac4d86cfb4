package com.lannotix.mobilecam.ui.ExtendComponent;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notes to the user, from string resources.
 */
public class MyToast {
    public static void show(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
