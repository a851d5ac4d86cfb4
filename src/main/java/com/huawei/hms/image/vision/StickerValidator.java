package com.huawei.hms.image.vision;

import android.text.TextUtils;

/** Checks a template folder or file name that the app hands to StickerLayout.addSticker. */
public class StickerValidator {
    /** Empty, or climbing out of its folder (".."). */
    public static boolean isInvalid(String path) {
        return TextUtils.isEmpty(path) || path.contains("..");
    }
}
