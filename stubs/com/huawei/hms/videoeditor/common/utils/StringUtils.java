/*
 * Stand-in for the HMS Video Editor SDK's string helpers (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.common.utils;

import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String str2LowerCase(String s) {
        return s == null ? null : s.toLowerCase(Locale.ENGLISH);
    }
}
