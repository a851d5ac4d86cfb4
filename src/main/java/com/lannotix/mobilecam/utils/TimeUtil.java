package com.lannotix.mobilecam.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the app writes them in file names.
 */
public class TimeUtil {
    /** Now as yyyyMMdd_HHmmss, the prefix of the camera's and the app's file names. */
    public static String getNowDateTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
