/*
 * Stand-in for the HMS Video Editor engine (closed SDK, not served; a whole editor engine is not
 * rebuilt): a project with an id and one timeline of sticker lanes, which renders nothing.
 */
package com.huawei.hms.videoeditor.sdk;

import android.content.Context;

import java.util.UUID;

public class HuaweiVideoEditor {
    private final String projectId = UUID.randomUUID().toString();
    private final HVETimeLine timeLine = new HVETimeLine();

    public static HuaweiVideoEditor create(Context context) {
        return new HuaweiVideoEditor();
    }

    public String getProjectId() {
        return projectId;
    }

    public HVETimeLine getTimeLine() {
        return timeLine;
    }
}
