package com.lanlevan.android_panoplayer;

public class DePlayInfo {
    /**
     * Read once by DLog when it loads.
     */
    public static boolean LogEnable = true;
}
