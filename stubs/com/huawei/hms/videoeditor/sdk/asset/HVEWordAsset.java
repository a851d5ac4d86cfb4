/*
 * Stand-in for the HMS Video Editor engine's text asset (closed SDK, not served): a word template
 * (its material id) placed on a sticker lane, with the text it shows; it draws nothing.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import java.util.ArrayList;
import java.util.List;

public class HVEWordAsset extends HVEAsset {
    public enum HVEWordAssetType {
        NORMAL_TEMPLATE
    }

    private final String templateId;
    private String text;

    public HVEWordAsset(String templateId, long startTime, long endTime, int laneIndex, int index) {
        this.templateId = templateId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.laneIndex = laneIndex;
        this.index = index;
    }

    public HVEWordAssetType getWordAssetType() {
        return HVEWordAssetType.NORMAL_TEMPLATE;
    }

    public List<String> getAllTextInTemplate() {
        List<String> texts = new ArrayList<>();
        if (text != null) {
            texts.add(text);
        }
        return texts;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTemplateId() {
        return templateId;
    }
}
