/*
 * Stand-in for the HMS Video Editor SDK's material exposure event (closed analytics, not served):
 * nothing is sent.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

public class HianalyticsEvent10007 {
    public static void postEvent(MaterialsCutContent content, int count, long time, boolean success, int resultCode) {
    }
}
