/*
 * Tells which camera model is connected by reading the name from the current camera in the
 * CameraManager singleton, and tests Wi-Fi SSIDs for brand strings. Each model check comes in two
 * forms: one reads the current name and one takes a name. Both compare exact, case-sensitive
 * strings, so a null name gives false.
 */
package com.lannotix.mobilecam.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lannotix.mobilecam.MyCamera.CameraManager;

public class CameraUtils {

    @Nullable
    public static String getCurCamera() {
        // Returns null when there is no current camera or when it has no fixed info.
        if (CameraManager.getInstance().getCurCamera() != null &&
                CameraManager.getInstance().getCurCamera().getCameraFixedInfo() != null) {
            return CameraManager.getInstance().getCurCamera().getCameraFixedInfo().getCameraName();
        }
        return null;
    }

    public static boolean isA6S() {
        return isA6S(getCurCamera());
    }

    /**
     * A6P and A6MAX count as A6S here.
     */
    public static boolean isA6S(String cur) {
        return "A6S".equals(cur) || "A6P".equals(cur) || "A6MAX".equals(cur);
    }

    public static boolean isA6SOrA8() {
        return isA6SOrA8(getCurCamera());
    }

    public static boolean isA6SOrA8(String cur) {
        return isA6S(cur) || isA8(cur);
    }

    public static boolean isA8() {
        return isA8(getCurCamera());
    }

    public static boolean isA8(String cur) {
        return "A8".equals(cur);
    }

    /**
     * The match ignores case and looks for a substring, so any SSID containing "sydanix" or "fooww"
     * counts. A null or empty SSID gives false.
     */
    public static boolean isSydanixCamera(String ssid) {
        if (TextUtils.isEmpty(ssid)) return false;
        String lowerCase = ssid.toLowerCase();
        if (lowerCase.contains("sydanix") || lowerCase.contains("fooww")) {
            return true;
        }
        return false;
    }

    public static boolean isZdFileInCamera() {
        String cur = getCurCamera();
        // Unlike isA6S, plain A6S is not included here, while A3S is.
        return "A6P".equals(cur) || "A6MAX".equals(cur) || isA3S(cur);
    }

    public static boolean isA3S() {
        return isA3S(getCurCamera());
    }

    public static boolean isA3S(String cur) {
        return "A3S".equals(cur);
    }
}
