/*
 * Stand-in for the HMS Video Editor engine's media checks (closed SDK, not served): an image the
 * engine can use is a file of an image format it reads.
 */
package com.huawei.hms.videoeditor.sdk.util;

import java.util.Locale;

public class HVEUtil {
    public static boolean isLegalImage(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|webp|bmp|heic|heif)$");
    }
}
