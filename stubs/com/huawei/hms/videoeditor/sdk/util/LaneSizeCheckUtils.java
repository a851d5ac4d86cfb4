/*
 * Stand-in for the HMS Video Editor engine's lane helper (closed SDK, not served): the first sticker
 * lane that is free over a span, or a new lane when none is.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;

public class LaneSizeCheckUtils {
    public static HVEStickerLane getStickerFreeLan(HuaweiVideoEditor editor, long start, long end) {
        for (HVEStickerLane lane : editor.getTimeLine().getAllStickerLane()) {
            boolean free = true;
            for (HVEWordAsset asset : lane.getAssets()) {
                free &= asset.getEndTime() <= start || asset.getStartTime() >= end;
            }
            if (free) {
                return lane;
            }
        }
        return editor.getTimeLine().appendStickerLane();
    }
}
