/*
 * Resolves location placeholder keys. isAvailable matches the key against group 1 of
 * StickerTextHelper.TEXT_FORMAT_TOKENS. getValue returns the stored longitude, latitude or
 * altitude string for LONGITUDE, LATITUDE or ALTITUDE, and returns any other key unchanged.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.hms.image.vision.sticker.StickerTextHelper;

/**
 * 位置服务支持的字符串格式化参数
 */
public class LocationProvider extends ValueProvider {
    /**
     * All three values start empty until these package-private fields are set.
     */
    String longitude = "";
    String latitude = "";
    String altitude = "";

    @Override
    public boolean isAvailable() {
        for (String token : StickerTextHelper.TEXT_FORMAT_TOKENS[1]) {
            if (TextUtils.equals(token, key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        switch (key) {
            case "LONGITUDE":
                return longitude;
            case "LATITUDE":
                return latitude;
            case "ALTITUDE":
                return altitude;
            default:
                return key;
        }
    }
}
