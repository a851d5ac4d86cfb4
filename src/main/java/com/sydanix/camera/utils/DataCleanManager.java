/*
 * Adds up the bytes of the internal and external cache folders by walking each tree recursively.
 * It turns the total into a short text in K, KB, MB or GB. Missing folders or unreadable listings
 * count as zero rather than failing.
 */
package com.sydanix.camera.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size of what "clear cache" removes: the app's cache folders.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir returns null when shared storage is unavailable, which getFolderSize
        // counts as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error; that folder then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Bytes as "0K", "12.5KB", "3.2MB", "1.05GB": two decimals at most, B below 1 KB as K. */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Any size from 1 to 1023 bytes shows as "1K".
            return size == 0 ? "0K" : "1K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double value) {
        // Uses Double.toString so the decimal is not widened, rounds half up to 2 places, then
        // drops trailing zeros. E.g. 1,572,864 bytes is 1536 KB, which is 1.5 MB, so "1.5MB";
        // exactly 2.00 gives "2".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
