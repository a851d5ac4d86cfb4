/*
 * Stand-in for the HMS Video Editor engine's timeline asset (closed SDK, not served): its id, its
 * span on the timeline and its place on a lane.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import java.util.UUID;

public class HVEAsset {
    private final String uuid = UUID.randomUUID().toString();
    protected long startTime;
    protected long endTime;
    protected int laneIndex;
    protected int index;

    public String getUuid() {
        return uuid;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLaneIndex() {
        return laneIndex;
    }

    public int getIndex() {
        return index;
    }
}
