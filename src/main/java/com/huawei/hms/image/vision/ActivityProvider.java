/*
 * Resolves activity placeholder keys for formatted text. isAvailable accepts a key only if it
 * equals one of the tokens in group 3 of StickerTextHelper.TEXT_FORMAT_TOKENS. getValue maps STEPS
 * and CALORIE to the stored strings and returns any other key unchanged.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.hms.image.vision.sticker.StickerTextHelper;

/**
 * 运动服务支持的字符串格式化键值
 */
public class ActivityProvider extends ValueProvider {
    /**
     * Both values start empty, so a matched key yields an empty string until these package-private
     * fields are set.
     */
    String steps = "";
    String calories = "";

    @Override
    public boolean isAvailable() {
        for (String token : StickerTextHelper.TEXT_FORMAT_TOKENS[3]) {
            if (TextUtils.equals(token, key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        switch (key) {
            case "STEPS":
                return steps;
            case "CALORIE":
                return calories;
            default:
                return key;
        }
    }
}
