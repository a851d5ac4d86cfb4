package com.huawei.hms.image.vision;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Built by StickerDeserializer for type "dynamic". Gson leaves a field null when its key is
 * absent.
 */
public class DynamicSticker extends Sticker {
    // JSON keys are the field names Gson reads
    @SerializedName("b")
    String text;
    @SerializedName("c")
    List<StickerEntry> items;

    public String getText() {
        return text;
    }

    public List<StickerEntry> getItems() {
        return items;
    }
}
