package com.lannotix.mobilecam.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.lannotix.mobilecam.Application.PanoramaApp;

import java.io.File;

/**
 * Makes a saved file show in the gallery.
 */
public class MediaRefresh {
    public static void scanFileAsync(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Tells the media store that the file changed, or is gone. */
    public static void notifySystemToScan(File file) {
        scanFileAsync(PanoramaApp.getContext(), file.getAbsolutePath());
    }
}
