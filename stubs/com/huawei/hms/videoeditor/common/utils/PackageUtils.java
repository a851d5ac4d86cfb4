/*
 * Stand-in for the HMS Video Editor SDK's package helper (closed SDK, not served): the running
 * application's package.
 */
package com.huawei.hms.videoeditor.common.utils;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;

public class PackageUtils {
    public static String getPackageName() {
        return AppContext.getContext().getPackageName();
    }
}
