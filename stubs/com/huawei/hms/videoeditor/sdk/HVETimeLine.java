/*
 * Stand-in for the HMS Video Editor engine's timeline (closed SDK, not served): the playhead and
 * the sticker lanes, in order.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

import java.util.ArrayList;
import java.util.List;

public class HVETimeLine {
    private final List<HVEStickerLane> stickerLanes = new ArrayList<>();
    private long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public List<HVEStickerLane> getAllStickerLane() {
        return stickerLanes;
    }

    public HVEStickerLane getStickerLane(int index) {
        return index >= 0 && index < stickerLanes.size() ? stickerLanes.get(index) : null;
    }

    public HVEStickerLane appendStickerLane() {
        HVEStickerLane lane = new HVEStickerLane(stickerLanes.size());
        stickerLanes.add(lane);
        return lane;
    }
}
