/*
 * Resolves the MOOD placeholder. isAvailable matches the key against group 4 of
 * StickerTextHelper.TEXT_FORMAT_TOKENS. getValue returns the mood string, which starts empty, or
 * returns the key itself for anything else.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.hms.image.vision.sticker.StickerTextHelper;

/**
 * 心情支持的字符串格式化键值
 */
public class MoodProvider extends ValueProvider {
    String mood = "";

    @Override
    public boolean isAvailable() {
        for (String token : StickerTextHelper.TEXT_FORMAT_TOKENS[4]) {
            if (TextUtils.equals(token, key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        switch (key) {
            case "MOOD":
                return mood;
            default:
                return key;
        }
    }
}
