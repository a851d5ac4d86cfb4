package com.lannotix.mobilecam.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes a saved file show in the gallery.
 */
public class MediaRefresh {
    public static void scanFileAsync(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
