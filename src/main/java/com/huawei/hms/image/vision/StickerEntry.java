/*
 * Name-value pair from a dynamic sticker's item list, read by Gson from JSON keys a and b.
 */
package com.huawei.hms.image.vision;

import com.google.gson.annotations.SerializedName;

public class StickerEntry {
    @SerializedName("a")
    String name;
    @SerializedName("b")
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
