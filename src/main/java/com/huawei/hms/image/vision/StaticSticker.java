/*
 * Sticker with only text, read by Gson from JSON key b; StickerDeserializer picks it when the type
 * is static.
 */
package com.huawei.hms.image.vision;

import com.google.gson.annotations.SerializedName;

public class StaticSticker extends Sticker {
    @SerializedName("b")
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
