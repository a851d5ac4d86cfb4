/*
 * Resolves weather placeholder keys. isAvailable matches the key against group 2 of
 * StickerTextHelper.TEXT_FORMAT_TOKENS. getValue returns the stored city, temperature or weather
 * string for CITY, TEMPERATURE or WEATHER, and returns any other key unchanged.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.hms.image.vision.sticker.StickerTextHelper;

/**
 * 天气服务支持的字符串格式化键值
 */
public class WeatherProvider extends ValueProvider {
    /**
     * All three values start empty until these package-private fields are set.
     */
    String city = "";
    String temperature = "";
    String weather = "";

    @Override
    public boolean isAvailable() {
        for (String token : StickerTextHelper.TEXT_FORMAT_TOKENS[2]) {
            if (TextUtils.equals(token, key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        switch (key) {
            case "CITY":
                return city;
            case "TEMPERATURE":
                return temperature;
            case "WEATHER":
                return weather;
            default:
                return key;
        }
    }
}
