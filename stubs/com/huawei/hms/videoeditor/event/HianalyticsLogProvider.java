/*
 * Stand-in for the HMS Video Editor SDK's analytics upload (closed SDK and Huawei's analytics
 * server, not served): an event that the switch lets through is written to the log, not sent.
 */
package com.huawei.hms.videoeditor.event;

import android.util.Log;

public class HianalyticsLogProvider {
    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    public void postEvent(BaseEvent event) {
        if (!HVEOmHaManager.getInstance().isClosed()) {
            Log.d("HianalyticsLogProvider", event.getClass().getSimpleName());
        }
    }
}
