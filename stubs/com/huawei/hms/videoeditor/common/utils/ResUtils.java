/*
 * Stand-in for the HMS Video Editor SDK's resource helpers (closed SDK, not served).
 */
package com.huawei.hms.videoeditor.common.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResUtils {
    public static String getString(Context context, int id, Object... args) {
        return context.getString(id, args);
    }

    public static Resources getResources(Context context) {
        return context.getResources();
    }
}
