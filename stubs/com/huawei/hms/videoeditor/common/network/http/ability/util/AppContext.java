/*
 * Stand-in for the HMS Video Editor SDK's application context holder (closed SDK, not served): the
 * application of the process it runs in.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.util;

import android.app.ActivityThread;
import android.content.Context;

public class AppContext {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
