package com.lannotix.mobilecam.utils;

import android.content.Context;
import android.os.Environment;

/**
 * The root the app saves under: the shared storage when it is mounted, else the app's own files.
 */
public class StorageUtil {
    public static String getRootPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
