/*
 * Stand-in for the HMS Video Editor engine's sticker lane (closed SDK, not served): the word
 * assets on one lane, in order.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;

import java.util.ArrayList;
import java.util.List;

public class HVEStickerLane {
    private final int index;
    private final List<HVEWordAsset> assets = new ArrayList<>();

    public HVEStickerLane(int index) {
        this.index = index;
    }

    public List<HVEWordAsset> getAssets() {
        return assets;
    }

    public HVEWordAsset appendWordFromTemplate(String templatePath, String templateId, long startTime, long duration) {
        if (templatePath == null) {
            return null;
        }
        HVEWordAsset asset = new HVEWordAsset(templateId, startTime, startTime + duration, index,
            assets.size());
        assets.add(asset);
        return asset;
    }

    /** Puts a word asset of the given template in the place of the lane's asset at that index. */
    public HVEWordAsset replaceWordTemplateAsset(HVEStickerLane lane, int assetIndex, String templatePath,
        String templateId) {
        if (lane != this || templatePath == null || assetIndex < 0 || assetIndex >= assets.size()) {
            return null;
        }
        HVEWordAsset old = assets.get(assetIndex);
        HVEWordAsset asset = new HVEWordAsset(templateId, old.getStartTime(), old.getEndTime(), index,
            assetIndex);
        assets.set(assetIndex, asset);
        return asset;
    }
}
