/*
 * Image entry of a sticker element list; Gson fills its Sticker from JSON key j, resolved by type
 * when parsed through ElementListDeserializer.
 */
package com.huawei.hms.image.vision;

import com.google.gson.annotations.SerializedName;

public class ImageElement extends StickerElement {
    @SerializedName("j")
    Sticker element;

    public void setSticker(Sticker sticker) {
        element = sticker;
    }

    public Sticker getSticker() {
        return element;
    }
}
