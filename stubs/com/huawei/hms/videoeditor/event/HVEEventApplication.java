/*
 * Stand-in for the HMS Video Editor SDK's analytics start-up (closed SDK, not served): there is no
 * analytics service to connect to, so init has nothing to do.
 */
package com.huawei.hms.videoeditor.event;

import android.content.Context;

public class HVEEventApplication {
    public static void init(Context context) {
    }
}
